/*
 * Builds a Swing tab in which the user creates, updates or deletes work users, each with an SID
 * identifier, a name, a work area folder, a certificate folder and a set of enabled flows. All of
 * this happens in show, which builds the widgets, wires anonymous listeners to them and lays them
 * out in two bordered panels. Choosing an entry in the upper combo box fills the form from the
 * users table and from the user's JSON file. Save checks the fields, inserts or updates the table,
 * then writes the user JSON and creates one folder per enabled flow. Delete clears the current id
 * in utente.properties, then removes the user's JSON file and table entry.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Folders;
import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.multiutenza.Utente;
import it.talvalix.telematici.sid.utility.IdSidValidator;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaCheckBox;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;
import it.talvalix.telematici.sid.utility.ViewUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * Tab relativa alla configurazione dei parametri dell'utente
 */
public class ImpostazioniUtentiView extends JFrame {
	private static final long serialVersionUID = 2595260514037543599L;

	/**
	 * Separate frame that show assigns to frmMF, so it, rather than the frmGestione argument, is
	 * the parent passed to both folder choosers.
	 */
	private JFrame jFrame = new JFrame();
	private JFrame frmMF;
	/**
	 * Holds the absolute path of the certificate folder; it is not editable, so it is set only by
	 * its browse button after the file check, by the combo listener from the user JSON, or cleared
	 * after a save.
	 */
	private JTextField txtCertif;
	
	/**
	 * Singleton set at the start of show; it supplies the users table and associations table file
	 * names and the cfg path used on delete.
	 */
	Application app;
	
	private JPanel panel1;
	private JPanel panel2;
	
	/**
	 * The bordered panel made in show is replaced by the one from TabellaCheckBox.createPanel, so
	 * the laid-out panel is the latter.
	 */
	private JPanel panelCheckbox;
	
	/*COMPONENTI PER ASSOCIAZIONE*/
	private JTextField txtIdSid;
	private JTextField txtDenom;
	private JTextField txtAreaLavoro;
	
	/* Utente Eliminato */
	private JLabel esitoElim;
	
	
	
	public static final String NOME_FILE_RUN_WINDOWS = "bat";
	public static final String NOME_FILE_RUN_LINUX = "sh";
	
	public static final String TITOLO_TAB = "Strumenti - Imposta utenze di lavoro";
	
	/**
	 * One Properties object is reused by every deletion, so each load merges into the keys left by
	 * earlier loads before store writes them all back.
	 */
	private Properties servicePRP = new Properties();
	/**
	 * Save result label: red with the first failed check, blue after an insert or an accepted
	 * update.
	 */
	private JLabel lblSaveSid;

	
	/**
	 * Builds the whole tab in one call; the users and associations tables are read here once, and
	 * each listener works on those instances.
	 */
	public void show(JTabbedPane tabbedPane, JFrame frmGestione) throws Exception{
		
		app = Application.getInstance();
		
		this.frmMF = jFrame;
		
		JPanel infoTab = new JPanel();
		// The tab is added while empty; its content appears once the layout is set at the end of
		// the method.
		tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);
		
		/*COMPONENTI PER UTENZE*/
		panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		panel2 = new JPanel();
		panel2.setBorder(BorderFactory.createLineBorder(Color.black));
		panelCheckbox = new JPanel();
		panelCheckbox.setBorder(BorderFactory.createLineBorder(Color.black));
		
		this.esitoElim = new JLabel();
		Utility.setFontUtilityBold(this.esitoElim, 11);
		this.esitoElim.setText("");
	
		// The checkbox array and the name-keyed map below stay shared by all listeners; a
		// checkbox's name is its flow code, matched against the user's enabled flows and the
		// association keys.
		TabellaCheckBox tabCheck = new TabellaCheckBox();
		panelCheckbox = tabCheck.createPanel();
		JCheckBox [] checkBoxes = tabCheck.getCheckBoxes();
				
		final HashMap<String,JCheckBox> checkBoxesMap = new HashMap<>();
		for(JCheckBox checkBox : checkBoxes){
			checkBoxesMap.put(checkBox.getName(), checkBox);
		}
		
		// Both combo boxes are filled only here, so a user inserted in this session does not
		// appear in them until the tab is rebuilt.
		final TabellaUtenti tabUtenti = new  TabellaUtenti(app.getFileNameTabellaUtenti());
		JLabel lblNomeUtenza;
		lblNomeUtenza = new JLabel("Indicare l'utenza da aggiornare o selezionare una nuova utenza di lavoro");
		Utility.setFontUtilityBold(lblNomeUtenza, 11);
		final JComboBox<Item> comboBox = new JComboBox<>();
		ViewUtil.fillJComboBoxUtenti(comboBox, tabUtenti.getListaItemUtenti());
		
		// One GestoreUtente is shared by all combo selections: each selection reads the user JSON
		// into it and then takes the certificate path from its utente.
		final GestoreUtente gu = new GestoreUtente();
		comboBox.addActionListener(new ActionListener()  {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				Item item = (Item) comboBox.getSelectedItem();
				HashMap<String, ItemUtente> hmTabUtente = tabUtenti.getTabella();
				ItemUtente itemUtenteSelez = hmTabUtente.get(item.getId());
				// A missing entry or one whose id is "00000" is treated as a new user: the else
				// branch clears every field, unchecks all boxes and makes the id editable.
				if(itemUtenteSelez != null && !itemUtenteSelez.getIdSid().equals("00000")){
					HashMap<String,Boolean> flussiAbilitati = itemUtenteSelez.getFlussiAbilitati();
					for (int i = 0; i < checkBoxes.length; i++) {
						// Boolean.TRUE.equals turns a flow missing from the map, or a null value,
						// into an unchecked box, so only flows stored as true are ticked.
						checkBoxes[i].setSelected(Boolean.TRUE.equals(flussiAbilitati.get(checkBoxes[i].getName())));
					}
					txtIdSid.setText(itemUtenteSelez.getIdSid());
					// The id is locked for an existing user, so a later Save finds it in the table
					// and goes down the update path.
					txtIdSid.setEditable(false);
					txtDenom.setText(itemUtenteSelez.getDenominazione());
					txtAreaLavoro.setText((tabUtenti.getTabella().get(itemUtenteSelez.getIdSid())).getPathAreaLavoro());
					
					Folders folders = new Folders(itemUtenteSelez.getPathAreaLavoro(), itemUtenteSelez.getIdSid());
					// The JSON path is config path + "utente_" + id + ".json", e.g. id S1234567
					// gives utente_S1234567.json; Save and Delete build the same name and must
					// stay in step.
					File file = new File(folders.getConfigPath() + "utente_" + itemUtenteSelez.getIdSid() + ".json");
					try {
						gu.read(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					txtCertif.setText(gu.utente.getAmbienteSicurezzaPath());
					
				}else{
					txtIdSid.setEditable(true);
					txtIdSid.setText("");
					txtDenom.setText("");
					txtAreaLavoro.setText("");
					txtCertif.setText("");
					for (int i = 0; i < checkBoxes.length; i++) {
						checkBoxes[i].setSelected(false);
					}
				}
			}
		});
		
				
		JLabel lblIdSid;
		lblIdSid = new JLabel("Inserire l'identificativo di registrazione ottenuto in fase di accreditamento al SID (ad es.: S1234567)");
		Utility.setFontUtilityBold(lblIdSid, 11);
		txtIdSid = new JTextField();
		// Uppercases the text on each typed key and consumes the key once eight characters are
		// present, so with "S1234567" already entered a ninth key is dropped.
		txtIdSid.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				txtIdSid.setText(txtIdSid.getText().toUpperCase());
				if( txtIdSid.getText().length() >= 8 ) e.consume();  
			}
		});
		
		JLabel lblDenom;
		lblDenom = new JLabel("Specificare un nome utente da associare all'identificativo SID (liberamente scelto)");
		Utility.setFontUtilityBold(lblDenom, 11);
		txtDenom = new JTextField();
		txtDenom.setEditable(true);
		
				
		JLabel lblAreaLavoro;
		lblAreaLavoro = new JLabel("Selezionare la cartella corrispondente all'area di lavoro.");
		Utility.setFontUtilityBold(lblAreaLavoro, 11);
		txtAreaLavoro = new JTextField();
		txtAreaLavoro.setEditable(false);
		txtAreaLavoro.getDocument().addDocumentListener(new DocumentListener() {
	        public void changedUpdate(DocumentEvent e) {
	        }
	        public void removeUpdate(DocumentEvent e) {
	        }
	        public void insertUpdate(DocumentEvent e) {
	        }
		});
		
		JButton btnSfogliaAreaLavoro =  new JButton("Sfoglia");
		// Directory-only chooser; on cancel the field keeps its previous value, and since the
		// field is not editable this is how a new work area is entered.
		btnSfogliaAreaLavoro.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent event) {
				// UI Components
				JFileChooser fc = new JFileChooser();
				
				// UI Configuration
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				// Open chooser in order to let the user select a folder
				int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {	      
					// save the file selected in a local var
					File file = fc.getSelectedFile();
					txtAreaLavoro.setText(file.getAbsolutePath());
				}
			}
		});
		
				
				
		JLabel lblCertif;
		lblCertif = new JLabel("Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di cifra (UTEC.P12) ");
		Utility.setFontUtilityBold(lblCertif, 11);
		txtCertif = new JTextField();
		txtCertif.setEditable(false);
		txtCertif.getDocument().addDocumentListener(new DocumentListener() {
	        public void changedUpdate(DocumentEvent e) {
	        }
	        public void removeUpdate(DocumentEvent e) {
	        }
	        public void insertUpdate(DocumentEvent e) {
	        }
		});
		
		JButton btnSfogliaCertif =  new JButton("Sfoglia");
		btnSfogliaCertif.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent event) {
				// UI Components
				JFileChooser fc = new JFileChooser();
				
				// UI Configuration
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				// Open chooser in order to let the user select a folder

				int returnVal = fc.showOpenDialog(frmMF);
				// Only an approved choice is checked; the folder is accepted only when its listing
				// holds both certificate files.
				if (returnVal == JFileChooser.APPROVE_OPTION) {	      
					// save the file selected in a local var
					File file = fc.getSelectedFile();
					if(file.isDirectory()){
						
						File[] elenco = file.listFiles();
						boolean verificaF = false;
						boolean verificaC = false;
						// Starts false because both flags do; the loop stops as soon as both names
						// have been seen.
						boolean verifica = (verificaF && verificaC);
						int i =0;
						while( i < elenco.length && verifica == false){
							// Names are compared ignoring case, so "utef.p12" also counts; a
							// folder holding only UTEF.P12 ends with verifica false, shows the
							// warning and leaves the field unchanged.
							if(elenco[i].getName().equalsIgnoreCase("UTEF.P12")){
								verificaF = true;
							}
							if(elenco[i].getName().equalsIgnoreCase("UTEC.P12")){
								verificaC = true;
							}
							verifica = (verificaF && verificaC);
							i++;
						}
						if(verifica){
							txtCertif.setText(file.getAbsolutePath());
						}
						else{
							JOptionPane.showMessageDialog(null, "Bisogna selezionare una directory contenente 'UTEF.p12' e UTEC.p12!", "alert", JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			}
		});
		
		
		
		// The keys of the associations table decide which flows are written into a user's
		// enabled-flows map on save.
		final TabellaAssociazioni tabAssociazioni = new  TabellaAssociazioni(app.getFileNameTabellaAssociazioni());
		final Set<String> codFornSet = tabAssociazioni.getTabella().keySet();		 
		JButton btnSalvaImpUte =  new JButton("Salva");
		lblSaveSid = new JLabel("");
		btnSalvaImpUte.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent event) {
				// All four values are trimmed, so a field holding only spaces counts as empty in
				// the checks below.
				String idSid=txtIdSid.getText().trim();
				String txtCert=txtCertif.getText().trim();
				String areaLavoro=txtAreaLavoro.getText().trim();
				String denominazione=txtDenom.getText().trim();
				
				// Controllo sul numero di moduli selezionati
				int contatoreSelezionati=0;
				// At least one ticked flow is required before saving, checked as the last rule.
				for(JCheckBox checkBox : checkBoxes)
					if(checkBox.isSelected())
						contatoreSelezionati++;
				
				try {
					//Verifiche prima della creazione/associazione dell'identificativo SID
					if( StringUtils.isEmpty(idSid) ||  idSid.equals(""))
					{
						lblSaveSid.setText("L'identificativo SID \ufffd un campo obbligatorio");
						lblSaveSid.setForeground(Color.RED);
					} // l'id Sid se non corrisponde alla serie giusta rimane false
					else if( ! IdSidValidator.isCorrect( idSid ) )
					{
						lblSaveSid.setText("ERRORE: Verificare la correttezza dell'identificativo SID immesso.");
						lblSaveSid.setForeground(Color.RED);
					}
					else if( StringUtils.isEmpty(denominazione) || idSid.equals(""))
					{
						lblSaveSid.setText("La denominazione \ufffd un campo obbligatorio");
						lblSaveSid.setForeground(Color.RED);
					}
					else if( StringUtils.isEmpty(areaLavoro) ||  idSid.equals("") )
					{
						lblSaveSid.setText("ATTENZIONE: Indicare l'area di lavoro dell'utente.");
						lblSaveSid.setForeground(Color.RED);
					}
					else if( StringUtils.isEmpty(txtCert) )
					{
						lblSaveSid.setText("ATTENZIONE: Indicare il percorso dell'ambiente di sicurezza.");
						lblSaveSid.setForeground(Color.RED);
					}
					else if( contatoreSelezionati==0 )
					{
						lblSaveSid.setText("ATTENZIONE: Installare almeno un flusso (dal menu' 'Installa moduli' o 'Installa moduli da zip') prima di definire un'utenza di lavoro.");
						lblSaveSid.setForeground(Color.RED);
					}
					else 
					{
						// Folders is built from the trimmed work area and id before the table
						// changes; the same instance gives the config path for the JSON written
						// later.
						Folders folders = new Folders(areaLavoro,idSid);
						folders.init();
						
						// Archivio nella mappa se il flusso e' abilitato o meno all'utente corrente.
						HashMap<String,Boolean> flussiAbilitati = new HashMap<>();
						// Every association key gets an entry: e.g. keys {A, B} with only a ticked
						// checkbox named A give {A=true, B=false}, and a checkbox whose name is no
						// key is left out.
						for(String codForn : codFornSet){
							if(checkBoxesMap.containsKey(codForn)){
								flussiAbilitati.put(codForn, checkBoxesMap.get(codForn).isSelected());
							}else{
								flussiAbilitati.put(codForn,false);
							}
						}
						
						ItemUtente itemUtente = new ItemUtente();
						itemUtente.setIdSid(idSid);
						itemUtente.setPathAreaLavoro(areaLavoro);
						itemUtente.setFlussiAbilitati(flussiAbilitati);
						itemUtente.setDenominazione(denominazione);
						
						// A new id is inserted directly; an existing id needs the user's
						// confirmation before update, and either way the form is reset on success.
						if(!tabUtenti.containsIdSid(idSid)){
							tabUtenti.insert(itemUtente);
							lblSaveSid.setForeground(Color.BLUE);
							lblSaveSid.setText("Inserimento avvenuto con successo.");
							txtIdSid.setText("");
							txtDenom.setText("");
							txtAreaLavoro.setText("");
							txtCertif.setText("");
							for (int i = 0; i < checkBoxes.length; i++) {
								checkBoxes[i].setSelected(false);
							}
						}else{
							
							String message="Attenzione: e' gia' presente un utente con questo identificativo SID. Vuoi aggiornare i suoi dati?";
							
							JFrame frame = new JFrame();
							// Answering No, or closing the dialog, returns at once, so neither the
							// user JSON nor the flow folders are written.
							int result = JOptionPane.showConfirmDialog(frame, message, "" , JOptionPane.YES_NO_OPTION);
								
							if(result == JOptionPane.YES_OPTION){			
								try {
									tabUtenti.update(itemUtente);
									lblSaveSid.setForeground(Color.BLUE);
									lblSaveSid.setText("Aggiornamento avvenuto con successo.");
									
									txtIdSid.setText("");
									txtDenom.setText("");
									txtAreaLavoro.setText("");
									txtCertif.setText("");
									for (int i = 0; i < checkBoxes.length; i++) {
										checkBoxes[i].setSelected(false);
									}
									
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}
							} else {
								return;
							}
						}
						
						// Reached after an insert or an accepted update. The user JSON and the
						// flow folders are written only when the table was changed.
						Utente utente = new Utente();
						utente.setIdSid(idSid);
						utente.setDenominazione(denominazione);
						utente.setAmbienteSicurezzaPath(txtCert);
						// Same file name pattern used when a user is selected in the combo box and
						// when one is deleted.
						File fileUtente = new File(folders.getConfigPath() + "utente_" + idSid + ".json");
						GestoreUtente gu = new GestoreUtente(utente);
						gu.write(fileUtente);
						
						Set<String> setFlussi = flussiAbilitati.keySet();							
						// A folder is created only for flows mapped to true, via the
						// three-argument Folders built from area, id and flow code.
						for(String s : setFlussi){
							if(flussiAbilitati.get(s)){
								Folders foldersCartelle = new Folders(areaLavoro, idSid, s);
								foldersCartelle.create();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		/* COMPONENTI PER ELIMINAZIONE */
		JLabel lblUtenteElimina = new JLabel("Selezionare l'utenza che si intende eliminare.");
		Utility.setFontUtilityBold(lblUtenteElimina, 11);
		
		// This second table instance only fills the delete combo at start; the delete itself and
		// the refill use tabUtenti.
		final TabellaUtenti tabUtentiElimin = new  TabellaUtenti(app.getFileNameTabellaUtenti());
		
		final JComboBox<Item> comboBoxElimin = new JComboBox<>();
		ViewUtil.fillJComboBoxUtenti(comboBoxElimin, tabUtentiElimin.getListaItemUtenti());
		
		JButton btnElimina = new JButton("Elimina");
		btnElimina.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent event) {	
				Item item = (Item) comboBoxElimin.getSelectedItem();
				HashMap<String, ItemUtente> hmTabUtente = tabUtenti.getTabella();
				// The combo item's id is used as key into the users table; if no entry matches,
				// nothing is done and no message appears.
				ItemUtente itemUtente = hmTabUtente.get(item.getId());
				
				try {
					if(itemUtente != null && tabUtenti.containsIdSid(itemUtente.getIdSid())){
						// utente.properties in the cfg path is loaded and stored with
						// idSid_corrente set to empty; if the file cannot be read, the exception
						// reaches the catch below before the JSON or the table entry is touched.
						String fileUtenteProp = app.getCfgPath() + "utente.properties";
						try (FileInputStream in = new FileInputStream(fileUtenteProp)) {
							servicePRP.load(in);
						}
						servicePRP.setProperty("idSid_corrente","");
						try (FileOutputStream out = new FileOutputStream(app.getCfgPath() + "utente.properties")) {
							servicePRP.store(out, null);
						}
						
						// The JSON path is rebuilt from the stored work area and id; the boolean
						// result of delete is not checked, so a missing file does not stop the
						// removal from the table.
						File fileUtente = new File(new Folders(itemUtente.getPathAreaLavoro(), itemUtente.getIdSid()).getConfigPath() + "utente_" + itemUtente.getIdSid() + ".json");
						fileUtente.delete();
						
						tabUtenti.delete(itemUtente);
						// Only the delete combo is refilled; the upper combo keeps the deleted
						// user until the tab is rebuilt.
						ViewUtil.fillJComboBoxUtenti(comboBoxElimin, tabUtenti.getListaItemUtenti());
						
						esitoElim.setText("Eliminazione avvenuta con successo");
						esitoElim.setForeground(Color.BLUE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a missing properties file, is shown in red with its
					// toString appended.
					esitoElim.setText("Errore nell'eliminazione dell'utenza selezionata :" + e);
					esitoElim.setForeground(Color.RED);
				}
			}
		});
		/* FINE COMPONENTI PER ELIMINAZIONE */
		
        GroupLayout layoutPanel1 = new GroupLayout(panel1);
        // Horizontally each row of panel1 starts at the container gap; labels and the checkbox
        // panel grow from 577, the combo is fixed at 300, and the text fields range from 100 to
        // 600.
        panel1.setLayout(layoutPanel1);
        
        layoutPanel1.setHorizontalGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(lblNomeUtenza, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
        				.addGap(18)
        				)     
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(lblIdSid, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(txtIdSid, GroupLayout.DEFAULT_SIZE, 15, 100)
        				.addGap(18)
        				) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(lblDenom, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(txtDenom, GroupLayout.DEFAULT_SIZE, 100, 600)
        				.addGap(18)
        				) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(lblAreaLavoro, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        )
        		.addGroup(layoutPanel1.createSequentialGroup()
        	                .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
        	                		.addGroup(layoutPanel1.createSequentialGroup()
        	                				.addContainerGap()
        	                				.addComponent(txtAreaLavoro, GroupLayout.DEFAULT_SIZE, 100, 600)
        	                				.addPreferredGap(ComponentPlacement.RELATED)
        	                                .addComponent(btnSfogliaAreaLavoro)
        	                				)
                        			)
        	                .addGap(22) 
                        )
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(lblCertif, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        	                .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
        	                		.addGroup(layoutPanel1.createSequentialGroup()
        	                				.addContainerGap()
        	                				.addComponent(txtCertif, GroupLayout.DEFAULT_SIZE, 100, 600)
        	                				.addPreferredGap(ComponentPlacement.RELATED)
        	                                .addComponent(btnSfogliaCertif)
        	                				)
                        				) 
        	                .addGap(22) 
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup() 
        				.addContainerGap()
        				.addComponent(panelCheckbox, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
        				.addGap(53)
                        ) 
        		.addGroup(layoutPanel1.createSequentialGroup()
        				.addContainerGap()
        				.addComponent(btnSalvaImpUte)
        				.addPreferredGap(ComponentPlacement.RELATED)
        				.addComponent(lblSaveSid)
        				.addGap(53)
                        ) 

        		); 
        
        // Vertically one sequential column in form order; the browse buttons share the baseline of
        // their text fields, and the checkbox panel may stretch without limit.
        layoutPanel1.setVerticalGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layoutPanel1.createSequentialGroup() 
        				.addContainerGap()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblNomeUtenza)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(comboBox)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblIdSid)
                        .addPreferredGap(ComponentPlacement.RELATED) 
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
                        		.addGroup(layoutPanel1.createSequentialGroup()
                        				.addComponent(txtIdSid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE) 
                        				)
                        		) 
                        .addComponent(lblDenom) 
                        .addPreferredGap(ComponentPlacement.RELATED) 
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
                        		.addGroup(layoutPanel1.createSequentialGroup()
                        				.addComponent(txtDenom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        				)
                        		) 
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(lblAreaLavoro)
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        		.addComponent(txtAreaLavoro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        		.addComponent(btnSfogliaAreaLavoro)
                        		)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(lblCertif)
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        		.addComponent(txtCertif, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        		.addComponent(btnSfogliaCertif)
                        		) 
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.BASELINE)  
                        		.addComponent(panelCheckbox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        		) 
                        .addGroup(layoutPanel1.createParallelGroup(GroupLayout.Alignment.BASELINE)   
                        		.addComponent(btnSalvaImpUte)
                        		.addComponent(lblSaveSid)
                        		)
                        .addContainerGap() 
					));
		
		 
		GroupLayout layoutPanel2 = new GroupLayout(panel2);
		// panel2 stacks the delete label, the 300-wide combo, the button and the result label,
		// which is indented by an extra container gap.
		panel2.setLayout(layoutPanel2);
		
		layoutPanel2.setHorizontalGroup(layoutPanel2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layoutPanel2.createSequentialGroup() 
						.addContainerGap() 
						.addGroup(layoutPanel2.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addComponent(lblUtenteElimina, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
										.addGap(53)
										)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addComponent(comboBoxElimin, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
										.addGap(53)
										)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addComponent(btnElimina, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE) 
										)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addContainerGap()
				                        .addComponent(this.esitoElim)
										)
                        		)
						)
				);
		
		layoutPanel2.setVerticalGroup(layoutPanel2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layoutPanel2.createSequentialGroup()
						.addContainerGap() 
                        .addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblUtenteElimina)
						.addGap(12)
						.addComponent(comboBoxElimin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(12)
						.addGroup(layoutPanel2.createParallelGroup()
								.addComponent(btnElimina)
								)
						.addGroup(layoutPanel2.createSequentialGroup()
				                        .addGap(12)
				                        .addComponent(this.esitoElim)
										)
						)
				);
		// infoTab puts panel1 above panel2, both right-aligned and stretchable horizontally from a
		// 647 preferred width.
		GroupLayout gl_infoTab = new GroupLayout(infoTab);
		gl_infoTab.setHorizontalGroup(
						gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_infoTab.createSequentialGroup()
								.addGap(7)
								.addGroup(gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(panel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
										.addComponent(panel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
										)
								.addContainerGap()));
		
		// Vertically both panels are fixed at their preferred height, with an unrelated gap
		// between and after them.
		gl_infoTab.setVerticalGroup(
						gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_infoTab.createSequentialGroup()
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panel1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(panel2, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)));
						
				
		// The layout is set last, after all its groups have been built.
		infoTab.setLayout(gl_infoTab);
		
	}
}

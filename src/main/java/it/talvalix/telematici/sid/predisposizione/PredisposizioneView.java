/*
 * Builds the Swing tab for preparing flows for the current SID user. It reads the current user id
 * from utente.properties, looks it up in the user table, and fills a combo with the flows that
 * user may prepare. Choosing a flow derives the three work folders through Folders, writes them
 * into utente_<id>.json and copies that file over utente.json. Esegui checks the password and
 * calls RunPredisposizione.avvia, reporting the outcome in esito and the message area. The log
 * button then shows that run's log file in its own window, and a checkbox shows or hides the
 * folder panel.
 */
package it.talvalix.telematici.sid.predisposizione;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Folders;
import it.talvalix.telematici.sid.RunPredisposizione;
import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.ItemSid;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.OperationType;
import it.talvalix.telematici.sid.utility.PasswordValidator;
import it.talvalix.telematici.sid.utility.PathString;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;
import it.talvalix.telematici.sid.utility.ViewUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.commons.io.FileUtils;

/**
 * The frame itself is not laid out here; predisposizioneView fills the given tabbed pane, and the
 * fields hold the widgets its listeners share.
 */
public class PredisposizioneView extends JFrame
{
	private static final long serialVersionUID = 2575831545963617770L;
	private JPanel jpPredisposizione, panel_fieldset;
	private JTextField txtDaPredisp, txtDaInviare, txtEsiti;
	private JLabel txtIdSid,lblSaveSid, esito, verificaLabel;
	private JTextArea textAreaMessaggi;
	private JPasswordField txtPswAutentica;
	private String applicationPath;
	/**
	 * Checked at each Esegui click: while true, the run is refused with a warning to apply the
	 * configuration changes first.
	 */
	private boolean isToBeSaved = false;
	private JButton btnLog;
	private JFrame frameLog;
	/**
	 * Assigned by each Esegui run that passes validation and read by the log button to find the
	 * log file, so it is non-null whenever that button is enabled.
	 */
	protected RunPredisposizione runPredisposizione;
	private JCheckBox checkImpostazioni;
	/**
	 * Loaded from utente.properties in the configuration folder; only idSid_corrente is read from
	 * it here.
	 */
	protected Properties parameters;
	/**
	 * Security environment path read from the user's JSON file during setup and shown in
	 * lblAmbienteSicurezza.
	 */
	private String ambSicuz = null;
	
	/**
	 * Builds the whole tab in one pass and registers the listeners that do the work later. It
	 * throws if utente.properties cannot be opened or loaded, and it can also throw from the
	 * initial read of the user's JSON file. Every control of the full form exists only when the
	 * current id is a key of the user table; otherwise the tab holds just a warning label.
	 */
	public void predisposizioneView(JTabbedPane tabbedPane, final JFrame frmPredisp, final LogUtil logger) throws Exception
	{
		jpPredisposizione = new JPanel();
		esito = new JLabel();
		verificaLabel = new JLabel();

		Utility.setFontUtilityBold(esito, 11);
		Utility.setFontUtilityBold(verificaLabel, 11);
		
		final Application app = Application.getInstance();
		applicationPath = app.getPath();
    	panel_fieldset = new JPanel();
		// The returned pane replaces the parameter, and index 0 is then titled, so the prediction
		// panel is expected to be the first tab.
		tabbedPane = Utility.setScrollToTabbed(tabbedPane, jpPredisposizione);
		
		tabbedPane.setTitleAt(0, "Documenti - Predisposizione Flussi");
		panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

		JButton btnEsegui = new JButton("Esegui");
		JLabel lblIdSid = new JLabel("Identificativo di registrazione SID: ");
		Utility.setFontUtilityBold(lblIdSid, 11);
		lblSaveSid = new JLabel("");
		
		parameters = new Properties();
		// try-with-resources closes the stream; a missing or unreadable file propagates out of the
		// method before any layout is built.
		try (FileInputStream in = new FileInputStream(app.getCfgPath() + "utente.properties")) {
			parameters.load(in);
		}
		String idSid_utenteCorrente = parameters.getProperty("idSid_corrente");	
		
		JLabel lblTipoFlusso = new JLabel("Selezionare il tipo di flusso che si intende predisporre tra quelli abilitati");
		Utility.setFontUtilityBold(lblTipoFlusso, 11);
		final JComboBox<Item> comboBox = new JComboBox<Item>();	

    	// Both tables are loaded from file names supplied by Application; only the user table
    	// decides which branch is built below.
    	TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
    	TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());
    	
    	HashMap<String, ItemUtente> hmTabUtenti = tabUtenti.getTabella(); 
    	// If there are no users or no current id in the table, only the warning label is laid out.
    	// txtIdSid, btnLog and the other fields of the else branch stay unset.
    	if (hmTabUtenti.isEmpty() || (idSid_utenteCorrente == null || idSid_utenteCorrente.equals("")) || !hmTabUtenti.containsKey(idSid_utenteCorrente))
    	{
    		// Only this label is laid out, so the tab has no combo, Esegui button or log button in
    		// this case.
    		JLabel lblAttenzione = new JLabel("Attenzione non \ufffd stata definita alcuna utenza di lavoro"); 
			
    		GroupLayout gl_panel_principale = new GroupLayout(jpPredisposizione);
			gl_panel_principale.setHorizontalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()						
						.addComponent(lblAttenzione)
						.addPreferredGap(ComponentPlacement.UNRELATED)));
			
			gl_panel_principale.setVerticalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addComponent(lblAttenzione))));
    	}
    	else 
		{
			// idSid_corrente is a key of the user table. itemUtente is used below, and by the combo
			// listener, without a check.
			ItemUtente itemUtente = hmTabUtenti.get(idSid_utenteCorrente);
			String denominazione = itemUtente.getDenominazione();
			txtIdSid = new JLabel("");
			
			if (idSid_utenteCorrente != null && !idSid_utenteCorrente.equals("")) 
			{	    		
				// Shows id and name joined by " - ", for example id X1 and denomination Beta gives
				// "X1 - Beta".
				txtIdSid.setText(idSid_utenteCorrente + " - " + denominazione);
			}		
			else 
			{ 
				lblSaveSid.setText("L'identificativo SID \ufffd un campo obbligatorio, selezionare l'utenza nella pagina Strumenti - Selezione Utenza di Lavoro.");				
				lblSaveSid.setForeground(Color.RED);							
			}
		
	    	// Two filters in a row: the installed associations are first narrowed to the current
	    	// user, then to entries for the PREDISPOSIZIONE operation type.
	    	List<ItemSid> listaAppAutorizzate = ViewUtil.filterListUtenti(tabAssociazioniInstallate, itemUtente);
	    	List<ItemSid> listaFiltrata = ViewUtil.filterList(listaAppAutorizzate, OperationType.PREDISPOSIZIONE);
	    	if (listaFiltrata.isEmpty()) 
	    	{
	    		// "00000" acts as a sentinel id that the combo listener recognises in order to
	    		// clear the folder fields instead of computing them.
	    		comboBox.addItem(new Item("00000", "Nessun flusso installato"));
	    	}
	    	else 
	    	{
	    		// Items are added before the listener below is registered, so filling the combo
	    		// does not trigger it and the folder fields stay empty until the user picks a
	    		// flow.
	    		ViewUtil.fillJComboBox(comboBox, listaFiltrata);
	    	}
	    	
			JLabel lblDaPredisp = new JLabel("Indicare il percordo della cartella contenente i file da predisporre per la trasmissione");
			Utility.setFontUtilityBold(lblDaPredisp, 11);
			// The folder fields are read-only; their text comes only from the combo listener.
			txtDaPredisp = new JTextField();
			txtDaPredisp.setEditable(false);
			txtDaPredisp.setColumns(10);

			JLabel lblEsiti = new JLabel("Indicare il percorso della cartella contenente i file degli esiti derivanti "
					   + "dalle operazioni di predisposizione");
			Utility.setFontUtilityBold(lblEsiti, 11);
			txtEsiti = new JTextField();			
			txtEsiti.setEditable(false);
			txtEsiti.setColumns(10);

			JLabel lblDaInviare = new JLabel("Indicare il percorso della cartella contenente i file predisposti per la trasmissione");
			Utility.setFontUtilityBold(lblDaInviare, 11);
			txtDaInviare = new JTextField();	
			txtDaInviare.setEditable(false);			
			txtDaInviare.setColumns(10);
			
			final JLabel lblAmbienteSicurezza = new JLabel();
			Utility.setFontUtilityBold(lblAmbienteSicurezza, 11);
			
			// One GestoreUtente is shared by the setup read below and by every combo selection;
			// each read reloads gu.utente from the file it is given.
			final GestoreUtente gu = new GestoreUtente();
			
			comboBox.addActionListener(new ActionListener() 
			{
	            public void actionPerformed(ActionEvent e)
	            {
	            	Item item = (Item) comboBox.getSelectedItem();
	            	if(!item.getId().equalsIgnoreCase("00000")) 
	            	{
	            		// This Folders is built from the work area, the user id and the chosen
	            		// flow id, so each flow gets its own set of folder paths.
	            		Folders foldersCartelle = new Folders(itemUtente.getPathAreaLavoro(), idSid_utenteCorrente, item.getId());
	            		txtDaPredisp.setText(foldersCartelle.getDocDaPredisporrePath());
	            		txtEsiti.setText(foldersCartelle.getDocResultPath());
	            		txtDaInviare.setText(foldersCartelle.getDocToBeSendPath());	              		
	            		// Any trailing separator is stripped before the directory is listed, and
	            		// the result only sets or clears verificaLabel.
	            		controlloDirectoryVuota(PathString.removeFileSeparetorAtEnd(foldersCartelle.getDocDaPredisporrePath()));	              		
	            		
						// The JSON file sits in the config path of the flow-specific Folders,
						// which may differ from the folders object used by Esegui.
						File fileUtente = new File(foldersCartelle.getConfigPath() + "utente_" + idSid_utenteCorrente + ".json");
						
						try
						{
							// Aggiornamento dei path delle cartelle nel file utente_<id>.json
							gu.read(fileUtente);
							// Only the three folder paths are changed; the other data read into
							// gu.utente is written back as it was read.
							gu.utente.setDocDaPredisporrePath(foldersCartelle.getDocDaPredisporrePath());
							gu.utente.setDocResultPath(foldersCartelle.getDocResultPath());
							gu.utente.setDocToBeSendPath(foldersCartelle.getDocToBeSendPath());
	            			
	            			gu.write(fileUtente);
	            			
	            			// Copia del file aggiornato in utente.json
	            			String userAppFileName = app.getCfgPath() + "utente.json";
	            			File userAppFile = new File (userAppFileName);
	            			
	            			// The copy overwrites utente.json with the per-user file just written.
	            			// It runs only if the write succeeded, because an IOException skips
	            			// the rest of the block.
	            			FileUtils.copyFile(fileUtente, userAppFile);
						}
						catch (IOException ioe)
						{
							// A failed read, write or copy is only printed; the text fields
							// already show the new paths.
							ioe.printStackTrace();
						}
	            	}
	            	else
	            	{
	            		// With the sentinel selected, all three paths and the empty-folder warning
	            		// are cleared.
	            		txtDaPredisp.setText("");
	            		txtEsiti.setText("");
	            		txtDaInviare.setText("");
	            		verificaLabel.setText("");	            		
	            	}
	            }
		    });
			
			JLabel lblPassword = new JLabel("Inserire la password dell'ambiente di sicurezza");
			Utility.setFontUtilityBold(lblPassword, 11);
			txtPswAutentica = new JPasswordField();
			txtPswAutentica.setColumns(10);
			
			textAreaMessaggi = new JTextArea();			
			Utility.setFontUtility(textAreaMessaggi);
			textAreaMessaggi.setEditable(false);

			// Unlike the listener, this Folders gets no flow id; its config path is used both for
			// the security environment read here and for the file handed to avvia.
			Folders folders = new Folders(itemUtente.getPathAreaLavoro(), idSid_utenteCorrente);
			File file = new File(folders.getConfigPath() + "utente_" + idSid_utenteCorrente + ".json");					
			// Runs during setup, so a missing or unreadable user JSON makes the whole method fail.
			gu.read(file);						
			ambSicuz = gu.utente.getAmbienteSicurezzaPath();	
			lblAmbienteSicurezza.setText("L'ambiente di sicurezza correntemente in uso si trova in: " + ambSicuz);
			
	    	btnEsegui.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The handler has two nested tries. The outer one catches the
					// IllegalArgumentExceptions thrown by the checks; the inner one catches
					// anything from avvia, including its own IllegalArgumentExceptions, so those
					// never reach the outer catch.
					if (!isToBeSaved)
					{
						try 
						{
							// The checks run in order and the first failure stops the run: SID
							// label, empty password, then password format.
							if (txtIdSid.getText().isEmpty() || txtIdSid.getText().equals("")) throw new IllegalArgumentException("ERRORE: Configurare l'identificativo SID nella sezione Impostazioni.");											
							if (txtPswAutentica.getText().isEmpty()) throw new IllegalArgumentException("ERRORE: Inserire la password.");
							// Oltre alle password conformi sono accettate alcune password predefinite
							if (	!PasswordValidator.isCorrect(txtPswAutentica.getText()) && 
									!txtPswAutentica.getText().equals("PASSWORD_PLACEHOLDER_1") && 
									!txtPswAutentica.getText().equals("PASSWORD_PLACEHOLDER_2") &&						
									!txtPswAutentica.getText().equals("PASSWORD_PLACEHOLDER_3") &&						
									!txtPswAutentica.getText().equals("PASSWORD_PLACEHOLDER_4")
								) throw new IllegalArgumentException("ERRORE: Verificare la correttezza della password.");
							
							// avvia receives the value returned by Utility.pwdUpperCase, not the
							// raw field text.
							String password = Utility.pwdUpperCase(txtPswAutentica.getText());
							
							// These messages are set before avvia is called, inside the same
							// listener call.
							textAreaMessaggi.append("\nPredisposizione in corso...");
							esito.setText("Predisposizione in corso...");
							esito.setForeground(Color.BLUE);
												
							runPredisposizione = new RunPredisposizione();
					   		// Cursore di tipo attesa: si attende il completamento dell'elaborazione
					   		jpPredisposizione.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					   		try 
					   		{
					   			// The id of whatever item is selected at click time is passed on,
					   			// with no check against the "00000" sentinel.
					   			Item item = (Item) comboBox.getSelectedItem();
					   			String fileUtente = folders.getConfigPath() + "utente_" +  idSid_utenteCorrente + ".json";
					   			// File utente_<id>.json specifico in cui sono definiti i path di lavoro dell'utente.
					   			runPredisposizione.avvia(item.getId(), password, fileUtente, textAreaMessaggi);
					   			// The cursor is reset in both the success path and the catch, so
					   			// it does not stay in wait mode after a failure.
					   			jpPredisposizione.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));							
					   			textAreaMessaggi.append("\nIl log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");
								esito.setText("Predisposizione completata. Il log dell'operazione e' disponibile nella cartella " + applicationPath + "log. Per visualizzare il log cliccare sul pulsante 'Visualizza Esito'");
								esito.setForeground(Color.BLUE);
								logger.log("\nIl log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");
								// btnLog is created after this listener is registered but before
								// any click can happen, and the field is read only at click time.
								btnLog.setEnabled(true);
					   		}
					   		catch (Exception e)
					   		{
					   			// The exception message becomes the red status text, and the log
					   			// button is still enabled so the partial log can be inspected.
					   			esito.setText(e.getMessage());
					   			esito.setForeground(Color.RED);
					   			jpPredisposizione.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					   			
					   			logger.log("\nIl log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");
					   			btnLog.setEnabled(true);
					   		}
						}
						catch (IllegalArgumentException iae)
						{
							esito.setText(iae.getMessage());
							esito.setForeground(Color.RED);
							// setText, not append, so earlier progress messages are replaced by
							// the validation error.
							textAreaMessaggi.setText("\n" + iae.getMessage());
							logger.log("\n" + iae.getMessage());
							// A validation failure leaves the previous runPredisposizione in place
							// but keeps the log button disabled until a later run reaches avvia.
							btnLog.setEnabled(false);
						}
					}
					else 
					{
						// The same warning goes to the message area, the status label and the
						// logger.
						textAreaMessaggi.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di "
									+ "effettuare l'esecuzione della procedura");
						esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di "
								+ "effettuare l'esecuzione della procedura");
						esito.setForeground(Color.RED);
	   					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di "
	   							+ "effettuare l'esecuzione della procedura");
	   					btnLog.setEnabled(false);
					}
				}
			});		
			
	    	// Starts disabled and is enabled only after a call to avvia, which guarantees
	    	// runPredisposizione is set when it is clicked.
	    	btnLog = new JButton("Visualizza Esito");
	    	btnLog.setEnabled(false);
	    	btnLog.addActionListener(new ActionListener() 
			{ 
	    		public void actionPerformed(ActionEvent evt)
				{							
					// Visualizza il messaggio di Log
	    			frameLog = new JFrame("Log - Autentica");
	    			JPanel panelLog = new JPanel();
	    			frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);
					JTextArea textarea = new JTextArea(28, 70); 
					textarea.setLineWrap(true);
					textarea.setWrapStyleWord(true);
					textarea.setEditable(false);				
					JScrollPane scroll = new JScrollPane(textarea);
					scroll.setVisible(true);
					panelLog.add(scroll);
					
					// The path is the log file of the last run; if it does not exist, nothing is
					// shown and the empty frame is never made visible.
					File file = new File(runPredisposizione.getLogger().getFilePath());					
					if (file.exists())
					{
						try 
						{		
							FileReader reader = new FileReader(runPredisposizione.getLogger().getFilePath());							
							BufferedReader br = new BufferedReader(reader);
							
							// The whole log file is loaded into the text area; passing null as the
							// descriptor is accepted by JTextArea.read.
							textarea.read(br, null);
							br.close();
							textarea.requestFocus();
							
							frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
							frameLog.setResizable(false);
							
							// The frame is sized before centering, because the offsets use its
							// current width and height.
							frameLog.setSize(800, 500);
							
							Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
							// Centers on the screen: on a 1920x1080 screen with the 800x500 frame,
							// x = (1920 - 800) / 2 = 560 and y = (1080 - 500) / 2 = 290.
							int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2);
							int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
							frameLog.setLocation(x, y);
							frameLog.setVisible(true);
		        		}
		        		catch (Exception exc) 
		        		{
		        			// setVisible is inside the try, so a read error only prints the trace
		        			// and leaves the window hidden.
		        			exc.printStackTrace();		        			   					
		        		}				        		        		        		
					}
				}
			});
	    	// Created without text; hideShowLabel sets its label once the layout is in place.
	    	checkImpostazioni = new JCheckBox();
	
	    	// Inside the bordered fieldset, verificaLabel sits to the right of txtDaPredisp. The
	    	// other path fields are each stacked under their label with a maximum width of 900.
	    	GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
	    	gl_panel_fieldset.setHorizontalGroup(
	    		gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    			.addGroup(gl_panel_fieldset.createSequentialGroup()
	    				.addContainerGap()
	    				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(lblDaPredisp, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
	    						.addGap(53))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtDaPredisp, GroupLayout.DEFAULT_SIZE, 547, 900)
	    						.addGap(18)
	    						.addComponent(verificaLabel))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(lblEsiti, GroupLayout.DEFAULT_SIZE, 547, 900)
	    						.addGap(53))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtDaInviare, GroupLayout.DEFAULT_SIZE, 547, 900)
	    						.addGap(18))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(lblDaInviare, GroupLayout.DEFAULT_SIZE, 547, 900)
	    						.addGap(53))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 547, 900)
	    						.addGap(18))
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addPreferredGap(ComponentPlacement.RELATED, 490, GroupLayout.PREFERRED_SIZE)))
	    				.addGap(53))
	    	);
	    	// Vertically the three label-and-field pairs are separated by 15-pixel gaps, and extra
	    	// height goes to the bottom container gap.
	    	gl_panel_fieldset.setVerticalGroup(
	    		gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    			.addGroup(gl_panel_fieldset.createSequentialGroup()
	    				.addGap(15)
	    				.addComponent(lblDaPredisp)
	    				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtDaPredisp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    					.addComponent(verificaLabel))
	    				.addGap(15)
	    				.addComponent(lblEsiti)
	    				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
	    				.addGap(15)
	    				.addComponent(lblDaInviare)
	    				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
	    					.addGroup(gl_panel_fieldset.createSequentialGroup()
	    						.addComponent(txtDaInviare, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
	    				.addContainerGap(54, Short.MAX_VALUE))
	    	);
	    	panel_fieldset.setLayout(gl_panel_fieldset);
	    	
	    	// The main layout stacks the SID label, security environment, password row, flow
	    	// combo, checkbox, folder panel, buttons and esito. Each horizontal row starts with a
	    	// container gap.
	    	GroupLayout gl_panel_principale = new GroupLayout(jpPredisposizione);
			gl_panel_principale.setHorizontalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblIdSid)
						.addPreferredGap(ComponentPlacement.UNRELATED))
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(txtIdSid, GroupLayout.DEFAULT_SIZE, 15, 100)
						.addGap(18))
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblAmbienteSicurezza)						
						.addPreferredGap(ComponentPlacement.UNRELATED))
					.addGroup(gl_panel_principale.createSequentialGroup()													
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addContainerGap()
								.addComponent(lblPassword)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(gl_panel_principale.createParallelGroup(Alignment.TRAILING)										
									.addGroup(gl_panel_principale.createSequentialGroup()										
										.addComponent(txtPswAutentica, GroupLayout.DEFAULT_SIZE, 287, 300)										
						)))							
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addContainerGap()
								.addComponent(lblTipoFlusso))
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addContainerGap()
								.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, 200))
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addContainerGap()
								.addComponent(checkImpostazioni))
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addGap(7)
								.addComponent(panel_fieldset, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)))
						.addGap(41))
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(btnEsegui)
						.addGap(26)
						.addComponent(btnLog, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(543, Short.MAX_VALUE))
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(esito)
						.addPreferredGap(ComponentPlacement.UNRELATED))
			);
			
			// The fieldset is given a fixed height of 170, so hiding it through the checkbox makes
			// it invisible while its component remains in the layout.
			gl_panel_principale.setVerticalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()						
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addComponent(lblIdSid))
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addComponent(txtIdSid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGap(15)
						.addGroup(gl_panel_principale.createParallelGroup()
							.addComponent(lblAmbienteSicurezza, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGap(15)
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addComponent(lblTipoFlusso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addContainerGap()
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(checkImpostazioni)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addGap(30)
								.addComponent(esito))
							.addGroup(gl_panel_principale.createSequentialGroup()
								.addGap(1)															
								.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
									.addComponent(txtPswAutentica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblPassword)))
								)								
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnEsegui)
								.addComponent(btnLog)))								
						.addContainerGap(30, Short.MAX_VALUE))
			);
			
			jpPredisposizione.setLayout(gl_panel_principale);
			
			// Starts selected, so the folder panel is visible at first and the checkbox shows the
			// text for hiding it.
			checkImpostazioni.setSelected(true);
			hideShowLabel(checkImpostazioni.isSelected(), panel_fieldset, checkImpostazioni);
			
			checkImpostazioni.addActionListener(new ActionListener() 
			{
	            public void actionPerformed(ActionEvent evt)
	            {	            	
	            	// The source is the same checkbox field, so both arguments passed on refer to
	            	// one component.
	            	JCheckBox check = (JCheckBox) evt.getSource();
	            	hideShowLabel(check.isSelected(), panel_fieldset, checkImpostazioni);
	            }
		    });
		}
    }	
	
	/**
	 * Keeps the checkbox text and the panel's visibility in step: true shows the panel with the
	 * text for hiding it, false hides it with the text for showing it.
	 */
	public void hideShowLabel(boolean visualizza, JPanel panelfieldset, JCheckBox checkImpostazioni)
	{
		if (visualizza)
		{
			checkImpostazioni.setText("Deselezionare per nascondere le cartelle di lavoro");
		}
		else
		{
			checkImpostazioni.setText("Selezionare per mostrare le cartelle di lavoro");
		}
		panelfieldset.setVisible(visualizza);
	}
	
	/**
	 * Called from the combo listener with the flow's to-be-prepared folder. It only writes
	 * verificaLabel, which appears next to that folder's field.
	 */
	public void controlloDirectoryVuota(String pathDirectory)
	{
		File file = new File(pathDirectory);
		// Lists both files and subdirectories, so a folder that holds only subfolders still counts
		// as not empty.
		File[] elenco = file.listFiles();
	
		// For example, a folder holding two files gives length 2 and clears the label, while an
		// empty folder gives length 0 and shows the red warning.
		if (elenco.length == 0) 
		{
			verificaLabel.setText("ATTENZIONE: la directory selezionata e' vuota.");
			verificaLabel.setForeground(Color.RED);
		}
		else
		{
			verificaLabel.setText("");
		}
	}
}

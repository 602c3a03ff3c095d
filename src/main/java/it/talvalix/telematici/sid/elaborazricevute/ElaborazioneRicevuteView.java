/*
 * Builds and runs the Swing tab that processes receipt and outcome files for one selected flow of
 * the current SID user. apriRicevuteView reads the current SID id from utente.properties and looks
 * it up in the user table. It then fills a combo box with the installed flows that this user may
 * run for ELABORAZIONE, or shows only a warning when no user matches. Choosing a flow works out
 * its three work folders, shows them, flags an empty input folder and writes them into the user's
 * JSON file, which is then copied to the config folder as utente.json. Esegui checks the id, and
 * the password only for signed flows, before calling RunRicevute.avvia; "Visualizza esito" then
 * shows that run's log file. The listeners share state through fields: the combo listener sets
 * isPassword for Esegui, and Esegui sets runApriRicevute for the log button.
 */
package it.talvalix.telematici.sid.elaborazricevute;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Folders;
import it.talvalix.telematici.sid.RunRicevute;
import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.ItemSid;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.OperationType;
import it.talvalix.telematici.sid.utility.PasswordValidator;
import it.talvalix.telematici.sid.utility.PathString;
import it.talvalix.telematici.sid.utility.Servizio;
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

public class ElaborazioneRicevuteView extends JFrame{
	
	private static final long serialVersionUID = 2069184106435401658L;
		
	/**
	 * Panel placed into the tab; Esegui switches its cursor to busy for the length of a run.
	 */
	private JPanel jpRicevute;
	private JPanel panel_fieldset;
	
	/**
	 * A new window is created on every click of the log button and disposed when it is closed.
	 */
	private JFrame frameLog;
	
	/**
	 * Read-only path fields, filled by the combo listener from Folders and cleared when the
	 * placeholder entry is chosen.
	 */
	private JTextField txtDaElaborare;
	private JTextField txtElaborati;
	private JTextField txtEsiti;
	
	/**
	 * Holds the JPasswordField created during the build; its text is read with getText, and it is
	 * visible only when the selected flow is signed.
	 */
	private JTextField pswapriRic; //password di apri ricevute
	
	/**
	 * Target of run messages, passed to RunRicevute.avvia; it is created near the end of the
	 * build, after the listeners that use it are attached, which works because they only run on
	 * user action.
	 */
	private JTextArea textAreaMessaggi;
	
	/**
	 * Outcome line: blue on success, red for validation or run errors and for the unsaved-settings
	 * warning.
	 */
	private JLabel esito;
	/**
	 * Shows the empty-folder warning from controlloDirectoryVuota; cleared when the placeholder
	 * flow is chosen.
	 */
	private JLabel verificaLabel;
	private JLabel lblSaveSid;
	/**
	 * Holds "id - denominazione" for the current user; Esegui treats empty text as a missing SID
	 * configuration.
	 */
	private JLabel txtIdSid;//id SID salvato
	
	/**
	 * Created with the field so the combo listener can toggle it, and so it exists before the
	 * layouts reference it.
	 */
	private JLabel lblPassword = new JLabel("Inserire la password dell'ambiente di sicurezza");
	
	/**
	 * Log-folder messages append "log" straight after this value, with no separator added in
	 * between.
	 */
	private String applicationPath;

	private String elaborazione;
	/**
	 * Esegui starts a run only while this is false; otherwise it shows the "apply changes first"
	 * warning.
	 */
	private boolean isToBeSaved = false;

	private JButton btnLog;

	
	/**
	 * Replaced on every Esegui click; the log button reads its logger, and that button is enabled
	 * only after a run has assigned this field.
	 */
	protected RunRicevute runApriRicevute;
	
	protected Properties parameters;
	
	private String ambSicuz = null;
	
	/**
	 * Mirrors Servizio.isSigned of the last selected flow; stays false until a real flow is
	 * selected, so Esegui skips password checks until then.
	 */
	private boolean isPassword;
	
	/**
	 * Builds the whole tab into jpRicevute, choosing the full form or a warning-only layout.
	 * Exceptions leave the method when utente.properties cannot be opened or when the user JSON
	 * read at build time fails.
	 */
	public void apriRicevuteView(JTabbedPane tabbedPane, JFrame frmGestione,  final LogUtil logger) throws Exception {

	  elaborazione = new String();
	  elaborazione = "";
	  esito = new JLabel();
	  verificaLabel = new JLabel();
	  Utility.setFontUtilityBold(esito, 11);
	  Utility.setFontUtilityBold(verificaLabel, 11);

	  final Application app = Application.getInstance();//Ottengo l'istanza di Application. 
	  applicationPath = app.getPath();
	  jpRicevute = new JPanel();
	  panel_fieldset = new JPanel();
	  panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

	  /* Tab scrollable	 */
	  tabbedPane = Utility.setScrollToTabbed(tabbedPane, jpRicevute);
	  // Renames the tab at index 0, whichever index Utility.setScrollToTabbed gave this panel.
	  tabbedPane.setTitleAt(0, "Documenti - Elaborazione ricevute/esiti");
	  //Caricamento impostazioni
	  parameters = new Properties();
	  // try-with-resources closes the stream even if load fails; a missing file throws out of this
	  // method before any component is laid out.
	  try (FileInputStream in = new FileInputStream(app.getCfgPath() + "utente.properties")) {
		  parameters.load(in);
	  }
	  // getProperty returns null when the key is absent, which the guard below treats like an
	  // empty id.
	  String idSid_utenteCorrente = parameters.getProperty("idSid_corrente"); // id SID salvato in precedenza nelle impostazioni

	  JLabel lblIdSid = new JLabel("Identificativo di registrazione SID");
	  Utility.setFontUtilityBold(lblIdSid, 11);
	  lblSaveSid = new JLabel("");
	  txtIdSid = new JLabel(); // id SID dell'utenza corrente
	  Utility.setFontUtilityBold(txtIdSid, 11);
	  txtIdSid.setText("");

	  JLabel lblTipoFlusso = new JLabel("Elenco dei flussi abilitati. Selezionare il tipo di flusso che si intende elaborare.");
	  Utility.setFontUtilityBold(lblTipoFlusso, 11);

	  final JComboBox<Item> comboBox = new JComboBox<Item>();
	  TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
	  TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());
	  HashMap<String, ItemUtente> hmTabUtenti = tabUtenti.getTabella();
	  
	  
	  // All conditions must hold. An empty user table, an unset id or one missing from the table
	  // shows only the warning label.
	  if(!hmTabUtenti.isEmpty() && idSid_utenteCorrente!=null && !idSid_utenteCorrente.equals("") && hmTabUtenti.containsKey(idSid_utenteCorrente)){
		  //ottengo l'utenza (attualmente in lavoro)
		  ItemUtente itemUtente = hmTabUtenti.get(idSid_utenteCorrente);
		  String denominazione = itemUtente.getDenominazione();
			  
		  //utente esistente
		  if(idSid_utenteCorrente!=null && !idSid_utenteCorrente.equals("")){
			  // Example: id X1 with denominazione D shows "X1 - D".
			  txtIdSid.setText(idSid_utenteCorrente+" - "+denominazione);
		  }
		  else {
			  lblSaveSid.setText("L'identificativo SID è un campo obbligatorio");
			  lblSaveSid.setForeground(Color.RED);
		  }

		  // Two filtering steps: first the flows associated with this user, then only those that
		  // support ELABORAZIONE.
		  List<ItemSid> listaAppAutorizzate=ViewUtil.filterListUtenti(tabAssociazioniInstallate, itemUtente);
		  List<ItemSid> listaFiltrata = ViewUtil.filterList(listaAppAutorizzate, OperationType.ELABORAZIONE);
		  
		  // The placeholder id "00000" is the value the combo listener checks in order to clear
		  // the path fields instead of deriving folders.
		  if(listaFiltrata.isEmpty())
			  comboBox.addItem(new Item("00000", "Nessun flusso installato"));
		  else 
			  ViewUtil.fillJComboBox(comboBox, listaFiltrata);
		  
		  tabAssociazioniInstallate.getTabella();

		  

		  JLabel lblDaElaborare = new JLabel("Percorso della cartella contenente i file di ricevute da elaborare");
		  Utility.setFontUtilityBold(lblDaElaborare, 11);
		  // The path fields stay empty until the combo listener runs, because that listener is
		  // attached only after the box is filled and its first item selected.
		  txtDaElaborare = new JTextField(); txtDaElaborare.setEditable(false); txtDaElaborare.setColumns(10);

		  JLabel lblElaborati = new JLabel("Percorso della cartella contenente i file di ricevute elaborati");
		  Utility.setFontUtilityBold(lblElaborati, 11);
		  txtElaborati = new JTextField();txtElaborati.setEditable(false); txtElaborati.setColumns(10);
	  
		  JLabel lblEsiti = new JLabel("Percorso della cartella contenente i file di esito");
		  Utility.setFontUtilityBold(lblEsiti, 11);
		  txtEsiti = new JTextField();  txtEsiti.setEditable(false); txtEsiti.setColumns(10);
	  
		  // Shared by the combo listener and the build-time read below; its utente field always
		  // holds the last file read.
		  final GestoreUtente gu = new GestoreUtente();
		  final JLabel lblAmbienteSicurezza = new JLabel();
	  
		  comboBox.addActionListener(new ActionListener() {
			  
			  @Override
			  public void actionPerformed(ActionEvent e) {
				  Item item = (Item)comboBox.getSelectedItem(); //id_ di app scelta
				  Servizio servizio = null;

				  try {
					  // Servizio is built before the placeholder check, so the placeholder also
					  // goes through it; an IOException here leaves every field unchanged.
					  servizio = new Servizio(item.getId());
				  } catch (IOException e2) {
					  e2.printStackTrace();
					  return;
				  }

				  // Case-insensitive comparison with the placeholder id.
				  if( !item.getId().equalsIgnoreCase("00000")) {
					  if(servizio.isSigned() == false)
						  isPassword = false;
					  else if(servizio.isSigned() == true) {
						  isPassword = true;
					  } 	
					  Utility.setFontUtilityBold(lblAmbienteSicurezza,11);  

					  // pswapriRic is assigned later in the build, which is always before any
					  // selection event can reach this listener.
					  if(isPassword){
						  lblPassword.setVisible(true);
						  pswapriRic.setVisible(true);
					  }
					  else {
						  lblPassword.setVisible(false);
						  pswapriRic.setVisible(false);
					  }

					  // The three-argument Folders gives the per-flow folders inside the user's
					  // work area.
					  Folders foldersCartelle = new Folders(itemUtente.getPathAreaLavoro(), idSid_utenteCorrente, item.getId());	

		      
					  txtDaElaborare.setText(foldersCartelle.getDocReceiptToBeProcessPath());
					  txtEsiti.setText(foldersCartelle.getDocResultPath());
					  txtElaborati.setText(foldersCartelle.getDocReceiptProcessedPath());
					  // A trailing separator is removed before the folder is listed for the empty
					  // check.
					  controlloDirectoryVuota(PathString.removeFileSeparetorAtEnd(foldersCartelle.getDocReceiptToBeProcessPath()));
		  
					  //aggiorno il file utente
					  File fileUtente = new File(foldersCartelle.getConfigPath()+"utente_" + idSid_utenteCorrente + ".json");
					  try {
						  // The file is read before the three setters and the write, so the fields
						  // not touched here keep the values already on disk.
						  gu.read(fileUtente);

						  gu.utente.setDocReceiptToBeProcessPath(foldersCartelle.getDocReceiptToBeProcessPath());
						  gu.utente.setDocResultPath(foldersCartelle.getDocResultPath());
						  gu.utente.setDocReceiptProcessedPath(foldersCartelle.getDocReceiptProcessedPath());
						
						  gu.write(fileUtente);
						
						  //copy
						  String userAppFileName = app.getCfgPath() + "utente.json"; //File dell'utente attualmente in uso
						  File userAppFile = new File(userAppFileName);
						  // Overwrites the config folder's utente.json with the updated per-user
						  // file; an IOException is only printed, and the path fields stay as
						  // already shown.
						  FileUtils.copyFile(fileUtente,  userAppFile);
					  } catch (IOException e1) {
						  e1.printStackTrace();
					  }
					  
				  } else {
					  // Placeholder selected: clears the paths and any empty-folder warning, but
					  // leaves isPassword and the password field as they were.
					  String str="";
					  txtDaElaborare.setText(str);
					  txtEsiti.setText(str);
					  txtElaborati.setText(str);
					  verificaLabel.setText("");
				  }

			  } 
		  });

		  Utility.setFontUtilityBold(lblPassword,11);
		  // JPasswordField.getText still returns the typed characters as a String, which is what
		  // Esegui reads.
		  pswapriRic=new JPasswordField(); pswapriRic.setColumns(10);			
		
		  // Disabled until an Esegui run has finished, successfully or not.
		  btnLog = new JButton("Visualizza esito");	 	 
		  btnLog.setEnabled(false);

		  btnLog.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent arg0) {
				  frameLog = new JFrame("Log - Apri Ricevute");

				  JPanel panelLog = new JPanel();
				  frameLog.getContentPane().add(panelLog,  BorderLayout.CENTER);                            
				  final JTextArea textarea = new JTextArea( 28, 70);
				  textarea.setLineWrap(true);
				  textarea.setWrapStyleWord(true);
				  textarea.setEditable(false);
				  JScrollPane scroll = new JScrollPane (textarea);
				  scroll.setVisible(true);
				  panelLog.add(scroll);
                
				  // Uses the log file path of the logger from the most recent RunRicevute run.
				  File file= new File(runApriRicevute.getLogger().getFilePath());
            
				  // When the log file does not exist, nothing is shown and no message is given.
				  if(file.exists() == true){
					  try {
					
						  FileReader reader = new FileReader(runApriRicevute.getLogger().getFilePath());
						  BufferedReader br = new BufferedReader(reader);
						  // Loads the whole file into the text area, replacing its content.
						  textarea.read(br, null);
						  br.close();
						  textarea.requestFocus();
						  frameLog.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
						  frameLog.setResizable(false);
						  frameLog.setSize(800, 500);
						  Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
						  // Centres the window; for example, on a 1920x1080 screen with the
						  // 800x500 frame, x = (1920-800)/2 = 560 and y = (1080-500)/2 = 290.
						  int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2);
						  int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
						  frameLog.setLocation(x, y);
						  frameLog.setVisible(true);
					  } 
					  catch (Exception e) {
						  // Any read or display failure is only printed to standard output; the
						  // window stays hidden because setVisible comes last.
						  System.out.println(e);
					  }
				  }
			  }
		  });
		  
		  // The two-argument Folders supplies the config path used both for the
		  // security-environment lookup and for the file passed to each run.
		  Folders folders = new Folders(itemUtente.getPathAreaLavoro(), idSid_utenteCorrente);
		  File file = new File(folders.getConfigPath()+"utente_" + idSid_utenteCorrente + ".json");
		  // Unlike the listener's read, this one is not caught, so a failure aborts the whole tab
		  // build.
		  gu.read(file);
		  ambSicuz = gu.utente.getAmbienteSicurezzaPath();
		  lblAmbienteSicurezza.setText("L'ambiente di sicurezza correntemente in uso si trova in: "+ ambSicuz);              
		  Utility.setFontUtilityBold(lblAmbienteSicurezza,11);         
		
		  JButton btnEsegui = new JButton("Esegui");
		  btnLog.setEnabled(false);
		  // Validation errors are thrown as IllegalArgumentException and reported by the outer
		  // catch; any failure inside avvia is handled by the inner catch instead.
		  btnEsegui.addActionListener(new ActionListener() {
			  
			  public void actionPerformed(ActionEvent arg0) {
					 
				  if (isToBeSaved == false) {
					 //start procedura di apri ricevute
					 try {       		

						/* Verifico i campi */  
						if( (txtIdSid.getText().isEmpty()) || (txtIdSid.getText().equals("")) )
							throw new IllegalArgumentException("ERRORE: Configurare l'identificativo SID nella sezione Impostazioni.");
							 
						String password="";
						// Both password checks apply only when the selected flow is signed.
						if(isPassword && pswapriRic.getText().isEmpty())
							throw new IllegalArgumentException("ERRORE: Inserire la password.");
	        							                        				
						// oltre alle password valide sono accettati alcuni valori fissi
						if( isPassword && (!(PasswordValidator.isCorrect(pswapriRic.getText()))) && (!(pswapriRic.getText().equals("<PASSWORD_1>"))) && (!(pswapriRic.getText().equals("1234"))) && (!(pswapriRic.getText().equals("<PASSWORD_2>"))) )
							throw new IllegalArgumentException("\nERRORE: Verificare la correttezza della password.");	        					 
							
						// Runs even for unsigned flows, so whatever text is left in the hidden
						// field is still transformed and passed on.
						password = Utility.pwdUpperCase(pswapriRic.getText());

						runApriRicevute = new RunRicevute();        							

					 	// avvia is called directly in this listener, on the Swing event thread, so
					 	// the cursor is reset only after it returns.
					 	jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        			        							
					 	try {
        		
					 		// The selected item may be the placeholder "00000"; it is passed to
					 		// avvia unchanged.
					 		Item item = (Item) comboBox.getSelectedItem();
        							
					 		String fileUtente = folders.getConfigPath()+"utente_" + idSid_utenteCorrente + ".json";
					 		runApriRicevute.avvia(item.getId(), password, fileUtente, textAreaMessaggi);	        					    	
					 												
        												
					 		jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		        							
					 		textAreaMessaggi.append("\nElaborazione terminata. Il log dell'elaborazione è disponibile nella cartella "+applicationPath+"log");        				
					 		logger.log("\nIl log dell'elaborazione è disponibile nella cartella "+applicationPath+"log");
        							        					
					 		esito.setText("Elaborazione terminata. Il log dell'operazione e' disponibile nella cartella "	+applicationPath+"log. Per visualizzare il log cliccare sul pulsante 'Visualizza Esito' ");
					 		esito.setForeground(Color.BLUE);                    
					 		// Enabled on success and also on failure, so the log of a failed run
					 		// can be opened as well.
					 		btnLog.setEnabled(true);
					 	} catch (Exception e) {        			
					 		esito.setText(e.getMessage());
					 		esito.setForeground(Color.RED);
					 		jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        			                					
					 		logger.log("\nIl log dell'elaborazione è disponibile nella cartella "+applicationPath+"log");
					 		btnLog.setEnabled(true);
					 	} 				 					 	
					 } 
					 catch (IllegalArgumentException iae) {
						 // A validation message goes to the outcome label, the message area and
						 // the logger; no RunRicevute is created in this case.
						 esito.setText(iae.getMessage());
						 esito.setForeground(Color.RED);
						 textAreaMessaggi.setText(iae.getMessage());
						 logger.log(iae.getMessage());
	     			}
				  }
				  else {
					  textAreaMessaggi.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					  esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					  esito.setForeground(Color.RED);
					  logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");	
				  }
			 }
		  });	 

		  // Toggles the visibility of the folder panel through hideShowLabel.
		  final JCheckBox checkImpostazioni= new JCheckBox();
		 
		  GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
		  // Path fields grow from a default of 547 up to 900 pixels; verificaLabel sits on the
		  // same row as the to-be-processed field.
		  gl_panel_fieldset.setHorizontalGroup(
				  gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				  .addGroup(gl_panel_fieldset.createSequentialGroup()
						  .addContainerGap()
						  .addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
								  .addGroup(gl_panel_fieldset.createSequentialGroup()
										  .addComponent(lblDaElaborare, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
										  .addGap(53))
										  .addGroup(gl_panel_fieldset.createSequentialGroup()
												  .addComponent(txtDaElaborare, GroupLayout.DEFAULT_SIZE, 547, 900)
												  .addGap(18)
												  .addComponent(verificaLabel, GroupLayout.DEFAULT_SIZE, 547, 900))
												  .addGroup(gl_panel_fieldset.createSequentialGroup()
														  .addComponent(lblElaborati, GroupLayout.DEFAULT_SIZE, 547, 900)
														  .addGap(53))
														  .addGroup(gl_panel_fieldset.createSequentialGroup()
																  .addComponent(txtElaborati, GroupLayout.DEFAULT_SIZE, 547, 900)
																  .addGap(18))
																  .addGroup(gl_panel_fieldset.createSequentialGroup()
																		  .addComponent(lblEsiti, GroupLayout.DEFAULT_SIZE, 547, 900)
																		  .addGap(53))
																		  .addGroup(gl_panel_fieldset.createSequentialGroup()
																				  .addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 547, 900)
																				  .addGap(18))
																				  .addGroup(gl_panel_fieldset.createSequentialGroup()
																						  .addPreferredGap(ComponentPlacement.RELATED, 490, GroupLayout.PREFERRED_SIZE)))
				  
				  .addGap(53))
				  );
		  // Rows stack as label, field, 15-pixel gap for each of the three folders, with
		  // verificaLabel beside the first field.
		  gl_panel_fieldset.setVerticalGroup(
				  gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				  .addGroup(gl_panel_fieldset.createSequentialGroup()
						  .addGap(15)
						  .addComponent(lblDaElaborare)
						  .addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
								  .addGroup(gl_panel_fieldset.createSequentialGroup()
										  .addComponent(txtDaElaborare, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										  .addComponent(verificaLabel))
										  .addGap(15)
										  .addComponent(lblElaborati)
										  .addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
												  .addGroup(gl_panel_fieldset.createSequentialGroup()
														  .addComponent(txtElaborati, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
														  .addGap(15)
														  .addComponent(lblEsiti)
														  .addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
																  .addGroup(gl_panel_fieldset.createSequentialGroup()
																		  .addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
																		  .addContainerGap(54, Short.MAX_VALUE))

				  );

		  panel_fieldset.setLayout(gl_panel_fieldset);
		  
		  //Layout panel principale
		  GroupLayout gl_panel_principale = new GroupLayout(jpRicevute);
		  gl_panel_principale.setHorizontalGroup(
				  gl_panel_principale.createParallelGroup(Alignment.LEADING)
				  .addGroup(gl_panel_principale.createSequentialGroup()
						  .addContainerGap()
						  .addComponent(lblIdSid).addPreferredGap(ComponentPlacement.UNRELATED))
						  .addGroup(gl_panel_principale.createSequentialGroup()
								  .addContainerGap()
								  .addComponent(txtIdSid, GroupLayout.DEFAULT_SIZE, 15, 100).addGap(18))
								  .addGroup(gl_panel_principale.createSequentialGroup()
										  .addContainerGap()
										  .addComponent(lblAmbienteSicurezza).addPreferredGap(ComponentPlacement.UNRELATED))
										  .addGroup( gl_panel_principale.createSequentialGroup()
												  .addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
														  .addGroup(gl_panel_principale.createSequentialGroup()
																  .addContainerGap()
																  .addComponent(lblPassword)
																  .addPreferredGap(ComponentPlacement.UNRELATED)
																  .addGroup(gl_panel_principale.createParallelGroup(Alignment.TRAILING)
																		  .addGroup(gl_panel_principale.createSequentialGroup()
																				  .addComponent(pswapriRic, GroupLayout.DEFAULT_SIZE, 287, 300)))
																				  )
																				  .addGroup( gl_panel_principale.createSequentialGroup()
																						  .addContainerGap()
																						  .addComponent(lblTipoFlusso))
																						  .addGroup(gl_panel_principale.createSequentialGroup()
																								  .addContainerGap()
																								  .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, 200) )
																								  .addGroup(gl_panel_principale.createSequentialGroup()
																										  .addContainerGap()
																										  .addComponent(checkImpostazioni) )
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
		  // The outcome label and the password row share one parallel group, so they occupy the
		  // same vertical band; the label sits 30 pixels down and the password row 1 pixel down.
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
																											  .addComponent(pswapriRic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																											  .addComponent(lblPassword)))
																											  )
																											  .addGroup(gl_panel_principale.createSequentialGroup()
																													  .addGap(10)
																													  .addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
																															  .addComponent(btnEsegui)
																															  .addComponent(btnLog))
																															  )
																															  .addContainerGap(30, Short.MAX_VALUE))
																															  );

		  jpRicevute.setLayout(gl_panel_principale);
		                                            
		  textAreaMessaggi = new JTextArea();
		  Utility.setFontUtility(textAreaMessaggi);
		  textAreaMessaggi.setEditable(false);

		  // Starts checked, and the explicit call sets the matching checkbox text, because
		  // setSelected alone does not run the action listener.
		  checkImpostazioni.setSelected(true);
		  hideShowLabel(checkImpostazioni.isSelected(), panel_fieldset, checkImpostazioni);
		  checkImpostazioni.addActionListener( new ActionListener()  {
			  
			  @Override
			  public void actionPerformed(ActionEvent arg0) {
				  // Uses the event source, which is the same checkbox, so the panel follows its
				  // new state.
				  JCheckBox check=(JCheckBox)arg0.getSource();
				  hideShowLabel(check.isSelected(), panel_fieldset, checkImpostazioni);

			  }
		  });      

	  }
	  else {//altrimenti se non c'è alcun utente
		  // The warning-only branch adds no combo box, path fields or buttons, so the tab shows
		  // just this label.
		  JLabel lblAttenzione = new JLabel("Attenzione non è stata definita alcuna utenza di lavoro");

		  GroupLayout gl_panel_principale = new GroupLayout(jpRicevute);
		  gl_panel_principale.setHorizontalGroup(
				  gl_panel_principale.createParallelGroup(Alignment.LEADING)
				  .addGroup(gl_panel_principale.createSequentialGroup()
						  .addContainerGap()
						  .addComponent(lblAttenzione).addPreferredGap(ComponentPlacement.UNRELATED))
				  );
		  gl_panel_principale.setVerticalGroup(
				  gl_panel_principale.createParallelGroup(Alignment.LEADING)         	
				  .addGroup(gl_panel_principale.createSequentialGroup()
						  .addContainerGap()
						  .addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
								  .addComponent(lblAttenzione)
								  )
								  ));
	  }
                
	}

	/**
	 * Keeps the checkbox text in step with panel visibility: the text tells the user what
	 * unchecking or checking will do next.
	 */
	public void hideShowLabel(boolean visualizza, JPanel panelfieldset, JCheckBox checkImpostazioni) {
		
		if(visualizza == true)
			checkImpostazioni.setText("Deselezionare per nascondere le cartelle di lavoro");
		else
			checkImpostazioni.setText("Selezionare per mostrare le cartelle di lavoro");
		
		panelfieldset.setVisible(visualizza);
}
	
	/**
	 * Sets verificaLabel from the folder's contents: the warning appears only when listFiles
	 * returns zero entries, and the label is cleared otherwise.
	 */
	public void controlloDirectoryVuota(String pathDirectory) {

		File file = new File(pathDirectory);
		File [] elenco = file.listFiles(); 
		if (elenco.length == 0) {
		  verificaLabel.setText("ATTENZIONE: la directory selezionata e' vuota.");
		  verificaLabel.setForeground(Color.RED);
		} else {
		  verificaLabel.setText("");
		}

	}
	
}

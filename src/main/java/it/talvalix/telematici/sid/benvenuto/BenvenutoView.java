/*
 * Builds the welcome tab of the application. infoView adds a tab to the given tabbed pane and
 * fills it with a bordered info panel, with a row holding a manual label and button below it. The
 * panel shows the application description and version from Service, the installation path from the
 * Application singleton, the operating system, and the current user. That user's id comes from
 * utente.properties in the configuration directory, and the user's name comes from the user table.
 * The manual button opens the manual file through a Windows shell command, and errors reading the
 * properties file propagate out of infoView.
 */
package it.talvalix.telematici.sid.benvenuto;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Service;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.PathString;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class BenvenutoView extends JFrame{
	private static final long serialVersionUID = 2595260514037543599L;
	private JFrame jFrame=new JFrame();
	Application app;
	private JPanel panel1;
	/**
	 * Reloaded from utente.properties on every infoView call; only the idSid_corrente key is read
	 * here.
	 */
	protected Properties parameters;
	
	public static final String NOME_FILE_RUN_WINDOWS = "bat";
	public static final String NOME_FILE_RUN_LINUX = "sh";

	public static final String TITOLO_TAB = "Benvenuto in SID Gestione Flussi";
	private static final String TEXT_BTN_MANUAL="Guida";
	private static final String TEXT_LBN_MANUAL="Per ottenere ulteriori informazioni consultare il manuale operativo:  ";
	private static final String TEXT_BTN_INSTALLA="Installa";
	private static final String TEXT_LBN_INSTALLA="Per procedere con l'installazione delle applicazioni selezionare la voce di menu Strumenti > Installa Applicazioni";
	private JTextField textFieldIndirizzo;
	private JTextField textFieldPorta;
	private JLabel lblSaveRete;
	
	
	/**
	 * Adds the tab before anything else, so if a later step throws, the tab is already in
	 * tabbedPane without its contents; the caller must handle the Exception.
	 */
	public void infoView(JTabbedPane tabbedPane, JFrame frmGestione) throws Exception {
		app = Application.getInstance();
		
		JPanel infoTab = new JPanel();
		tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);

		panel1 = new JPanel();
		
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		
		JLabel lblPathInstall = new JLabel("Percorso di installazione: ");
		Utility.setFontUtilityBold(lblPathInstall, 11);
		
		JTextField txtPathInstall = new JTextField();
		txtPathInstall.setEditable(false);
		txtPathInstall.setColumns(10);
		txtPathInstall.setText(PathString.removeFileSeparetorAtEnd(app.getPath()));
		
		Service service = new Service();	
		// Example: a description "flussi" becomes "Applicazione FLUSSI ( versione V del D )",
		// where V and D are the display strings Service returns.
		String applicazioneDesc="Applicazione "+service.getDescrizione().toUpperCase()+" ( versione "+service.getVersioneForDisplay()+" del "+service.getDataForDiplay()+" )";
		JLabel lblApplicazioneDesc = new JLabel(applicazioneDesc);
		
		Utility.setFontUtilityBold(lblApplicazioneDesc, 14);

		this.parameters = new Properties();
		// try-with-resources closes the stream; a missing or unreadable file throws here (for
		// example FileNotFoundException) and ends infoView.
		try (FileInputStream in = new FileInputStream(app.getCfgPath()+"utente.properties")) {
			parameters.load(in);
		}
		// Null when the key is absent, which the checks below allow for.
		String idSid_utenteCorrente= parameters.getProperty("idSid_corrente");
		
		TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
		ItemUtente itemUtente= new ItemUtente();
		String denominazione = new String();
		
		HashMap<String, ItemUtente> hmTabUtenti = tabUtenti.getTabella();
		
		// The lookup runs only when the table has entries and holds the current id. Otherwise
		// denominazione stays the empty string.
		if (!hmTabUtenti.isEmpty()) {
			if (idSid_utenteCorrente !=null && hmTabUtenti.containsKey(idSid_utenteCorrente)) {
			itemUtente=hmTabUtenti.get(idSid_utenteCorrente);
			denominazione = itemUtente.getDenominazione();
			}
		}
		JLabel lblIdSid = new JLabel();
		
		// A non-empty denominazione is also non-null, so the label gets text only when the lookup
		// found a non-empty name: id 42 mapped to "Studio" gives "Utente corrente: 42 Studio",
		// while an id missing from the table leaves the label empty.
		if (((idSid_utenteCorrente !=null && !idSid_utenteCorrente.equals("")) || (denominazione !=null)) && (!denominazione.equals(""))) {
		lblIdSid.setText("Utente corrente: "+idSid_utenteCorrente+" "+denominazione);
		} else {
			lblIdSid.setText("");
		}
		Utility.setFontUtilityBold(lblIdSid,11);
		
		// os.name, os.version and java.version are standard JVM system properties.
		String so = "Sistema operativo ( "+System.getProperty("os.name") + "  " + System.getProperty("os.version")+" )";	
		String jre = "Run Time Java  ( vers. " + System.getProperty("java.version") +" )" ;
		JLabel lblJre = new JLabel(jre);
		
		Utility.setFontUtilityBold(lblJre,11);
		
		JLabel lblSO = new JLabel(so);
		Utility.setFontUtilityBold(lblSO,11);
		
		JLabel lblManual = new JLabel(TEXT_LBN_MANUAL);
		Utility.setFontUtilityBold(lblManual,12);
		JButton btnManual = new JButton(TEXT_BTN_MANUAL);
		
		btnManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Process p;

				try {

					// rundll32 with url.dll,FileProtocolHandler asks Windows to open the file with
					// its associated program; on a system without rundll32, exec throws an
					// IOException, which is only printed.
					p = Runtime.getRuntime().exec(
							"rundll32 url.dll,FileProtocolHandler "
									+ app.getManualFullNamePath());
					// The click handler waits on the event thread until the rundll32 process
					// exits.
					p.waitFor();

				} catch (Exception ex) {

					ex.printStackTrace();

				}

			}
		});


		
		// Horizontally the description sits above the path row, whose text field is at least its
		// default size, prefers 300 and can grow without limit; the user and OS labels each end in
		// a stretchable gap of preferred width 300.
		GroupLayout layoutPanel1 = new GroupLayout(panel1);
		layoutPanel1.setHorizontalGroup(
			layoutPanel1.createParallelGroup(Alignment.LEADING)
				.addGroup(layoutPanel1.createSequentialGroup()
					.addContainerGap()
					.addGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
								.addGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
									.addComponent(lblApplicazioneDesc)
									.addGroup(layoutPanel1.createSequentialGroup()
										.addComponent(lblPathInstall)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(txtPathInstall, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)))
								.addGroup(layoutPanel1.createSequentialGroup()
									.addComponent(lblIdSid)
									.addPreferredGap(ComponentPlacement.RELATED, 300, Short.MAX_VALUE))
								.addGroup(layoutPanel1.createSequentialGroup()
									.addComponent(lblSO)
									.addPreferredGap(ComponentPlacement.RELATED, 300, Short.MAX_VALUE)))
					.addContainerGap())	
		);
		// Vertically the order is description, path row aligned on the text baseline, OS label,
		// then user label, with fixed gaps of 14, 25, 15 and 15 plus related gaps.
		layoutPanel1.setVerticalGroup(
			layoutPanel1.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layoutPanel1.createSequentialGroup()
					.addGap(14)					
					.addComponent(lblApplicazioneDesc)
					.addGap(25)
					.addGroup(layoutPanel1.createParallelGroup(Alignment.BASELINE)
		                    .addComponent(lblPathInstall)
		                    .addComponent(txtPathInstall, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)				
		                    )
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addGap(15)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblSO)
					.addContainerGap()
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addGap(15)
					.addPreferredGap(ComponentPlacement.RELATED)					
					.addComponent(lblIdSid)					
					.addContainerGap())
		);	
		
		
			
		panel1.setLayout(layoutPanel1);

		
		GroupLayout gl_infoTab = new GroupLayout(infoTab);
		
		// The manual row and the panel share one column; the panel is indented a further 7 and
		// prefers a width of 645 but stretches with the tab.
		gl_infoTab.setHorizontalGroup(
		gl_infoTab.createParallelGroup(Alignment.LEADING)		
		.addGroup(gl_infoTab.createSequentialGroup()
					        .addGap(7)
					        .addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
						                    .addGroup(gl_infoTab.createSequentialGroup()
						                    	.addContainerGap()
							                    .addComponent(lblManual)
							                    .addContainerGap()
							                    .addComponent(btnManual)
							                    .addPreferredGap(ComponentPlacement.UNRELATED))
							                    .addGroup(gl_infoTab.createSequentialGroup()
							                    		 .addContainerGap())
							                    .addGroup(gl_infoTab.createSequentialGroup()
							                    		.addGap(7)
							                    		.addComponent(panel1, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)))
					        .addContainerGap())
		);
		// The panel is fixed at a height of 150, with a gap of 30 above and below the
		// label-and-button row.
		gl_infoTab.setVerticalGroup(			
				gl_infoTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_infoTab.createSequentialGroup()
					.addContainerGap()
					
					.addComponent(panel1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)					
					.addGap(30)
					.addGroup(gl_infoTab.createParallelGroup()				
					.addComponent(lblManual)	
					.addComponent(btnManual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)							
					)
					.addGap(30)
					)				
		);
		
		infoTab.setLayout(gl_infoTab);

	}
}

/*
 * Adds a tab where the user picks a working user from a combo box filled from the users table, and
 * on Seleziona records that user's SID identifier as the current one. selezView builds the
 * components, attaches the button listener and lays them out. The listener later reads the table
 * loaded at build time, so the list reflects the table as it was when the tab was created. The
 * choice is saved as the idSid_corrente key of utente.properties in the configuration folder, the
 * same key UtenteConfig reads back.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;
import it.talvalix.telematici.sid.utility.ViewUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class SelezionaUtenteView extends JFrame {
	
	private static final long serialVersionUID = 2595260514037543599L;

	private JFrame jFrame = new JFrame();

	private JFrame frmMF;
	private JTextField txtCertif;
	
	Application app;
	
	private JPanel panel1;
	private JPanel panel2;
	private JTextField txtIdSid;
	private JTextField txtDenom;
	private JTextField txtAreaLavoro;
	
	/**
	 * Result label for the selection. It starts empty, then shows blue text on success or red text
	 * with the exception on failure.
	 */
	private JLabel esitoSel ;
	private JLabel esitoElim ;
	
	public static final String NOME_FILE_RUN_WINDOWS 	= "bat";
	public static final String NOME_FILE_RUN_LINUX 		= "sh";
	
	public static final String TITOLO_TAB = "Strumenti - Seleziona utenza corrente";
	
	/**
	 * Shared by every click of Seleziona. Properties.load adds to what is already held, so keys
	 * loaded earlier stay in memory and are written back together with the file's current keys.
	 */
	private Properties servicePRP = new Properties(); 
	
	private JLabel lblSaveSid ;

	//Crea la GUI e la mostra
	public void selezView(JTabbedPane tabbedPane, JFrame frmGestione) throws Exception{
		
		app = Application.getInstance();
		frmMF = jFrame;
		
		JPanel infoTab = new JPanel();
        tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);
        
        esitoSel = new JLabel();
        esitoElim = new JLabel();
        
        Utility.setFontUtilityBold(esitoSel, 11);
        esitoSel.setText("");
        
        Utility.setFontUtilityBold(esitoElim, 11);
        esitoElim.setText("");
        
        panel1 = new JPanel();
        panel1.setBorder(BorderFactory.createLineBorder(Color.black));
        
        panel2 = new JPanel();
        panel2.setBorder(BorderFactory.createLineBorder(Color.black));
        
        JLabel lblIdSid = new JLabel("Indicare l'identificativo SID dell'utenza di lavoro che si intende utilizzare");
        Utility.setFontUtilityBold(lblIdSid, 11);
        txtIdSid = new JTextField();
        txtIdSid.setEditable(true);
        txtIdSid.setColumns(5) ;
        // Loaded once here. Both the combo contents and the lookups in the listener use this same
        // snapshot.
        TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
		
        JComboBox<Item> comboBox = new JComboBox<Item>();
        // Each entry's id is the key used below to find the matching ItemUtente in
        // tabUtenti.getTabella().
        ViewUtil.fillJComboBoxUtenti(comboBox, tabUtenti.getListaItemUtenti());
        
        JButton btnInstalla = new JButton("Seleziona");
        btnInstalla.addActionListener(
        		                  new ActionListener() {    

									public void actionPerformed(ActionEvent event) {

										Item item = (Item) comboBox.getSelectedItem();  
										HashMap<String, ItemUtente> hmTabUtente = tabUtenti.getTabella();
										// A null result ends the click silently, and so does an
										// idSid the table does not contain: no file is touched and
										// the label keeps its previous text.
										ItemUtente itemUtente = hmTabUtente.get(item.getId());

										try{
											if( itemUtente != null ){
												if( tabUtenti.containsIdSid(itemUtente.getIdSid() )){
													
													// salva l'utenza selezionata come utenza corrente
													String fileUtenteProp = app.getCfgPath() + UtenteConfig.FILE_NAME_USER_PROP;
													// The existing file is read first so that its other
													// keys survive the rewrite. If the file is missing,
													// the FileNotFoundException lands in the catch, the
													// label turns red and nothing is written.
													try (FileInputStream in = new FileInputStream(fileUtenteProp)) {
														servicePRP.load(in);
													}
													servicePRP.put("idSid_corrente", itemUtente.getIdSid());

													// store rewrites the whole file from servicePRP. The
													// order load, then put, then store is what keeps the
													// other settings.
													try (FileOutputStream out = new FileOutputStream(app.getCfgPath()+UtenteConfig.FILE_NAME_USER_PROP)) {
														servicePRP.store(out,null) ;
													}
												
													esitoSel.setText("Selezione dell'utenza corrente avvenuta con successo");
													esitoSel.setForeground(Color.BLUE);
												}
											}
										}catch (Exception e) {
											// Any I/O failure while loading or storing is shown
											// with its message, and the stack trace is printed.
											esitoSel.setText("Errore nella selezione dell'utenza: "+ e);
											esitoSel.setForeground(Color.red);
											e.printStackTrace();
										}
									}
        		
        });
        
        // Stacks the label, the combo (300 px wide), the button (100 px) and the result label
        // vertically inside the bordered panel.
        GroupLayout layoutPanel1 = new GroupLayout(panel1);
        
        layoutPanel1.setHorizontalGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
        		.addGroup(layoutPanel1.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
                    		.addGroup(layoutPanel1.createSequentialGroup()
          	                     .addComponent(lblIdSid,GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
          	                     .addGap(53))
                    		.addGroup(layoutPanel1.createSequentialGroup()
          	                     .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 300,GroupLayout.PREFERRED_SIZE)
          	                     .addGap(53))
          	                  .addGroup(layoutPanel1.createSequentialGroup()
                                 .addComponent(btnInstalla, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
          	                  .addGroup(layoutPanel1.createSequentialGroup()
                                  .addComponent(esitoSel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                  );

          layoutPanel1.setVerticalGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
                  .addGroup(Alignment.TRAILING, layoutPanel1.createSequentialGroup()
                      .addContainerGap()
                      .addPreferredGap(ComponentPlacement.RELATED)
                      .addComponent(lblIdSid)
                      .addGap(12)
                      .addComponent(comboBox , GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)         
                      .addGap(12)
                      .addComponent(btnInstalla)
                      .addPreferredGap(ComponentPlacement.UNRELATED)
                      .addGap(12)
                      .addComponent(esitoSel)
                      .addPreferredGap(ComponentPlacement.UNRELATED)
                      .addGap(12)
                  )
              );
          
          panel1.setLayout(layoutPanel1);
        
    	GroupLayout gl_infoTab = new GroupLayout(infoTab);
      
    	gl_infoTab.setHorizontalGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
	    	    .addGroup(gl_infoTab.createSequentialGroup()
	    	        .addGap(7)
	    	        .addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
	    	            .addComponent(panel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
	    	            )
	    	        .addContainerGap()));

			// Fixes the bordered panel at 150 px high inside the tab, while it stretches
			// horizontally from 647 px.
			gl_infoTab.setVerticalGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
		        .addGroup(gl_infoTab.createSequentialGroup()
		            .addContainerGap()
		            .addComponent(panel1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
		            .addPreferredGap(ComponentPlacement.UNRELATED)
		            ));
        
        infoTab.setLayout(gl_infoTab);
		
	}

}

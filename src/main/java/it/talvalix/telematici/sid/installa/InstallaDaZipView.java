/*
 * Adds a tab that installs a module from two archives chosen by the user: one holds the module and
 * the other holds its configuration files tabellaAssociazioni.json and indice.json. The two
 * Sfoglia listeners only record the chosen files and the names derived from them into fields. The
 * Installa listener then reads those fields, so both choices must be made before installing.
 * Installing unpacks both archives into the temporary program folder and compares the archive's
 * version for the supply code with the installed one. If the archive's version is higher, it
 * updates the installed associations, index and users tables, then offers to close the
 * application.
 */
package it.talvalix.telematici.sid.installa;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.decompressione.UnzipUtil;
import it.talvalix.telematici.sid.utility.Indice;
import it.talvalix.telematici.sid.utility.InstallaDaZip;
import it.talvalix.telematici.sid.utility.ItemSid;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class InstallaDaZipView extends JFrame {
	
	private static final long serialVersionUID = 2595260514037543599L;

	Application app;
	
	private JPanel jpnl;
	private JLabel lblMessaggio;
	
	/**
	 * Used only as the parent of the file chooser dialogs.
	 */
	private JFrame jfrm;
	private JTextField txtZip;
	private JTextField txtZipDoc;

	/**
	 * Folder of the extracted module under its supply code, for example temp/12345/. It is set
	 * only during Installa.
	 */
	private String	destDirectory;
	/**
	 * First five characters of the module archive's base name. It keys the associations and index
	 * tables.
	 */
	private String	codiceFornitura;
	/**
	 * Set by the Sfoglia buttons and read by Installa. These stay null until a file is chosen.
	 */
	private File fileZip, fileZipDoc, fileDest ;
	/**
	 * Base names of the two archives, which are expected to match the top folders they extract to.
	 */
	private String folderName, folderNameDoc;
	
	private static final String TITOLO_TAB = "Strumenti - Installa moduli da Zip";
	
	//Crea la GUI e la mostra
	public void installaView(JTabbedPane tabbedPane, JFrame frmGestione, LogUtil logger) throws Exception{
		
		app = Application.getInstance();
		
		// Extraction target for both archives. The same folder is emptied at the end of an
		// install.
		fileDest = new File(app.getTempProgPath());
		
		folderName = new String();
		folderNameDoc = new String();
		
		lblMessaggio = new JLabel();
		Utility.setFontUtilityBold(lblMessaggio, 11);
		
		JPanel infoTab = new JPanel();
	    tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);
	    
	    jpnl = new JPanel();
	    jpnl.setBorder(BorderFactory.createLineBorder(Color.black));
			
	    jfrm = new JFrame();
        JLabel lbldaInstallare = new JLabel("Selezionare la cartella contenente l'archivio .zip del modulo da installare");
        Utility.setFontUtilityBold(lbldaInstallare, 11);
        txtZip = new JTextField();
        txtZip.setEditable(false);
        txtZip.setColumns(10);
        
        JButton btnZip = new JButton("Sfoglia");
        btnZip.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(jfrm); 
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
						 try {
							 // force verification of file format .zip
							 if (!FilenameUtils.isExtension(fc.getSelectedFile().getName(), "zip")) {
						            
						            throw new IllegalArgumentException("Attenzione, non si e' selezionato un file di archivio zip !");
						        }
						      
							 fileZip = fc.getSelectedFile();
							 txtZip.setText(fileZip.getAbsolutePath());
							 folderName = FilenameUtils.getBaseName(fileZip.getAbsolutePath());
							 // il codice fornitura corrisponde ai primi 5 caratteri del nome dell'archivio
							 codiceFornitura = folderName.substring(0, 5); 
						 }catch(IllegalArgumentException iae){
							 JOptionPane.showMessageDialog(null, iae.getMessage(), "alert", JOptionPane.WARNING_MESSAGE);
						 }
				
				}
			}
			
		});
        
        
        JLabel lbldaInstallareDoc = new JLabel("Selezionare la cartella contenente il file di configurazione zip da installare");
        Utility.setFontUtilityBold(lbldaInstallareDoc, 11);
        txtZipDoc = new JTextField();
        txtZipDoc.setEditable(false);
        txtZipDoc.setColumns(10);
        JButton btnZipDoc = new JButton("Sfoglia");
        btnZipDoc.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(jfrm);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
						 try {
							 // force verification of file format .zip
							 if (!FilenameUtils.isExtension(fc.getSelectedFile().getName(), "zip")) {
						            
						            throw new IllegalArgumentException("Attenzione, non si e' selezionato un file di configurazione zip !");
						        }
						      
							 fileZipDoc = fc.getSelectedFile();
							 txtZipDoc.setText(fileZipDoc.getAbsolutePath());
							 // Names the folder the configuration archive is expected to extract
							 // to; the two JSON files are looked for there.
							 folderNameDoc = FilenameUtils.getBaseName(fileZipDoc.getAbsolutePath());
						 }catch(IllegalArgumentException iae){
							 JOptionPane.showMessageDialog(null, iae.getMessage(), "alert", JOptionPane.WARNING_MESSAGE);
						 }
				
				}
			}
			
		});
        
       
        
        JButton btnInstalla = new JButton("Installa");
        btnInstalla.addActionListener(	new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				try {
					
				// Both Sfoglia choices must already be made. A null fileZip or fileZipDoc fails
				// here or below and ends in the catch, which logs and reports the error.
				UnzipUtil.unzip( fileZip.toPath(), fileDest.toPath() );
	            
				// Assumes the archive unpacks into a top folder named like the archive. That
				// folder is copied, not moved, to one named by the supply code, for example
				// temp/12345_modulo to temp/12345.
				String fromCopyDirName = fileDest.getAbsolutePath()+File.separator+folderName;
				String toCopyDirName = fileDest.getAbsolutePath()+File.separator+codiceFornitura;	
				
				// copia la cartella estratta nella cartella del codice fornitura
				FileUtils.copyDirectory(new File(fromCopyDirName), new File(toCopyDirName) );
				
				// Unpacked into the same temporary folder, so the JSON files can be read from
				// temp/folderNameDoc.
				UnzipUtil.unzip( fileZipDoc.toPath(), fileDest.toPath() );  // tabellaAssociazioni.json, indice.json
				
				File tabAssociazioniDaZipFile = new File(app.getTempProgPath() + folderNameDoc + File.separator + "tabellaAssociazioni.json" );
				File indiceDaZipFile = new File(app.getTempProgPath() + folderNameDoc + File.separator + "indice.json" );
				TabellaAssociazioni tabAssDaZip = new TabellaAssociazioni(tabAssociazioniDaZipFile) ;
				Indice indiceDaZip = new Indice(indiceDaZipFile) ;
				
				// The installed tables are loaded from their configured files. They change only in
				// the install branch.
				TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());
				Indice indiceInstallate = new Indice(app.getFileNameIndiceInstallate()) ;
				
				// Tabella Utenti
				TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
				
				// Runs before the version check, so it happens whether or not the flusso is then
				// installed.
				InstallaDaZip.copy(tabAssociazioniDaZipFile, indiceDaZipFile);
				
				destDirectory = app.getTempProgPath() + codiceFornitura + File.separator;
				
				 // recupera itemSid by codFornitura
                 HashMap<String,ItemSid> hmTabAss = tabAssDaZip.getTabella();
                 // Entry for this supply code from the archive's own table. It is the data passed
                 // to installaDaZip and to the table updates below.
                 ItemSid itemSid = hmTabAss.get(codiceFornitura);
                
                 // *** check if flusso already exist ***
                 if (tabAssociazioniInstallate.containsCodiceFornitura(codiceFornitura)
            			&& tabAssociazioniInstallate.containsCodiceFornitura(codiceFornitura)
            			&& indiceInstallate.getVersion(codiceFornitura) >= indiceDaZip.getVersion(codiceFornitura )){
            		
                	lblMessaggio.setText("Attenzione: si \u00e8 selezionato un flusso gia' esistente.");
        			lblMessaggio.setForeground(Color.RED);
            	}else{ 
						// effettua installazione
	                     InstallaDaZip.installaDaZip(itemSid, destDirectory);                     
	                     
	                     // aggiornamento table associazioni installate
	                     tabAssociazioniInstallate.update(itemSid);
	                     tabAssociazioniInstallate.commit();
	                 
	                     // aggiornamento table indice installate
	                     indiceInstallate.update(indiceDaZip.getItem(itemSid.getCodiceFornitura()));
	                     
	                     // aggiornamento TABELLA UTENTI
	                     tabUtenti.update(tabAssociazioniInstallate);
	           
	                 
	                     //Yes, no
	                 	String message = "Installazione effettuata con successo. Per rendere effettive le modifiche, e' necessario chiudere e riavviare l'applicazione. Si intende chiudere ora?";
	                 	JFrame frame = new JFrame();
	                 	// Choosing Yes exits at once, before the temporary folder is cleaned
	                 	// below.
	                 	int result  = JOptionPane.showConfirmDialog( frame, message,"",JOptionPane.YES_NO_OPTION);  
	                 	if (result == JOptionPane.YES_OPTION)  
	                 		System.exit(0);

            	}
                  
                 // deleting temp directory content
                 FileUtils.cleanDirectory( new File(app.getTempProgPath()) );
                
				} catch (Exception e1) {
					// Any exception from the steps above is logged twice, first the message and
					// then the exception, and summarised in red on the label.
					logger.log("\nErrore nell'installazione."+ e1.getMessage() );
					logger.log(e1);
					
					lblMessaggio.setText("Errore nell'installazione. Verificare il log degli errori." );
				    lblMessaggio.setForeground(Color.RED);
				}
				
			}
		});
        
        // Rows: module label, module path field with Sfoglia, configuration label, its field with
        // Sfoglia, Installa, then the message label at 300 px.
        GroupLayout layoutPanel2 = new GroupLayout(jpnl);
        
        layoutPanel2.setHorizontalGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
        		.addGroup(layoutPanel2.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
                    		.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
            	                     .addComponent(lbldaInstallare)
            	                     .addContainerGap(472, Short.MAX_VALUE)
            	            )
                    		.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
                    				 .addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
                    						 .addGroup(layoutPanel2.createSequentialGroup()
		                    	                     .addComponent(txtZip, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
		                    	                     .addPreferredGap(ComponentPlacement.RELATED)
		                    	                     .addComponent(btnZip)
		                    	            ))
        	                   .addGap(22))
        	                .addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
        		                     .addComponent(lbldaInstallareDoc)
        		                     .addContainerGap(472, Short.MAX_VALUE)   
        		            )
        		            .addGroup(layoutPanel2.createSequentialGroup()
    					                 .addComponent(txtZipDoc, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
    					                 .addPreferredGap(ComponentPlacement.RELATED)
    					                 .addComponent(btnZipDoc)
    					                 .addGap(22))
        		            .addGroup(layoutPanel2.createSequentialGroup()
        	                             .addPreferredGap(ComponentPlacement.RELATED)
        	                             .addComponent(btnInstalla)
        	                      )
        	                 .addGroup(layoutPanel2.createSequentialGroup()
                                         .addContainerGap()
                                         .addComponent(lblMessaggio, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                     )
        	                .addGap(53)))  
                  );

        layoutPanel2.setVerticalGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
                .addGroup(layoutPanel2.createSequentialGroup()
                    .addContainerGap()
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lbldaInstallare)
                    .addGap(22)                   
                    .addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtZip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnZip))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lbldaInstallareDoc)
                    .addGap(22)                   
                    .addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtZipDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnZipDoc))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
                            .addComponent(btnInstalla)
                    )
                    .addComponent(lblMessaggio)
                    .addContainerGap()
                )
            );
        
        jpnl.setLayout(layoutPanel2);
        
        GroupLayout gl_infoTab = new GroupLayout(infoTab);
        
        
    	gl_infoTab.setHorizontalGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
	    	    .addGroup(gl_infoTab.createSequentialGroup()
	    	        .addGap(7)
	    	        .addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
	    	            .addComponent(jpnl, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
	    	            )
	    	        .addContainerGap()));

			// The bordered panel keeps a fixed 250 px height within the tab.
			gl_infoTab.setVerticalGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
		        .addGroup(gl_infoTab.createSequentialGroup()
		            .addContainerGap()
		            .addComponent(jpnl, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
		            .addPreferredGap(ComponentPlacement.UNRELATED)
		            ));
        
        infoTab.setLayout(gl_infoTab);
		
	}

}

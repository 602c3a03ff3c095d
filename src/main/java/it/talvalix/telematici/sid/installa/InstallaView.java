package it.talvalix.telematici.sid.installa;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.Indice;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.ItemSid;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.Repository;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import it.talvalix.telematici.sid.utility.Utility;
import it.talvalix.telematici.sid.utility.ViewUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;

//
// Maschera per l'installazione del modulo.
// 
public class InstallaView extends JFrame {

	private static final long serialVersionUID = 2595260514037543599L;
	Application app;
	
	private JPanel panel1;
	private JPanel panel2;
	private JLabel esito_inst;
	private JLabel esito_aggDel;
	
	public static final String NOME_FILE_RUN_WINDOWS = "bat";
	public static final String NOME_FILE_RUN_LINUX = "sh";
	public static final String TITOLO_TAB = "Strumenti - Installa moduli";
	
	// costruisce la scheda di installazione dei moduli e la aggiunge al tabbedPane
	public void installaView(JTabbedPane tabbedPane, JFrame frmGestione, LogUtil logger) throws Exception {

		// The download runs every time this tab is built, before the tables below are read from
		// the file names supplied by the application. What it leaves on disk decides which branch
		// at the emptiness check is taken.
		app = Application.getInstance();
		app.download();

		// inizializzo le label senza testo
		esito_inst = new JLabel();
        Utility.setFontUtilityBold(esito_inst, 11);
		esito_aggDel = new JLabel();
		Utility.setFontUtilityBold(esito_aggDel, 11);
		
		// info tab
		final JPanel infoTab = new JPanel();
		// The tab is added while still empty. Both branches below give infoTab its own layout
		// afterwards.
		tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);
		
		// Creo i due contenitori per separare l'installazione dall'aggiornamento e cancellazione
		panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		panel2 = new JPanel();
		panel2.setBorder(BorderFactory.createLineBorder(Color.black));
		
		///////// PANEL1
		
		final JLabel lbldaInstallare = new JLabel("Selezionare i moduli da installare");
        Utility.setFontUtilityBold(lbldaInstallare, 11);
		
		// Tabella associazioni codici fornitura e Indice
		final TabellaAssociazioni tabAssociazioni = new TabellaAssociazioni(app.getFileNameTabellaAssociazioni());
		Indice indice = new Indice(app.getFileNameIndice());
		
		// Both the downloaded association table and the index must be non-empty. If either one is
		// empty, the tab shows only the warning label and no buttons or combo boxes are built.
		if(!tabAssociazioni.getTabella().isEmpty() && !indice.getIndice().isEmpty()){
			
			// Caso in cui il download dei moduli e' andato a buon fine.
		
			// ComboBox selezione modulo da installare
			final JComboBox<Item> comboBox = new JComboBox<Item>();			
			ViewUtil.fillJComboBoxVersione(comboBox, tabAssociazioni.getListaItemSid(), indice);
		
			/////////// PANEL2
			
			// Tabella Utenti 
			final TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
			
			//Tabella associazioni dei codici di fornitura installati e Indice installati
			final Indice indiceInstallate=new Indice(app.getFileNameIndiceInstallate());
			final TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());
			
			final JLabel lblInstallate = new JLabel("Lista dei moduli gia' installati");
	        Utility.setFontUtilityBold(lblInstallate, 11);
			
			final JComboBox<Item> comboBoxInst = new JComboBox<Item>();
			ViewUtil.fillJComboBoxVersione(comboBoxInst, tabAssociazioniInstallate.getListaItemSid(), indiceInstallate);
			
			/////////////////
			
	        final JButton btnInstalla = new JButton("Installa");
	        
	        // evento che si scatena dopo click sul bottone "Installa".
			btnInstalla.addActionListener(new ActionListener() {
				// unisco il modulo da installare nella tabella delle associazioni dei moduli installati
				public void actionPerformed(ActionEvent arg0) {
					 
					// recupero il tipo del file selezionato dall'utente
					Item item =  (Item) comboBox.getSelectedItem();

					// recupero l'oggetto itemSid con i dati relativi al modulo.
					HashMap<String, ItemSid> hmTabAss = tabAssociazioni.getTabella();
					// The downloaded association table is looked up by the selected item's id.
					// Null means the selection has no entry there, and this is reported as "select
					// the flow to install".
					ItemSid itemSid = hmTabAss.get(item.getId());
					try {
						// se il file selezionato non e' vuoto (ha getId e getCodiceFornitura) e non e' gia' stato installato
						if(itemSid!=null) {
							// Duplicates are detected by codice fornitura in the installed
							// associations, not by item id. Any module sharing an installed code
							// is rejected.
							if(!tabAssociazioniInstallate.containsCodiceFornitura(itemSid.getCodiceFornitura())) {
								// installo nell'applicazione il modulo selezionato
								Repository.install(itemSid);
								// aggiorno la tabella delle associazioni codici di fornitura - Id
								tabAssociazioniInstallate.update(itemSid);
								// The order matters here. Repository.install runs first, so if it
								// throws, none of the tables are changed and only the catch
								// message appears. The installed associations are updated and
								// committed before tabUtenti.update, which reads them.
								tabAssociazioniInstallate.commit();
								// aggiorno la tabella dei moduli installati
								indiceInstallate.update(indice.getItem(itemSid.getCodiceFornitura()));
								// aggiungo o modifico l'utenza in base al tipo di flusso scaricato.
								tabUtenti.update(tabAssociazioniInstallate);
								// ricarico la combobox con l'ultimo modulo installato
								ViewUtil.fillJComboBox(comboBoxInst, tabAssociazioniInstallate.getListaItemSid());
								// chiedo se l'utente vuole chiudere ed aprire nuovamente l'applicazione.
								String message="Installazione effettuata con successo. "
										+ "Per rendere effettive le modifiche, e' necessario chiudere e riavviare l'applicazione. "
										+ "Si intende chiudere ora?";
								// A new frame is the dialog parent. Only YES ends the process; any
								// other answer leaves the application running, and the message
								// states that a restart is needed for the change to take effect.
								JFrame frame = new JFrame();
								int result = JOptionPane.showConfirmDialog(frame, message, "", JOptionPane.YES_NO_OPTION);
								if(result==JOptionPane.YES_OPTION) System.exit(0);
							}else {
								// messaggio di errore: si e' cercato di installare un modulo gia' installato
								esito_inst.setText("Attenzione: si e' selezionato un flusso gia' esistente.");
								// The result text stays until the next click sets another one. The
								// success path does not clear an earlier warning.
								esito_inst.setForeground(Color.RED);
							}
						}else {
							// messaggio di errore: si e' selezionato un modulo non esistente
							esito_inst.setText("Attenzione: selezionare il flusso da installare.");
							esito_inst.setForeground(Color.RED);
						}
						
					}catch(Exception e) {
						e.printStackTrace();
						esito_inst.setText("Errore nell'installazione. Verificare il log degli errori.");
						esito_inst.setForeground(Color.RED);
						// The stack trace goes to standard error, while the logger gets only
						// getMessage(). A null message is concatenated as "null".
						logger.log("\nErrore nell'installazione."+e.getMessage());
					}
				}
			});
			
			////////
			
			final JButton btnAggiorna = new JButton("Aggiorna");
			
			// evento che si scatena dopo click sul bottone "Aggiorna".
			btnAggiorna.addActionListener(new ActionListener() {
				
				@SuppressWarnings("resource")
				public void actionPerformed(ActionEvent arg0) { 
					 
					// recupero il tipo del file selezionato dall'utente
					Item item =  (Item) comboBoxInst.getSelectedItem();
					
					// recupero l'oggetto itemSid con i dati relativi al modulo.
					HashMap<String, ItemSid> hmTabAss = tabAssociazioni.getTabella();
					// The selection comes from the installed combo box, but the lookup uses the
					// downloaded association table. An installed module whose id is not in the
					// downloaded table gives null and shows the "select" message.
					ItemSid itemSid = hmTabAss.get(item.getId());
					try {
						
						if(itemSid!=null) {
							// Controllo che la versione installata sia inferiore
							if(indiceInstallate.getVersion(itemSid.getCodiceFornitura()) < indice.getVersion(itemSid.getCodiceFornitura())) {
								// After the repository update, only the installed index records
								// the new version. The installed associations and the user table
								// are not touched on this path.
								Repository.update(itemSid);
								// aggiorno la tabella dei moduli installati
								indiceInstallate.update(indice.getItem(itemSid.getCodiceFornitura()));
								// chiedo se l'utente vuole chiudere ed aprire nuovamente l'applicazione.
								String message="Aggiornamento effettuato con successo. "
										+ "Per rendere effettive le modifiche, e' necessario chiudere e riavviare l'applicazione. "
										+ "Si intende chiudere ora?";
								JFrame frame = new JFrame();
								int result = JOptionPane.showConfirmDialog(frame, message, "", JOptionPane.YES_NO_OPTION);
								if(result==JOptionPane.YES_OPTION) System.exit(0);
							} else {
								// The label is reused by the update and uninstall buttons, so it
								// shows the outcome of whichever was clicked last.
								esito_aggDel.setText("Il flusso e' aggiornato all'ultima versione.");
								esito_aggDel.setForeground(Color.blue);
								esito_aggDel.setVisible(true);
							}
						} else {
							// messaggio di errore: si e' selezionato un modulo non esistente
							esito_aggDel.setText("Attenzione: selezionare il flusso da aggiornare.");
							esito_aggDel.setForeground(Color.RED);
							esito_aggDel.setVisible(true);
						}
					}catch(Exception e) {
						e.printStackTrace();
						esito_aggDel.setText("Errore nell'aggiornamento. Verificare il log degli errori.");
						esito_aggDel.setForeground(Color.RED);
						esito_aggDel.setVisible(true);
						logger.log("Errore nell'aggiornamento."+e.getMessage());
					}
				}
			});
			
			final JButton btnDisinstalla = new JButton("Disinstalla");
			
			// evento che si scatena dopo click sul bottone "Disinstalla".
			btnDisinstalla.addActionListener(new ActionListener() {
					// rimuovo il modulo selezionato dall'applicazione e dalle tabelle dei moduli installati
					public void actionPerformed(ActionEvent arg0) {
						 
						// recupero il tipo del file selezionato dall'utente
						Item item =  (Item) comboBoxInst.getSelectedItem();

						// recupero l'oggetto itemSid con i dati relativi al modulo.
						HashMap<String, ItemSid> hmTabAss = tabAssociazioni.getTabella();
						ItemSid itemSid = hmTabAss.get(item.getId());
						try {
							if(itemSid!=null) {
								// disinstallo dall'applicazione il modulo selezionato
								Repository.unistall(itemSid);
								// cancello l'associazione codici di fornitura - Id dalla tabella delle associazioni dei moduli installati
								tabAssociazioniInstallate.deleteImmediate(itemSid);
								// cancello il modulo dalla tabella dei moduli installati
								indiceInstallate.delete(indice.getItem(itemSid.getCodiceFornitura()));
								// ricarico la combobox con la tabella dei moduli installati
								ViewUtil.fillJComboBox(comboBoxInst, tabAssociazioniInstallate.getListaItemSid());
								// chiedo se l'utente vuole chiudere ed aprire nuovamente l'applicazione.
								String message="Disinstallazione effettuata con successo. "
										+ "Per rendere effettive le modifiche, \ufffd necessario chiudere e riavviare l'applicazione. "
										+ "Si intende chiudere ora?";
								JFrame frame = new JFrame();
								int result = JOptionPane.showConfirmDialog(frame, message, "", JOptionPane.YES_NO_OPTION);
								if(result==JOptionPane.YES_OPTION) System.exit(0);
							}else {
								// messaggio di errore: si e' selezionato un modulo non esistente
								esito_aggDel.setText("Attenzione: selezionare il flusso da disinstallare.");
								esito_aggDel.setForeground(Color.RED);
								esito_aggDel.setVisible(true);
							}
						}catch(Exception e) {
							e.printStackTrace();
							esito_aggDel.setText("Errore nella disinstallazione. Verificare il log degli errori.");
							esito_aggDel.setForeground(Color.RED);
							esito_aggDel.setVisible(true);
							logger.log("Errore nella disinstallazione."+e.getMessage());
						}
					}
				});
			
			// Both panels use the same grid. Labels start at 400 and may grow, combo boxes are
			// fixed at 430, buttons at 100 and the result label at 300, each followed by a 53 gap.
			GroupLayout layoutPanel1 = new GroupLayout(panel1);
			
			layoutPanel1.setHorizontalGroup(
					
					layoutPanel1.createParallelGroup(Alignment.LEADING)
					.addGroup(layoutPanel1.createSequentialGroup()
							.addContainerGap()
							.addGroup(layoutPanel1.createParallelGroup(Alignment.LEADING)
									
									.addGroup(layoutPanel1.createSequentialGroup()
											.addComponent(lbldaInstallare, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
											.addGap(53)
											)
									.addGroup(layoutPanel1.createSequentialGroup()
											.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 430, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
											)
									.addGroup(layoutPanel1.createSequentialGroup()
											.addComponent(btnInstalla, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
											)
									.addGroup(layoutPanel1.createSequentialGroup()
											.addContainerGap()
											.addComponent(esito_inst, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
									)
									)
					));
			layoutPanel1.setVerticalGroup(
					layoutPanel1.createParallelGroup(Alignment.LEADING)
							.addGroup(Alignment.TRAILING, layoutPanel1.createSequentialGroup()
									.addContainerGap()
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lbldaInstallare)
									.addGap(12)
									.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(12)
									.addComponent(btnInstalla)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGap(12)
									.addComponent(esito_inst)
							));
			
			
			GroupLayout layoutPanel2 = new GroupLayout(panel2);
			
			layoutPanel2.setHorizontalGroup(
					
					layoutPanel2.createParallelGroup(Alignment.LEADING)
					.addGroup(layoutPanel2.createSequentialGroup()
							.addContainerGap()
							.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
									
									.addGroup(layoutPanel2.createSequentialGroup()
											.addComponent(lblInstallate, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
											.addGap(53)
											)
									.addGroup(layoutPanel2.createSequentialGroup()
											.addComponent(comboBoxInst, GroupLayout.PREFERRED_SIZE, 430, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
											)
									.addGroup(layoutPanel2.createSequentialGroup()
											.addComponent(btnAggiorna, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
											.addComponent(btnDisinstalla, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
											)
									.addGroup(layoutPanel2.createSequentialGroup()
											.addContainerGap()
											.addComponent(esito_aggDel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
											.addGap(53)
									)
									)
					));
			// The update and uninstall buttons share one row, and the result label sits 12 below
			// it.
			layoutPanel2.setVerticalGroup(
					layoutPanel2.createParallelGroup(Alignment.LEADING)
							.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
									.addContainerGap()
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblInstallate)
									.addGap(12)
									.addComponent(comboBoxInst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(12)
									.addGroup(layoutPanel2.createParallelGroup()
											.addComponent(btnAggiorna)
										    .addComponent(btnDisinstalla))
									.addGroup(layoutPanel2.createSequentialGroup()
											.addGap(12)
											.addComponent(esito_aggDel)
									)
							));
			
			
			panel1.setLayout(layoutPanel1);
			panel2.setLayout(layoutPanel2);
			// Both bordered panels start 7 from the left edge, prefer 647 in width and stretch
			// with the tab.
			final GroupLayout gl_infoTab = new GroupLayout(infoTab);
			gl_infoTab.setHorizontalGroup(
					gl_infoTab.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_infoTab.createSequentialGroup()
									.addGap(7)
									.addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
											.addComponent(panel2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
											.addComponent(panel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE))
									.addContainerGap())
					);
			// Each panel is fixed at 150 high, so rows added to a panel must fit inside that
			// height.
			gl_infoTab.setVerticalGroup(
					gl_infoTab.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_infoTab.createSequentialGroup()
									.addContainerGap()
									.addComponent(panel1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(panel2, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.UNRELATED))
							
					);
			
			infoTab.setLayout(gl_infoTab);
			
			}else {
		  
				// This is shown when the download left either table empty. No install, update or
				// uninstall controls exist in this case.
				final JLabel lblAttenzione = new JLabel("Attenzione: non \ufffd stato possibile scaricare i moduli da installare, verificare la connessione internet.");
				final GroupLayout gl_panel_principale = new GroupLayout(infoTab);
				gl_panel_principale.setHorizontalGroup(
					gl_panel_principale.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addContainerGap()
							.addComponent(lblAttenzione)
						.addPreferredGap(ComponentPlacement.UNRELATED))
				);
				gl_panel_principale.setVerticalGroup(
					gl_panel_principale.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addContainerGap()
								.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
									.addComponent(lblAttenzione)
							)
				));
			
				infoTab.setLayout(gl_panel_principale);
			}
		}
}

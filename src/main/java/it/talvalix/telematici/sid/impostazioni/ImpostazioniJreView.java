/*
 * Builds a settings tab for the JRE directory and the proxy, on top of ImpostazioniConfig (the
 * ARG1 line of info.cfg) and ProxyConfig. infoView loads both configs into fields shared with two
 * listeners, adds the tab, and lays out the controls. Sfoglia normalises a chosen directory
 * through CommandFiles and applies it at once. Salva validates the three proxy fields and rewrites
 * info.cfg with the JRE text. It writes the proxy values only when one differs from what
 * proxyConfig holds, and then offers to exit the application.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.CommandFiles;
import it.talvalix.telematici.sid.utility.Utility;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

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

import org.apache.commons.lang.StringUtils;

/**
 * Vista principale. Pannello Impostazioni
 */
public class ImpostazioniJreView extends JFrame {

	private static final long serialVersionUID = 2595260514037543599L;

	private JFrame jFrame = new JFrame();
	private JTextField txtJre;

	private JFrame frmMF;

	Application app;

	private JPanel panel1, panel2;

	private JLabel lblSaveRete;

	/**
	 * Replaced on each infoView call and used by the Salva listener to rewrite info.cfg with the
	 * text in txtJre.
	 */
	private ImpostazioniConfig config;

	/**
	 * The Salva listener compares the text fields against this object's getters. After a saved
	 * change it holds the new values, so pressing Salva again with the same text counts as no
	 * proxy change.
	 */
	private ProxyConfig proxyConfig;

	/**
	 * Unlike the constants in ImpostazioniConfig, these carry no leading dot.
	 */
	public static final String NOME_FILE_RUN_WINDOWS = "bat";
	public static final String NOME_FILE_RUN_LINUX = "sh";

	public static final String TITOLO_TAB = "Strumenti - Imposta JRE e Proxy";
	/**
	 * Editable proxy inputs. Salva reads them trimmed, so text of only spaces counts as empty.
	 */
	private JTextField textFieldIndirizzo;
	private JTextField textFieldPorta;
	private JTextField textFieldIndirizzoPac;


	/**
	 * Appends a new tab on each call. It reloads info.cfg and proxy.properties, so the fields show
	 * the files as they are now. A missing info.cfg makes the ImpostazioniConfig constructor throw
	 * before any tab is added.
	 */
	public void infoView(final JTabbedPane tabbedPane, final JFrame frmGestione) throws Exception {

		// The Application singleton supplies the cfg directory that both configs read from.
		app = Application.getInstance();

		this.config = new ImpostazioniConfig();
		// Reads from the same getCfgPath directory where ImpostazioniConfig finds info.cfg.
		this.proxyConfig = new ProxyConfig(app.getCfgPath());

		// This frame is never made visible in this class. It only parents the file chooser.
		frmMF = this.jFrame;

		JPanel infoTab = new JPanel();
		// The tab has no icon or tooltip. infoTab gets its GroupLayout only at the end of this
		// method, after panel2 is built.
		tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);

		/**************************************
		 * PANEL 1
		 **************************************/
		panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));

		/**************************************
		 * PANEL 2 (JRE)
		 **************************************/
		panel2 = new JPanel();
		panel2.setBorder(BorderFactory.createLineBorder(Color.black));
		// Shows the version of the JVM running this program, which can differ from the JRE whose
		// path is in txtJre.
		String jre = "Run Time Java  ( vers. " + System.getProperty("java.version") + " )";
		JLabel lblJre = new JLabel(jre);
		Utility.setFontUtilityBold(lblJre, 11);

		JLabel lblJre2 = new JLabel("Selezionare il percorso della JRE installata sulla postazione di lavoro");
		Utility.setFontUtilityBold(lblJre2, 11);
		
		
		txtJre = new JTextField();
		// Not editable, so only the Sfoglia button or the value loaded from info.cfg fills this
		// field.
		txtJre.setEditable(false);
		txtJre.setColumns(10);
		// With no ARG1 line this is null, which leaves the field empty. Salva then writes an empty
		// ARG1 value.
		txtJre.setText(this.config.getJreDirPath());
		JButton btnJre = new JButton("Sfoglia");
		btnJre.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A new chooser on each click, so it opens at the chooser's default directory, not
				// at the path in txtJre.
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// We are going allow only one directory to be selected.
				int returnVal = fc.showOpenDialog(frmMF);
				// Cancel or a dialog error returns another value and leaves the field and the
				// launcher settings unchanged.
				if (returnVal == fc.APPROVE_OPTION) {
					File dir = fc.getSelectedFile();
					// Only a directory accepted by isJrePath reaches the field. setJrePath applies
					// it at once, before Salva is pressed. An IOException is only printed, and the
					// field keeps the new path.
					dir = CommandFiles.jrePathWithBin(dir);
					if (CommandFiles.isJrePath(dir)) {
						txtJre.setText(dir.getAbsolutePath());

						// Imposta il nuovo percorso della JRE
						try {
							CommandFiles.setJrePath(dir);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// A rejected directory changes nothing. The null parent makes Swing place
						// the warning on a default frame, not over this tab.
						JOptionPane.showMessageDialog(null, "Bisogna selezionare una directory contenente 'java.exe'!",
								"alert", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});
		
		
		
		
		
		
		
		String proxyLblText = "Indicare l'indirizzo e la porta del server proxy (dato opzionale)";
		JLabel lblProxy = new JLabel(proxyLblText);
		Utility.setFontUtilityBold(lblProxy, 11);

		JLabel labelIndirizzo = new JLabel("INDIRIZZO ");
		
		textFieldIndirizzo = new JTextField();
		// Prefilled from ProxyConfig. A null from the getter leaves the field empty.
		textFieldIndirizzo.setText(this.proxyConfig.getProxyHost());
		textFieldIndirizzo.setEditable(true);
		textFieldIndirizzo.setColumns(10);
		
		JLabel labelPorta = new JLabel("PORTA ");
		Utility.setFontUtilityBold(labelPorta, 11);
		
		textFieldPorta = new JTextField();
		// The port is kept as text. It is checked as numeric only when Salva is pressed.
		textFieldPorta.setText(this.proxyConfig.getProxyPort());
		textFieldPorta.setEditable(true);
		textFieldPorta.setColumns(10);
		
		
		String pacFile = "Indicare lo script di configurazione automatica (dato opzionale)";
		JLabel lblpacFile = new JLabel(pacFile);
		Utility.setFontUtilityBold(lblpacFile, 11);

		JLabel labelIndirizzoPacFile = new JLabel("INDIRIZZO ");
		
		textFieldIndirizzoPac = new JTextField();
		// The PAC URL excludes a proxy host: Salva rejects both being filled.
		textFieldIndirizzoPac.setText(this.proxyConfig.getProxyPacUrl());
		textFieldIndirizzoPac.setEditable(true);
		textFieldIndirizzoPac.setColumns(10);
		
		
		
		
		
		
		
		
		// Starts empty and is written only on validation or save errors, in red. A later
		// successful save uses dialogs and leaves the old red error text in place.
		lblSaveRete = new JLabel("");
		lblSaveRete.setForeground(Color.BLUE);

		JButton btnSalva = new JButton("Salva");
		btnSalva.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Trimmed values are used for both validation and comparison, so "  8080 " is
				// saved as "8080".
				String proxyHost   = textFieldIndirizzo.getText().trim();
				String proxyPort   = textFieldPorta.getText().trim();
				String pacFileUrl  = textFieldIndirizzoPac.getText().trim(); 
				
				
				
				
				// Checked in order, and the first match wins. A port without a host is rejected.
				// A host together with a PAC URL is rejected, with or without a port.
				if (StringUtils.isEmpty(proxyHost) && StringUtils.isNotEmpty(proxyPort)) {
					lblSaveRete.setText("I campi INDIRIZZO e PORTA non sono corretti");
					lblSaveRete.setForeground(Color.RED);
				} else if (StringUtils.isNotEmpty(proxyHost) && StringUtils.isNotEmpty(pacFileUrl)){
					lblSaveRete.setText("Si pu\u00F2 indicare solo uno tra l'indirizzo proxy e lo script automatico di configurazione");
					lblSaveRete.setForeground(Color.RED);
				} else if (!StringUtils.isEmpty(proxyPort) && !StringUtils.isNumeric(proxyPort)) {
					lblSaveRete.setText("Il numero della PORTA non \u00E8 numerico");
					lblSaveRete.setForeground(Color.RED);
				} else {
					try {
						// Decides which dialog follows: the restart prompt for a proxy change, the
						// JRE message otherwise.
						boolean proxyChange = false;
						// The comparison ignores case. A value read back as null from
						// proxy.properties never equals the text, so it counts as a change.
						if(!proxyHost.equalsIgnoreCase(proxyConfig.getProxyHost()) 
							|| !proxyPort.equalsIgnoreCase(proxyConfig.getProxyPort())
							|| !pacFileUrl.equalsIgnoreCase(proxyConfig.getProxyPacUrl())) {
							proxyChange = true;
						}
						
						
						// info.cfg is rewritten on every valid save, even when only the proxy
						// changed. If this throws, the proxy is not saved and the label shows the
						// error.
						config.aggiornaFile(txtJre.getText().trim());
						// Proxy values are kept in the instance fields and take effect only after
						// a restart, as the message says.
						if (proxyChange) {
							
							// These run only after aggiornaFile has succeeded. If write throws,
							// info.cfg is already rewritten but the label reports a save error.
							proxyConfig.setProxyHost(proxyHost);
							proxyConfig.setProxyPort(proxyPort);
							proxyConfig.setProxyPacUrl(pacFileUrl);
							proxyConfig.write();
							
							
							String message = "Impostazione del Proxy effettuata con successo. Per rendere effettive le modifiche, \u00E8 necessario chiudere e riavviare l'applicazione. Si intende chiudere ora?";
							// A fresh frame that is never shown only parents the dialog. Each save
							// creates another one.
							JFrame frame = new JFrame();
							int result = JOptionPane.showConfirmDialog(frame, message,"", JOptionPane.YES_NO_OPTION);
							// 0 is JOptionPane.YES_OPTION. The JVM exits immediately after the
							// file has been written.
							if(result == 0) {
								System.exit(0);
							}
						} else {
							// Shown whenever no proxy field changed, even if the JRE path is the
							// same as before.
							String message = "Impostazione della jre effettuata con successo.";
							// Same throwaway parent frame as in the proxy branch.
							JFrame frame = new JFrame();
							JOptionPane.showMessageDialog(frame, message);
						}
						
					} catch (Exception e) {
						// Any exception from aggiornaFile or the proxy write ends here. Its
						// message is not shown, and no dialog opens.
						lblSaveRete.setText("Errore nel salvataggio");
						lblSaveRete.setForeground(Color.RED);
					}
				}
			}
		});
		
		
		/************************************** 
		 * Gestione Layout PANEL JRE
		 **************************************/
		GroupLayout layoutPanel2 = new GroupLayout(panel2);
		// Horizontally, txtJre stretches from a preferred 542 pixels with no upper bound, next to
		// btnJre. The host, port and PAC fields have fixed widths of 279, 64 and 279, after their
		// 70-pixel labels.
		layoutPanel2.setHorizontalGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(layoutPanel2.createSequentialGroup()
						.addContainerGap()
						.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
								.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
										.addComponent(lblJre)
										.addContainerGap(472, Short.MAX_VALUE)
										)
								.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
										.addComponent(lblJre2)
										.addContainerGap(476, Short.MAX_VALUE)
										)
								.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addGroup(layoutPanel2.createSequentialGroup()
														.addComponent(txtJre, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(btnJre)
														)
												)
										.addGap(22)
										)
								.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
										.addComponent(lblProxy)
										.addContainerGap(472, Short.MAX_VALUE)
										)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addComponent(labelIndirizzo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												)
										.addGap(18)
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addGroup(layoutPanel2.createSequentialGroup()
														.addComponent(textFieldIndirizzo, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
														.addGap(18)
														.addComponent(labelPorta, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(textFieldPorta, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE) 
														)
												.addComponent(lblSaveRete)
												)
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addComponent(lblSaveRete)
												)
										)
							.addGroup(Alignment.TRAILING, layoutPanel2.createSequentialGroup()
										.addComponent(lblpacFile)
										.addContainerGap(472, Short.MAX_VALUE)
										)
								.addGroup(layoutPanel2.createSequentialGroup()
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addComponent(labelIndirizzoPacFile, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												)
										.addGap(18)
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addGroup(layoutPanel2.createSequentialGroup()
														.addComponent(textFieldIndirizzoPac, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
														.addGap(18)
														
														) 
												.addComponent(lblSaveRete)
												)
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addComponent(lblSaveRete)
												)
										)
								
								.addGroup(layoutPanel2.createSequentialGroup()
										.addGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
												.addComponent(btnSalva)
												)
										.addGap(18)
										)
								.addGap(22)
										
								
								)
						)
				);
		// Vertical order from the top: the two JRE labels, the path row, the proxy label, the host
		// and port row, the PAC label and its row, then Salva with the status label beside it on
		// one baseline.
		layoutPanel2.setVerticalGroup(layoutPanel2.createParallelGroup(Alignment.LEADING)
				.addGroup(layoutPanel2.createSequentialGroup()
						.addContainerGap()
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblJre)
						
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(lblJre2)
						
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGap(22)
						.addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtJre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnJre)
								)
						.addGap(22)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblProxy)
						.addGap(18)
						.addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
								.addComponent(labelIndirizzo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textFieldIndirizzo)
								.addComponent(labelPorta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textFieldPorta)
								)
						.addGap(22)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblpacFile)
						.addGap(18)
						.addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
								.addComponent(labelIndirizzoPacFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textFieldIndirizzoPac)
								.addComponent(textFieldPorta)
								)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layoutPanel2.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnSalva)
								.addComponent(lblSaveRete)
								)
						.addContainerGap()
						
						
						)
				);
		// Both groups must be set before panel2 is added to infoTab's layout, or GroupLayout has
		// no position for its children.
		panel2.setLayout(layoutPanel2);



		/********************* Gestione Layout della View Principale ************************/
		/************************************************************************************/
		GroupLayout gl_infoTab = new GroupLayout(infoTab);
		// panel2 is the only component placed in infoTab. It fills the width from 647 pixels
		// upward, after a 7-pixel left gap.
		gl_infoTab.setHorizontalGroup(
				gl_infoTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_infoTab.createSequentialGroup()
						.addGap(7)
						.addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)
								.addComponent(panel2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
								)
						.addContainerGap()
						)
				);
		// The panel's height is fixed at 300 pixels, so extra tab height stays empty below it.
		gl_infoTab.setVerticalGroup(
				gl_infoTab.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_infoTab.createSequentialGroup()
						.addContainerGap()
						.addComponent(panel2, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						)
				);

		// Installing the layout last means infoTab, already added to the pane, shows panel2 only
		// from this point.
		infoTab.setLayout(gl_infoTab);
	}
}

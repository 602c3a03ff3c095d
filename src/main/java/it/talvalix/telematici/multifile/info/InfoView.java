/*
 * Adds an "Info" tab to a tab pane passed in by the caller. The tab shows the application
 * description with its version and date from Service, the operating system name and version, and
 * the Java runtime version from system properties. It also shows the installation path from the
 * Application singleton in a read-only field. A GroupLayout stacks these four rows, each 25 pixels
 * below the one before, along a shared left edge. The method puts its components only on the pane
 * it is given, never on the frame itself.
 */
package it.talvalix.telematici.multifile.info;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.multifile.Service;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class InfoView extends JFrame
{

	private static final long serialVersionUID = 2595260514037543599L;

	/**
	 * Each call appends one more tab, so calling it twice on the same pane gives two Info tabs.
	 * Any exception from Application or Service passes straight to the caller.
	 */
	public void infoView(JTabbedPane tabbedPane) throws Exception
	{
		JPanel infoTab = new JPanel();
		tabbedPane.addTab("Info", null, infoTab, null);

		Application app = Application.getInstance();

		JLabel lblPathInstall = new JLabel("Percorso di installazione: ");
		lblPathInstall.setFont(new Font("Tahoma", Font.BOLD, 11));
		JTextField txtPathInstall = new JTextField();
		txtPathInstall.setEditable(false);
		// The ten-column hint does not set the width here, because the horizontal group below
		// fixes this field at 500 pixels.
		txtPathInstall.setColumns(10);
		txtPathInstall.setText(app.getPath());

		Service service = new Service();
		// Gives text of the form description + " ( versione " + version + " del " + date + " )",
		// with the pieces taken from Service.
		String applicazioneDesc = service.getDescrizione()+" ( versione "+service.getVersioneForDisplay()+" del "+service.getDataForDiplay()+" )";
		JLabel lblApplicazioneDesc = new JLabel(applicazioneDesc);
		lblApplicazioneDesc.setFont(new Font("Tahoma", Font.BOLD, 11));

		String so = "Sistema operativo ( "+System.getProperty("os.name")+"  "+System.getProperty("os.version")+" )";
		JLabel lblSO = new JLabel(so);
		lblSO.setFont(new Font("Tahoma", Font.BOLD, 11));

		String jre = "Run Time Java  ( vers. "+System.getProperty("java.version")+" )";
		JLabel lblJre = new JLabel(jre);
		lblJre.setFont(new Font("Tahoma", Font.BOLD, 11));

		GroupLayout layout = new GroupLayout(infoTab);
			// All four rows sit in one LEADING parallel group, so their left edges line up 10
			// pixels from the tab edge. Only the last row holds two components, and its field has
			// minimum, preferred and maximum width all set to 500.
			layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addGap(10)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(lblApplicazioneDesc)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						)
						
						.addGroup(layout.createSequentialGroup()
								.addComponent(lblSO)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						)									
						
						.addGroup(layout.createSequentialGroup()
								.addComponent(lblJre)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						)						
						.addGroup(layout.createSequentialGroup()
								.addComponent(lblPathInstall)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(txtPathInstall, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)))
			);

			// The rows stack top to bottom with a 25-pixel gap before each one. The last row is
			// aligned on the baseline so the label text lines up with the field text, and the
			// field keeps its preferred height.
			layout.setVerticalGroup(
				layout.createSequentialGroup()
					.addGap(25)
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblApplicazioneDesc))
					.addGap(25)
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblSO))
					.addGap(25)
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(lblJre))
					.addGap(25)

					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(lblPathInstall).addComponent(
									txtPathInstall, GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)));

			// The layout must be set on the same panel it was built with. GroupLayout rejects use
			// on any other container.
			infoTab.setLayout(layout);
	}
}

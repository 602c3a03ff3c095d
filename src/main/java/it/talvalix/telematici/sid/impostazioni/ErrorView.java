/*
 * Builds a tab page inside the given tabbed pane that shows only a warning label: install at least
 * one flow before defining a work user. Each call to show creates new panels, attaches the content
 * panel to the pane through Utility.setScrollToTabbed, renames the first tab and then lays out the
 * label with a GroupLayout.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.RunPredisposizione;
import it.talvalix.telematici.sid.utility.Utility;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;

public class ErrorView extends JFrame {

	private static final long serialVersionUID = 2575831545963617770L;
	private JPanel jp, panel_fieldset;

	protected RunPredisposizione runPredisposizione;

	protected Properties parameters;

	public ErrorView() {
	}

	/**
	 * The pane returned by Utility.setScrollToTabbed must have a tab at index 0, or setTitleAt
	 * throws IndexOutOfBoundsException.
	 */
	public void show(JTabbedPane tabbedPane, final JFrame frmPredisp) throws Exception {

		jp = new JPanel();
		panel_fieldset = new JPanel();

		// The parameter is replaced by the returned pane, so the title is set on whatever pane the
		// utility hands back.
		tabbedPane = Utility.setScrollToTabbed(tabbedPane, jp);
		tabbedPane.setTitleAt(0, "Strumenti - Imposta utenze di lavoro");

		panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

		/********************* Intestazione *******************************************/

		JLabel lblAttenzione = new JLabel("Attenzione: Installare almeno un flusso (dal menu' 'Installa moduli' o 'Installa moduli da Zip') prima di definire un'utenza di lavoro.");

		/******************** Gestione layout della sotto-View */
		GroupLayout gl_panel_principale = new GroupLayout(jp);
		// Horizontally the row is a container gap, then the label, then an unrelated-size gap
		// after it.
		gl_panel_principale.setHorizontalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblAttenzione)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						)
				);
		// Vertically the label sits below a container gap at the top.
		gl_panel_principale.setVerticalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
								.addComponent(lblAttenzione)
								)
						)
				);
		// The layout is installed only after both groups are defined.
		jp.setLayout(gl_panel_principale);

	}
}

/*
 * Builds the "Help - Guida" tab of the main window. guidaView creates the content panel and
 * registers it in the passed tabbed pane through Utility.setScrollToTabbed. It fills a combo box
 * with the installed flows read from the association table and wires two buttons that hand a help
 * file path to the Windows URL handler. The bordered panel_fieldset holds every control and is
 * itself laid out inside jpGuida; these panel fields stay null until guidaView runs.
 */
package it.talvalix.telematici.sid.guida;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.FileUtil;
import it.talvalix.telematici.sid.utility.Item;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.Utility;
import it.talvalix.telematici.sid.utility.ViewUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

/**
 * Used through guidaView, which fills a tab of another frame's tabbed pane rather than the content
 * of this frame.
 */
public class GuidaView extends JFrame {

	private static final long serialVersionUID = 2069184106435401658L;

	/**
	 * Componenti infoTab
	 */
	private JPanel jpGuida;
	/**
	 * Black-bordered box holding the label, combo box, both buttons and the manual label; it is
	 * the only component placed in jpGuida.
	 */
	private JPanel panel_fieldset;
	/**
	 * Main window passed to guidaView, stored here.
	 */
	private JFrame frmMF;

	private JLabel esito;
	private static final String TEXT_LBN_MANUAL = "Per ottenere ulteriori informazioni consultare il manuale operativo dell'applicazione:  ";
	private static final String TEXT_BTN_MANUAL = "Guida";

	private LogUtil logger = null;

	/**
	 * Manual Tab
	 * 
	 * @param tabbedPane - JTabbedPane tab
	 * @param frmGestione - frame principale
	 * @param guidaConfig
	 * @param logger
	 * @throws Exception
	 */
	public JTabbedPane guidaView(
			JTabbedPane tabbedPane, JFrame frmGestione, GuidaConfig guidaConfig,
			LogUtil logger) throws Exception {

		this.frmMF = frmGestione;

		this.logger = logger;

		this.esito = new JLabel();
		// Font label esito
		Utility.setFontUtilityBold(this.esito, 11);

		final Application app = Application.getInstance();

		this.jpGuida = new JPanel();
		this.panel_fieldset = new JPanel();
		this.panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

		// The pane returned by setScrollToTabbed replaces the parameter, and that pane is what the
		// method returns, so callers must use the return value.
		tabbedPane = Utility.setScrollToTabbed(tabbedPane, this.jpGuida);
		// Index 0 is titled, so the guide tab gets this title only when it is the first tab of the
		// pane.
		tabbedPane.setTitleAt(0, "Help - Guida");

		JLabel lbldaInstallare = new JLabel("Selezionare la guida che si intende utilizzare");
		Utility.setFontUtilityBold(lbldaInstallare, 11);

		// Its item list feeds the combo box, and its table maps a selected item's id to the help
		// link used by the Visualizza button.
		final TabellaAssociazioni tabAssociazioniInstallate = new TabellaAssociazioni(app.getFileNameTabellaAssociazioniInstallate());

		final JComboBox<Item> comboBox = new JComboBox<Item>();
		// With no installed flow the combo shows a single placeholder with id "00000", so it never
		// appears empty.
		if (tabAssociazioniInstallate.getListaItemSid().isEmpty()) {
			comboBox.addItem(new Item("00000", "Nessun flusso installato"));
		} else {
			ViewUtil.fillJComboBox(comboBox, tabAssociazioniInstallate.getListaItemSid());
		}

		JButton btnManual = new JButton("Visualizza");
		btnManual.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				Item item = (Item) comboBox.getSelectedItem();
				try {
					// Only the file name at the end of the flow's help link is kept and joined to
					// the local help folder; a link ending in manuale.pdf resolves to the help
					// path followed by manuale.pdf.
					String link = tabAssociazioniInstallate.getTabella().get(item.getId()).getLink_help();
					String help = app.getHelpPath() + FileUtil.getNameFromUrl(link);

					// rundll32 url.dll,FileProtocolHandler asks Windows to open the path with its
					// default handler, and waitFor blocks the event thread until that helper
					// process exits.
					Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + help); //mostra in una pagina browser il path del manuale
					p.waitFor();
				} catch (Exception ex) {
					// Any failure, including a failed lookup, is only printed to standard error
					// and the user sees no message.
					ex.printStackTrace();
				}
			}
		});

		JLabel lblManual = new JLabel(TEXT_LBN_MANUAL);
		Utility.setFontUtilityBold(lblManual, 12);
		JButton btnManualApplicazione = new JButton(TEXT_BTN_MANUAL);
		btnManualApplicazione.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Same mechanism as the Visualizza button, but with the full path of the
					// application manual.
					Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + app.getManualFullNamePath()); //mostra in una pagina browser il path del manuale
					p.waitFor();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// INIZIO PANNELLO RICERCA
		GroupLayout layoutPanel1 = new GroupLayout(this.panel_fieldset);
		// Horizontally each of the first three controls sits in its own row with a trailing
		// 53-pixel gap; the combo box is fixed at 300 pixels and the button at 100, while the
		// label may stretch.
		layoutPanel1.setHorizontalGroup(
				layoutPanel1.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								layoutPanel1.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(layoutPanel1.createSequentialGroup()
														.addComponent(lbldaInstallare, GroupLayout.DEFAULT_SIZE,
																400, Short.MAX_VALUE)
														.addGap(53))
												.addGroup(layoutPanel1.createSequentialGroup()
														.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 300,
																GroupLayout.PREFERRED_SIZE).addGap(53))
												.addGroup(layoutPanel1.createSequentialGroup()
														.addComponent(btnManual, GroupLayout.PREFERRED_SIZE, 100,
																GroupLayout.PREFERRED_SIZE)
														.addGap(53))
												.addGroup(layoutPanel1
														.createParallelGroup()

														.addGroup(layoutPanel1.createSequentialGroup()
																.addComponent(lblManual)
																.addContainerGap()
																.addComponent(btnManualApplicazione)
																.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED))))));
		// Vertically the controls stack with 12-pixel gaps, then an unrelated gap plus 20 pixels
		// precede the manual label and its button, which share one row.
		layoutPanel1.setVerticalGroup(
				layoutPanel1.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.TRAILING, layoutPanel1
								.createSequentialGroup()
								.addContainerGap()
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(lbldaInstallare)
								.addGap(12)
								.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(12)
								.addComponent(btnManual)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGap(20)
								.addGroup(layoutPanel1
										.createSequentialGroup().addGroup(layoutPanel1
												.createParallelGroup()
												.addComponent(lblManual)
												.addComponent(btnManualApplicazione, GroupLayout.PREFERRED_SIZE,
														GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))));

		this.panel_fieldset.setLayout(layoutPanel1);

		// FINE PANNELLO RICERCA

		GroupLayout gl_infoTab = new GroupLayout(this.jpGuida);
		gl_infoTab.setHorizontalGroup(
				gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_infoTab.createSequentialGroup()
								.addGap(7)
								.addGroup(gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.panel_fieldset, GroupLayout.Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE))));
		// The fieldset keeps a fixed 300-pixel height while the bottom gap takes 25 pixels or more
		// of the spare space; horizontally it prefers 647 pixels and may grow.
		gl_infoTab.setVerticalGroup(
				gl_infoTab.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_infoTab.createSequentialGroup()
								.addContainerGap()

								.addComponent(this.panel_fieldset, GroupLayout.PREFERRED_SIZE, 300,
										GroupLayout.PREFERRED_SIZE)

								.addContainerGap(25, Short.MAX_VALUE)));

		this.jpGuida.setLayout(gl_infoTab);

		return tabbedPane;
	}

}

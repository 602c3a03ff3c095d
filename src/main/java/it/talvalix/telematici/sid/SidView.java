/*
 * Starts the desktop application and builds its main window. main schedules creation on the Swing
 * event thread, the constructor builds a separate JFrame held in frmSid, and main then sizes that
 * frame to the full screen and shows it. initialize lays out four menus and hands every menu item
 * to one shared Menu listener built around frmSid. It then fills the frame's content with the
 * tabbed pane that Menu supplies. Any exception while wiring the menus ends the process.
 */
package it.talvalix.telematici.sid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class SidView extends JFrame {
	private static final long serialVersionUID = 8663650715926191136L;
	/**
	 * Labels for the menu items below; no item sets an action command, so each item's ActionEvent
	 * carries its label as the command string.
	 */
	public static final String BENVENUTO = "Benvenuto";
    public static final String IMPOSTAZIONI = "Imposta JRE e Proxy";
    public static final String IMPOSTAZIONI_UTE = "Imposta utenze di lavoro";
    public static final String SELEZIONE_UTE = "Seleziona utenza corrente";
    public static final String PREDISPOSIZIONE = "Predisponi file da inviare";
    public static final String ELABORAZIONE = "Elabora ricevute/esiti";
    public static final String INSTALLA = "Installa moduli";
    public static final String INSTALLA_DA_ZIP = "Installa moduli da Zip";
    public static final String GUIDA = "Guida";
	/**
	 * The window that is actually configured, filled and shown; the SidView frame itself gets none
	 * of these settings.
	 */
	private JFrame frmSid;
	private JMenu menuFile = new JMenu("Home");
	private JMenuItem benvenuto = new JMenuItem(BENVENUTO);
	private JMenuItem impostazioni = new JMenuItem(IMPOSTAZIONI);
	private JMenuItem selezionaUtente = new JMenuItem(SELEZIONE_UTE);
	
	private final JMenu menuDocumenti = new JMenu("Documenti");
	private final JMenu menuStrumenti = new JMenu("Strumenti");
	private final JMenu menuHelp = new JMenu("Help");
	
	private final JMenuItem subPredispFlussi = new JMenuItem(PREDISPOSIZIONE);
	private final JMenuItem subElaborazioneRicev = new JMenuItem(ELABORAZIONE);
	private final JMenuItem subInstalla = new JMenuItem(INSTALLA);
	private final JMenuItem subInstallaDaZip = new JMenuItem(INSTALLA_DA_ZIP);
	private final JMenuItem impostazioniUtenti = new JMenuItem(IMPOSTAZIONI_UTE);
	private final JMenuItem subGuida = new JMenuItem(GUIDA);

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Creation and display run on the Swing event dispatch thread, where Swing components are
		// meant to be built.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SidView window = new SidView();
                    Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
                    int width=(int)screensize.getWidth();
                    int height=(int)screensize.getHeight();

                    window.frmSid.setSize(width,height);
                    // Centres the frame, but its size was just set to the screen size, so both
                    // offsets come to zero: on a 1920x1080 screen x = 960 - 960 = 0 and y = 540 -
                    // 540 = 0.
                    window.frmSid.setLocation((screensize.width / 2) - (window.frmSid.getSize ().width / 2),(screensize.height / 2) - (window.frmSid.getSize ().height / 2));
                    window.frmSid.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public SidView() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	@SuppressWarnings("static-access")
	private void initialize() {
		frmSid = new JFrame();
		frmSid.setIconImage(Toolkit.getDefaultToolkit().getImage(SidView.class.getResource("/resources/img/Minilgsg.jpg")));
		frmSid.setTitle("SID Gestione Flussi");
		frmSid.getContentPane().setBackground(Color.GRAY);
		// Only initial bounds; main later replaces both size and location.
		frmSid.setBounds(100, 100, 450, 300);
		// Closing frmSid ends the JVM; the constant is reached through the instance, which the
		// static-access suppression covers.
		frmSid.setDefaultCloseOperation(frmSid.EXIT_ON_CLOSE);
                try {
                    JMenuBar menuBar = new JMenuBar();
                    
                    frmSid.setJMenuBar(menuBar);
                    menuBar.add(this.menuFile);
                    
                    menuFile.add(this.benvenuto);
                    menuBar.add(this.menuStrumenti);
                    menuStrumenti.add(this.impostazioni);
                    menuStrumenti.add(this.subInstalla);
                    menuStrumenti.add(this.subInstallaDaZip);
                    menuStrumenti.add(this.impostazioniUtenti);
                    menuStrumenti.add(this.selezionaUtente);
                    menuBar.add(this.menuDocumenti);
                    menuDocumenti.add(this.subPredispFlussi);
                    menuDocumenti.add(this.subElaborazioneRicev);
                    menuBar.add(this.menuHelp);
                    menuHelp.add(this.subGuida);
                             
                    // One Menu object, given frmSid, is the listener for all nine items and also
                    // supplies the tabbed pane used as the frame content.
                    Menu menu = new Menu(frmSid);

                   
                    benvenuto.addActionListener(menu);
                    impostazioni.addActionListener(menu);
                    subPredispFlussi.addActionListener(menu);
                    subElaborazioneRicev.addActionListener(menu);
                    impostazioniUtenti.addActionListener(menu);
                    selezionaUtente.addActionListener(menu);
                    subInstalla.addActionListener(menu);
                    subInstallaDaZip.addActionListener(menu);
                    subGuida.addActionListener(menu);

                    // Added without a constraint, so the content pane's default BorderLayout puts
                    // the tabbed pane in its center, filling the frame.
                    frmSid.getContentPane().add(menu.getTabbedPane());
                    
                } catch (Exception e) {
                    e.printStackTrace();

                    // Runs from the constructor, so a failure here stops the process with status 1
                    // before main can show a partly built window.
                    System.exit(1);

                }

    }
	
}

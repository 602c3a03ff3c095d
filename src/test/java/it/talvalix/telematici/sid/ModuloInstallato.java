package it.talvalix.telematici.sid;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.sid.installa.InstallaTest;
import stubs.ServerStub;

/**
 * Per i test delle pagine del menu Documenti: nuova installazione, finestra principale, modulo
 * ESEMP installato dal repository stand-in e utenza corrente abilitata.
 */
public abstract class ModuloInstallato {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static ServerStub server;
	protected JFrame frame;
	protected Utenza utenza;

	@BeforeClass
	public static void avviaServer() throws Exception {
		server = new ServerStub(0, "1.0.0");
	}

	@AfterClass
	public static void fermaServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		Installazione.reset();
		Dialogs.start();
		frame = SidViewTest.mainFrame();
		InstallaTest.installa(frame, server.getBase());
		utenza = new Utenza(tmp.newFolder("utenza"));
	}
}

/*
 * Tests module install, update and removal, both from a served repository and from zip files, plus
 * proxy setup from a PAC script. pagina swaps in a ServerStub serving a given version, restarts
 * the installation against its base URL and opens "Installa moduli". tearDown stops whichever
 * server is left. installa lets other tests install the offered module from any base. combo picks
 * one of the page's two combo boxes by tree order.
 */
package it.talvalix.telematici.sid.installa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.sid.Dialogs;
import it.talvalix.telematici.sid.Installazione;
import it.talvalix.telematici.sid.SidViewTest;
import it.talvalix.telematici.sid.Swing;
import it.talvalix.telematici.sid.utility.Indice;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import stubs.ModuloEsempio;
import stubs.ServerStub;

public class InstallaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JFrame frame;
	/**
	 * The server is kept in a field so that each pagina call and tearDown stop the previous one;
	 * proxyComesFromThePacScript also assigns it directly.
	 */
	private ServerStub server;

	@Before
	public void setUp() throws Exception {
		Installazione.reset();
		Dialogs.start();
		frame = SidViewTest.mainFrame();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	private static String proprieta(String file, String chiave) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(Installazione.file(file))) {
			p.load(in);
		}
		return p.getProperty(chiave);
	}

	private JTabbedPane pagina(String versione) throws Exception {
		if (server != null) server.stop();
		// The port argument is 0, and the real port is read back from getBase, as
		// proxyComesFromThePacScript does.
		server = new ServerStub(0, versione);
		Installazione.riavvio(server.getBase());
		return Installazione.open(frame, "Installa moduli");
	}

	/** 0: i moduli installati, 1: i moduli da installare. */
	@SuppressWarnings("unchecked")
	private static JComboBox<Object> combo(JTabbedPane tabs, int i) {
		return Swing.all(tabs, JComboBox.class).get(i);
	}

	/**
	 * riavvio must come before open so the page loads its list from base. Index 1 of the second
	 * combo box is the module entry, as its item text in
	 * installUpdateAndUninstallFromTheRepository shows.
	 */
	public static void installa(JFrame frame, String base) throws Exception {
		Installazione.riavvio(base);
		JTabbedPane tabs = Installazione.open(frame, "Installa moduli");
		Swing.all(tabs, JComboBox.class).get(1).setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Installa").doClick();
	}

	@Test
	public void unreachableRepositoryShowsTheWarning() throws Exception {
		Installazione.riavvio("http://127.0.0.1:9/");
		JTabbedPane tabs = Installazione.open(frame, "Installa moduli");
		// The expected text has the Unicode replacement character in place of one letter, so it
		// matches the message as the page shows it.
		assertTrue(Swing.text(tabs).contains("non \ufffd stato possibile scaricare i moduli da installare"));
	}

	@Test
	public void installUpdateAndUninstallFromTheRepository() throws Exception {
		// A user already exists with no flows. After the install, that user must carry ESEMP as
		// false rather than enabled.
		FileUtils.writeStringToFile(Installazione.file("tabelle/tabellaUtenti.json"),
				"{\"idSid\":\"S7654321\",\"pathAreaLavoro\":\"/tmp\",\"denominazione\":\"Sede\",\"flussiAbilitati\":{}}\n",
				StandardCharsets.UTF_8);
		JTabbedPane tabs = pagina("1.0.0");
		// Version 1.0.0 appears as 100 in the list and in the index. After the update, 1.1.0
		// appears as 110, and as 010100 in the service properties.
		assertEquals("Modulo di esempio - Versione 100 - del 01122026", combo(tabs, 1).getItemAt(1).toString());
		combo(tabs, 1).setSelectedIndex(1);
		// The answer is set before Installa because the install shows an option pane; the success
		// text is then read with Dialogs.last.
		Dialogs.answer(JOptionPane.NO_OPTION);
		Swing.button(tabs, JButton.class, "Installa").doClick();
		assertTrue(Dialogs.last(), Dialogs.last().startsWith("Installazione effettuata con successo."));
		for (String f : new String[] { "lib/sidESEMP.jar", "prog/cfg/servizio_ESEMP.properties", "help/Guida_ESEMP.html",
				"prog/runPredisposizione_ESEMP.sh", "prog/runRicevute_ESEMP.sh" }) {
			assertTrue(f, Installazione.file(f).isFile());
		}
		assertTrue(new TabellaAssociazioni(Installazione.file("tabelle/tabellaAssociazioniInstallate.json")).containsCodiceFornitura("ESEMP"));
		assertEquals(100, new Indice(Installazione.file("tabelle/indiceInstallate.json")).getVersion("ESEMP"));
		assertEquals(Boolean.FALSE, new TabellaUtenti(Installazione.file("tabelle/tabellaUtenti.json").getPath())
				.getTabella().get("S7654321").getFlussiAbilitati().get("ESEMP"));

		// Installing the same entry again is refused. Aggiorna on the same version reports the
		// flow is already current.
		Swing.button(tabs, JButton.class, "Installa").doClick();
		assertTrue(Swing.text(tabs).contains("Attenzione: si e' selezionato un flusso gia' esistente."));
		combo(tabs, 0).setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Aggiorna").doClick();
		assertTrue(Swing.text(tabs).contains("Il flusso e' aggiornato all'ultima versione."));

		// pagina restarts against a server offering 1.1.0, so Aggiorna now finds a newer version.
		tabs = pagina("1.1.0");
		combo(tabs, 0).setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Aggiorna").doClick();
		assertTrue(Dialogs.last().startsWith("Aggiornamento effettuato con successo."));
		assertEquals(110, new Indice(Installazione.file("tabelle/indiceInstallate.json")).getVersion("ESEMP"));
		assertEquals("010100", proprieta("prog/cfg/servizio_ESEMP.properties", "pacchetto.versione"));

		combo(tabs, 0).setSelectedIndex(1);
		// Uninstalling removes the module's service properties and launcher and empties the
		// installed-association table.
		Swing.button(tabs, JButton.class, "Disinstalla").doClick();
		assertTrue(Dialogs.last().startsWith("Disinstallazione effettuata con successo."));
		assertFalse(Installazione.file("prog/cfg/servizio_ESEMP.properties").exists());
		assertFalse(Installazione.file("prog/runRicevute_ESEMP.sh").exists());
		assertTrue(new TabellaAssociazioni(Installazione.file("tabelle/tabellaAssociazioniInstallate.json")).isEmpty());
	}

	@Test
	public void proxyComesFromThePacScript() throws Exception {
		server = new ServerStub(0, "1.0.0");
		String porta = server.getBase().replaceAll(".*:(\\d+)/$", "$1");
		// Only pacFileUrl is set. Opening the page must resolve the PAC and write the stub's host
		// and port into proxyHost and proxyPort. The list still has two entries after downloading.
		FileUtils.writeStringToFile(Installazione.file("config/proxy.properties"), "pacFileUrl=" + server.getBase() + "pac/proxy.pac\n", "UTF-8");
		Installazione.riavvio(server.getBase());
		JTabbedPane tabs = Installazione.open(frame, "Installa moduli");
		assertEquals("127.0.0.1", proprieta("config/proxy.properties", "proxyHost"));
		assertEquals(porta, proprieta("config/proxy.properties", "proxyPort"));
		assertEquals(2, combo(tabs, 1).getItemCount()); // scaricato attraverso il proxy

		File pac = tmp.newFile("funzioni.pac"); // funzioni standard dei PAC e voce di riserva
		FileUtils.writeStringToFile(pac, "function FindProxyForURL(url, host) { if (isPlainHostName(host) || dnsDomainIs(host, '.local')) "
				+ "return 'DIRECT'; return shExpMatch(host, '*.it') ? 'PROXY 127.0.0.1:" + porta + "; DIRECT' : 'DIRECT'; }\n", "UTF-8");
		// The script is referenced through its file URI. After reopening, proxyPort must still
		// equal the stub's port.
		FileUtils.writeStringToFile(Installazione.file("config/proxy.properties"), "pacFileUrl=" + pac.toURI() + "\n", "UTF-8");
		Installazione.riavvio(server.getBase());
		Installazione.open(frame, "Installa moduli");
		assertEquals(porta, proprieta("config/proxy.properties", "proxyPort"));

		// With the diretto.pac script served by the stub, proxyHost must come out empty.
		FileUtils.writeStringToFile(Installazione.file("config/proxy.properties"), "pacFileUrl=" + server.getBase() + "pac/diretto.pac\n", "UTF-8");
		Installazione.riavvio(server.getBase());
		Installazione.open(frame, "Installa moduli");
		assertEquals("", proprieta("config/proxy.properties", "proxyHost"));
	}

	@Test
	public void installFromZipRefusesOlderOrEqualVersions() throws Exception {
		File v1 = tmp.newFolder("v1"), v0 = tmp.newFolder("v0");
		// ModuloEsempio writes into each folder the ESEMP_<version>.zip and configurazione.zip
		// that the loop then selects.
		ModuloEsempio.main(new String[] { v1.getPath(), "1.0.0" });
		ModuloEsempio.main(new String[] { v0.getPath(), "0.9.0" });
		// v1 appears twice. The first pass installs 1.0.0, the second repeats the same version,
		// and the third offers 0.9.0. The last two must be refused with no new dialog.
		for (File dir : new File[] { v1, v1, v0 }) {
			String versione = dir == v1 ? "1.0.0" : "0.9.0";
			JTabbedPane tabs = Installazione.open(frame, "Installa moduli da Zip");
			List<JButton> sfoglia = Swing.all(tabs, JButton.class);
			Dialogs.choose(new File(dir, "ESEMP_" + versione + ".zip"));
			sfoglia.get(0).doClick();
			Dialogs.choose(new File(dir, "configurazione.zip"));
			sfoglia.get(1).doClick();
			// Only the first v1 pass starts with zero dialogs, which is how the branch below tells
			// it from the repeat.
			int prima = Dialogs.messages.size();
			Swing.button(tabs, JButton.class, "Installa").doClick();
			if (dir == v1 && prima == 0) {
				assertTrue(Dialogs.last().startsWith("Installazione effettuata con successo."));
				assertTrue(Installazione.file("lib/sidESEMP.jar").isFile());
				assertTrue(Installazione.file("prog/runPredisposizione_ESEMP.sh").isFile());
				assertEquals(100, new Indice(Installazione.file("tabelle/indiceInstallate.json")).getVersion("ESEMP"));
			} else {
				assertEquals(prima, Dialogs.messages.size());
				assertTrue(Swing.text(tabs).contains("Attenzione: si \u00e8 selezionato un flusso gia' esistente."));
			}
		}
	}
}

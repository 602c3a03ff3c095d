/*
 * Exercises three settings pages through the Swing tree of a freshly built main frame: JRE and
 * proxy, work users, and current-user selection. setUp resets the installation and starts Dialogs
 * before building the frame, so every test starts from the same files. Dialogs.choose and
 * Dialogs.answer set the chooser result or option-pane answer before the click that needs it.
 * Dialogs.last returns the latest message shown. proprieta reads one key from a properties file
 * under the installation.
 */
package it.talvalix.telematici.sid.impostazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.sid.Dialogs;
import it.talvalix.telematici.sid.Installazione;
import it.talvalix.telematici.sid.SidViewTest;
import it.talvalix.telematici.sid.Swing;
import it.talvalix.telematici.sid.utility.ItemSid;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;

public class ImpostazioniTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		Installazione.reset();
		Dialogs.start();
		frame = SidViewTest.mainFrame();
	}

	/**
	 * Uses Properties.load, so the file follows the properties format, and a missing key returns
	 * null.
	 */
	private static String proprieta(String file, String chiave) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(Installazione.file(file))) {
			p.load(in);
		}
		return p.getProperty(chiave);
	}

	@Test
	public void jreAndProxyAreChecked() throws Exception {
		// The later assertion that info.cfg contains ARG1, a space and the JRE path depends on
		// this exact starting line.
		FileUtils.writeStringToFile(Installazione.file("config/info.cfg"), "ARG1\n", StandardCharsets.UTF_8); // senza spazio finale
		JTabbedPane tabs = Installazione.open(frame, "Imposta JRE e Proxy");
		List<JTextField> campi = Swing.all(tabs, JTextField.class);
		// The fields come in tree-walk order: JRE folder, proxy host, port, then PAC script URL.
		JTextField jre = campi.get(0), host = campi.get(1), porta = campi.get(2), pac = campi.get(3);
		JButton salva = Swing.button(tabs, JButton.class, "Salva");
		String bin = System.getProperty("java.home") + File.separator + "bin";
		// The page starts with the bin folder of the running JVM's java.home.
		assertEquals(bin, jre.getText());
		jre.setText("");
		// The temporary root holds no java.exe, so Sfoglia refuses it with a message and leaves
		// the emptied field as it is.
		Dialogs.choose(tmp.getRoot());
		Swing.button(tabs, JButton.class, "Sfoglia").doClick();
		assertEquals("Bisogna selezionare una directory contenente 'java.exe'!", Dialogs.last());
		assertEquals("", jre.getText());
		// Choosing java.home itself is accepted and the field shows its bin subfolder. Every .sh
		// launcher under prog must then export that same path as JAVA_HOME.
		Dialogs.choose(new File(System.getProperty("java.home")));
		Swing.button(tabs, JButton.class, "Sfoglia").doClick();
		assertEquals(bin, jre.getText());
		for (File sh : Installazione.file("prog").listFiles((d, n) -> n.endsWith(".sh"))) {
			assertTrue(sh.getName(), FileUtils.readFileToString(sh, StandardCharsets.UTF_8).contains("export JAVA_HOME=\"" + bin + "\""));
		}

		// Proxy checks are tried one after another on the same form: a port with no host, then
		// both host and PAC script, then a non-numeric port. Each click leaves the fields for the
		// next step.
		porta.setText("8080");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("I campi INDIRIZZO e PORTA non sono corretti"));
		host.setText("proxy.local");
		pac.setText("http://127.0.0.1/proxy.pac");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("Si pu\u00F2 indicare solo uno tra l'indirizzo proxy e lo script"));
		pac.setText("");
		porta.setText("80a");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("Il numero della PORTA non \u00E8 numerico"));

		porta.setText("3128");
		// The answer is set before the click because this save shows an option pane. The message
		// read afterwards must begin with the proxy success text.
		Dialogs.answer(JOptionPane.NO_OPTION);
		salva.doClick();
		assertTrue(Dialogs.last().startsWith("Impostazione del Proxy effettuata con successo."));
		assertEquals("proxy.local", proprieta("config/proxy.properties", "proxyHost"));
		assertEquals("3128", proprieta("config/proxy.properties", "proxyPort"));
		assertTrue(FileUtils.readFileToString(Installazione.file("config/info.cfg"), StandardCharsets.UTF_8)
				.contains("ARG1 " + jre.getText()));

		// A second save with unchanged fields must end with the JRE message as the last dialog.
		salva.doClick();
		assertEquals("Impostazione della jre effettuata con successo.", Dialogs.last());
	}

	@Test
	public void workUsersAreCreatedUpdatedAndDeleted() throws Exception {
		// With no module installed yet, the page asks for at least one flow to be installed.
		JTabbedPane tabs = Installazione.open(frame, "Imposta utenze di lavoro");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("Installare almeno un flusso"));

		ItemSid modulo = new ItemSid();
		modulo.setCodiceFornitura("ESEMP");
		modulo.setDenominazione("Modulo di esempio");
		// ESEMP is written to both the association table and the installed one, and the page is
		// reopened so it lists the module.
		for (String tabella : new String[] { "tabellaAssociazioni.json", "tabellaAssociazioniInstallate.json" }) {
			new TabellaAssociazioni(Installazione.file("tabelle/" + tabella)).insertImmediate(modulo);
		}
		tabs = Installazione.open(frame, "Imposta utenze di lavoro");
		List<JTextField> campi = Swing.all(tabs, JTextField.class);
		JTextField id = campi.get(0), nome = campi.get(1);
		List<JButton> sfoglia = Swing.all(tabs, JButton.class);
		// Only the Sfoglia buttons are kept. As the later clicks show, index 0 chooses the work
		// area and index 1 the security folder.
		sfoglia.removeIf(b -> !b.getText().equals("Sfoglia"));
		JButton salva = Swing.button(tabs, JButton.class, "Salva");
		File area = tmp.newFolder("area");
		File sicurezza = tmp.newFolder("sicurezza");
		// Only empty files with these two names are placed in the security folder.
		new File(sicurezza, "UTEF.P12").createNewFile();
		new File(sicurezza, "UTEC.P12").createNewFile();

		// Each Salva click stops at the first missing or wrong field. The order is: ID, ID format
		// (X1234567 refused, S1234567 accepted), name, work area, security path, enabled flow.
		// Once all are set, the insert succeeds.
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("L'identificativo SID"));
		id.setText("X1234567");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("ERRORE: Verificare la correttezza dell'identificativo SID immesso."));
		id.setText("S1234567");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("La denominazione"));
		nome.setText("Ufficio uno");
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("ATTENZIONE: Indicare l'area di lavoro dell'utente."));
		Dialogs.choose(area);
		sfoglia.get(0).doClick();
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("ATTENZIONE: Indicare il percorso dell'ambiente di sicurezza."));
		Dialogs.choose(sicurezza);
		sfoglia.get(1).doClick();
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("ATTENZIONE: Installare almeno un flusso"));
		Swing.all(tabs, JCheckBox.class).get(0).setSelected(true);
		salva.doClick();
		assertTrue(Swing.text(tabs).contains("Inserimento avvenuto con successo."));

		// Saving writes the user JSON under area/ID/configurazione with the security folder's
		// absolute path, and creates the ESEMP folders under area/ID.
		File json = new File(area, "S1234567/configurazione/utente_S1234567.json");
		assertTrue(FileUtils.readFileToString(json, StandardCharsets.UTF_8).contains(sicurezza.getAbsolutePath()));
		assertTrue(new File(area, "S1234567/SID_cartelle_ESEMP/file_da_predisporre").isDirectory());
		assertTrue(new File(area, "S1234567/SID_cartelle_ESEMP/ricevute_da_elaborare").isDirectory());

		tabs = Installazione.open(frame, "Imposta utenze di lavoro");
		campi = Swing.all(tabs, JTextField.class);
		@SuppressWarnings("unchecked")
		JComboBox<Object> utenti = Swing.all(tabs, JComboBox.class).get(0);
		// Index 1 loads the saved user into the fields, as the name check shows.
		utenti.setSelectedIndex(1);
		assertEquals("Ufficio uno", campi.get(1).getText());
		campi.get(1).setText("Ufficio due");
		Swing.all(tabs, JCheckBox.class).get(0).setSelected(true);
		// YES confirms overwriting the existing user, after which the table holds the new name.
		Dialogs.answer(JOptionPane.YES_OPTION);
		Swing.button(tabs, JButton.class, "Salva").doClick();
		assertTrue(Dialogs.last().startsWith("Attenzione: e' gia' presente un utente"));
		assertEquals("Ufficio due", new TabellaUtenti(Installazione.file("tabelle/tabellaUtenti.json").getPath())
				.getTabella().get("S1234567").getDenominazione());

		utenti.setSelectedIndex(0); // un aggiornamento rifiutato non tocca il file dell'utente
		// Selecting index 0 and then 1 reloads the stored user before the security folder is
		// switched to altra. The buttons are fetched again after the reload.
		utenti.setSelectedIndex(1);
		sfoglia = Swing.all(tabs, JButton.class);
		sfoglia.removeIf(b -> !b.getText().equals("Sfoglia"));
		File altra = tmp.newFolder("altra");
		new File(altra, "UTEF.P12").createNewFile();
		new File(altra, "UTEC.P12").createNewFile();
		Dialogs.choose(altra);
		sfoglia.get(1).doClick();
		// NO declines this update, so the JSON must not contain the altra path.
		Dialogs.answer(JOptionPane.NO_OPTION);
		Swing.button(tabs, JButton.class, "Salva").doClick();
		assertFalse(FileUtils.readFileToString(json, StandardCharsets.UTF_8).contains(altra.getAbsolutePath()));

		@SuppressWarnings("unchecked")
		JComboBox<Object> elimina = Swing.all(tabs, JComboBox.class).get(1);
		elimina.setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Elimina").doClick();
		assertTrue(Swing.text(tabs).contains("Eliminazione avvenuta con successo"));
		assertFalse(json.exists());
		assertTrue(new TabellaUtenti(Installazione.file("tabelle/tabellaUtenti.json").getPath()).getTabella().isEmpty());
	}

	@Test
	public void selectedUserBecomesCurrentAndShowsOnWelcome() throws Exception {
		// The table is written directly as a single entry with no enabled flows, which is enough
		// for selection.
		FileUtils.writeStringToFile(Installazione.file("tabelle/tabellaUtenti.json"),
				"{\"idSid\":\"S7654321\",\"pathAreaLavoro\":\"/tmp\",\"denominazione\":\"Sede centrale\",\"flussiAbilitati\":{}}\n",
				StandardCharsets.UTF_8);
		JTabbedPane tabs = Installazione.open(frame, "Seleziona utenza corrente");
		Swing.all(tabs, JComboBox.class).get(0).setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Seleziona").doClick();
		// Selection writes idSid_corrente, and the welcome page then shows that ID with its name.
		assertTrue(Swing.text(tabs).contains("Selezione dell'utenza corrente avvenuta con successo"));
		assertEquals("S7654321", proprieta("config/utente.properties", "idSid_corrente"));

		tabs = Installazione.open(frame, "Benvenuto");
		assertTrue(Swing.text(tabs).contains("Utente corrente: S7654321 Sede centrale"));

		// An ID missing from the table leaves the welcome page with the installation path but no
		// current-user line.
		FileUtils.writeStringToFile(Installazione.file("config/utente.properties"), "idSid_corrente=S0000001\n", StandardCharsets.UTF_8);
		tabs = Installazione.open(frame, "Benvenuto");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("Percorso di installazione"));
		assertFalse(Swing.text(tabs).contains("Utente corrente"));
	}
}

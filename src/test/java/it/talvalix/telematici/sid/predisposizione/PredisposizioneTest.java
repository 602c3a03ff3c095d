/*
 * Drives the "Predisponi file da inviare" page for the prepared user, then opens the produced file
 * as the receiver would, to show the content survives intact. esegui opens the page, picks the
 * module, sets the password and clicks Esegui. apri verifies the signature, decrypts with the
 * receiver key under the user directory and unzips. BUONO is the text the module's check accepts;
 * other text such as XYZ fails it.
 */
package it.talvalix.telematici.sid.predisposizione;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Test;

import it.finanze.entrate.crypto.telem.CTConfig;
import it.finanze.entrate.crypto.telem.EncDec;
import it.finanze.entrate.crypto.telem.verifica.PilaRisultatiVerifica;
import it.finanze.entrate.crypto.telem.verifica.RisultatiVerifica;
import it.finanze.entrate.crypto.telem.verifica.initEnv;
import it.finanze.entrate.crypto.telem.verifica.verifier;
import it.finanze.entrate.crypto.telem.zip.Unzip64;
import it.talvalix.telematici.sid.Installazione;
import it.talvalix.telematici.sid.SidViewTest;
import it.talvalix.telematici.sid.ModuloInstallato;
import it.talvalix.telematici.sid.Swing;
import it.talvalix.telematici.sid.Utenza;

public class PredisposizioneTest extends ModuloInstallato {

	public static final String BUONO = "0TESTA\n1DETTAGLIO UNO\n1DETTAGLIO DUE\n9CODA\n";

	private JTabbedPane esegui(String password) {
		JTabbedPane tabs = Installazione.open(frame, "Predisponi file da inviare");
		Swing.all(tabs, JComboBox.class).get(0).setSelectedIndex(1);
		Swing.all(tabs, JPasswordField.class).get(0).setText(password);
		Swing.button(tabs, JButton.class, "Esegui").doClick();
		return tabs;
	}

	@Test
	public void filesArePreparedFromThePage() throws Exception {
		// One valid and one invalid input give one positive and one negative result in the log,
		// and only the valid one reaches the send folder.
		File buono = utenza.file(utenza.cartelle.getDocDaPredisporrePath(), "dichiarazione.txt", BUONO);
		utenza.file(utenza.cartelle.getDocDaPredisporrePath(), "errato.txt", "XYZ\n");
		JTabbedPane tabs = esegui("prova2026");

		List<JTextField> cartelle = Swing.all(tabs, JTextField.class);
		// One of the page's text fields must show the to-prepare folder; the first field's text
		// serves as the failure message.
		assertTrue(cartelle.get(0).getText(), cartelle.stream().anyMatch(c -> c.getText().equals(utenza.cartelle.getDocDaPredisporrePath())));
		assertTrue(Installazione.file("config/utente.json").isFile());
		assertTrue(Swing.text(tabs).contains("Predisposizione completata."));
		String log = SidViewTest.log(tabs);
		assertTrue(log, log.contains("Totale file con esito positivo     : 1"));
		assertTrue(log, log.contains("Totale file con esito negativo     : 1"));
		assertTrue(log, log.contains("CONTROLLO ESEGUITO: ESITO NEGATIVO"));

		File[] inviare = new File(utenza.cartelle.getDocToBeSendPath()).listFiles();
		assertEquals(1, inviare.length);
		assertTrue(inviare[0].getName(), inviare[0].getName().matches("PECATESEMP\\.S1234567\\.D\\d{7}\\.T\\d{6}"));
		File[] esiti = new File(utenza.cartelle.getDocResultPath()).listFiles();
		// Two inputs times two result files each gives 4. The sent file's result is its name plus
		// .esi.
		assertEquals(4, esiti.length); // un .dgn e un .esi per file
		String esi = FileUtils.readFileToString(new File(utenza.cartelle.getDocResultPath(), inviare[0].getName() + ".esi"), StandardCharsets.ISO_8859_1);
		assertTrue(esi, esi.startsWith("0001S1234567ESEMPESEMP"));
		assertTrue(esi, esi.contains("FLUSSO000dichiarazione.txt "));
		assertTrue(esi, esi.endsWith("MODULO DI ESEMPIO (versione 1.0.0 del 01/12/2026)01/12/2026A\r\n"));

		// The bytes recovered by apri must equal the source, and the source file must still exist
		// after preparation.
		assertArrayEquals(Files.readAllBytes(buono.toPath()), apri(inviare[0], utenza.dir, Installazione.DIR));
		assertTrue(buono.exists());
	}

	@Test
	public void errorPathsStopTheRunAsTheCodeSays() throws Exception {
		// The errors are checked in order: empty folder, then a short password, then a wrong
		// password that reaches the keystore. Neither password run leaves anything to send.
		JTabbedPane tabs = esegui("prova2026");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("Cartella contenente i file da predisporre vuota"));
		utenza.file(utenza.cartelle.getDocDaPredisporrePath(), "dichiarazione.txt", BUONO);
		tabs = esegui("corta");
		assertTrue(Swing.text(tabs).contains("ERRORE: Verificare la correttezza della password."));
		tabs = esegui("altra2026");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("keystore password was incorrect"));
		assertEquals(0, new File(utenza.cartelle.getDocToBeSendPath()).listFiles().length);

		// The entry is appended to the module's service properties because the last argument is
		// true. The next run must then stop with the exception message and send nothing.
		FileUtils.writeStringToFile(Installazione.file("prog/cfg/servizio_ESEMP.properties"), "processo.04.stato=0\n", "ISO-8859-1", true);
		tabs = esegui("prova2026");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI"));
		assertEquals(0, new File(utenza.cartelle.getDocToBeSendPath()).listFiles().length);
	}

	@Test
	public void aFileThatCannotBeMovedToTheSendFolderFails() throws Exception {
		// la cartella dei file da inviare su un altro volume: lo spostamento dalla cartella temporanea fallisce
		Path altroVolume = Paths.get("/dev/shm");
		// The test is skipped unless /dev/shm exists on a different file store from the
		// installation, because only a cross-store move exercises this failure.
		Assume.assumeTrue(Files.isDirectory(altroVolume)
				&& !Files.getFileStore(altroVolume).equals(Files.getFileStore(Installazione.DIR.toPath())));
		File inviare = new File(utenza.cartelle.getDocToBeSendPath());
		// The send folder is deleted and replaced by a symlink to a new temporary folder on that
		// other store. The last line removes that target through the canonical path.
		inviare.delete();
		Files.createSymbolicLink(inviare.toPath(), Files.createTempDirectory(altroVolume, "inviare"));
		utenza.file(utenza.cartelle.getDocDaPredisporrePath(), "dichiarazione.txt", BUONO);
		String log = SidViewTest.log(esegui("prova2026"));
		assertTrue(log, log.contains("Totale file con esito positivo     : 0"));
		assertTrue(log, log.contains("Totale file con esito negativo     : 1"));
		File[] esiti = new File(utenza.cartelle.getDocResultPath()).listFiles((d, n) -> n.endsWith(".esi"));
		// The failed move is recorded as FLUSSO999 in the .esi, where a good run shows FLUSSO000.
		assertTrue(FileUtils.readFileToString(esiti[0], StandardCharsets.ISO_8859_1).contains("FLUSSO999dichiarazione.txt"));
		FileUtils.deleteDirectory(inviare.getCanonicalFile());
	}

	/** Come il ricevente: verifica la firma, apre la busta con la sua chiave e decomprime. */
	public static byte[] apri(File predisposto, File ambiente, File install) throws Exception {
		// Both the crypto configuration and the verify environment are loaded from the
		// installation's cfg files before any verification.
		CTConfig.initialize(new File(install, "prog/cfg/Cryptotools.properties").getPath());
		initEnv.loadVerifyEnv("1234", new File(install, "prog/cfg/Policy.properties").getPath());
		// Three temporary files, used in turn: the signed file is unwrapped into busta, busta is
		// decrypted into zip, and zip is unpacked into dati.
		File busta = File.createTempFile("busta", ".enc"), zip = File.createTempFile("dati", ".zip"), dati = File.createTempFile("dati", ".txt");
		PilaRisultatiVerifica pila = new PilaRisultatiVerifica();
		verifier.streamDesecure(predisposto.getPath(), busta.getPath(), pila);
		// The first result at the top of the stack must name the same signer code given to
		// AmbienteSicurezza in Utenza, with integrity and trust check codes of 0.
		RisultatiVerifica firma = pila.topRisultati()[0];
		assertEquals("RSSMRA80A01H501U", firma.getSignerCF());
		assertEquals(0, firma.getVerifyChecks().getSignatureIntegrityCodeCheck());
		assertEquals(0, firma.getVerifyChecks().getSignerTrustCodeCheck());
		try (FileInputStream in = new FileInputStream(busta); java.io.FileOutputStream out = new java.io.FileOutputStream(zip)) {
			// Decryption uses ricevente/CIFRA.P12 under the user directory, opened with the user's
			// environment password.
			new EncDec().desecureLargeData(in, out, null, new File(ambiente, "ricevente/CIFRA.P12").getPath(), Utenza.PASSWORD);
		}
		// unZip64 must return 0, and the one-slot array is passed as it is.
		assertEquals(0, new Unzip64().unZip64(zip.getPath(), dati.getPath(), new String[1]));
		return Files.readAllBytes(dati.toPath());
	}
}

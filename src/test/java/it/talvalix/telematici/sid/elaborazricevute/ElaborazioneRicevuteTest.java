/*
 * Drives the "Elabora ricevute/esiti" page for the user set up by the base class. ricevute writes
 * receipts into the to-process folder through the Ricevute stub. esegui fills the page and clicks
 * Esegui. Each test then inspects the processed folder, the result folder and the page log.
 * utenza, frame and tmp come from ModuloInstallato.
 */
package it.talvalix.telematici.sid.elaborazricevute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import it.talvalix.telematici.sid.Installazione;
import it.talvalix.telematici.sid.SidViewTest;
import it.talvalix.telematici.sid.ModuloInstallato;
import it.talvalix.telematici.sid.Swing;
import it.talvalix.telematici.sid.Utenza;
import stubs.Ricevute;

public class ElaborazioneRicevuteTest extends ModuloInstallato {

	/**
	 * When modo is null the stub gets six arguments. Otherwise modo is inserted before the file
	 * path, giving seven.
	 */
	private void ricevute(String modo, String testo) throws Exception {
		File f = tmp.newFile();
		FileUtils.writeStringToFile(f, testo, StandardCharsets.ISO_8859_1);
		String[] base = { utenza.dir.getPath(), Utenza.PASSWORD, Utenza.ID, "ESEMP", utenza.cartelle.getDocReceiptToBeProcessPath() };
		String[] args = modo == null ? new String[] { base[0], base[1], base[2], base[3], base[4], f.getPath() }
				: new String[] { base[0], base[1], base[2], base[3], base[4], modo, f.getPath() };
		Ricevute.main(args);
	}

	/**
	 * Picks the second entry of the first combo box. It then requires the password field to be
	 * visible before typing, so a page that hides the field fails here rather than at a later
	 * assertion.
	 */
	private JTabbedPane esegui(String password) {
		JTabbedPane tabs = Installazione.open(frame, "Elabora ricevute/esiti");
		Swing.all(tabs, JComboBox.class).get(0).setSelectedIndex(1);
		JPasswordField campo = Swing.all(tabs, JPasswordField.class).get(0);
		assertTrue(campo.isVisible());
		campo.setText(password);
		Swing.button(tabs, JButton.class, "Esegui").doClick();
		return tabs;
	}

	@Test
	public void receiptsAreOpenedAndVerifiedFromThePage() throws Exception {
		ricevute(null, "Ricevuta: file accolto, protocollo 123456\n");
		// A file whose name does not follow the receipt naming sits beside the real receipt. The
		// log must flag it by name, and the single processed file shows it was not handled as a
		// receipt.
		FileUtils.writeStringToFile(new File(utenza.cartelle.getDocReceiptToBeProcessPath(), "nome_non_standard.txt"), "x", "UTF-8");
		JTabbedPane tabs = esegui("prova2026");

		assertTrue(Swing.text(tabs).contains("Elaborazione terminata."));
		File[] elaborate = new File(utenza.cartelle.getDocReceiptProcessedPath()).listFiles();
		assertEquals(1, elaborate.length);
		// The processed name is RICEVES, the user ID, D with seven digits and T with six digits,
		// then .run. The content must arrive unchanged.
		assertTrue(elaborate[0].getName(), elaborate[0].getName().matches("RICEVES\\.S1234567\\.D\\d{7}\\.T\\d{6}\\.run"));
		assertEquals("Ricevuta: file accolto, protocollo 123456\n", FileUtils.readFileToString(elaborate[0], StandardCharsets.ISO_8859_1));
		File[] esiti = new File(utenza.cartelle.getDocResultPath()).listFiles();
		assertEquals(1, esiti.length);
		String esi = FileUtils.readFileToString(esiti[0], StandardCharsets.ISO_8859_1);
		assertTrue(esi, esi.contains("RICEV1000RICEVES.S1234567."));
		assertTrue(esi, esi.endsWith("1.0.001/12/2026A\r\n"));
		String log = SidViewTest.log(tabs);
		assertTrue(log, log.contains("NOMENCLATURA NON STANDARD PER IL FILE: nome_non_standard.txt"));
		assertTrue(log, log.contains("Totale file con esito positivo     : 1"));
	}

	@Test
	public void untrustedOrAlteredReceiptsFailVerification() throws Exception {
		ricevute("--non-attendibile", "Ricevuta firmata da altri\n");
		ricevute("--alterata", "Ricevuta alterata dopo la firma\n");
		JTabbedPane tabs = esegui("prova2026");
		// Neither receipt reaches the processed folder, yet each one still gets its own result
		// file.
		assertEquals(0, new File(utenza.cartelle.getDocReceiptProcessedPath()).listFiles().length);
		File[] esiti = new File(utenza.cartelle.getDocResultPath()).listFiles();
		assertEquals(2, esiti.length);
		for (File esito : esiti) {
			String esi = FileUtils.readFileToString(esito, StandardCharsets.ISO_8859_1);
			assertTrue(esi, esi.contains("RICEV1602RICEVES.S1234567."));
		}
		String log = SidViewTest.log(tabs);
		assertTrue(log, log.contains("Totale file con esito negativo     : 2"));
		assertTrue(log, log.contains("GENERATA ECCEZIONE NEL PROCESSO DI VERIFICA FIRMA"));
	}

	@Test
	public void aReceiptThatCannotBeMovedFails() throws Exception {
		ricevute(null, "Ricevuta\n");
		String bloccata = new File(utenza.cartelle.getDocReceiptToBeProcessPath()).listFiles()[0].getName();
		// The processed name without .run is 7+1+8+1+8+1+7 = 33 characters
		// (RICEVES.S1234567.Dddddddd.Tdddddd). A directory created with that name plus .run
		// occupies the exact target of the move.
		new File(utenza.cartelle.getDocReceiptProcessedPath(), bloccata.substring(0, 33) + ".run").mkdirs();
		JTabbedPane tabs = esegui("prova2026");
		String log = SidViewTest.log(tabs);
		assertTrue(log, log.contains("Totale file con esito positivo     : 0"));
		assertTrue(log, log.contains("Totale file con esito negativo     : 1"));
		// The result file is named after the original receipt name plus .esi.
		String esi = FileUtils.readFileToString(new File(utenza.cartelle.getDocResultPath(), bloccata + ".esi"), StandardCharsets.ISO_8859_1);
		assertTrue(esi, esi.contains("RICEV1999"));
	}

	@Test
	public void wrongPasswordOrEmptyFolderStopTheRun() throws Exception {
		// This first run happens before any receipt is written, so it meets an empty folder.
		JTabbedPane tabs = esegui("prova2026");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("PROCEDURA DI APERTURA RICEVUTE INTERROTTA"));
		ricevute(null, "Ricevuta\n");
		// A well-formed but wrong password leaves the processed folder empty and shows the
		// keystore message. The short password gets the page's own password error instead.
		tabs = esegui("altra2026");
		assertEquals(0, new File(utenza.cartelle.getDocReceiptProcessedPath()).listFiles().length);
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("keystore password was incorrect"));
		tabs = esegui("corta");
		assertTrue(Swing.text(tabs).contains("ERRORE: Verificare la correttezza della password."));
	}
}

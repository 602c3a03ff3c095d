/*
 * Runs the batch programs the way a module's shell scripts start them, in a copy of the
 * installation produced by the build. The one-time setup copies the installation, creates a
 * security environment, installs the ESEMP module files, creates the user's folders and writes
 * config/utente.json. Each test then starts a separate process in the copied folder and asserts on
 * its merged output and on the files it leaves behind. batchErrorPaths temporarily rewrites the
 * user file and restores it in a finally block, because the setup is shared by all tests.
 */
package it.talvalix.telematici.sid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.multiutenza.Utente;
import it.talvalix.telematici.sid.predisposizione.PredisposizioneTest;
import stubs.AmbienteSicurezza;
import stubs.ModuloEsempio;
import stubs.Ricevute;

/**
 * Le esecuzioni batch, come le avviano gli script dei moduli, su una copia della cartella di
 * installazione costruita da mvn package, con il modulo ESEMP installato e config/utente.json
 * scritto come lo scrivono le pagine del menu Documenti.
 */
public class BatchIT {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File inst, amb;
	private static Folders cartelle;

	@BeforeClass
	public static void installazione() throws Exception {
		inst = tmp.newFolder("inst");
		// The source folder comes from the install.dir system property; if it is not set, new
		// File(null) throws before any test runs.
		FileUtils.copyDirectory(new File(System.getProperty("install.dir")), inst);
		amb = tmp.newFolder("amb");
		AmbienteSicurezza.main(new String[] { amb.getPath(), inst.getPath(), Utenza.PASSWORD, "RSSMRA80A01H501U-000" });
		for (Map.Entry<String, byte[]> f : ModuloEsempio.files("1.0.0").entrySet()) {
			// Each module file is placed by its extension: ".jar" goes to lib, ".properties" to
			// prog/cfg, ".sh" to prog and anything else to help; for example, runRicevute_ESEMP.sh
			// lands in prog.
			String dir = f.getKey().endsWith(".jar") ? "lib" : f.getKey().endsWith(".properties") ? "prog/cfg"
					: f.getKey().endsWith(".sh") ? "prog" : "help";
			FileUtils.writeByteArrayToFile(new File(inst, dir + "/" + f.getKey()), f.getValue());
		}
		cartelle = new Folders(tmp.newFolder("area").getPath(), Utenza.ID, "ESEMP");
		cartelle.create();
		utente(Utenza.ID);
	}

	/**
	 * Points the user file at the security environment and at every folder created by cartelle,
	 * then writes it where the batch programs read it. Only the registration identifier changes
	 * between calls.
	 */
	private static void utente(String idSid) throws Exception {
		Utente u = new Utente();
		u.setIdSid(idSid);
		u.setAmbienteSicurezzaPath(new File(amb, "utente").getPath());
		u.setDocDaPredisporrePath(cartelle.getDocDaPredisporrePath());
		u.setDocToBeSendPath(cartelle.getDocToBeSendPath());
		u.setDocResultPath(cartelle.getDocResultPath());
		u.setDocReceiptToBeProcessPath(cartelle.getDocReceiptToBeProcessPath());
		u.setDocReceiptProcessedPath(cartelle.getDocReceiptProcessedPath());
		new GestoreUtente(u).write(new File(inst, "config/utente.json"));
	}

	private static String esegui(String... comando) throws Exception {
		// Standard error is merged into standard output, so error messages can be checked in the
		// same string.
		Process p = new ProcessBuilder(comando).directory(inst).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a child that fills the pipe cannot
		// block while the test waits for it to exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	public void preparationRunsFromTheModuleScript() throws Exception {
		File buono = new File(cartelle.getDocDaPredisporrePath(), "dichiarazione.txt");
		FileUtils.writeStringToFile(buono, PredisposizioneTest.BUONO, StandardCharsets.ISO_8859_1);
		String out = esegui("sh", "prog/runPredisposizione_ESEMP.sh", "prova2026");
		assertTrue(out, out.contains("Totale file con esito positivo     : 1"));
		File[] inviare = new File(cartelle.getDocToBeSendPath()).listFiles();
		assertEquals(1, inviare.length);
		assertTrue(new File(cartelle.getDocResultPath(), inviare[0].getName() + ".esi").isFile());
		// The prepared file is opened again with the same environment and installation, and must
		// match the original bytes.
		assertArrayEquals(Files.readAllBytes(buono.toPath()), PredisposizioneTest.apri(inviare[0], amb, inst));
	}

	@Test
	public void receiptsRunFromTheModuleScript() throws Exception {
		File testo = tmp.newFile();
		FileUtils.writeStringToFile(testo, "Ricevuta: file accolto\n", StandardCharsets.ISO_8859_1);
		// Places an encrypted receipt for the ESEMP module in the folder the script reads receipts
		// from.
		Ricevute.main(new String[] { amb.getPath(), Utenza.PASSWORD, Utenza.ID, "ESEMP", cartelle.getDocReceiptToBeProcessPath(), testo.getPath() });
		// The password is passed in lower case, and the run must still report one positive result.
		String out = esegui("sh", "prog/runRicevute_ESEMP.sh", Utenza.PASSWORD.toLowerCase());
		assertTrue(out, out.contains("Totale file con esito positivo     : 1"));
		File[] elaborate = new File(cartelle.getDocReceiptProcessedPath()).listFiles();
		assertEquals(1, elaborate.length);
		assertEquals("Ricevuta: file accolto\n", FileUtils.readFileToString(elaborate[0], StandardCharsets.ISO_8859_1));
	}

	@Test
	public void batchErrorPaths() throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// A module with no service properties must name the missing file in the output and end in
		// the main() error message.
		String out = esegui(java, "-cp", "sid.jar:lib/*", RunPredisposizione.class.getName(), "NONEX", Utenza.PASSWORD);
		assertTrue(out, out.contains("servizio_NONEX.properties") && out.contains("Exception occurred in main()"));

		FileUtils.writeStringToFile(new File(cartelle.getDocDaPredisporrePath(), "altro.txt"), PredisposizioneTest.BUONO, StandardCharsets.ISO_8859_1);
		// With the identifier "S12345" the run must stop with the length error. The finally block
		// restores the valid user even if the process fails, because test order is not fixed and
		// the other tests need it.
		utente("S12345");
		try {
			out = esegui(java, "-cp", "sid.jar:lib/*", RunPredisposizione.class.getName(), "ESEMP", Utenza.PASSWORD);
		} finally {
			utente(Utenza.ID);
		}
		assertTrue(out, out.contains("L'identificativo di registrazione <<S12345>> ha una lunghezza errata."));
	}
}

/*
 * Exercises the multifile modules against the test installation folder. The tests cover the Info
 * tab, compression through the external tool and its error numbers, the authentication and send
 * configurations, sending files with WebClient to a ServerStub, and receipts produced by Ricevute
 * being opened, verified, renamed or deleted. Each test starts from a reset installation and a new
 * LogUtil, and writes its own files under a per-test TemporaryFolder. The ricevuta helper prepares
 * a receipt for the signature checks that the receipt test then performs.
 */
package it.talvalix.telematici.multifile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;
import it.talvalix.telematici.multifile.apriricevute.Receipt;
import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematici.multifile.compressione.GestoreCompressione;
import it.talvalix.telematici.multifile.decompressione.GestoreDecompressione;
import it.talvalix.telematici.multifile.info.InfoView;
import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematici.multifile.utility.WebClient;
import it.talvalix.telematici.multifile.visualizzaricevute.RicevutaSingola;
import it.talvalix.telematici.sid.Installazione;
import it.talvalix.telematici.sid.Swing;
import it.talvalix.telematici.sid.Utenza;
import it.talvalix.telematici.sid.compressione.GestoreCompressioneException;
import it.talvalix.telematici.sid.decifra.GestoreDecifra;
import it.talvalix.telematici.sid.decompressione.GestoreDecompressioneException;
import it.talvalix.telematici.sid.firma.GestoreFirma;
import it.talvalix.telematici.sid.firma.GestoreFirmaException;
import stubs.AmbienteSicurezza;
import stubs.Ricevute;
import stubs.ServerStub;

public class MultifileTest {

	/**
	 * A fresh folder per test, so input files, archives and send folders from one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private LogUtil logger;

	/**
	 * The reset runs before every test because some assertions, such as the default folders in
	 * autenticaConfigIsReadUpdatedAndChecked, only hold on a newly installed folder.
	 */
	@Before
	public void setUp() throws Exception {
		Installazione.reset();
		logger = new LogUtil();
	}

	/**
	 * Names may contain a subfolder, as in "da_inviare/a.txt"; FileUtils.writeStringToFile creates
	 * missing parent folders, which filesAreSentAndAcceptedOnesCopied relies on.
	 */
	private File file(String nome, String testo) throws Exception {
		File f = new File(tmp.getRoot(), nome);
		FileUtils.writeStringToFile(f, testo, StandardCharsets.ISO_8859_1);
		return f;
	}

	@Test
	public void infoTabShowsVersionAndInstallPath() throws Exception {
		JTabbedPane schede = new JTabbedPane();
		new InfoView().infoView(schede);
		assertEquals("Info", schede.getTitleAt(0));
		String testo = Swing.text(schede);
		// The version and date are those reported by the Info page, not the ones of the SID
		// welcome page.
		assertTrue(testo, testo.contains("Entratel Multifile ( versione 1.1.3 del 08/02/2019 )"));
		assertTrue(testo, testo.contains(Installazione.DIR.getPath()));
	}

	@Test
	public void compressionRoundTripThroughTheExternalTool() throws Exception {
		// The name contains spaces, so the round trip also covers such paths being passed to the
		// external tool.
		File in = file("dati con spazi.txt", "riga uno\nriga due\n");
		File cmp = new File(tmp.getRoot(), "archivio.cmp"), out = new File(tmp.getRoot(), "uscita.txt");
		new GestoreCompressione(logger).comprimi(in.getPath(), cmp.getPath());
		new GestoreDecompressione(logger).decomprimi(cmp.getPath(), out.getPath(), tmp.getRoot().getPath());
		// A byte-for-byte comparison, so any change in line ends or encoding during the round trip
		// fails the test.
		assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void compressionErrorCodes() throws Exception {
		try {
			// A missing input file must end with error number 102 in GestoreCompressioneException;
			// reaching fail() means no exception was thrown.
			new GestoreCompressione(logger).comprimi(new File(tmp.getRoot(), "assente").getPath(), "x.cmp");
			fail();
		} catch (GestoreCompressioneException e) {
			assertEquals(102, e.getErrornum());
		}
		try {
			// An existing but empty input gives 103 instead, so the two cases are told apart.
			new GestoreCompressione(logger).comprimi(file("vuoto", "").getPath(), "x.cmp");
			fail();
		} catch (GestoreCompressioneException e) {
			assertEquals(103, e.getErrornum());
		}
		try {
			// Decompressing a plain text file, with an empty third argument, must fail with 500.
			new GestoreDecompressione(logger).decomprimi(file("non.cmp", "non un archivio").getPath(), new File(tmp.getRoot(), "o").getPath(), "");
			fail();
		} catch (GestoreDecompressioneException e) {
			assertEquals(500, e.getErrornum());
		}
	}

	@Test
	public void autenticaConfigIsReadUpdatedAndChecked() throws Exception {
		AutenticaConfig config = new AutenticaConfig(logger);
		// Before any update, both folders default to subfolders of the installation folder, each
		// with a trailing separator.
		assertEquals(Installazione.file("file_da_autenticare").getPath() + File.separator, config.getDaAutenticareDirPath());
		assertEquals(Installazione.file("file_da_inviare").getPath() + File.separator, config.getAutenticatiDirPath());
		assertFalse(config.isCorrectParameters());
		config.aggiornaFile(new String[] { "/dati/in/", "/dati/out", "/dati/cert" });
		config.updateJreInRunFile("/opt/jre/bin");
		// A new instance rereads the configuration, so the checks below see what aggiornaFile and
		// updateJreInRunFile persisted, not in-memory state.
		config = new AutenticaConfig(logger);
		assertTrue(config.isCorrectParameters());
		assertEquals("/dati/in" + File.separator, config.getDaAutenticareDirPath());
		assertEquals("/dati/cert" + File.separator, config.getCertifDirPath());
		// The JRE path comes back wrapped in double quotes.
		assertEquals("\"/opt/jre/bin\"", config.getJrePath());
	}

	private InvioConfig invioConfig(String utente, String cf, String sede, String proxyHost, String proxyPort) throws Exception {
		InvioConfig config = new InvioConfig();
		// The array order is: folder to send, user name, proxy host, proxy port, fiscal code,
		// office code, folder of sent files. The method returns a new InvioConfig built after the
		// write, not the instance that did the writing.
		config.aggiornaFile(new String[] { tmp.getRoot().getPath() + "/da_inviare", utente, proxyHost, proxyPort, cf, sede, tmp.getRoot().getPath() + "/inviati" });
		return new InvioConfig();
	}

	@Test
	public void sendParametersAreChecked() throws Exception {
		// Rejected because the da_inviare folder does not exist yet; the next check finds the
		// folder but no file in it, and only after a.txt is written does the same configuration
		// pass.
		assertFalse(invioConfig("UTENTE01", "", "", "", "").isCorrectParameters(logger));
		new File(tmp.getRoot(), "da_inviare").mkdirs();
		assertFalse(invioConfig("UTENTE01", "", "", "", "").isCorrectParameters(logger));
		file("da_inviare/a.txt", "dati");
		assertTrue(invioConfig("UTENTE01", "", "", "", "").isCorrectParameters(logger));
		// An empty user name and one containing a space are both rejected.
		assertFalse(invioConfig("", "", "", "", "").isCorrectParameters(logger));
		assertFalse(invioConfig("UTENTE 01", "", "", "", "").isCorrectParameters(logger));
		// A fiscal code needs the office code as well: the code with office "000" passes, the same
		// code without an office fails, an office without a code fails, and a code that differs
		// only in its last character fails.
		assertTrue(invioConfig("UTENTE01", "RSSMRA80A01H501U", "000", "", "").isCorrectParameters(logger));
		assertFalse(invioConfig("UTENTE01", "RSSMRA80A01H501X", "000", "", "").isCorrectParameters(logger));
		assertFalse(invioConfig("UTENTE01", "RSSMRA80A01H501U", "", "", "").isCorrectParameters(logger));
		assertFalse(invioConfig("UTENTE01", "", "001", "", "").isCorrectParameters(logger));
	}

	/**
	 * Builds the user from the given password and PIN, and posts to the server's "invio" path. The
	 * WebClient constructor is expected to perform the whole send, because callers read its
	 * results right away.
	 */
	private WebClient invia(ServerStub server, InvioConfig config, String password, String pin, File... files) {
		WebUser utente = new WebUser();
		utente.setName(config.getUserName());
		utente.setPassword(password);
		utente.setPinCode(pin);
		List<String> nomi = Arrays.stream(files).map(File::getPath).collect(java.util.stream.Collectors.toList());
		return new WebClient(nomi, config, server.getBase() + "invio", utente, logger);
	}

	@Test
	public void filesAreSentAndAcceptedOnesCopied() throws Exception {
		ServerStub server = new ServerStub(0, "1.0.0");
		try {
			new File(tmp.getRoot(), "inviati").mkdirs();
			File buono = file("da_inviare/dichiarazione.txt", "0TESTA\n9CODA\n"), vuoto = file("da_inviare/vuoto.txt", "");
			String porta = server.getBase().replaceAll(".*:(\\d+)/$", "$1");
			InvioConfig config = invioConfig("UTENTE01", "RSSMRA80A01H501U", "000", "127.0.0.1", porta);
			// Two files go out together: one with content and one empty, so the results count one
			// accepted and one rejected.
			WebClient client = invia(server, config, "Segreta01", "1234567890", buono, vuoto);
			assertEquals(1, client.getTotOk());
			assertEquals(1, client.getTotNotOk());
			// The message must start with a 17-digit protocol followed by the acceptance line for
			// dichiarazione.txt, and must later say that the empty file was rejected; (?s) lets
			// ".*" span lines.
			assertTrue(client.getEsitoInvioMessage(), client.getEsitoInvioMessage().matches("(?s)\\d{17} File dichiarazione.txt accolto\n.*scartato: il file e' vuoto.*"));
			// Only the accepted file is copied to the inviati folder.
			assertTrue(new File(tmp.getRoot(), "inviati/dichiarazione.txt").isFile());
			assertFalse(new File(tmp.getRoot(), "inviati/vuoto.txt").exists());

			// Sending the same file again is expected to return page code "01".
			client = invia(server, config, "Segreta01", "1234567890", buono);
			assertEquals("01", client.getPageCode());
			// A wrong password makes the file count as not accepted.
			client = invia(server, config, "Sbagliata", "1234567890", buono);
			assertEquals(0, client.getTotOk());
			assertEquals(1, client.getTotNotOk());
		} finally {
			// The server is stopped even when an assertion fails, so later tests do not find it
			// still running.
			server.stop();
		}
	}

	/** Una ricevuta dello stand-in, come il chiamante: intestazione tolta, decifratura, decompressione con macro. */
	private Receipt ricevuta(File amb, ApriRicevuteConfig config, String... modo) throws Exception {
		// A new folder on each call, so the single file that Ricevute writes there can be picked
		// by listFiles()[0] without matching a name.
		File dest = tmp.newFolder();
		String[] base = { amb.getPath(), Utenza.PASSWORD, Utenza.ID, "ESEMP", dest.getPath(), "--multifile" };
		// Room for the fixed arguments, the extra modes and the text file as the last argument;
		// with modo = {"--alterata"}, args has 8 entries: the mode at index 6 and the text file at
		// index 7.
		String[] args = Arrays.copyOf(base, base.length + modo.length + 1);
		System.arraycopy(modo, 0, args, base.length, modo.length);
		args[args.length - 1] = file("testo.txt", "26121715000000001 Ricevuta: file accolto\n").getPath();
		Ricevute.main(args);
		File rcc = dest.listFiles()[0];
		Receipt ricevuta = new Receipt(rcc.getPath(), config);
		assertEquals("ESEMP", ricevuta.getCodiceFornitura());
		File enc = new File(tmp.getRoot(), ricevuta.getFileNameEncrypted() + ".enc");
		FileUtils.writeByteArrayToFile(enc, new byte[100000]); // come in una seconda esecuzione
		ricevuta.writeFileEncryptedWithoutHeader(enc.getPath());
		// Exactly 10 bytes of header are dropped from the receipt file.
		assertEquals(rcc.length() - 10, enc.length());
		// The key material is read from the "utente" folder of the security environment; the path
		// is given with a trailing separator.
		new GestoreDecifra(new File(amb, "utente").getPath() + File.separator, Utenza.PASSWORD).decifra(enc.getPath(), ricevuta.getPathFileNameCompressed());
		new GestoreDecompressione(logger).decomprimi(ricevuta.getPathFileNameCompressed(), ricevuta.getPathFileNameSigned(), tmp.getRoot().getPath());
		return ricevuta;
	}

	@Test
	public void receiptIsOpenedVerifiedRenamedOrDeleted() throws Exception {
		ApriRicevuteConfig config = new ApriRicevuteConfig();
		// Processed receipts go to the ricevute_elaborate folder of the installation. The folder
		// is created here because renameWithProtocol writes into it.
		assertEquals(Installazione.file("ricevute_elaborate").getPath() + File.separator, config.getElaborateDirPath());
		new File(config.getElaborateDirPath()).mkdirs();
		File amb = tmp.newFolder("amb");
		// Builds a security environment in amb for the given fiscal code and office, using the
		// installation folder; both the encryption and the signature checks rely on it.
		AmbienteSicurezza.main(new String[] { amb.getPath(), Installazione.DIR.getPath(), Utenza.PASSWORD, "RSSMRA80A01H501U-000" });

		Receipt ricevuta = ricevuta(amb, config);
		// A verification that succeeds throws nothing; the protocol can only be extracted
		// afterwards.
		new GestoreFirma().verifica(ricevuta.getPathFileNameSigned(), ricevuta.getPathFileNameUnsigned());
		ricevuta.extractProtocol();
		assertEquals("26121715000000001", ricevuta.getProtocol());
		ricevuta.renameWithProtocol();
		// The renamed file is the base name of the encrypted file plus "_" and the protocol with
		// extension ".rel"; for example, a base name "R1" gives "R1_26121715000000001.rel", and
		// the signed copy adds ".p7m".
		String nome = FilenameUtils.getBaseName(ricevuta.getFileNameEncrypted()) + "_26121715000000001.rel";
		assertEquals("26121715000000001 Ricevuta: file accolto\n", FileUtils.readFileToString(new File(config.getElaborateDirPath(), nome), "ISO-8859-1"));
		assertTrue(new File(config.getElaborateDirPath(), nome + ".p7m").isFile());

		// The same steps on a receipt made with "--alterata", whose signature check must fail with
		// 602.
		ricevuta = ricevuta(amb, config, "--alterata");
		try {
			new GestoreFirma().verifica(ricevuta.getPathFileNameSigned(), ricevuta.getPathFileNameUnsigned());
			fail();
		} catch (GestoreFirmaException e) {
			assertEquals(602, e.getErrornum());
		}
		// A failed check leaves the signed file in place; only delete removes it together with the
		// unsigned one.
		assertTrue(new File(ricevuta.getPathFileNameSigned()).isFile());
		ricevuta.delete();
		assertFalse(new File(ricevuta.getPathFileNameSigned()).exists());
		assertFalse(new File(ricevuta.getPathFileNameUnsigned()).exists());
	}

	@Test
	public void singleReceiptRequestIsChecked() throws Exception {
		RicevutaSingola r = new RicevutaSingola();
		r.setFullFileName(file("f.txt", "x").getPath());
		r.setCodiceFiscale("RSSMRA80A01H501U");
		r.setProtocollo("26121715000000001");
		r.setProgressivoRicevuta("1");
		r.check();
		r.setCodiceFiscale("12345678903");
		r.check();
		// Each row gives the field to corrupt, the bad value and a fragment that the error message
		// must contain. The two fiscal codes differ from accepted ones only in their last
		// character, the protocol has 16 digits instead of 17, and the progressive is 0.
		String[][] errati = { { "cf", "RSSMRA80A01H501X", "codice fiscale" }, { "cf", "12345678901", "codice fiscale" },
				{ "protocollo", "2612171500000000", "protocollo" }, { "progressivo", "0", "progressivo" },
				{ "file", new File(tmp.getRoot(), "assente").getPath(), "il file non esiste" } };
		for (String[] e : errati) {
			RicevutaSingola s = new RicevutaSingola();
			// Every field other than the one named in the row keeps a valid value, so each failure
			// can only come from that row's value.
			s.setFullFileName(e[0].equals("file") ? e[1] : r.getFullFileName());
			s.setCodiceFiscale(e[0].equals("cf") ? e[1] : "RSSMRA80A01H501U");
			s.setProtocollo(e[0].equals("protocollo") ? e[1] : "26121715000000001");
			s.setProgressivoRicevuta(e[0].equals("progressivo") ? e[1] : "1");
			try {
				s.check();
				fail(e[1]);
			} catch (IllegalArgumentException iae) {
				assertTrue(iae.getMessage(), iae.getMessage().contains(e[2]));
			}
		}
		// An empty protocol is rejected by the setter itself, before any check() call.
		try {
			r.setProtocollo("");
			fail();
		} catch (IllegalArgumentException iae) {
			assertTrue(iae.getMessage().contains("obbligatorio"));
		}
	}
}

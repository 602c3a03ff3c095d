/*
 * Runs the multifile components in sequence from one main method. It compresses and decompresses a
 * sample file through the external program and compares the bytes. It rewrites the authentication
 * and sending configuration files and builds them again, then sends every file in the sending
 * folder with WebClient. It opens a receipt by stripping its header, decrypting, decompressing and
 * verifying its signature. A protocol parsed from the sending result feeds the single-receipt
 * request. All steps share one LogUtil and the temp folder given by Application.
 */
package esempio;

import it.talvalix.telematici.multifile.Service;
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
import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.decifra.GestoreDecifra;
import it.talvalix.telematici.sid.firma.GestoreFirma;
import it.talvalix.telematici.sid.firma.GestoreFirmaException;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Esempio d'uso delle classi pubbliche dei moduli multifile, come le chiama il loro chiamante, sulla
 * cartella di installazione di sid.jar:
 *   EsempioMultifile RICEVUTA AMBIENTE PASSWORD [URL_INVIO [PASSWORD_INVIO PINCODE]]
 * RICEVUTA e' una ricevuta multifile (.rcc) ricevuta dall'utente, AMBIENTE la cartella del suo
 * ambiente di sicurezza (UTEC.P12) e PASSWORD la sua password; di default l'invio e' quello dello
 * stand-in http://127.0.0.1:8765/invio con le sue credenziali.
 */
public class EsempioMultifile {

	public static void main(String[] args) throws Exception {
		// With fewer than three arguments, only the usage line is printed, before any folder, file
		// or log is touched.
		if (args.length < 3) {
			System.out.println("Uso: EsempioMultifile RICEVUTA AMBIENTE PASSWORD [URL_INVIO [PASSWORD_INVIO PINCODE]]");
			return;
		}
		String url = args.length > 3 ? args[3] : "http://127.0.0.1:8765/invio";
		// Password and pincode come from the command line only when at least six arguments are
		// given; with four or five, the built-in values apply to both.
		String password = args.length > 5 ? args[4] : "Segreta01";
		String pincode = args.length > 5 ? args[5] : "1234567890";
		Application app = Application.getInstance();
		// LogUtil opens its file in this folder as soon as it is constructed, so the folder must
		// exist first or the constructor throws FileNotFoundException.
		new File(app.getLogPath()).mkdirs();
		LogUtil logger = new LogUtil();
		logger.writeTitle(new Service());
		logger.writeVersionOSandJRE();

		// Compressione e decompressione con il programma esterno prog/exe/macro
		File temp = new File(app.getTempProgPath());
		File originale = new File(temp, "esempio.txt");
		// The sample text is reused later: it is compared after decompression, copied into the
		// sending folder and named as the single receipt's file.
		Files.write(originale.toPath(), ("Dati di esempio del " + new Date() + "\n").getBytes(StandardCharsets.ISO_8859_1));
		new GestoreCompressione(logger).comprimi(originale.getPath(), new File(temp, "esempio.cmp").getPath());
		new GestoreDecompressione(logger).decomprimi(new File(temp, "esempio.cmp").getPath(), new File(temp, "esempio.out").getPath(), temp.getPath());
		// Both files are read whole, so this is true only if the round trip gives back exactly the
		// original bytes.
		logger.logln("Decompresso uguale all'originale: "
				+ Arrays.equals(Files.readAllBytes(originale.toPath()), Files.readAllBytes(new File(temp, "esempio.out").toPath())));

		// Configurazione dell'autenticazione
		AutenticaConfig autentica = new AutenticaConfig(logger);
		logger.logln("Da autenticare: " + autentica.getDaAutenticareDirPath() + " - autenticati: " + autentica.getAutenticatiDirPath());
		logger.logln("Parametri di autenticazione completi: " + autentica.isCorrectParameters());
		// The third path passed is the certificates folder of the installation, and the JRE path
		// is the running JVM's bin folder.
		autentica.aggiornaFile(new String[] { autentica.getDaAutenticareDirPath(), autentica.getAutenticatiDirPath(), app.getCertProgPath() });
		autentica.updateJreInRunFile(System.getProperty("java.home") + File.separator + "bin");
		// A fresh instance is created after the two updates, and its values are the ones logged.
		autentica = new AutenticaConfig(logger);
		logger.logln("Certificati: " + autentica.getCertifDirPath() + " - JRE: " + autentica.getJrePath()
				+ " - parametri completi: " + autentica.isCorrectParameters());

		// Invio dei file della cartella da inviare
		InvioConfig invio = new InvioConfig();
		// The current sending and sent folders stay in first and last position, with the user name
		// second and four empty strings between them.
		invio.aggiornaFile(new String[] { invio.getPathDaInviare(), "UTENTE01", "", "", "", "", invio.getPathInviati() });
		invio = new InvioConfig();
		// Both folders must exist: listFiles below returns null on a missing folder, and files
		// copied after a successful send go into the sent folder.
		new File(invio.getPathDaInviare()).mkdirs();
		new File(invio.getPathInviati()).mkdirs();
		Files.write(new File(invio.getPathDaInviare(), "dichiarazione.txt").toPath(), Files.readAllBytes(originale.toPath()));
		// An empty file is sent too, and each file is counted on its own in the totals.
		Files.write(new File(invio.getPathDaInviare(), "vuoto.txt").toPath(), new byte[0]);
		String protocollo = null;
		if (invio.isCorrectParameters(logger)) {
			List<String> files = new ArrayList<String>();
			// The send order follows listFiles, which guarantees no particular order.
			for (File f : new File(invio.getPathDaInviare()).listFiles()) {
				files.add(f.getPath());
			}
			WebUser utente = new WebUser();
			utente.setName(invio.getUserName());
			utente.setPassword(password);
			utente.setPinCode(pincode);
			// The constructor performs every send, so the totals and messages read on the next
			// lines are already final.
			WebClient client = new WebClient(files, invio, url, utente, logger);
			logger.logln("File inviati: " + client.getTotOk() + " - non inviati: " + client.getTotNotOk());
			logger.logln("Esito: " + client.getEsitoInvioMessage());
			// The first 17-digit run followed by " File dichiarazione" in the accumulated
			// responses is taken as the protocol; with no match, protocollo stays null.
			Matcher m = Pattern.compile("([0-9]{17}) File dichiarazione").matcher(client.getEsitoInvioMessage());
			protocollo = m.find() ? m.group(1) : null;
		}

		// Ricevuta: intestazione tolta, decifratura, decompressione, verifica della firma, protocollo
		ApriRicevuteConfig apri = new ApriRicevuteConfig();
		new File(apri.getElaborateDirPath()).mkdirs();
		Receipt ricevuta = new Receipt(args[0], apri);
		logger.logln("Codice fornitura della ricevuta: " + ricevuta.getCodiceFornitura());
		// The receipt without its header is written to the temp folder, then decrypted with the
		// security folder (a separator appended) and the upper-cased password.
		File cifrato = new File(temp, ricevuta.getFileNameEncrypted() + ".enc");
		ricevuta.writeFileEncryptedWithoutHeader(cifrato.getPath());
		new GestoreDecifra(args[1] + File.separator, args[2].toUpperCase()).decifra(cifrato.getPath(), ricevuta.getPathFileNameCompressed());
		new GestoreDecompressione(logger).decomprimi(ricevuta.getPathFileNameCompressed(), ricevuta.getPathFileNameSigned(), temp.getPath());
		try {
			// The protocol is extracted and the file renamed only when verification succeeds; on
			// GestoreFirmaException, ricevuta.delete() is called instead.
			new GestoreFirma().verifica(ricevuta.getPathFileNameSigned(), ricevuta.getPathFileNameUnsigned());
			ricevuta.extractProtocol();
			logger.logln("Protocollo: " + ricevuta.getProtocol());
			ricevuta.renameWithProtocol();
		} catch (GestoreFirmaException e) {
			logger.logln("Firma della ricevuta non verificata: " + e.getMessaggio() + " " + e.getDettaglio());
			ricevuta.delete();
		}
		logger.logln("Ricevute elaborate: " + Arrays.toString(new File(apri.getElaborateDirPath()).list()));

		// Richiesta di una ricevuta singola
		RicevutaSingola singola = new RicevutaSingola();
		singola.setFullFileName(originale.getPath());
		singola.setCodiceFiscale("RSSMRA80A01H501U");
		// "-" is set when no protocol was parsed from the sending result.
		singola.setProtocollo(protocollo == null ? "-" : protocollo);
		singola.setProgressivoRicevuta("1");
		// The same object is checked twice with only the tax code changed, and check() reports
		// problems as an IllegalArgumentException whose message is logged.
		for (String cf : new String[] { "RSSMRA80A01H501U", "RSSMRA80A01H501X" }) {
			singola.setCodiceFiscale(cf);
			try {
				singola.check();
				logger.logln("Ricevuta singola con codice fiscale " + cf + ": dati corretti");
			} catch (IllegalArgumentException e) {
				logger.logln("Ricevuta singola con codice fiscale " + cf + ": " + e.getMessage());
			}
		}

		// Scheda Info in una finestra
		if (!GraphicsEnvironment.isHeadless()) {
			JTabbedPane schede = new JTabbedPane();
			new InfoView().infoView(schede);
			JFrame finestra = new JFrame("Multifile - Info");
			finestra.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			finestra.getContentPane().add(schede);
			finestra.setSize(700, 250);
			finestra.setVisible(true);
			logger.logln("Scheda Info aperta: chiudere la finestra per terminare.");
		}
	}
}

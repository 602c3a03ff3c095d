/*
 * STAND-IN for the receiving side, which sends back receipts: from text files it makes receipts
 * for a user as RunRicevute expects them, signed with the receiving side's key, enveloped for the
 * user's UTEC.P12 certificate and zipped, named RICEVxx.<ID SID>.Dyyyyddd.Thhmmss.nnn (xx: the first
 * two letters of the supply code).
 *   Ricevute OUT PASSWORD IDSID CODICE DEST [--multifile] [--non-attendibile | --alterata] TESTO...
 * OUT and PASSWORD are those given to AmbienteSicurezza. --non-attendibile signs with a key outside
 * the trust store; --alterata changes one character of the signed text after signing.
 * --multifile makes them as multifile's Receipt reads them, named as above plus .rcc: a 10-byte
 * header (the supply code in 5 characters, then the receipt's number), then the envelope for
 * UTEC.P12 of the archive that "macro ... dcp" extracts (entry fcmp) of the signed text, whose
 * first line is to start with its 17-digit protocol.
 */
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;

import it.finanze.entrate.crypto.telem.EncDec;
import it.finanze.entrate.crypto.telem.SignVer;
import it.finanze.entrate.crypto.telem.zip.Zip64;

public class Ricevute {

	public static void main(String[] args) throws Exception {
		File out = new File(args[0]), dest = new File(args[4]);
		String password = args[1], idSid = args[2], codice = args[3];
		int primo = 5;
		boolean multifile = args[primo].equals("--multifile");
		if (multifile) primo++;
		String modo = args[primo].startsWith("--") ? args[primo++] : "";
		File tmp = Files.createTempDirectory("ricevute").toFile();
		File firma = new File(out, "ricevente/FIRMA.P12");
		if (modo.equals("--non-attendibile")) {
			firma = new File(tmp, "ESTRANEO.P12");
			KeyPair kp = AmbienteSicurezza.coppia();
			X509Certificate cert = AmbienteSicurezza.certificato("CN=ESTRANEO-000", kp.getPublic(), new X500Name("CN=ESTRANEO-000"), kp.getPrivate(), false);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry("chiave", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert });
			try (java.io.FileOutputStream os = new java.io.FileOutputStream(firma)) {
				ks.store(os, password.toCharArray());
			}
		}
		X509Certificate utec = (X509Certificate) AmbienteSicurezza.load(new File(out, "utente/UTEC.P12"), password).getCertificate("chiave");
		long adesso = System.currentTimeMillis();
		dest.mkdirs();
		for (int i = primo; i < args.length; i++) {
			String nome;
			do {
				// i primi 33 caratteri (il nome della ricevuta elaborata) sono diversi per ogni ricevuta
				Date quando = new Date(adesso);
				adesso += 1000L;
				nome = "RICEV" + codice.substring(0, 2) + "." + idSid + ".D" + new SimpleDateFormat("yyyyDDD").format(quando)
						+ ".T" + new SimpleDateFormat("HHmmss").format(quando) + String.format(".%03d", i - primo + 1);
			} while (giaPresente(dest, nome.substring(0, 33)));
			// l'archivio di macro ha la sola voce fcmp: il nome del file firmato
			File p7m = multifile ? new File(Files.createTempDirectory(tmp.toPath(), nome).toFile(), "fcmp") : new File(tmp, nome + ".p7m");
			File enc = new File(tmp, nome + ".enc");
			new SignVer().streamSign(args[i], p7m.getPath(), true, firma.getPath(), password);
			if (modo.equals("--alterata")) {
				byte[] firmato = Files.readAllBytes(p7m.toPath());
				byte[] testo = Files.readAllBytes(new File(args[i]).toPath());
				int pos = indexOf(firmato, testo);
				firmato[pos] = (byte) (firmato[pos] ^ 1);
				Files.write(p7m.toPath(), firmato);
			}
			if (multifile) {
				File cmp = new File(tmp, nome + ".cmp");
				zip(p7m, cmp);
				new EncDec().encrypt(cmp.getPath(), enc.getPath(), new X509Certificate[] { utec });
				nome += ".rcc";
				byte[] testata = String.format("%-5.5s%05d", codice, i - primo + 1).getBytes(StandardCharsets.ISO_8859_1);
				Files.write(new File(dest, nome).toPath(), testata);
				Files.write(new File(dest, nome).toPath(), Files.readAllBytes(enc.toPath()), StandardOpenOption.APPEND);
			} else {
				new EncDec().encrypt(p7m.getPath(), enc.getPath(), new X509Certificate[] { utec });
				zip(enc, new File(dest, nome));
			}
			System.out.println("Ricevuta " + new File(dest, nome));
		}
	}

	private static void zip(File in, File out) throws Exception {
		String[] messaggio = new String[1];
		if (new Zip64().zip64(in.getPath(), out.getPath(), messaggio) != 0) {
			throw new Exception(messaggio[0]);
		}
	}

	private static boolean giaPresente(File dest, String prefisso) {
		for (String f : dest.list()) {
			if (f.startsWith(prefisso)) return true;
		}
		return false;
	}

	private static int indexOf(byte[] in, byte[] cosa) {
		for (int i = 0; i + cosa.length <= in.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(in, i, i + cosa.length), cosa)) return i;
		}
		throw new IllegalArgumentException("testo non trovato nella firma");
	}
}

/*
 * STAND-IN for the security environment that these machines lack. Made by a test CA of its own:
 *   AmbienteSicurezza OUT INSTALL PASSWORD CF-SEDE
 * writes OUT/utente/UTEF.P12 (signing) and OUT/utente/UTEC.P12 (encryption) for the user whose
 * certificate CN is CF-SEDE, with PASSWORD (upper case, as the program passes it); the receiving
 * side's keys OUT/ricevente/FIRMA.P12 and OUT/ricevente/CIFRA.P12 (same password), kept so that
 * prepared files can be opened and receipts signed; its encryption certificate as the only file of
 * INSTALL/prog/certstore/trusted/; and the trust store INSTALL/prog/certstore/truststore.p12
 * (password 1234, named by prog/cfg/Policy.properties) holding the CA's certificate. The CA's key
 * stays in OUT/ca/CA.P12, so later runs issue from the same CA.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class AmbienteSicurezza {

	private static final long GIORNO = 24L * 3600 * 1000;

	public static void main(String[] args) throws Exception {
		File out = new File(args[0]), install = new File(args[1]);
		String password = args[2], cn = args[3];

		File caFile = new File(out, "ca/CA.P12");
		KeyStore ca = caFile.exists() ? load(caFile, password) : null;
		if (ca == null) {
			KeyPair kp = coppia();
			X509Certificate cert = certificato("CN=CA di prova,O=Stand-in", kp.getPublic(), new X500Name("CN=CA di prova,O=Stand-in"), kp.getPrivate(), true);
			ca = KeyStore.getInstance("PKCS12");
			ca.load(null, null);
			ca.setKeyEntry("chiave", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert });
			save(ca, caFile, password);
		}
		PrivateKey caKey = (PrivateKey) ca.getKey("chiave", password.toCharArray());
		X509Certificate caCert = (X509Certificate) ca.getCertificate("chiave");

		emetti(new File(out, "utente/UTEF.P12"), "CN=" + cn + ",O=Utente", caKey, caCert, password);
		emetti(new File(out, "utente/UTEC.P12"), "CN=" + cn + ",O=Utente", caKey, caCert, password);
		emetti(new File(out, "ricevente/FIRMA.P12"), "CN=RICEVENTE-000,O=Ricevente", caKey, caCert, password);
		X509Certificate cifra = emetti(new File(out, "ricevente/CIFRA.P12"), "CN=RICEVENTE-000,O=Ricevente", caKey, caCert, password);

		File trusted = new File(install, "prog/certstore/trusted");
		trusted.mkdirs();
		for (File f : trusted.listFiles()) f.delete();
		try (OutputStream os = new FileOutputStream(new File(trusted, "ricevente_cifra.cer"))) {
			os.write(cifra.getEncoded());
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ca", caCert);
		save(trust, new File(install, "prog/certstore/truststore.p12"), "1234");
		System.out.println("Ambiente di sicurezza in " + out + ", certificati del ricevente in " + install);
	}

	private static X509Certificate emetti(File p12, String soggetto, PrivateKey caKey, X509Certificate caCert, String password) throws Exception {
		KeyPair kp = coppia();
		X509Certificate cert = certificato(soggetto, kp.getPublic(), X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), caKey, false);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("chiave", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert, caCert });
		save(ks, p12, password);
		return cert;
	}

	static KeyPair coppia() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	static X509Certificate certificato(String soggetto, java.security.PublicKey chiave, X500Name emittente, PrivateKey firma, boolean ca) throws Exception {
		Date adesso = new Date();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(emittente,
				new BigInteger(64, new SecureRandom()), new Date(adesso.getTime() - GIORNO),
				new Date(adesso.getTime() + 3 * 365 * GIORNO), new X500Name(soggetto), chiave);
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(firma)));
	}

	static KeyStore load(File f, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	private static void save(KeyStore ks, File f, String password) throws Exception {
		f.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(f)) {
			ks.store(os, password.toCharArray());
		}
	}
}

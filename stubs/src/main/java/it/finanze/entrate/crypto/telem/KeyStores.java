/*
 * Part of the STAND-IN for the outside crypto library it.finanze.entrate.crypto.telem: reads the
 * key and certificate of a PKCS12 file and certificate files, for SignVer and EncDec.
 */
package it.finanze.entrate.crypto.telem;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

class KeyStores {

	final PrivateKey key;
	final X509Certificate certificate;

	KeyStores(String pathP12, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(pathP12)) {
			ks.load(in, password.toCharArray());
		}
		String alias = null;
		for (String a : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(a)) {
				alias = a;
				break;
			}
		}
		if (alias == null) {
			throw new Exception("Nessuna chiave privata in " + pathP12);
		}
		key = (PrivateKey) ks.getKey(alias, password.toCharArray());
		certificate = (X509Certificate) ks.getCertificate(alias);
	}

	static X509Certificate readCertificate(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}

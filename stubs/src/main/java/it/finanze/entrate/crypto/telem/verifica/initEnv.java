/*
 * STAND-IN for the environment loader of the outside crypto library it.finanze.entrate.crypto.telem:
 * loadVerifyEnv opens the trust store named by Policy.properties (key "truststore", a path
 * relative to the folder of Policy.properties), whose certificates are the trusted signers.
 */
package it.finanze.entrate.crypto.telem.verifica;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import it.finanze.entrate.crypto.telem.CTConfig;

public class initEnv {

	static List<X509Certificate> trusted = new ArrayList<X509Certificate>();

	public static void loadEnv(String pathProperties) throws Exception {
		CTConfig.initialize(pathProperties);
	}

	public static void loadVerifyEnv(String password, String pathPolicy) throws Exception {
		Properties policy = new Properties();
		try (InputStream in = new FileInputStream(pathPolicy)) {
			policy.load(in);
		}
		File store = new File(new File(pathPolicy).getParentFile(), policy.getProperty("truststore", ""));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, password.toCharArray());
		}
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		for (String alias : Collections.list(ks.aliases())) {
			certs.add((X509Certificate) ks.getCertificate(alias));
		}
		trusted = certs;
	}
}

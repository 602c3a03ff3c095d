/*
 * STAND-IN for the configuration class of the outside crypto library it.finanze.entrate.crypto.telem,
 * which cannot be had here. It reads Cryptotools.properties and registers the BouncyCastle "BC"
 * provider, which sid.crypto.Crypto uses to open PKCS12 files.
 */
package it.finanze.entrate.crypto.telem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CTConfig {

	private static Properties config = new Properties();

	public static void initialize(String pathProperties) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(pathProperties)) {
			p.load(in);
		}
		config = p;
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	static String get(String key, String defaultValue) {
		return config.getProperty(key, defaultValue);
	}
}

package it.talvalix.telematici.multifile.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Codifica Base64 delle credenziali per l'intestazione Authorization.
 */
public class CBase64 {

	public static String encode(String testo) {
		return Base64.getEncoder().encodeToString(testo.getBytes(StandardCharsets.UTF_8));
	}
}

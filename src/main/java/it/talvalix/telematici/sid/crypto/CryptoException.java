package it.talvalix.telematici.sid.crypto;

/**
 * Errore delle operazioni crittografiche (firma, cifra, decifra, verifica).
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = -3094627318825069871L;

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}

package it.talvalix.telematici.sid.crypto;

/**
 * Byte-array contract for signing, encrypting and decrypting, plus accessors for policy, keystore
 * and password settings.
 */
public interface CryptoInterface {

	/**
	 * Declared to throw any Exception, so callers must handle more than CryptoException.
	 */
	public void init() throws Exception;

	/**
	 * Firma un array di bytes.
	 * 
	 * @param b: array di dati da firmare.
	 * @return : array di bytes contenente i dati firmati.
	 * @throws CryptoException
	 */
	public byte[] sign(byte[] b) throws CryptoException;

	/**
	 * Cifra i dati.
	 * 
	 * @param b              : dati da cifrare.
	 * @param pathCertificato: Path del certificato.
	 * @return : array di bytes contenente i dati cifrati.
	 * @throws CryptoException
	 */
	public byte[] encrypt(byte[] b, String pathCertificato) throws CryptoException;

	/**
	 * Decifra i dati.
	 * 
	 * @param b              : array di byte da decifrare.
	 * @return : array di bytes contenente i dati in chiaro.
	 * @throws CryptoException
	 */
	public byte[] decrypt(byte[] b) throws CryptoException;
	
	public String getPathPolicyProperties();
	public void setPathPolicyProperties(String pathPolicyProperties);
	public String getPasswordPolicyProperties();
	public void setPasswordPolicyProperties(String passwordPolicyProperties);
	public String getPathBouncyProperties();
	public void setPathBouncyProperties(String pathBouncyProperties);
	public String getDecryptPassword();
	public void setDecryptPassword(String decryptPassword);
	public String getSignPassword();
	public void setSignPassword(String signPassword);
}

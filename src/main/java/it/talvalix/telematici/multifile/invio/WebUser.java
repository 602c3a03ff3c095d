package it.talvalix.telematici.multifile.invio;

import org.apache.commons.lang.StringUtils;

/**
 * Credenziali dell'utente per l'invio: nome utente, password e codice pin.
 */
public class WebUser {

	private String name;
	private String password;
	private String pinCode;

	/**
	 * Il nome utente e' obbligatorio ed e' composto da sole lettere e cifre.
	 */
	public void setName(String name) {
		if (StringUtils.isBlank(name)) {
			throw new IllegalArgumentException("ERRORE: Indicare il nome utente.");
		}
		if (!StringUtils.isAlphanumeric(name.trim())) {
			throw new IllegalArgumentException("ERRORE: Il nome utente <<" + name + ">> non e' corretto.");
		}
		this.name = name.trim();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
}

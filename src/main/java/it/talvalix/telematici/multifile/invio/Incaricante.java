package it.talvalix.telematici.multifile.invio;

import it.talvalix.telematici.multifile.download.Controllo;

import org.apache.commons.lang.StringUtils;

/**
 * Incaricante della trasmissione: codice fiscale e sede. Entrambi facoltativi, ma il codice fiscale
 * indicato deve essere valido e accompagnato dalla sede (tre cifre).
 */
public class Incaricante {

	private String codiceFiscale;
	private String sede;

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale == null ? null : codiceFiscale.trim().toUpperCase();
	}

	public void setSede(String sede) {
		this.sede = sede == null ? null : sede.trim();
	}

	public void check() {
		if (StringUtils.isEmpty(codiceFiscale)) {
			if (StringUtils.isNotEmpty(sede)) {
				throw new IllegalArgumentException("ERRORE: La sede dell'incaricante richiede il suo codice fiscale.");
			}
			return;
		}
		if (!Controllo.isValidCF(codiceFiscale)) {
			throw new IllegalArgumentException("ERRORE: Il codice fiscale dell'incaricante <<" + codiceFiscale + ">> non e' corretto.");
		}
		if (sede == null || !sede.matches("[0-9]{3}")) {
			throw new IllegalArgumentException("ERRORE: La sede dell'incaricante <<" + sede + ">> non e' corretta (tre cifre).");
		}
	}
}

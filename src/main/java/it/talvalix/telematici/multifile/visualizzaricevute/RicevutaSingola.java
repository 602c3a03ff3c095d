/*
 * Holds the fields a user fills in to request the download of one receipt. Each setter rejects
 * empty values as it is called, and check validates their format through Controllo. Setters should
 * be called before check, since check reads the stored fields and any field never set stays null.
 */
package it.talvalix.telematici.multifile.visualizzaricevute;

import it.talvalix.telematici.multifile.download.Controllo;

import org.apache.commons.lang.StringUtils;

/**
 * Proprietà necessarie per la richiesta di download di una
 * singola ricevuta.
 */
public class RicevutaSingola {
    
	private String fullFileName;
    private String codiceFiscale;
	private String protocollo;
	private String progressivoRicevuta;
	private String progressivoRecord;
	private String errorMessage;
	
	/**
	 * Shared message that every setter except setProgressivoRecord throws when given a null or
	 * empty value.
	 */
	private static final String errorEmpty="ERRORE: Se si seleziona RICEVUTA SINGOLA \ufffd obbligatorio " +
	"compilare tutti i campi";

	/**
	 * Controlla la correttezza dei campi compilati dall'utente
	 */
	public void check(){
		// Checks run in order and stop at the first failure, so the exception reports only the
		// first bad field; progressivoRecord is not checked here.
		if(!Controllo.isFile(fullFileName)) throw new IllegalArgumentException("ERRORE: il file non esiste");
		if(!Controllo.isValidCF(codiceFiscale)) throw new IllegalArgumentException("ERRORE: il codice fiscale non \ufffd corretto");
		if(!Controllo.isValidProtocollo(protocollo)) throw new IllegalArgumentException("ERRORE: il protocollo non \ufffd corretto");
		if(!Controllo.isValidProgressivo(progressivoRicevuta)) throw new IllegalArgumentException("ERRORE: il progressivo ricevuta non \ufffd corretto");
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		// StringUtils.isEmpty is true for null and "", but a blank value such as " " passes this
		// test.
		if(StringUtils.isEmpty(fullFileName)) throw new IllegalArgumentException(errorEmpty);
		this.fullFileName = fullFileName;
	}
	
	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		if(StringUtils.isEmpty(codiceFiscale)) throw new IllegalArgumentException(errorEmpty);
		this.codiceFiscale = codiceFiscale;
	}

	public String getProtocollo() {
		return protocollo;
	}

	public void setProtocollo(String protocollo) {
		if(StringUtils.isEmpty(protocollo)) throw new IllegalArgumentException(errorEmpty);
		this.protocollo = protocollo;
	}

	public String getProgressivoRicevuta() {
		return progressivoRicevuta;
	}

	public void setProgressivoRicevuta(String progressivoRicevuta) {
		if(StringUtils.isEmpty(progressivoRicevuta)) throw new IllegalArgumentException(errorEmpty);
		this.progressivoRicevuta = progressivoRicevuta;
	}

	public String getProgressivoRecord() {
		return progressivoRecord;
	}

	public void setProgressivoRecord(String progressivoRecord) {
		// Unlike the other setters, empty values are accepted here; surrounding whitespace is
		// removed, so " 12 " is stored as "12".
		this.progressivoRecord = progressivoRecord.trim(); 
	}
	
	public String getErrorMessage()	{
		return errorMessage;
	}
}

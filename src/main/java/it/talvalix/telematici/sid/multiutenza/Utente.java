/*
 * Data holder for one user profile: an id, a name, the security-environment folder and five
 * working-folder paths, stored as JSON by GestoreUtente.
 */
package it.talvalix.telematici.sid.multiutenza;

/**
 * @see GestoreUtente
 *
 */

public class Utente {
	
	private String idSid;
	private String denominazione;
	private String ambienteSicurezzaPath;
		
	/**
	 * Gson serializes fields by their own names, so the JSON keys are file_da_predisporre and the
	 * others below, not accessor names such as DocDaPredisporrePath; renaming a field changes the
	 * stored format, and existing files would no longer fill it.
	 */
	private String file_da_predisporre;
	private String file_da_inviare;
	private String ricevute_da_elaborare;
	private String ricevute_elaborate;
	private String file_esiti;
	
	
	
	public String getIdSid() {
		return idSid;
	}
	public void setIdSid(String idSid) {
		this.idSid = idSid;
	}
	public String getDenominazione() {
		return denominazione;
	}
	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}
	public String getAmbienteSicurezzaPath() {
		return ambienteSicurezzaPath;
	}
	public void setAmbienteSicurezzaPath(String ambienteSicurezzaPath) {
		this.ambienteSicurezzaPath = ambienteSicurezzaPath;
	}
	/**
	 * Accessor and field names differ here and below; this pair reads and writes
	 * file_da_predisporre.
	 */
	public String getDocDaPredisporrePath() {
		return this.file_da_predisporre;
	}
	public void setDocDaPredisporrePath(String docDaPredisporrePath) {
		this.file_da_predisporre = docDaPredisporrePath;
	}
	public String getDocToBeSendPath() {
		return this.file_da_inviare;
	}
	public void setDocToBeSendPath(String docToBeSendPath) {
		this.file_da_inviare = docToBeSendPath;
	}
	public String getDocReceiptToBeProcessPath() {
		return this.ricevute_da_elaborare;
	}
	public void setDocReceiptToBeProcessPath(String docReceiptToBeProcessPath) {
		this.ricevute_da_elaborare = docReceiptToBeProcessPath;
	}
	public String getDocReceiptProcessedPath() {
		return this.ricevute_elaborate;
	}
	public void setDocReceiptProcessedPath(String docReceiptProcessedPath) {
		this.ricevute_elaborate = docReceiptProcessedPath;
	}
	public String getDocResultPath() {
		return this.file_esiti;
	}
	public void setDocResultPath(String docResultPath) {
		this.file_esiti = docResultPath;
	}
	
	
}

/*
 * Holds the fields of a processing outcome as strings, each starting as "", so getters return null
 * only if a setter stored it. Three getters format their field to a fixed width: the file counter
 * is zero-padded to 4 characters, the outcome code to 3, and the input file name space-padded to
 * 100. These getters write the padded text back into the field, so later calls return the same
 * value without padding again.
 */
package it.talvalix.telematici.sid.utility;

public class FileEsitoBean {
	
	private String idRegistrazioneSID="";
	
	private String codiceTrasmissione="";
	
	private String progressivoFile=""; //4
	
	private String tipoElaborazione="";
	
	private String codiceDocumento="";
	
	private String esitoElaborazione="";//3
	
	private String nomeFileInput="";//c.100
	
	private String inizioElaborazione="";
	
	private String fineElaborazione="";
	
	private String dataControllo="";
	
	private String versioneControllo="";
	
	private String dataApplicazione="";
	
	private String versioneApplicazione="";
	
	/**
	 * Source of the padding zeros; only its first 3 or 4 characters are ever taken.
	 */
	private String rigaZeri = "000000000000000000";
	
	private String pathEsito = "";
	
	public String getIdRegistrazioneSID() {
		return idRegistrazioneSID;
	}

	public void setIdRegistrazioneSID(String idRegistrazioneSID) {
		this.idRegistrazioneSID = idRegistrazioneSID;
	}

	public String getCodiceTrasmissione() {
		return codiceTrasmissione;
	}

	public void setCodiceTrasmissione(String codiceTrasmissione) {
		this.codiceTrasmissione = codiceTrasmissione;
	}

	/**
	 * The padded value replaces the stored one, so the next call finds 4 characters and returns it
	 * as it is.
	 */
	public String getProgressivoFile() {
		
		// Left-pads the trimmed value with zeros to 4 characters: "7" becomes "0007", and "" becomes
		// "0000". Values of 4 or more characters are left as they are.
		if (progressivoFile.trim().length() < 4) progressivoFile = rigaZeri.substring(0, 4 - progressivoFile.trim().length()) + progressivoFile.trim();
		
		return progressivoFile;
	}

	public void setProgressivoFile(String progressivoFile) {
		this.progressivoFile = progressivoFile;
	}

	public String getTipoElaborazione() {
		return tipoElaborazione;
	}

	public void setTipoElaborazione(String tipoElaborazione) {
		this.tipoElaborazione = tipoElaborazione;
	}

	public String getCodiceDocumento() {
		return codiceDocumento;
	}

	public void setCodiceDocumento(String codiceDocumento) {
		this.codiceDocumento = codiceDocumento;
	}

	/**
	 * The value is trimmed before its length is checked, so " 5" also becomes "005". Values of 3
	 * or more characters are returned untrimmed.
	 */
	public String getEsitoElaborazione() {
		
		// Left-pads the trimmed value with zeros to 3 characters: "5" becomes "005".
		if (esitoElaborazione.trim().length() < 3) esitoElaborazione = rigaZeri.substring(0, 3 - esitoElaborazione.trim().length()) + esitoElaborazione.trim();
		
		return esitoElaborazione;
	}

	public void setEsitoElaborazione(String esitoElaborazione) {
		this.esitoElaborazione = esitoElaborazione;
	}

	/**
	 * Example: "a.txt" has 5 characters and gets 95 trailing spaces. The field keeps the
	 * 100-character result, so a second call adds nothing. Names of 100 characters or more are
	 * returned unchanged and untrimmed.
	 */
	public String getNomeFileInput() {		
		String nomeFileInput = this.nomeFileInput;
		this.nomeFileInput = nomeFileInput + calcolaSpazi(100, this.nomeFileInput.length());				
		return this.nomeFileInput;
	}

	public void setNomeFileInput(String nomeFileInput) {
		this.nomeFileInput = nomeFileInput;
	}

	public String getDataControllo() {
		return dataControllo;
	}

	public void setDataControllo(String dataControllo) {
		this.dataControllo = dataControllo;
	}

	public String getVersioneControllo() {
		return versioneControllo;
	}

	public void setVersioneControllo(String versioneControllo) {
		this.versioneControllo = versioneControllo;
	}

	public String getDataApplicazione() {
		return dataApplicazione;
	}

	public void setDataApplicazione(String dataApplicazione) {
		this.dataApplicazione = dataApplicazione;
	}

	public String getVersioneApplicazione() {
		return versioneApplicazione;
	}

	public void setVersioneApplicazione(String versioneApplicazione) {
		this.versioneApplicazione = versioneApplicazione;
	}

	public String getInizioElaborazione() {
		return inizioElaborazione;
	}

	public void setInizioElaborazione(String inizioElaborazione) {
		this.inizioElaborazione = inizioElaborazione;
	}	

	public String getFineElaborazione() {
		return fineElaborazione;
	}

	public void setFineElaborazione(String fineElaborazione) {
		this.fineElaborazione = fineElaborazione;
	}

	public String getPathEsito() {
		return pathEsito;
	}

	public void setPathEsito(String pathEsito) {
		this.pathEsito = pathEsito;
	}
	
	/**
	 * Returns lenTot minus len spaces, or "" when len is already at least lenTot.
	 */
	private String calcolaSpazi(int lenTot, int len) {
		String spazi = "";
		for(int i=len; i<lenTot; i++) {
			spazi += " ";
		}
		return spazi;
	}

}

package it.talvalix.telematici.sid.utility;

/**
 * One row of the SID list. When installing from a zip, InstallaDaZip uses only the file name of
 * each link; update uses the link as a full source path.
 */
public class ItemSid {
	//codice della fornitura della riga analizzata
    private String codiceFornitura;
    //denominazione estesa della fornitura
    private String denominazione;
    //stringa contenente il percorso verso il jar per aggiornare 
    //il programma nella cartella lib
    private String link_jar;
    //stringa contenente il percorso verso il properties per aggiornare 
    //il programma nella cartella config
    private String link_prop;
    //contiene i link disponibili verso i file di help
    private String link_help;
    //stringhe contenente il percorso verso il bat per aggiornare
    //il programma nella cartella programs
    private String[] link_bat;
    //stringhe contenente il percorso verso il sh per aggiornare
    //il programma nella cartella programs
    private String[] link_sh;
    
    
    
	/**
	 * @return codiceFornitura
	 */
	public String getCodiceFornitura() {
		return codiceFornitura;
	}
	
	
	
	/**
	 * @param codiceFornitura
	 * 
	 * impostatore
	 */
	public void setCodiceFornitura(String codiceFornitura) {
		this.codiceFornitura = codiceFornitura;
	}
	
	
	
	/**
	 * @return denominazione
	 */
	public String getDenominazione() {
		return denominazione;
	}
	
	
	
	/**
	 * @param denominazione
	 * 
	 * impostatore
	 */
	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}
	
	
	
	/**
	 * @return link_jar
	 */
	public String getLink_jar() {
		return link_jar;
	}
	
	
	
	/**
	 * @param link_jar
	 * 
	 * impostatore
	 */
	public void setLink_jar(String link_jar) {
		this.link_jar = link_jar;
	}
	
	
	
	/**
	 * @return link_prop
	 */
	public String getLink_prop() {
		return link_prop;
	}
	
	
	
	/**
	 * @param link_prop
	 * 
	 * impostatore
	 */
	public void setLink_prop(String link_prop) {
		this.link_prop = link_prop;
	}
	
	
	
	/**
	 * @return link_bat
	 */
	public String[] getLink_bat() {
		return link_bat;
	}
	
	
	
	/**
	 * @param link_bat
	 * 
	 * impostatore
	 */
	public void setLink_bat(String[] link_bat) {
		// InstallaDaZip reads this array's length on Windows without a null check, so set an empty
		// array rather than null.
		this.link_bat = link_bat;
	}
	
	
	
	/**
	 * @return link_sh
	 */
	public String[] getLink_sh() {
		return link_sh;
	}
	
	
	
	/**
	 * @param link_sh
	 * 
	 * impostatore
	 */
	public void setLink_sh(String[] link_sh) {
		// InstallaDaZip reads this array's length on non-Windows systems without a null check, so
		// set an empty array rather than null.
		this.link_sh = link_sh;
	}



	/**
	 * @return link_help
	 */
	public String getLink_help() {
		return link_help;
	}



	/**
	 * @param link_help
	 * 
	 * impostatore
	 */
	public void setLink_help(String link_help) {
		this.link_help = link_help;
	}

}

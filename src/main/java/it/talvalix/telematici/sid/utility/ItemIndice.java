/*
 * A plain holder for one index entry: supply code, publication date and time, an array of links,
 * version and version date, all kept as strings. Setters store values exactly as given, with no
 * checks. The link array is kept by reference, so getLink returns the very array passed to
 * setLink, and changes made through either one are seen by the other.
 */
package it.talvalix.telematici.sid.utility;

public class ItemIndice {
	
    private String codiceFornitura;
    private String dataPubblicazione;
    private String oraPubblicazione;
    private String[] link;
    private String versione;
    private String dataVersione;
    
	public String getCodiceFornitura() {
		return codiceFornitura;
	}
	public void setCodiceFornitura(String codiceFornitura) {
		this.codiceFornitura = codiceFornitura;
	}
	public String getDataPubblicazione() {
		return dataPubblicazione;
	}
	public void setDataPubblicazione(String dataPubblicazione) {
		this.dataPubblicazione = dataPubblicazione;
	}
	public String getOraPubblicazione() {
		return oraPubblicazione;
	}
	public void setOraPubblicazione(String oraPubblicazione) {
		this.oraPubblicazione = oraPubblicazione;
	}
	public String[] getLink() {
		return link;
	}
	public void setLink(String[] link) {
		this.link = link;
	}
	public String getVersione() {
		return versione;
	}
	public void setVersione(String versione) {
		this.versione = versione;
	}
	public String getDataVersione() {
		return dataVersione;
	}
	public void setDataVersione(String dataVersione) {
		this.dataVersione = dataVersione;
	}
    
    
}

/*
 * Holds one user: an id, a display name, a work-area path and a map from flow name to an enabled
 * flag. The two-argument constructor sets only the id and the name. The no-argument one sets
 * nothing. Any field not set stays null, including the map, so callers must check for null before
 * reading flags.
 */
package it.talvalix.telematici.sid.utility;

import java.util.HashMap;

public class ItemUtente {
	
    private String idSid;
    private String pathAreaLavoro;
    private String denominazione;
	private HashMap <String, Boolean> flussiAbilitati;
	
    
    public ItemUtente(String idSid, String denominazione) {
    	this.idSid = idSid;
    	this.denominazione = denominazione;
    }
    
    public ItemUtente() {
    	
    }

	public String getIdSid() {
		return idSid;
	}

	public void setIdSid(String idSid) {
		this.idSid = idSid;
	}

	public String getPathAreaLavoro() {
		return pathAreaLavoro;
	}

	public void setPathAreaLavoro(String pathAreaLavoro) {
		this.pathAreaLavoro = pathAreaLavoro;
	}

	public HashMap<String, Boolean> getFlussiAbilitati() {
		return flussiAbilitati;
	}

	public void setFlussiAbilitati(HashMap<String, Boolean> flussiAbilitati) {
		this.flussiAbilitati = flussiAbilitati;
	}

	public String getDenominazione() {
		return denominazione;
	}

	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}
    
    
}

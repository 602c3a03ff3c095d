/*
 * Holds fixed identifying values for the application and formats its version and date for display;
 * the date is handed to DateUtil, whose ParseException propagates to the caller.
 */
package it.talvalix.telematici.multifile;

import it.talvalix.telematici.sid.utility.DateUtil;

import java.text.ParseException;

public class Service {
	
	private String descrizione = "Entratel Multifile";
	private String id_applicazione = "EM";
	private String versione = "010103";
	private String data = "08022019"; 
	
	
	public String getDescrizione() {
		return descrizione;
	}
	
	public String getId_applicazione() {
		return id_applicazione;
	}
	
	public String getVersione() {
		return versione;
	}
	
	public String getData() {
		return data;
	}
	
	/**
	 * Splits the version into two-digit pairs and parses each one as an integer to drop leading
	 * zeros, so "010103" becomes "1.1.3"; a version shorter than four characters or with
	 * non-digits throws.
	 */
	public String getVersioneForDisplay(){
		String version = versione.substring(0,2);
		String majorReleases = String.valueOf(Integer.valueOf(version));
		
		version = versione.substring(2,4);
		String minorReleases = String.valueOf(Integer.valueOf(version));
		
		version = versione.substring(4);
		String subMinorReleases = String.valueOf(Integer.valueOf(version));
		
		version = majorReleases + "." + minorReleases + "." + subMinorReleases;
		return version;
	}

	public String getDataForDiplay() throws ParseException{
		return DateUtil.getDateForDisplay(data);
	}

}

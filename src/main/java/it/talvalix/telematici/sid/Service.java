/*
 * Fixed application identity (description, code, version and date) with display forms of the
 * version and the date.
 */
package it.talvalix.telematici.sid;

import it.talvalix.telematici.sid.utility.DateUtil;

import java.text.ParseException;

public class Service {
	
	private String descrizione ="SID GESTIONE FLUSSI"; 					//descrizione
	private String id_applicazione = "SID"; 						//codice dell'applicazione
	private String versione="010101"; 								//versione
	private String data="12092023"; 								//data
	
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

	 
	public String getVersioneForDisplay() {  
	  
		// Reads three two-digit groups as integers, dropping leading zeros: "010101" gives 1.1.1;
		// a group that is not a number makes Integer.valueOf throw NumberFormatException.
		String s = (Integer.valueOf(this.versione.substring(0,2)))+"."+(Integer.valueOf(this.versione.substring(2,4)))+"."+(Integer.valueOf(this.versione.substring(4)));
	  
		return s;
	 } 

	 
	public String getDataForDiplay() throws ParseException {
		
		// Formatting is left to DateUtil, and its ParseException reaches the caller.
		return DateUtil.getDateForDisplay(this.data); 
		  	 
	 } 


}

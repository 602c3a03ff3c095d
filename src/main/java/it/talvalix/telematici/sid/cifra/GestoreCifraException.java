/*
 * Checked exception for the encryption step. The coded constructor maps a number to a fixed
 * Italian message, keeps the number and a detail text for the getters, and prints message and
 * detail at once. The no-argument constructor leaves code 0 and empty texts and prints nothing.
 */
package it.talvalix.telematici.sid.cifra;

public class GestoreCifraException extends Exception{

	private static final long serialVersionUID = -1397477897503205165L;
	private String msg = "";
	private String dettaglio = "";
	private int errornum = 0;
	
	public GestoreCifraException(){
	}
	
	/**
	 * Codes outside 200–205 get the generic text but their number is still stored in errornum.
	 */
	public GestoreCifraException(int err, String det){
		dettaglio = det;
		errornum = err;
		switch(err){
			case 200 : msg = "Errore nella cifratura del file."; break;
			case 201 : msg = "Impossibile accedere al file da cifrare."; break;
			case 202 : msg = "Impossibile accedere al file da cifrare: file non trovato."; break;
			case 203 : msg = "Impossibile accedere al file da cifrare: il file risulta vuoto."; break;
			case 204 : msg = "Errore nel salvataggio del file cifrato: file non trovato."; break;
			case 205 : msg = "Errore nel salvataggio del file firmato: il file risulta vuoto."; break;					
			default : msg = "Errore generico";
		}
		// Printing happens on construction, so each coded instance logs once even if it is later
		// caught and dropped.
		System.out.println( msg + " " + dettaglio);
	}
	
	public String getDettaglio() {
		return dettaglio;
	}
	
	public int getErrornum() {
		return errornum;
	}

	public String getMessaggio() {
		return msg;
	}
}

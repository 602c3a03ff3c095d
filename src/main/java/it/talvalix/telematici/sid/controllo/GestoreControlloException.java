/*
 * Error for the check step, holding a numeric code, a detail text and an Italian message chosen
 * from the code. It extends Throwable, not Exception, so catch(Exception) does not intercept it
 * and callers must catch it by name or as Throwable. Unlike the other two exception classes, it
 * prints nothing when built.
 */
package it.talvalix.telematici.sid.controllo;

public class GestoreControlloException extends Throwable{

	private static final long serialVersionUID = 8290221064374581548L;
	private String messaggio = "";
	private String dettaglio = "";
	private int errornum = 0;
	
	public GestoreControlloException(){
	}

	public GestoreControlloException(int err, String det){
		dettaglio = det;
		errornum = err;
		// Code 1 gets a single space as message; codes other than 1 to 5 get the generic text,
		// which differs from code 4 only by the missing full stop.
		switch(err){
		case 1 : messaggio = " "; break;
		case 2 : messaggio = "Errore durante la procedura di controllo - Modulo di controllo non installato correttamente."; break;
		case 3 : messaggio = "Errore durante la procedura di controllo - Methodo non trovato."; break;
		case 4 : messaggio = "Errore durante la procedura di controllo."; break;
		case 5 : messaggio = "Errore durante la procedura di controllo - Eccezione non trovata."; break;
		default : messaggio = "Errore durante la procedura di controllo";
	}
}
	public String getDettaglio() {
		return dettaglio;
	}
	
	public int getErrornum() {
		return errornum;
	}

	public String getMessaggio() {
		return messaggio;
	}
}

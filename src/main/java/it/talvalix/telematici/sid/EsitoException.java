/*
 * Checked exception carrying a numeric error code, a detail text and a message chosen from the
 * code; the constructor also prints that message to standard output.
 */
package it.talvalix.telematici.sid;

public class EsitoException extends Exception {

	private static final long serialVersionUID = -1397477897503205165L;

	private String msg = "";
	private String dettaglio = "";
	private int errornum = 0;
	
	public EsitoException() {
		super();
	}
	
	/**
	 * Codes 101 and 900 have their own messages; any other code, for example 0, gets the generic
	 * one.
	 */
	public EsitoException(int err,String det) {
		
		this.dettaglio = det;
		this.errornum = err;
		
		switch (err) {
		
			case 101: msg = "Errore nel file di input."; break;
			case 900: msg ="Errore nella scrittura del file di esito della elaborazione."; break;
			
			default: msg ="Errore generico"; break;
		}
		
		System.out.println(this.msg+ " "+this.dettaglio);
	}
	
	public String getDettaglio() {return dettaglio;}
	
	public int getErrornum() {return errornum;}
	
	public String getMessaggio() {return msg;}

}

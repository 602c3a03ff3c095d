/*
 * String constants naming the kinds of operation, compared as ordinary strings.
 */
package it.talvalix.telematici.sid.utility;

public class OperationType {
	public final static  String PREDISPOSIZIONE = "PREDISPOSIZIONE"; 
	public final static  String ELABORAZIONE = "ELABORAZIONE";
	public final static  String INSTALLA = "INSTALLA";
	public final static  String AGGIORNA = "AGGIORNA";
	public final static  String DISINSTALLA = "DISINSTALLA";
}

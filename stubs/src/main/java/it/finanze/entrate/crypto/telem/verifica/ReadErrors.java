/*
 * STAND-IN for the outside crypto library it.finanze.entrate.crypto.telem: the message of a
 * verification code (with the code itself appended when withCode is true).
 */
package it.finanze.entrate.crypto.telem.verifica;

public class ReadErrors {

	public static String getMessage(int code, boolean withCode) {
		String msg;
		switch (code) {
		case 0: msg = "Verifica positiva"; break;
		case 19: msg = "Esito della verifica sconosciuto"; break;
		case 20: msg = "Integrita' della firma sconosciuta"; break;
		case 21: msg = "Scadenza del certificato sconosciuta"; break;
		case 22: msg = "Attendibilita' del certificato sconosciuta"; break;
		case 81: msg = "Certificato del firmatario non attendibile"; break;
		case 82: msg = "Certificato del firmatario non ancora valido"; break;
		case 83: msg = "Certificato del firmatario scaduto"; break;
		case 87: msg = "Certificato della CA non ancora valido"; break;
		case 88: msg = "Certificato della CA scaduto"; break;
		case 89: msg = "CA non attendibile"; break;
		case 328: msg = "Dati non presenti nella busta CMS"; break;
		case 354: msg = "Data di generazione della firma non valida"; break;
		case 400: msg = "Verifica di integrita' della firma fallita"; break;
		case 401: msg = "Verifica di integrita' della firma fallita: certificato del firmatario assente"; break;
		default: msg = "Errore non previsto";
		}
		return withCode ? msg + " (" + code + ")" : msg;
	}
}

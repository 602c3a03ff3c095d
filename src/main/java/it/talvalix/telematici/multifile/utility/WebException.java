/*
 * Turns a numeric error code from file transmission into an Italian message for the user, read
 * through getMessaggio.
 */
package it.talvalix.telematici.multifile.utility;

/**
 * No message is passed to the Exception constructor, so getMessage() returns null and callers must
 * use getMessaggio().
 */
public class WebException extends Exception {

		
	private static final long serialVersionUID = 1L;

	private  String msg = "";

	public WebException(int err) {

		switch (err) {
		case 1:
			// Code 1 means the send's outcome is unknown, so the user is told to check the
			// receipts before sending again.
			msg= 
					"Si è verificato un problema durante la trasmissione del file. \n" +
					"L'applicazione non ha avuto dal sistema la risposta relativa all'esito dell'invio.\n" +
					"\n"+
					"Si consiglia, pertanto, di verificare l'effettivo esito dell'operazione accedendo alla sezione \n"+
					"\"Ricevute\" del sito WEB dei Servizi Telematici al fine di controllare la corretta attribuzione \n"+
					"del protocollo al file inviato.\n"+
					"Se il file non risulta inviato procedere ad una nuova trasmissione dello stesso senza \n"+
					"effettuare la procedura di autenticazione.";
			break;
		case 2:
			msg = "Errore nell'apertura del file da inviare.";
			break;
		case 3:
			msg = "Utente non autorizzato, controllare la password.";
			break;
		case 4:
			msg = "Problemi di connessione con il server.";
			break;
		case 5:
			msg = "Problemi nella risoluzione del nome del server.";
			break;
		case 6:
			msg = "Errore sul protocollo HTTP con il server.";
			break;
		case 7: 
			// Code 7 is the HTTP 401 case, split from the generic HTTP error of code 6 because it
			// points to wrong credentials.
			msg= "Errore sul protocollo HTTP con il server (codice errore http: 401).\n" +
					"\nL'errore potrebbe essere dovuto al fatto che le credenziali di autenticazione (sezione 2 della busta) inserite per accedere all'area dei servizi del sito non risultano corrette.\n";
			break;
		// Any code outside one to seven, including zero or negatives, falls here.
		default:
			msg = "Errore generico";
		break;
		}

	}	
	

	public String getMessaggio() {
		return msg;
	}

}

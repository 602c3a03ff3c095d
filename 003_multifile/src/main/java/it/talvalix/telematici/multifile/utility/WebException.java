package it.talvalix.telematici.multifile.utility;

public class WebException extends Exception {
	private String msg = "";
	
	/**
	 * Maps an error code to an Italian user message; it is not passed to Exception, so
	 * getMessage() returns null and callers read getMessaggio().
	 */
	public WebException(int err){
		switch(err) {
			case 1:
			// The send outcome is unknown, so the user is told to check the receipts before
			// sending the file again.
			msg = "Si \ufffd verificato un problema durante la trasmissione del file. \n" +
			"L'applicazione non ha avuto dal sistema la risposta relativa all'esito dell'invio.\n\n" +
			"Si consiglia, pertanto, di verificare l'effettivo esito dell'operazione accedendo alla sezione \n" +
			"\"Ricevute\" del sito WEB dei Servizi Telematici al fine di controllare la corretta attribuzione \n" +
			"del protocollo al file inviato.\n" +
			"Se il file non risulta inviato procedere ad una nuova trasmissione dello stesso senza \n" +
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
			msg = "Errore sul protocollo HTTP con il server (codice errore http: 401).\n"+
			"L'errore potrebbe essere dovuto al fatto che le credenziali di autenticazione (sezione 2 della busta) inserite per accedere all'area dei servizi del sito non risultano corrette.\n";
			break;
			// Codes outside 1 to 7 get the generic message.
			default:
			msg = "Errore generico";
			break;
		}
	}

	private static final long serialVersionUID = 1L;
	
	public String getMessaggio(){
		return msg;
	}
}

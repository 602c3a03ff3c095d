package it.talvalix.telematici.sid.utility;

import javax.swing.JOptionPane;

/**
 * Visualizza una dialog all'utente per la segnalazione di un ambiente di sicurezza scaduto.
 * 
 */

public class Dialog {
	
	
	/**
	 * Visualizza un messaggio all'utente avvisandolo della scadenza dell'ambiente di sicurezza.
	 * @param data
	 * @throws Exception
	 */
	public static void show(String data) throws Exception {

		String msg = "Attenzione!\n"
                       +"Si sta utilizzando un ambiente di sicurezza scaduto in data " + data + "\n"
                       +"Si consiglia di controllare il periodo di validita' dell'ambiente di sicurezza dopo aver "
                       + "verificato che la data impostata sulla postazione di lavoro utilizzata risulti corretta.\n"
                       +"Per procedere comunque nell'operazione premere il bottone 'OK', altrimenti premere"
                       + "il bottone 'Annulla'.";

        int reply = JOptionPane.showConfirmDialog(null, msg , "Avviso", JOptionPane.OK_CANCEL_OPTION);
           
        if (reply == JOptionPane.CANCEL_OPTION) {

            throw new Exception(msg);
        }
		
	}

}

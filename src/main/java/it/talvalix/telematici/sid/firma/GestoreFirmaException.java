/*
 * Error type for the signing step. It holds a numeric code and a detail string, and the
 * two-argument constructor chooses a fixed Italian message from the code and prints message and
 * detail to standard output.
 */
package it.talvalix.telematici.sid.firma;

public class GestoreFirmaException extends Exception {
    
    private String msg = "";
    private String dettaglio = "";
    private int errornum = 0;
	
    //GESTIONE SOTTOPROCEDURA FIRMA
    public static final int ERRORE_DURANTE_LA_FIRMA_DEL_FILE    = 300;
    /**
     * Codes 300 to 305 each have their own message in the switch below.
     */
    public static final int IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE    = 301;
    public static final int IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_NON_TROVATO    = 302;
    public static final int IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_FILE_VUOTO    = 303;
    public static final int ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_NON_TROVATO   = 304;
    public static final int ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_VUOTO   = 305; 
    /**
     * Code 306 has no case in the switch, so it gets the generic message, as do codes 600 and 602
     * thrown by GestoreFirma.verifica.
     */
    public static final int PASSWORD_FILE_NON_IMPOSTATA = 306;
    
	


    /**
     * The no-argument form leaves the code at 0 and both strings empty, and prints nothing.
     */
    public GestoreFirmaException(){
        super();
    }
    
    public GestoreFirmaException(int err,String det){
        super();
        this.dettaglio=det;
        this.errornum = err;
        switch(err){
        case ERRORE_DURANTE_LA_FIRMA_DEL_FILE:
            msg="Errore durante la firma.";
            break;             
        case IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE:
            msg="Impossibile accedere al file da firmare.";
            break;
        case IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_NON_TROVATO:
            msg="Impossibile accedere al file da firmare: file non trovato.";
            break;
        case IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_FILE_VUOTO:
            msg="Impossibile accedere al file da firmare: il file risulta vuoto.";
            break;
        case ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_NON_TROVATO:
            msg="Errore nel salvataggio del file firmato: file non trovato.";
            break;              
        case ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_VUOTO:
            msg="Errore nel  salvataggio del file firmato: il file risulta vuoto.";
            break;    
            // Because of this default, getMessaggio is never empty after the two-argument
            // constructor, whatever the code.
            default: msg="Errore generico";

        }
        
        System.out.println(msg+" "+dettaglio);


    
        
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

/*
 * Carries a decryption error as a numeric code plus a free-text detail. The two-argument
 * constructor maps each of the three known codes, 400 to 402, to a fixed Italian message.
 */
package it.talvalix.telematici.sid.decifra;

public class GestoreDecifraException extends Exception {
    
    private String msg = "";
    private String dettaglio = "";
    private int errornum = 0;
        
    public static final int IMPOSSIBILE_ACCEDERE_A_FILE_DA_DECIFRARE    = 400;
    public static final int ERRORE_DURANTE_LA_DECIFRATURA_DEL_FILE    = 401;
    public static final int ERRORE_NEL_SALVATAGGIO_FILE    = 402;
    


    public GestoreDecifraException(){
        super();
    }
    
    public GestoreDecifraException(int err,String det){
        super();
        this.dettaglio=det;
        this.errornum = err;
        // Codes other than 400, 401 and 402 match no case, so msg stays the empty string and
        // getMessaggio returns it.
        switch(err){
        case IMPOSSIBILE_ACCEDERE_A_FILE_DA_DECIFRARE:
            msg="Impossibile accedere al file da decifrare.";
            break;             
        case ERRORE_DURANTE_LA_DECIFRATURA_DEL_FILE:
            msg="Errore durante la decifratura del file.";
            break;  
        case ERRORE_NEL_SALVATAGGIO_FILE:
            msg="Errore nel salvataggio del file decifrato.";
            break;  

        }
        
        // Each two-argument construction prints message and detail to standard output, even if the
        // exception is never thrown.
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

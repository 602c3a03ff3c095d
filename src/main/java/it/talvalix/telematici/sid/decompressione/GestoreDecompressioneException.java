/*
 * Error type for the decompression step. It stores a numeric code and a detail string, and the
 * two-argument constructor picks a fixed Italian message from the code and prints message and
 * detail to standard output.
 */
package it.talvalix.telematici.sid.decompressione;

public class GestoreDecompressioneException extends Exception {

    private static final long serialVersionUID = -1397477897503205165L;
    
	private String msg = "";
    private String dettaglio = "";
    private int errornum = 0;
        
    /**
     * Codes 500 to 505 are the ones GestoreDecompressione throws, and each has its own case below.
     */
    public static final int ERRORE_GENERICO                         = 500;
    public static final int FILE_INPUT                              = 501;
    public static final int IN_FILE_NON_TROVATO                     = 502;
    public static final int FILE_INPUT_NON_VALORIZZATO              = 503;
    public static final int OUT_FILE_NON_TROVATO                    = 504;
    public static final int FILE_OUTPUT_NON_VALORIZZATO             = 505;
    
    /**
     * The no-argument form leaves msg and dettaglio empty and errornum at 0, and prints nothing.
     */
    public GestoreDecompressioneException(){
        super();
    }
    
    public GestoreDecompressioneException(int err,String det){
        super();
        this.dettaglio=det;
        this.errornum = err;
        switch(err){
        case IN_FILE_NON_TROVATO: 
            msg="Errore nel file di input: file non trovato.";
            break;             
        case FILE_INPUT_NON_VALORIZZATO: 
            msg="Errore nel file di input: file vuoto.";
            break;  
        case OUT_FILE_NON_TROVATO: 
            msg="Errore nel file di output: file non trovato.";
            break;             
        case FILE_OUTPUT_NON_VALORIZZATO: 
            msg="Errore nel file di output: file vuoto.";
            break;  
        case FILE_INPUT: 
            msg="Errore nel file di input.";
            break;      
        case ERRORE_GENERICO: 
            msg="Errore nella compressione del file.";
            break;  
        // Any code outside 500 to 505 still gets the generic message, so after this constructor
        // getMessaggio is never empty.
        default: 
            msg="Errore generico";
            break;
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

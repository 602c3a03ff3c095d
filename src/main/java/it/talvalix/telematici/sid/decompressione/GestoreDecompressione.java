/*
 * Decompresses one file into another through Unzip64 and checks both ends: the input must exist
 * and be non-empty before the call, and the output must exist and be non-empty after it. Each
 * failure leaves as a GestoreDecompressioneException whose code names the failing step, always
 * with an empty detail.
 */
package it.talvalix.telematici.sid.decompressione;

import it.finanze.entrate.crypto.telem.zip.Unzip64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GestoreDecompressione {
 
    private static final boolean debug = true;
    
    public GestoreDecompressione() throws GestoreDecompressioneException {
    }

    private void debug(String msg) {
      System.out.println(msg); 
    }
    
    public void decomprimi(String fileIn, String fileOut) throws GestoreDecompressioneException {
        
        File in = new File(fileIn);
        BufferedReader In = null;
        int valore_di_ritorno;
        if (!in.exists()){
            System.out.println("DECOMPRIMI -  ESITO NEGATIVO " );
            throw new GestoreDecompressioneException(502,"");
        }
        if (in.length() == 0) {
            System.out.println("DECOMPRIMI -  ESITO NEGATIVO " );
            throw new GestoreDecompressioneException(503,"");

        } 
        try {
        	
        	// One-element array that Unzip64 fills with its error text, printed only on return
        	// codes 1 and 2.
        	String[] messaggio_errore=new String[1]; 
        	Unzip64 comprimi=new Unzip64();
        	valore_di_ritorno=comprimi.unZip64(fileIn,fileOut,messaggio_errore);
			// Return 0 means success, 1 maps to code 500 and 2 to code 501; any other value throws
			// nothing here and falls through to the output checks.
			if(valore_di_ritorno==0){
				System.out.println("DECOMPRIMI -  DECOMPRESSIONE TERMINATA CON SUCCESSO " +valore_di_ritorno);
			 	// Opening and closing the output proves it can be read; a FileNotFoundException
			 	// here lands in the catch below as code 500.
			 	In = new BufferedReader(new FileReader(fileOut));
		        In.close();
				
			} else if(valore_di_ritorno==1){
				System.out.println("DECOMPRIMI -  ESITO NEGATIVO " +valore_di_ritorno);
				System.out.println("DECOMPRIMI; Messaggio errore "+messaggio_errore[0]);
				throw new GestoreDecompressioneException(500,"");
			} else if(valore_di_ritorno==2){
				System.out.println("DECOMPRIMI -  ESITO NEGATIVO " +valore_di_ritorno);
				System.out.println("DECOMPRIMI; Messaggio errore "+messaggio_errore[0]);
				throw new GestoreDecompressioneException(501,"");
			}
		} catch (IOException ex) {
			// GestoreDecompressioneException is not an IOException, so the codes thrown above pass
			// this catch unchanged.
			System.out.println("DECOMPRIMI - generata eccezione "+ex.getMessage());
			debug("Errore durante la decompressione");
			ex.printStackTrace();
			throw new GestoreDecompressioneException(500,"");
		} 

		File out = new File(fileOut);	
		if (!out.exists()){
		    System.out.println("COMPRIMI -  ESITO NEGATIVO " );
		    throw new GestoreDecompressioneException(504,"");
		}
		if (out.length() == 0) {
		    System.out.println("COMPRIMI -  ESITO NEGATIVO " );
		    throw new GestoreDecompressioneException(505,"");
		}

	}
       
}

/*
 * Compresses a file with Zip64 and checks both ends. The input must exist and be non-empty, and
 * Zip64's return code must not be 1 or 2. The output must then exist and have a non-zero length.
 * Each failure prints a negative outcome and throws GestoreCompressioneException with a code from
 * 100 to 105.
 */
package it.talvalix.telematici.sid.compressione;

import it.finanze.entrate.crypto.telem.zip.Zip64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GestoreCompressione{
	
	private static final boolean debug = true;
	
	public GestoreCompressione() throws GestoreCompressioneException{
		
		
}

	
	public void comprimi(String fileIn, String fileOut) throws GestoreCompressioneException{
		
		File in = new File(fileIn);
		// Existence is tested before length because length() is also 0 for a missing file; this
		// keeps code 102 (not found) apart from 103 (empty).
		if(!in.exists()){
		    System.out.println("COMPRIMI -  ESITO NEGATIVO " );
			throw new GestoreCompressioneException(102,"");
		}
		if(in.length()==0)
 		{
		    System.out.println("COMPRIMI -  ESITO NEGATIVO " );
 			throw new GestoreCompressioneException(103,"");
 		}
				
		try{			
			int valore_di_ritorno;
			// Single-slot array that Zip64 can fill with an error text; it is printed only for
			// return codes 1 and 2.
			String[] messaggio_errore = new String[1];		
			Zip64 comprimi = new Zip64();
			
			valore_di_ritorno =  comprimi.zip64(fileIn, fileOut, messaggio_errore);
			
	    	if(valore_di_ritorno == 0){
			    System.out.println("COMPRIMI -  COMPRESSIONE TERMINATA CON SUCCESSO " + valore_di_ritorno);
			    //compressione terminata con successo
                BufferedReader In = null;
              	// On success the output is opened and closed at once, so an output that cannot be
              	// opened raises an IOException and ends as code 100.
              	In = new BufferedReader(new FileReader(fileOut)); 
              	In.close();
	    	}else{
				if(valore_di_ritorno == 1){
				    System.out.println("COMPRIMI -  ESITO NEGATIVO " + valore_di_ritorno);
				    System.out.println("COMPRIMI; Messaggio errore " + messaggio_errore[0]);
					throw new GestoreCompressioneException(100,"");
				}else{
				    if(valore_di_ritorno == 2){
					    System.out.println("COMPRIMI -  ESITO NEGATIVO " + valore_di_ritorno);
					    System.out.println("COMPRIMI; Messaggio errore " + messaggio_errore[0]);
				    	throw new GestoreCompressioneException(101,"");
				    }
				}
	    	}
			
			} catch(IOException ex){
			    System.out.println("COMPRIMI - generata eccezione " +ex.getMessage());
   	 	        this.debug("Errore durante la compressione");
				ex.printStackTrace();
				throw new GestoreCompressioneException(100,"");
			}
		
		File out = new File(fileOut);
 		// Same order as for the input: a missing output gives 104, a zero-length one 105.
 		if(!out.exists()){
		    System.out.println("COMPRIMI -  ESITO NEGATIVO "  );
 			throw new GestoreCompressioneException(104,"");
 		}
 		if(out.length()==0)
 		{
		    System.out.println("COMPRIMI -  ESITO NEGATIVO "  );
 			throw new GestoreCompressioneException(105,"");
 		}
		
		return;
	}

	
	private void debug(String msg){
		if (debug)
			System.out.println(msg);
	}	

}

/*
 * Encrypts one file into another through Crypto and checks each stage in turn. The input must open
 * and be non-empty, the encryption must finish without a CryptoException, and the output must then
 * have a non-zero length. Each failure prints a negative outcome and throws GestoreCifraException
 * with code 202, 203, 200, 205 or 204. That exception class supplies the matching message text.
 * Start and end of the encryption are logged with a timestamp.
 */
package it.talvalix.telematici.sid.cifra;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.crypto.Crypto;
import it.talvalix.telematici.sid.crypto.CryptoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GestoreCifra{
	
	private static final String FS = File.separator;
	private static final boolean debug = true;
	private static String pathCifra = "";
 
	
	public GestoreCifra() throws GestoreCifraException{
		
		
}

	public void cifra(String fileIn, String fileOut) throws GestoreCifraException{
		
		Application app = Application.getInstance();
		// The certificate location is the program certificate path with "trusted" appended
		// directly, with no separator inserted: "/cert/" becomes "/cert/trusted".
		String pathCertificato = app.getCertProgPath() + "trusted";
		
		FileInputStream fin = null;
		FileOutputStream fout = null;		
		
		// Opening a stream here tests that the input can be read, so a missing file stops with
		// code 202 before any length test.
		try{
			fin = new FileInputStream(new File(fileIn));
			}catch(FileNotFoundException fex){
		    System.out.println("CIFRA - ESITO NEGATIVO " );
			throw new GestoreCifraException(202,"");
		}
		
		File in = new File(fileIn);
 		// A missing file has already been ruled out by the open above, so a zero length here means
 		// the input is empty (code 203).
 		if(in.length()==0)
 		{
		    System.out.println("CIFRA - ESITO NEGATIVO " );
 			throw new GestoreCifraException(203,"");
 		}
				
		try{
			Crypto crypto = new Crypto();
    	    Date d1=new Date();
    	    // One formatter serves both log lines around encrypt; the duration can only be read by
    	    // comparing the two printed times.
    	    SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");    				    	    				    	    
    	    String datadaPassare = formatter.format(d1);
    	    System.out.println("CIFRA; INIZIO CIFRATURA " + datadaPassare);
    		crypto.encrypt(fileIn,fileOut,pathCertificato);
    	    d1=new Date();    				    	    				    	    
    	    datadaPassare = formatter.format(d1);    
    	    System.out.println("CIFRA; FINE CIFRATURA " + datadaPassare);
	    }catch(CryptoException e){
		    System.out.println("CIFRA - ESITO NEGATIVO " );
		    System.out.println("CIFRA; Messaggio errore " +e.getMessage());
			throw new GestoreCifraException(200, "");
		}
		
		try{			
		  File out = new File(fileOut);
 		  // File.length() is also 0 for a file that does not exist, so both a missing and an empty
 		  // output end here with code 205.
 		  if(out.length()==0)
 		  {
			  System.out.println("CIFRA - ESITO NEGATIVO " );
 			  throw new GestoreCifraException(205,"");
 		  }else
 			  this.debug("Eseguita la scrittura del file cifrato con successo");
		} catch(GestoreCifraException gex){
			throw gex;
		} catch(Exception ex){
		    System.out.println("CIFRA - ESITO NEGATIVO " );
		    System.out.println("CIFRA; Messaggio errore " +ex.getMessage());
			throw new GestoreCifraException(204,"");
		}finally{
			// An exception from a close in finally replaces any exception already leaving the try
			// block, reporting code 200 instead.
			if(fout != null)
				try {fout.close();} catch (Exception e) {
				    System.out.println("CIFRA - ESITO NEGATIVO " );
				    System.out.println("CIFRA; Messaggio errore " +e.getMessage());
				    throw new GestoreCifraException(200, "");}
			if(fin != null)
				try {fin.close();} catch (Exception e) {
				    System.out.println("CIFRA - ESITO NEGATIVO " );
				    System.out.println("CIFRA; Messaggio errore " +e.getMessage());
				    throw new GestoreCifraException(200, "");}
		}
		return;
	}

	
	/**
	 * Output depends on the constant debug, which is true here, so these messages are always
	 * printed.
	 */
	private void debug(String msg){
		if (debug)
			System.out.println(msg);
	}	

}

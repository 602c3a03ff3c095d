/*
 * Decrypts one file into another with a keystore that the constructor locates, printing start and
 * end timestamps around the call. The constructor only stores the keystore folder and password,
 * and decifra reads both on each call. A crypto failure surfaces as a GestoreDecifraException.
 */
package it.talvalix.telematici.sid.decifra;

import it.talvalix.telematici.sid.crypto.Crypto;
import it.talvalix.telematici.sid.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Decrypts a file with the "UTEC.P12" keystore found under the path given to the constructor.
 */
public class GestoreDecifra {
    
    private String fileRepository = null;
    private String passRepository = null;

  private static final String FS = File.separator;
  private static final boolean debug = true;
  /**
   * Static, so one value is shared by every instance; no method in this class assigns it.
   */
  private static ByteArrayInputStream bIn = null;
  private String pathCifra = "";
  private String hash = "";
  
  

  /**
   * The path is joined to "UTEC.P12" with no separator, so it must end with one.
   */
  public GestoreDecifra(String path , String password) throws GestoreDecifraException {
      // Stored as given and read by decifra on each call.
      pathCifra=path;
      passRepository = password;
  }

  private void debug(String msg) {
    System.out.println(msg);
  }
  
  

  /**
   * Any CryptoException is reported as code 401 with an empty detail. Its message goes only to
   * standard error.
   */
  public void decifra(String fileIn, String fileOut) throws GestoreDecifraException {

      // For example, a path of "/keys/" gives "/keys/UTEC.P12", while "/keys" would give
      // "/keysUTEC.P12".
      String pathCertificatoCifra=pathCifra+"UTEC.P12";
      FileInputStream fin = null;
      FileWriter writer=null;
      try{         
	      
	      // Built on every call, so a changed keystore or password is picked up without a new
	      // instance.
	      Crypto crypto = new Crypto(pathCertificatoCifra, passRepository,4);

          Date d1= new Date();
          SimpleDateFormat formatter =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
          String datadaPassare = formatter.format(d1);
          System.out.println("DECIFRA; INIZIO DECIFRATURA "+datadaPassare );
          // The keystore path goes both to the Crypto constructor and to decrypt itself.
          crypto.decrypt(fileIn, fileOut, pathCertificatoCifra);
          d1= new Date();
          datadaPassare = formatter.format(d1);
          System.out.println("DECIFRA; FINE DECIFRATURA "+datadaPassare );
	      
	      
      } catch (CryptoException e) {
          System.err.println("decifra - Exception " + e.getMessage());
          throw new GestoreDecifraException(GestoreDecifraException.ERRORE_DURANTE_LA_DECIFRATURA_DEL_FILE,"");
          
      } 

      
          // Reached only when decryption succeeds, because the catch block always throws.
          if (fin != null) {
              try {
                  fin.close();
              } catch (Exception e) {
                  System.err.println("ERRORE CHIUSURA FILE INPUT STREAM");
              }
          }
          
          if(writer!=null){
              try {
                  writer.close();
              } catch( IOException e ) {
                  System.err.println("ERRORE CHIUSURA FILE WRITER");
              }                
                  
          }
  }
  
  public ByteArrayInputStream getBufferFileFirmato(){
      return bIn;
  }

  /**
   * The field is set only by its initializer in this class.
   */
  public String getHash() {
      return hash;
  }


  
}

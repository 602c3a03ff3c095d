/*
 * Signs a file, or verifies a signed one, by delegating the cryptography to Crypto and turning
 * each failure into a GestoreFirmaException code. firma checks the password, the input file and
 * its size before signing. It then chooses detached or attached signing from tipoFirma and checks
 * that the output is non-empty. verifica checks that the input exists and runs Crypto.verify.
 */
package it.talvalix.telematici.sid.firma;

import it.talvalix.telematici.sid.crypto.Crypto;
import it.talvalix.telematici.sid.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GestoreFirma {
    
    private String fileRepository = null;
    private String passRepository = null;
    /**
     * In firma, 1 selects detached signing and 2 attached signing. With 0 from the no-argument
     * constructor, or any other value, nothing is signed and the output check alone decides the
     * outcome.
     */
    private int tipoFirma=0;

  private static final String FS = File.separator;
  private static final String fFirmato = System.getProperty("user.dir") + FS + "tmp." + "p7m";
  private static final String fFirmatoCompresso = System.getProperty("user.dir") + FS + "temp" + FS + "tmp.cmp";      
  private static final boolean debug = true;
  private static ByteArrayInputStream bIn = null;
  /**
   * This field is static, so all instances share it, and each three-argument constructor
   * overwrites it for every GestoreFirma.
   */
  private static String pathKeyFirma = "";
  private String hash = "";
  
  

  public GestoreFirma() throws GestoreFirmaException {
  }
  public GestoreFirma(String path , String password,int tipoF) throws GestoreFirmaException {
      pathKeyFirma=path;
      passRepository = password;
      tipoFirma = tipoF;
  }

  private void debug(String msg) {
    System.out.println(msg);
  }
  
  

  public void firma(String fileIn, String fileP7MOut) throws GestoreFirmaException {
      FileInputStream fin = null;
      FileOutputStream fout  = null;
      try{
          // The key file is always UTEF.P12 inside the shared key folder.
          String pathFirma=pathKeyFirma+FS+"UTEF.P12";
	      // A null, empty or blank password stops before any file is opened, with code 306.
	      if (passRepository == null || passRepository.trim().equals("")) {
	          System.out.println("FIRMA - ESITO NEGATIVO "  );
	          System.out.println("Password non impostata nel comando eseguito: <<"+passRepository+">>");
	          
	          throw new GestoreFirmaException(GestoreFirmaException.PASSWORD_FILE_NON_IMPOSTATA, ""  );
	      }

	      
	      try{
	          // Only FileNotFoundException is mapped, to code 302; the size check follows, so an
	          // existing but empty file gives 303.
	          fin = new FileInputStream(new File(fileIn));
	      }catch (FileNotFoundException fex){ 
	          System.out.println("FIRMA - ESITO NEGATIVO " );
	          throw new GestoreFirmaException(GestoreFirmaException.IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_NON_TROVATO,"");
	      }
	        File in = new File(fileIn);
	        if (in.length() == 0) {
	            System.out.println("FIRMA - ESITO NEGATIVO " );
	            throw new GestoreFirmaException(GestoreFirmaException.IMPOSSIBILE_ACCEDERE_A_FILE_DA_FIRMARE_FILE_VUOTO,"");

	        } 
	      Crypto crypto = new Crypto(pathFirma, passRepository,tipoFirma);

      Date d1= new Date();
      SimpleDateFormat formatter =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      String datadaPassare = formatter.format(d1);
      System.out.println("FIRMA; INIZIO FIRMA "+datadaPassare );
      if (tipoFirma==1){
          crypto.sign_detached(fileIn, fileP7MOut);
      }
      if (tipoFirma==2){
          crypto.sign(fileIn, fileP7MOut);
      }
      d1= new Date();
      datadaPassare = formatter.format(d1);
      System.out.println("FIRMA; FINE FIRMA "+datadaPassare );
      } catch (CryptoException e) {
	          System.out.println("firma - Exception " + e.getMessage());
	          throw new GestoreFirmaException(GestoreFirmaException.ERRORE_DURANTE_LA_FIRMA_DEL_FILE,"");
	          
	      } 

      // An empty output leaves as code 305, any other failure inside this block as code 304.
      // File.length() returns 0 for a file that does not exist.
      try{
          File out = new File(fileP7MOut);
	        if (out.length() == 0) {
	            System.out.println("FIRMA - ESITO NEGATIVO " );
	            throw new GestoreFirmaException(GestoreFirmaException.ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_VUOTO,"");

	        } 
          debug("Eseguita la scrittura del file cifrato con successo");
      }catch(GestoreFirmaException gex){
          // Rethrown as is, so the generic catch below cannot turn code 305 into 304.
          throw gex;
      }catch(Exception ex ){
          System.out.println("FIRMA - ESITO NEGATIVO " );
          System.out.println("FIRMA; Messaggio errore "+ ex.getMessage());
            throw new GestoreFirmaException(GestoreFirmaException.ERRORE_NEL_SALVATAGGIO_FILE_FIRMATO_FILE_NON_TROVATO,"");
      }finally{
          // A failure while closing either stream replaces the outcome, even a successful one,
          // with code 300.
          if( fout != null ) {
              try {
                  fout.close();
              } catch( Exception ex ){
                  System.out.println("FIRMA - ESITO NEGATIVO " );
                  System.out.println("FIRMA; Messaggio errore "+ ex.getMessage());
                throw new GestoreFirmaException(GestoreFirmaException.ERRORE_DURANTE_LA_FIRMA_DEL_FILE,"");
              }
          } 
          if( fin != null ) {
              try {
                  fin.close();
              } catch( Exception ex ){
                  System.out.println("FIRMA - ESITO NEGATIVO " );
                  System.out.println("FIRMA; Messaggio errore "+ ex.getMessage());
                throw new GestoreFirmaException(GestoreFirmaException.ERRORE_DURANTE_LA_FIRMA_DEL_FILE,"");
              }
          }
      }
  }
  
  public ByteArrayInputStream getBufferFileFirmato(){
      return bIn;
  }

  /**
   * The input is opened only to prove it exists and is closed straight away; a missing file gives
   * code 600.
   */
  public void verifica(String fileIn, String fileOut) throws GestoreFirmaException {
      InputStream dataIn = null;
      ByteArrayOutputStream baos = null;

      try {
          dataIn = new FileInputStream(new File(fileIn));
      } catch (FileNotFoundException fex){ 
          debug("Il file da verificare non si trova.");
          throw new GestoreFirmaException(600, "");
      } finally {
          if( dataIn != null ) {
              try {
                  dataIn.close();
              } catch( IOException ex ){}
          }
      }

      try{
          // Unlike firma, Crypto gets the key folder itself rather than the UTEF.P12 path, along
          // with mode 3.
          Crypto crypto = new Crypto(pathKeyFirma, passRepository,3);
          crypto.verify(fileIn, fileOut);
         
      } catch (CryptoException e) {
      		this.debug("Errore durante la verifica della firma.");
      		// The Crypto message becomes the detail of code 602.
      		throw new GestoreFirmaException(602, e.getMessage());
      }

  }
  public String getHash() {
      return hash;
  }

  
}

package it.talvalix.telematici.sid.autentica;

import it.talvalix.telematici.sid.utility.CurrentDirectory;

import java.io.File;
import java.io.PrintWriter;

/**
 * La classe Autenticatore contiene i metodi ed i dati relativi
 * all'autenticazione di P12.
 */
public class Autenticatore
{
 private static String FS = File.separator;
 
 /**
  * pari al percorso per raggiungere la directory ROOT
  * di sistema piu' una sottodirectory PROG
  */
 private String pathMacro;
 
 /** inizialmente vuoto
  */
 private String codiceFiscaleCertificato;
 
 /** password della chiave
  */
 private String passwordKey;
 
 /**  se true le trasmissioni sono reali
  */
 private boolean txReale;
 
 private PrintWriter fileLog;
 
 /**
  * pathKey: directory che contiene i certificati P12
  */
 private String pathKey;
 private String pathFileOut;
 private String pathFileIn;
 boolean verificaXML;
 boolean verificaXML_absolute;
 boolean esitoHASH;

 public Autenticatore(PrintWriter log, String pathOut, String pathIn){
   verificaXML=false;
   verificaXML_absolute=false;
   esitoHASH=false;
   // pathMacro ends with a separator, so file names are appended directly, as in root + "prog" +
   // FS + "fileappo".
   this.pathMacro=CurrentDirectory.getRoot()+"prog"+FS;
   this.codiceFiscaleCertificato=new String();
   this.passwordKey=new String("");
   this.txReale=false;
   this.fileLog=log;
   this.pathFileOut=pathOut;
   this.setPathFileIn(pathIn);
 }
	
/**
 * Cancella i file di appoggio e invoca controllaKey.
 * Restituisce false se i certificati non sono presenti.
 */
	public boolean checkEnvironment()
	{
		boolean ret=true;
		// The temporary files are removed before the key check on every call.
		this.delFileAuth();
		if(!this.controllaKey()){
			ret=false;
			System.out.println("VERIFICA DEL SISTEMA - CONTROLLA CERTIFICATI: ESITO NEGATIVO");
		} else {			
			System.out.println("VERIFICA DEL SISTEMA: ESITO POSITIVO");
		}
		return ret;
	}
	
	private void delFileAuth(){
		  File f1 = new File(this.pathMacro + "fileappo" );
		  File f2 = new File(this.pathMacro + "fileIn");
		  if (f1.exists()) {
			  // The result of the deletion is ignored. A file that cannot be deleted stays in
			  // place and no error is raised.
			  f1.delete();
		  }
		  if (f2.exists()) {
			  f2.delete();
		  }		
	}

 // true solo se in pathKey sono presenti sia UTEC.P12 sia UTEF.P12
 private boolean controllaKey() throws NullPointerException {
	// pathKey must be set through setPathKey first, because new File(null) throws
	// NullPointerException.
	File f = new File(this.pathKey);
	boolean ret = true;
	String [] en = f.list();
	// list() returns null when pathKey is not a directory or cannot be read, and the check then
	// fails.
	if (en == null) return false;
    int cont = 0;
	for (int i=0; i<en.length; i++) {
      // Names are compared case-insensitively, so utec.p12 also matches.
      if(en[i].toUpperCase().equals("UTEC.P12")) cont++;
	  if(en[i].toUpperCase().equals("UTEF.P12")) cont++;
	}
	if (cont == 0){
	  System.out.println("VERIFICA PRESENZA CERTIFICATI - CERTIFICATI ASSENTI");
	}
	// Both files are required. With only one present the result is false and no message is
	// printed.
	if(cont==2) ret=true;
	else ret=false;
	return ret;
 }
 
 /**
  * getCFCert
  * codice fiscale del certificato
  */
 public String getCFCert(){
   return this.codiceFiscaleCertificato;
 }
 
 /**
  * getPassword
  * classe String
  */
 public String getPassword(){
 return this.passwordKey;
 }
 
 /**
  * getTrasmissioneReale
  * classe boolean
  */
 public boolean getTrasmissioneReale(){
 return this.txReale;
 }
 
 /**
  * setPassword
  * imposta la password della chiave
  */
 public void setPassword(String passw){
   this.passwordKey=passw;
 }
 
 /**
  * setPathKey
  * path della directory delle chiavi
  */
 public void setPathKey(String newPathKey){
   this.pathKey=newPathKey;
 }

 /**
  * setTrasmissioneReale
  */
 public void setTrasmissioneReale(boolean ftx){
   this.txReale=ftx;
 }

public String getPathFileIn() {
	return pathFileIn;
}

public void setPathFileIn(String pathFileIn) {
	this.pathFileIn = pathFileIn;
}
}

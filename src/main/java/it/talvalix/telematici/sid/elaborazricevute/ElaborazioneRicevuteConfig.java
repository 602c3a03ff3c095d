/*
 * Loads the folder and run settings for processing the receipts of one supply code. The
 * constructor reads the user profile through GestoreUtente to fill the receipt, result and
 * security folders. Except for code 00000, it then derives the run script and config file names
 * from the Application paths and reads the Java runtime path out of the script. updateJreInRunFile
 * writes that path back through FileUtil, and logParam logs the three receipt folders.
 */
package it.talvalix.telematici.sid.elaborazricevute;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Folders;
import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.multiutenza.Utente;
import it.talvalix.telematici.sid.utility.FileUtil;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.PathString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Gestione degli oggetti del tipo "Elaborazione Ricevute"
 */
public class ElaborazioneRicevuteConfig {
  public static final String   NOME_FILE_CFG = "elaborazioneRicevute_";
  public static final String   NOME_FILE_RUN = "runRicevute_";
  public static final int      DEFAULT_MAX_FILE = 400; 
 
  private String               runFileName;
  private String               cfgFilePath;            
  private String               runFilePath;
  private String               daElaborareDirPath;
  private String               elaborateDirPath;
  private String               esitiDirPath;
  private String               certifDirPath;
  private String               idSid;
  private String               jrePath;

  private String               codiceFornitura;
  
  private Application          app;
  private Folders              folders;
    
  public ElaborazioneRicevuteConfig(final String codiceFornitura, String fullPathNameConfig) throws IOException {
    this.codiceFornitura = codiceFornitura;
    this.app=Application.getInstance();
    
    GestoreUtente gu = new GestoreUtente();
    gu.read(new File(fullPathNameConfig));
    Utente utente = gu.getUtente();

    idSid = utente.getIdSid();          

    daElaborareDirPath=utente.getDocReceiptToBeProcessPath();              
    elaborateDirPath=utente.getDocReceiptProcessedPath();
    esitiDirPath=utente.getDocResultPath();
    certifDirPath= utente.getAmbienteSicurezzaPath() +File.separator;           
              
    // For code 00000 no run or config path is set and jrePath stays null, so getCfgFile and
    // getRunFile would pass null to new File, which throws NullPointerException.
    if (!codiceFornitura.equals("00000")) {
      runFileName=NOME_FILE_RUN+codiceFornitura;
      // For example, code 12345 gives runRicevute_12345.bat on Windows, runRicevute_12345.sh
      // elsewhere, and the config file elaborazioneRicevute_12345.cfg.
      runFileName+=(app.isWindows()?".bat":".sh");    
      cfgFilePath=app.getCfgPath()+NOME_FILE_CFG+codiceFornitura+".cfg";     
      runFilePath=app.getProgPath()+runFileName;                    
      this.setParamFromFileRun();                      
    }                  
  }

  public File getCfgFile() {
    return new File(cfgFilePath);  
  }

  public File getRunFile() {
    return new File(runFilePath);  
  }

  public String getIdSid() {
    return idSid;
  }

  public String getJrePath() {
    return jrePath;
  }

  public String getDaElaborareDirPath() {
      return daElaborareDirPath;
  }

  public String getElaborateDirPath() {
      return elaborateDirPath;
  }

  public String getEsitiDirPath() {
      return esitiDirPath;
  }

  public String getCertifDirPath() {
      return certifDirPath;
  }
  
  /**
   * Scans the whole run script. Each line starting with the Java variable name overwrites jrePath,
   * so the last such line wins, and jrePath is left as it was when no line matches.
   */
  public void setParamFromFileRun() throws IOException {
    BufferedReader in = null;
  
    try {
      in = new BufferedReader (new FileReader(runFilePath));
      String rigaCorrente = in.readLine();
            
      while (rigaCorrente != null) {               
        if (rigaCorrente.startsWith(app.getSystemJavaVar())) {
          // Keeps everything after the first '='; with no '=' indexOf gives -1 and the whole line
          // is kept. On Windows a line NAME="C:\jre" yields C:\jre.
          jrePath = rigaCorrente.substring(rigaCorrente.indexOf("=")+1);
          if (app.isWindows()) jrePath=jrePath.replace("\"", "");
          // A value that still contains the word Inserire counts as not set and becomes empty.
          if (jrePath.indexOf("Inserire")!=-1) jrePath="";
        }       
        rigaCorrente = in.readLine();
      }  
    } finally {
      if (in!=null) in.close();       
    }
  }

  /**
   * Passes the Java variable name and the new text to FileUtil for the run script. jrePath itself
   * is not updated here, so setParamFromFileRun must run again to read the change back.
   */
  public void updateJreInRunFile(final String txt) throws IOException {
    FileUtil fu = new FileUtil(runFilePath);       
    fu.updateField(app.getSystemJavaVar(),txt);       
  }

  /**
   * Trailing separators are stripped only in the logged text; the stored paths keep them.
   */
  public void logParam(LogUtil logger) {
    logger.logln("cartella ricevute da elaborare (ARG1): " + PathString.removeFileSeparetorAtEnd(daElaborareDirPath));
    logger.logln("cartella ricevute elaborate (ARG2): " + PathString.removeFileSeparetorAtEnd(elaborateDirPath));
    logger.logln("cartella esiti (ARG3): " + PathString.removeFileSeparetorAtEnd(esitiDirPath));       
  }
  
}

/*
 * Gathers the settings for preparing files for one supply code. The constructor reads the user
 * profile JSON through GestoreUtente and copies its id and folder paths. Unless the code is
 * "00000", it also locates the matching run script in the program folder and reads the JRE path
 * from it. getRunFile, setParamFromFileRun and updateJreInRunFile all depend on runFilePath, which
 * is set only in that branch.
 */
package it.talvalix.telematici.sid.predisposizione;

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
 * La classe PredisposizioneConfig permette di gestire le configurazioni per la predisposizione.
 * 
 */
public class PredisposizioneConfig {
	
	public static final String NOME_FILE_RUN = "runPredisposizione_";
	
	
	private String runFileName;
	private String runFilePath;
	private String daPredisporreDirPath;
	private String esitiDirPath;
	private String daInviareDirPath;
	private String certifDirPath;
	private String idSid;
	private String jrePath;
	private String codiceFornitura;
	
	private Application app;
	
	private Folders folders;
	
	
	public PredisposizioneConfig(String codiceFornitura, String fullPathNameConfig) throws IOException {
		
		this.codiceFornitura = codiceFornitura;
		
		this.app = Application.getInstance();
		
		GestoreUtente gu = new GestoreUtente();
		gu.read(new File(fullPathNameConfig));
		Utente utente = gu.getUtente();
		
		this.idSid = utente.getIdSid();
		this.daPredisporreDirPath = utente.getDocDaPredisporrePath();
		this.daInviareDirPath = utente.getDocToBeSendPath();
		this.esitiDirPath = utente.getDocResultPath();
		// The appended separator lets a file name be concatenated directly to this folder path.
		this.certifDirPath = utente.getAmbienteSicurezzaPath() + File.separator; 
		
		if (!codiceFornitura.equals("00000")){
		 
			// For example, code 12345 gives runPredisposizione_12345.bat on Windows and
			// runPredisposizione_12345.sh elsewhere; the name is appended directly to
			// getProgPath().
			this.runFileName = NOME_FILE_RUN + codiceFornitura; 
			this.runFileName += this.app.isWindows() ? ".bat": ".sh"; 
			this.runFilePath = this.app.getProgPath() + this.runFileName;
			this.setParamFromFileRun();
		
	}
		
}
	
	
public String getIdSid(){
		
		return idSid;
		
}
	
	/**
	 * When the code was "00000", runFilePath is null and this File constructor throws
	 * NullPointerException.
	 */
	public File getRunFile(){
		
		return new File(runFilePath);
		
	}
	
	
	public String getDaPredisporreDirPath() {
		return daPredisporreDirPath;
	}

	public String getCertifDirPath() {
		return certifDirPath;
	}

	public String getEsitiDirPath() {
		return esitiDirPath;
	}

	public String getDaInviareDirPath() {
		return daInviareDirPath;
	}
	
	public String getJrePath() {
		return jrePath;
	}


	public void setParamFromFileRun() throws IOException{
		
		BufferedReader in = null;
		
		try {
			
			in = new BufferedReader(new FileReader(runFilePath));
			String rigaCorrente;
			
			while ((rigaCorrente = in.readLine()) != null){
									
				// Every line that starts with the JRE variable name is taken, so the last such
				// line wins; with no match, jrePath stays null.
				if (rigaCorrente.startsWith(this.app.getSystemJavaVar())){
					
					// The value is everything after the first "=", so a line VAR="C:\jre" yields
					// C:\jre once the Windows quotes are removed below.
					this.jrePath = rigaCorrente.substring(rigaCorrente.indexOf("=")+1);
					
					if (this.app.isWindows()){
						this.jrePath = this.jrePath.replace("\"", ""); 
					}

                    // A value that still holds the "Inserire" placeholder counts as not configured
                    // and becomes empty.
                    if (this.jrePath.indexOf("Inserire")!=-1){
					
                    	this.jrePath = "";
                    	
                    }
                    				
				}
							
			}
		
		 }
		finally{
			
		  // in is null only when opening the file failed, and in that case the
		  // FileNotFoundException propagates.
		  if (in!=null){
			
			in.close();
		  }
		}
	
}
	
	public void updateJreInRunFile(String txt) throws IOException{
		
		FileUtil fu = new FileUtil(this.runFilePath);
		fu.updateField(this.app.getSystemJavaVar(), txt);
		
		
	}
	
	
	public void logParam(LogUtil logger){
		
		logger.logln("cartella file da predisporre: " + PathString.removeFileSeparetorAtEnd(daPredisporreDirPath));
		logger.logln("cartella esiti: " + PathString.removeFileSeparetorAtEnd(esitiDirPath));
		logger.logln("cartella file da inviare: " + PathString.removeFileSeparetorAtEnd(daInviareDirPath));
		
	}


}

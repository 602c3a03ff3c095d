/*
 * Builds the folder paths of one SID under a base directory. The three-argument constructor adds
 * per-supply-code document folders; the two-argument one gives only the SID root and its config
 * folder. The constructors just compose strings, and create() and init() are what make the
 * directories on disk.
 */
package it.talvalix.telematici.sid;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 *gestisce le cartelle
 */
public class Folders {
	
	
	public static final String DEFAULT_COD_FORN = "00000";
	
	public static final String FOLDER_DOC = "SID_cartelle_";
	public static final String FOLDER_DOC_DA_PREDISPORRE = "file_da_predisporre";
	public final static String FOLDER_DOC_TO_BE_SEND = "file_da_inviare";
	public final static String FOLDER_DOC_RECEIPT_TO_BE_PROCESS = "ricevute_da_elaborare";
	public final static String FOLDER_DOC_RECEIPT_PROCESSED = "ricevute_elaborate";
	public final static String FOLDER_CERTIFICATO_UTENTE = "certificato_utente";
	public static final String FOLDER_DOC_RESULT = "file_esiti";
	public static final String FOLDER_CONFIG = "configurazione";
	
	private String docPath;                 //path/idSid/SID_cartelle_codiceFornitura/
	private String docDaPredisporrePath;    //path/idSid/SID_cartelle_codiceFornitura/file_da_predisporre/
	private String docToBeSendPath;         //path/idSid/SID_cartelle_codiceFornitura/file_da_inviare/
	private String  docReceiptToBeProcessPath;//path/idSid/SID_cartelle_codiceFornitura/ricevute_da_elaborare/
	private String docReceiptProcessedPath; //path/idSid/SID_cartelle_codiceFornitura/ricevute_elaborate/
	
	private String docSendedPath;
	private String docResultPath; //path/idSid/SID_cartelle_codiceFornitura/file_esiti/
	
	private String  docUnsignedPath;
	private String  docSignedPath;
	
	private String certificatoUtentePath;   //path/idSid/SID_cartelle_codiceFornitura/certificato_utente/
	
	private String configPath;              //path/idSid/configurazione/
	
	private String codiceFornitura;

	private String path;
	
	
	/*
	 * cartelle organizzate per codice fornitura
	 */
	public Folders(String path, String idSid, String codiceFornitura) {
		
		// Example: path /data, idSid X and code 12345 give docPath /data/X/SID_cartelle_12345/
		// and, inside it, file_da_inviare/, ricevute_da_elaborare/ and so on.
		this.codiceFornitura = codiceFornitura;
		
		this.path = path+File.separator+idSid+File.separator;
		
		this.docPath = this.path+Folders.FOLDER_DOC+this.codiceFornitura+File.separator;
		
		this.docDaPredisporrePath = this.docPath+Folders.FOLDER_DOC_DA_PREDISPORRE+File.separator;
		this.docToBeSendPath = this.docPath+Folders.FOLDER_DOC_TO_BE_SEND+File.separator;
		this.docReceiptToBeProcessPath = this.docPath+Folders.FOLDER_DOC_RECEIPT_TO_BE_PROCESS+File.separator;
		this.docReceiptProcessedPath = this.docPath+Folders.FOLDER_DOC_RECEIPT_PROCESSED+File.separator;
		
		this.docResultPath = this.docPath+Folders.FOLDER_DOC_RESULT+File.separator;
		
		this.certificatoUtentePath = this.docPath+Folders.FOLDER_CERTIFICATO_UTENTE+File.separator;
		
		// Config sits beside the supply folders, directly under the SID root, so all supply codes
		// of one SID share it.
		this.configPath = this.path+File.separator+Folders.FOLDER_CONFIG+File.separator;
	}
	
	/*
	 * path a livello Sid -> assenza cartelle per codice fornitura
	 */
	public Folders(String path, String idSid) {

		// Unlike the other constructor, path here gets no trailing separator, and the document
		// folders stay null, so create() needs the three-argument constructor.
		this.path = path+File.separator+idSid;
		
		this.configPath = this.path+File.separator+Folders.FOLDER_CONFIG+File.separator;
		
	}
	
	
	public String getDocPath() {return docPath;}

	public String getDocDaPredisporrePath() {return docDaPredisporrePath;}
	
	public String getDocToBeSendPath() {return docToBeSendPath;}

	public String getDocReceiptToBeProcessPath() {return docReceiptToBeProcessPath;}
	
	public String getDocReceiptProcessedPath() {return docReceiptProcessedPath;}

	public String getDocSendedPath() {return docSendedPath;}
	
	public String getDocResultPath() {return docResultPath;}
	
	public String getDocUnsignedPath() {return docUnsignedPath;}

	public String getDocSignedPath() {return docSignedPath;}
	
	public String getCertificatoUtentePath() {return certificatoUtentePath;}
	
	public String getConfigPath() {return configPath;}
	
	/**
	 * create() does not make this folder, whichever value is set here.
	 */
	public void setCertificatoUtentePath(String certificatoUtentePath) {this.certificatoUtentePath = certificatoUtentePath;}
	

	/**
	 * Creates the supply folder, its five working subfolders and the config folder.
	 * Files.createDirectories also creates missing parents and does not fail on folders that
	 * already exist, so repeated calls do not fail. The user-certificate folder is not among them.
	 */
	public void create() throws IOException {
		
        Path path = Paths.get(this.docPath);
        Files.createDirectories(path);
        
        path = Paths.get(this.docDaPredisporrePath);
        Files.createDirectories(path);
        
        path = Paths.get(this.docToBeSendPath);
        Files.createDirectories(path);

        path = Paths.get(this.docReceiptToBeProcessPath);
        Files.createDirectories(path);
        
        path = Paths.get(this.docReceiptProcessedPath);
        Files.createDirectories(path);
               
        path = Paths.get(this.docResultPath);
        Files.createDirectories(path);
        
        path = Paths.get(this.configPath);
        Files.createDirectories(path);
	}
	
	/**
	 * Creates only the SID root and its config folder, so it works after either constructor.
	 */
	public void init() throws IOException {
		
		Path path = null;       
        
        path = Paths.get(this.path);
        Files.createDirectories(path);
        
        path = Paths.get(this.configPath);
        Files.createDirectories(path);
	}
}

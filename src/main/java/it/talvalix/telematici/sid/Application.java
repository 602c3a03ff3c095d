/*
 * Locates the installation directory from where this class was loaded and derives from it every
 * fixed folder and table-file path the program uses, holding them in one lazily created shared
 * instance. The constructor computes all paths once and hands the config folder to Constant;
 * getInstance is the only way to obtain the object. download() then uses those paths to fetch the
 * association table and the index through the configured proxy. When the fetched table lists keys
 * the backup lacks, it updates the users table and refreshes the backup. A flag stops repeat
 * downloads after one success.
 */
package it.talvalix.telematici.sid;

import it.talvalix.telematici.sid.impostazioni.ProxyConfig;
import it.talvalix.telematici.sid.utility.Constant;
import it.talvalix.telematici.sid.utility.Repository;
import it.talvalix.telematici.sid.utility.TabellaAssociazioni;
import it.talvalix.telematici.sid.utility.TabellaUtenti;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class Application {
	
	
	/**
	 * singleton
	 */
	private static Application instance = null; 
	
	
	/*
	 * informazioni sui path dei file
	 */
	
	public final static String FOLDER_PROG = "prog";
	public final static String FOLDER_CFG = "config";
	public final static String FOLDER_LOG = "log";
	public final static String FOLDER_LIB = "lib";
	public final static String FOLDER_HELP = "help";
	public final static String FOLDER_TABLES = "tabelle";
	
	public final static String FOLDER_PROG_TEMP = "temp";
	public final static String FOLDER_PROG_EXE = "exe";
	public final static String FOLDER_PROG_CFG = "cfg";
	public final static String FOLDER_PROG_CERT = "certstore";
	public final static String FOLDER_PROG_CERT_TRUST = "trusted";
	
	public final static String FOLDER_DOC_DA_AUTENTICARE = "file_da_autenticare";
	public final static String FOLDER_DOC_INVIATI = "file_inviati";
	
	public final static String NOME_MANUALE = "Istruzioni_SID_GestioneFlussi.pdf";
	
	public final static String FILE_LISTA_SID = "tabellaAssociazioni.json"; 
	public final static String FILE_LISTA_SID_BCK = "tabellaAssociazioni_bck.json"; 
	public final static String FILE_LISTA_SID_INSTALLATE = "tabellaAssociazioniInstallate.json"; 
	public final static String FILE_TABELLA_UTENTI =  "tabellaUtenti.json";
	public final static String FILE_INDICE = "indice.json";
	public static final String FILE_INDICE_INSTALLATE = "indiceInstallate.json";
	
	private String path = null; 			//installation directory
	private boolean isWindows;				//il sistema è windows
	private String progPath; 				//install+prog a new path of the program execution: install_dir/prog 
	private String cfgPath;					//install_dir/config
	private String logPath;					//install_dir/log
	private String libPath;					//install_dir/lib
	private String helpPath;				//install_dir/help
	private String tablesPath;				//install_dir/tabelle
	
	//Cartelle contenute in progPath: install_dir/prog/*
	private String manualFullName;			// help + nomeManuale
	private String tempProgPath; 			// prog+temp 	"temp"    	            
	private String exeProgPath; 			// prog+exe  	"exe"		
	private String cfgProgPath; 			// prog+cfg  	"cfg"		
	private String certProgPath; 			// prog+cert 	"certstore"    	
	private String trustCertProgPath; 		// prog+trust 	"trusted"    	   
	
	//cartelle di default di uso comune tra SID
	private String docRichiesteDownload;	//path by default del files di richieste da scaricare
	/**
	 * This field and its neighbours docRichiesteDownload and docrichiesteElaborate are assigned
	 * only through their setters, so their getters return null until a setter runs.
	 */
	private String docstatoInvii;			//path by default degli esiti di sottomissione
	private String docrichiesteElaborate;	//path by default delle richieste già elaborate
	private String docToBeAuthenticatedPath;	//install_dir/file_da_autenticare
	private String docToBeSendPath;			//install_dir/file_da_inviare
	private String docSendedPath;			//install_dir/file_inviati
	
	
	//file con versione mappata dai nomi dei file dei singoli SID installati
	private String fileNameIndice;
	private String fileNameIndiceInstallate;
	
	private String fileNameTabellaAssociazioni;
	private String fileNameTabellaAssociazioni_bck;
	private String fileNameTabellaAssociazioniInstallate;
	private String fileNameTabellaUtenti;
	
	//variabile di sistema in base all'OS di installazione
	private String systemJavaVar;
	
	/**
	 * False until download() completes without an exception; once true, later download() calls
	 * return at once for the life of the instance.
	 */
	private boolean isUpToDate;

	/**
	 * Private so that instances come only from getInstance(); every folder path it builds ends
	 * with File.separator, so callers append bare names directly.
	 */
	private Application() {
		
		// Any os.name containing "Windows" selects the Windows form of the Java environment line;
		// every other system gets the export form.
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			this.isWindows = true;
			this.systemJavaVar = "set _JAVA_PATH";
			
		} else {
			this.isWindows = false;
			this.systemJavaVar = "export JAVA_HOME=";
		}
		
		/*
		 * calcola directory di installazione
		 */
		
		String childPath = null;
		// The code source location is the jar file, or the classes folder when run unpacked;
		// toURI().getPath() turns it into a decoded file path.
		try {
			childPath = Application.class
			        .getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		// The parent of that location is the install root: a jar at /opt/sid/sid.jar gives path
		// /opt/sid/ and, below, progPath /opt/sid/prog/.
		this.path =  new File(childPath).getParentFile().getPath()+File.separator; //directory di setup
		
		this.progPath = this.path+FOLDER_PROG+File.separator;
		this.cfgPath = this.path+FOLDER_CFG+File.separator;
		this.logPath = this.path+FOLDER_LOG+File.separator;
		this.libPath = this.path+FOLDER_LIB+File.separator;
		this.helpPath = this.path+FOLDER_HELP+File.separator;
		this.tablesPath = this.path+FOLDER_TABLES+File.separator;
		
		this.manualFullName = this.helpPath + NOME_MANUALE;
		
		this.docToBeAuthenticatedPath = this.path+FOLDER_DOC_DA_AUTENTICARE+File.separator;
		// Uses the folder name from Folders, so this top-level file_da_inviare folder matches the
		// per-supply one that Folders builds.
		this.docToBeSendPath = this.path+Folders.FOLDER_DOC_TO_BE_SEND+File.separator;
		this.docSendedPath = this.path+FOLDER_DOC_INVIATI+File.separator;
		
		
		this.tempProgPath = this.progPath+FOLDER_PROG_TEMP+File.separator;
		this.exeProgPath = this.progPath+FOLDER_PROG_EXE+File.separator;
		this.cfgProgPath = this.progPath+FOLDER_PROG_CFG+File.separator;
		this.certProgPath = this.progPath+FOLDER_PROG_CERT+File.separator;
		// Built on certProgPath rather than progPath, giving for example
		// /opt/sid/prog/certstore/trusted/.
		this.trustCertProgPath = this.certProgPath+FOLDER_PROG_CERT_TRUST+File.separator;
		
		this.fileNameTabellaAssociazioni= this.tablesPath+FILE_LISTA_SID;
		this.fileNameTabellaAssociazioni_bck= this.tablesPath+FILE_LISTA_SID_BCK;
		this.fileNameTabellaAssociazioniInstallate= this.tablesPath+FILE_LISTA_SID_INSTALLATE;
		
		this.fileNameIndice = this.tablesPath+FILE_INDICE;
		this.fileNameIndiceInstallate = this.tablesPath+FILE_INDICE_INSTALLATE;
		
		this.fileNameTabellaUtenti = this.tablesPath + FILE_TABELLA_UTENTI;
		
		//parametri sui valori di default da portere nel path dei vari SID
		
		Constant.setParameterConfig(this.cfgPath);
		
		this.isUpToDate = false;
	}
	
	/**
	 * Refreshes the downloaded tables at most once per successful run: a failure leaves isUpToDate
	 * false, so the next call retries from the start.
	 */
	public void download() {
		
		if(this.isUpToDate) {
			return;
		}
		
		File tabAss = new File(this.getFileNameTabellaAssociazioni());
		File indexFile = new File(this.getFileNameIndice());
		File tabAssbck = new File(this.getFileNameTabellaAssociazioni_bck());

		try {
			// Proxy settings are read from the install config folder; when a PAC URL is set, the
			// PAC is refreshed before any download uses the proxy.
			ProxyConfig proxyConfig = new ProxyConfig(this.cfgPath);
			
			if (!StringUtils.isEmpty(proxyConfig.getProxyPacUrl())) {
				proxyConfig.updatePac();
			} 
			
			// The association table and the index are fetched by appending their file names to
			// Constant.URL_DOWNLOAD and stored in the local files under tabelle/.
			Repository.initialDownload(Constant.URL_DOWNLOAD + FILE_LISTA_SID, tabAss, proxyConfig);
			Repository.initialDownload(Constant.URL_DOWNLOAD + FILE_INDICE, indexFile, proxyConfig);
			
			
			// The backup is copied only after the users table has been updated, so comparing it
			// with the fresh table reveals entries listed since that update.
			TabellaAssociazioni tabAssociazioni = new TabellaAssociazioni(this.getFileNameTabellaAssociazioni());
			TabellaAssociazioni tabAssociazioniBck = new TabellaAssociazioni(this.getFileNameTabellaAssociazioni_bck());

			
			Set<String> setTabellaAssociaz = tabAssociazioni.getTabella().keySet();
			Set<String> setTabellaAssociazBck = tabAssociazioniBck.getTabella().keySet();
			
			// Only keys are compared. With current {A,B,C} and backup {A,B}, the backup lacks C,
			// so users are updated and the backup is replaced. With current {A} and backup {A,B},
			// nothing happens and the backup keeps B.
			if(!setTabellaAssociazBck.containsAll(setTabellaAssociaz)) {
				
				TabellaUtenti tabUtenti = new TabellaUtenti(this.getFileNameTabellaUtenti());
				tabUtenti.update(tabAssociazioni);
				
				// The backup is overwritten only after tabUtenti.update returns, so an update that
				// throws leaves the old backup and the next run tries again.
				FileUtils.copyFile(tabAss, tabAssbck);				
				
			}
			
			this.isUpToDate = true;

		} catch (Exception e) {
			// Any failure, including download or parse errors, is only printed; callers get no
			// signal besides isUpToDate staying false, and that flag has no getter.
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Lazily creates the single instance on first use, so the first call triggers path computation
	 * and Constant.setParameterConfig.
	 */
	public static  Application getInstance () {
		
		if (instance == null) {
	        instance = new Application ();
	    } 
	    return instance;
		
		
	}
	
	
	public String getPath() {
		return path;
	}
	
	

	public String getProgPath() {
		return progPath;
	}

	
	public String getCfgPath() {
		return cfgPath;
	}

	public String getLogPath() {
		return logPath;
	}

	public String getLibPath() {
		return libPath;
	}

	public String getHelpPath() {
		return helpPath;
	}

	public String getTablesPath() {
		return tablesPath;
	}
	
	public String getTempProgPath() {
		return tempProgPath;
	}

	public String getExeProgPath() {
		return exeProgPath;
	}

	public String getCfgProgPath() {
		return cfgProgPath;
	}

	public String getCertProgPath() {
		return certProgPath;
	}

	public String getTrustCertProgPath() {
		return trustCertProgPath;
	}
	

	public boolean isWindows() {
		return isWindows;
	}

	public String getSystemJavaVar() {
		return systemJavaVar;
	}

	public String getDocRichiesteDownload() {
		return docRichiesteDownload;
	}

	public void setDocRichiesteDownload(String docRichiesteDownload) {
		this.docRichiesteDownload = docRichiesteDownload;
	}


	public String getDocstatoInvii() {
		return docstatoInvii;
	}

	public void setDocstatoInvii(String docstatoInvii) {
		this.docstatoInvii = docstatoInvii;
	}

	public String getDocrichiesteElaborate() {
		return docrichiesteElaborate;
	}

	public void setDocrichiesteElaborate(String docrichiesteElaborate) {
		this.docrichiesteElaborate = docrichiesteElaborate;
	}

	public String getDocToBeAuthenticatedPath() {
		return docToBeAuthenticatedPath;
	}

	public String getDocToBeSendPath() {
		return docToBeSendPath;
	}

	public String getDocSendedPath() {
		return docSendedPath;
	}

	public String getManualFullNamePath() {
		return manualFullName;
	}
	
	public String getFileNameIndice() {
		return fileNameIndice;
	}

	public String getFileNameIndiceInstallate() {
		return fileNameIndiceInstallate;
	}

	public String getFileNameTabellaAssociazioni() {
		return fileNameTabellaAssociazioni;
	}

	public String getFileNameTabellaAssociazioni_bck() {
		return fileNameTabellaAssociazioni_bck;
	}

	public String getFileNameTabellaAssociazioniInstallate() {
		return fileNameTabellaAssociazioniInstallate;
	}

	public String getFileNameTabellaUtenti() {
		return fileNameTabellaUtenti;
	}
	
	
}

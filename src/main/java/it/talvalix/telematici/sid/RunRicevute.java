/*
 * Processes the receipt files of one service code through a configured chain of steps and writes a
 * one-line result record (esito) for each file. main or the four-argument avvia fills the service
 * code, password and config path, then avvia(boolean) runs the phases in a fixed order. It loads
 * the configuration, checks the service properties file and the environment, and logs certificate
 * details. It then lists the input folder into HTItem and processes each listed file in
 * doGestione. Each phase relies on fields set by the one before it (config, logger, fileLog,
 * HTItem), and a phase that fails logs "INTERROTTA" and rethrows, so no later phase runs. Per-file
 * counters are kept in fields and printed as a summary at the end.
 */
package it.talvalix.telematici.sid;

import it.finanze.entrate.crypto.telem.Digest;
import it.talvalix.telematici.sid.autentica.Autenticatore;
import it.talvalix.telematici.sid.decifra.GestoreDecifra;
import it.talvalix.telematici.sid.decifra.GestoreDecifraException;
import it.talvalix.telematici.sid.decompressione.GestoreDecompressione;
import it.talvalix.telematici.sid.decompressione.GestoreDecompressioneException;
import it.talvalix.telematici.sid.elaborazricevute.ElaborazioneRicevuteConfig;
import it.talvalix.telematici.sid.firma.GestoreFirma;
import it.talvalix.telematici.sid.firma.GestoreFirmaException;
import it.talvalix.telematici.sid.utility.FileEsitoBean;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.PathString;
import it.talvalix.telematici.sid.utility.ReadFile;
import it.talvalix.telematici.sid.utility.Servizio;
import it.talvalix.tutil.security.PrivateCertificate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTextArea;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class RunRicevute {
	/**
	 * Empty by default; while it stays empty, avvia skips opening and logging the two certificate
	 * files.
	 */
	private String password = "";

	/**
	 * Copied from the logger only after the configuration loads, and handed to Autenticatore in
	 * initAutentica, so it must be set before that call.
	 */
	private PrintWriter fileLog = null;
	
	/** Contatore dei file */
	private int TotFileElaborati = 0;
	
	/** Contatore dei file elaborati senza errori */
	private int TotFileOK = 0;
	
	/** Contatore dei file elaborati errati */
	private int TotFileNOK = 0;
	
	/** Contatore dei file presenti nella directory da elaborare */
	private int TotFilePresenti = 0;
	
	/** Codice Fornitura del servizio */
	private String codiceFornitura = "";
	
	/**
	 * Overwritten for every file in doGestione; it holds only the current file's value.
	 */
	private String IDregistrazioneFile = "";
	
	/**
	 * In batch mode avvia(boolean) replaces this with the program's cfg path plus "utente.json";
	 * otherwise the value stored by the four-argument avvia is used.
	 */
	private String fullPathNameConfig;
	
	private Autenticatore Aut = null;
	private GestoreDecifra gDecifra = null;
	private GestoreDecompressione gDecompressione = null;
	
	/**
	 * A new bean is built for each file, so fields set for one file never carry over to the next.
	 */
	FileEsitoBean fileEsitoBean;

	/** Elenco dei file da elaborare (path completo) */
	private Hashtable<String, String> HTItem = new Hashtable<String, String>();

	private Hashtable<String, String> HTResult = new Hashtable<String, String>();
	
	private ElaborazioneRicevuteConfig config;
	/**
	 * Stays null until an avvia call; avvia(boolean) builds a default logger only if the GUI entry
	 * point has not already set one.
	 */
	private LogUtil logger = null;
	private Service service;
	private Application app;
	private Servizio servizio;
	
	
	public LogUtil getLogger() {
		return logger;
	}

	/**
	 * Command-line entry: args[0] is the required service code and args[1] the optional password,
	 * both upper-cased. For example, {"abc"} gives code "ABC" and an empty password. A missing or
	 * empty code exits with status 0, and any Throwable from the run exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			RunRicevute run = new RunRicevute();
			
			if (args.length < 1) {
				System.out.println("Assenza di uno o piu' parametri nella bat di lancio della procedura:");
				System.out.println("dato obbligatorio    : <<" + run.codiceFornitura + ">>");
				System.out.println("dato non obbligatorio: <<" + run.password + ">>");
				System.exit(0);
			}
			
			run.codiceFornitura = args[0].toUpperCase();
			if (run.codiceFornitura.equals("")) {
				System.out.println("Assenza di uno o piu' parametri nella bat di lancio della procedura:");
				System.out.println("dato obbligatorio    : <<" + run.codiceFornitura + ">>");
				System.out.println("dato non obbligatorio: <<" + run.password + ">>");
				System.exit(0);
			}
			
			// Only this batch path upper-cases the password; the GUI path at avvia(String, ...)
			// stores it exactly as given.
			if (args.length > 1)
				run.password = args[1].toUpperCase();	
					
			run.avvia(true);
				
		} catch (Throwable exception) {
			exception.printStackTrace();
			System.out.println("Exception occurred in main()");
			System.exit(1);
		}
	}
	
	/**
	 * GUI entry: output goes to the given text area, and the logger is always closed in finally.
	 * Stack traces are written to the log file for every failure except IllegalArgumentException,
	 * which is rethrown without being logged here.
	 */
	public void avvia(String codiceFornitura, String pwd, String fullPathNameConfig, JTextArea area) throws Exception {
				
		this.codiceFornitura = codiceFornitura.toUpperCase();
		this.password = pwd;
		this.fullPathNameConfig = fullPathNameConfig;
		
		try {
			logger = new LogUtil(area);
			
			// Because the logger is already set, avvia(false) keeps this text-area logger instead
			// of creating its own.
			this.avvia(false);
		}
		catch (IllegalArgumentException iae) {
			throw iae;
		}
		catch (Exception e) {
			e.printStackTrace(logger.getFileLog());
			
			throw e;
		}
		finally {
			logger.close();
		}	
	}
	
	/**
	 * Runs the whole job in this order: configuration, properties and environment check,
	 * certificate logging, folder listing, processing, then temp cleanup. If a phase throws, the
	 * exception is logged and rethrown, and the phases after it are skipped.
	 */
	public void avvia(boolean isBatch) throws Exception {
		
		app = Application.getInstance();
		servizio = new Servizio(codiceFornitura);	

		if (logger == null)
			logger = new LogUtil();

		try {
			if (isBatch)
				
				fullPathNameConfig = app.getCfgPath() + "utente.json";

			config = new ElaborazioneRicevuteConfig(codiceFornitura, fullPathNameConfig);
			
		} 
		catch (Exception e) {
			logger.log("PROCEDURA DI ELBORAZIONE RICEVUTE INTERROTTA:");
			logger.log("Errore nella lettura del file di configurazione.");
			logger.log(e.getMessage());
			e.printStackTrace(logger.getFileLog());
		
			throw e;
		}	
		
		// Must come after the configuration try block and before initAutentica, which passes
		// fileLog to Autenticatore.
		fileLog = logger.getFileLog();
		service = new Service();

		logger.writeTitle(service);
		
		try {
			if (!initAutentica()) { 
				throw new Exception("Errore nella verifica dei certificati");
			}
		} 
		catch (Exception e) {
			logger.log("PROCEDURA DI ELABORAZIONE RICEVUTE INTERROTTA:");
			logger.log(e.getMessage());
			e.printStackTrace(logger.getFileLog());
			
			throw e;
		}

		logger.writeVersionOSandJRE();
				
		config.logParam(logger);
		
		// The certificate files UTEF.P12 (signature) and UTEC.P12 (encryption) are looked up by
		// fixed name in the certificate folder. Each is opened with the password and its details
		// are logged. Expiry warnings are shown only in interactive mode.
		if (StringUtils.isNotEmpty(password)) {
			logger.logln("cartella certificati: " + PathString.removeFileSeparetorAtEnd(config.getCertifDirPath()));
			
			File certFirmaFile = new File(config.getCertifDirPath() + "UTEF.P12");
			PrivateCertificate certFirma = new PrivateCertificate(certFirmaFile, password);
			logger.logln("\nCertificato di FIRMA");
			logger.infoCert(certFirma);
			
			if (!isBatch && !certFirma.isValid())
				logger.logln("\nAVVISO: Il certificato di firma risulta " + certFirma.getValidityStatus() + ".");			
			
			File certCifraFile = new File(config.getCertifDirPath() + "UTEC.P12");
			PrivateCertificate certCifra = new PrivateCertificate(certCifraFile, password);
			logger.logln("\nCertificato di CIFRA");
			logger.infoCert(certCifra);
			
			if (!isBatch && !certCifra.isValid())
				logger.logln("\nAVVISO: Il certificato di cifra risulta " + certCifra.getValidityStatus() + ".");
		}

		// Cleared so that a second run on the same instance does not reprocess files listed by an
		// earlier run.
		HTItem.clear();
		HTResult.clear();

		logger.logNow("\nINIZIO OPERAZIONE DI ELABORAZIONE RICEVUTE");
				
		try {
			doListaApriFromDir();
		} 
		catch (Exception e) {
			logger.logln("PROCEDURA DI ELABORAZIONE RICEVUTE INTERROTTA: ");
			logger.logln("Errore nel comporre la lista dei file da elaborare.");
			logger.logln(e.getMessage());						
			
			throw e;
		}

		try {
			doGestione(service);
		} 
		catch (Exception e) {
			logger.log("PROCEDURA DI ELABORAZIONE RICEVUTE INTERROTTA:");
			logger.log("Errore nella fase elaborativa");
			logger.logln(e.getMessage());
			e.printStackTrace(logger.getFileLog());
			
			throw e;
		}

		logger.logNow("FINE OPERAZIONE");
				
		try {
			// Reached only when every phase above succeeded. An IOException while emptying the
			// temp folder is ignored and does not fail the run.
			FileUtils.cleanDirectory(new File(app.getTempProgPath())); 
		}
		catch (IOException e) {}					
	}

	/**
	 * Inizializza oggetto autentica
	 */
	private boolean initAutentica() {
		// The service properties file carries its own SHA-256 hex digest in characters 1 to 64 of
		// its first line. readHash extracts that value, and estraiHash recomputes the digest with
		// the same span blanked out. The two must match exactly, and since printHexBinary yields
		// upper-case hex and equals is case-sensitive, the stored digest must be upper case.
		String fileProp = app.getCfgProgPath() + "servizio_" + codiceFornitura + ".properties";
				
		//verifica l'hash del file properties del servizio
		try {
			String hashOrigine = readHash(fileProp);
			String hashRicalcolato = estraiHash(fileProp);

			if (!hashOrigine.equals(hashRicalcolato)) {
				logger.logln("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO. INSTALLARE NUOVAMENTE IL PACCHETTO");
				return false;
			}
		} 
		catch (Exception Exc) {
			logger.logln("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			logger.logln("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI"	+ Exc.getMessage());
			return false;
		}
				
		// The service code declared by Servizio must equal the upper-cased supply code, for
		// example "ABC" against "ABC".
		String servizioCodiceDocumento = servizio.getServizioCodDocumento();
		if (!servizioCodiceDocumento.equals(codiceFornitura)) {
			logger.logln("ERRORE NELLA VERIFICA DEL CODICE SERVIZIO DEL FILE PROPERTIES: ");
			logger.logln("-- CODICE SERVIZIO DEL FILE PROPERTIES: <<" + servizioCodiceDocumento + ">>.");
			logger.logln("-- CODICE DOCUMENTO: <<" + codiceFornitura + ">>.");
			logger.logln("GENERATA ECCEZIONE NELLA PROCEDURA DI ELABORAZIONE DELLE RICEVUTE");
			return false;
		}

		logger.logln("\n\n");
		logger.logln(servizio.getApplicazioneDescrizione() + " (versione " + ReadFile.convertiVersione(servizio.getApplicazioneVersione()) + 
		             " del " + ReadFile.convertiData(servizio.getApplicazioneData()) + ") \n");
		logger.logln(servizio.getServizioDescrizione() + " (" + servizio.getServizioCodDocumento() + ") \n");
		  
		// The returned boolean from checkEnvironment decides the result of initAutentica; avvia
		// turns a false result into an exception.
		Aut = new Autenticatore(fileLog, config.getElaborateDirPath(), config.getDaElaborareDirPath());
		Aut.setPathKey(config.getCertifDirPath());
		Aut.setPassword(password);
		Aut.setTrasmissioneReale(true);
		  
		if (!Aut.checkEnvironment()){
			return false;
		}
		    
		return true;
	}

	/**
	 * Runs each listed file through the step codes returned by getProcessListForRecipt, in list
	 * order. "DCM" decompresses, "DCF" decrypts and "VFR" verifies the signature, and any other
	 * code is ignored. Each step reads processIN and writes a fixed temp file, which then becomes
	 * processIN for the next step, so the list order sets the chain.
	 */
	private void doGestione(Service service) throws Exception {
		List<String> processList = servizio.getProcessListForRecipt();
		
		String fileNameOrig = new String(); 
		
		// Hashtable key order is unspecified, so files are not processed in folder order, and the
		// progressive numbers follow this iteration order.
		Enumeration<String> key = HTItem.keys();
		  
		//per ogni file 
		TotFileOK = 0;
		TotFileNOK = 0;
		while (key.hasMoreElements()) {
			fileEsitoBean = new FileEsitoBean();
			fileEsitoBean.setDataApplicazione(ReadFile.convertiData(servizio.getApplicazioneData()));
			fileEsitoBean.setVersioneApplicazione(ReadFile.convertiVersione(servizio.getApplicazioneVersione()));
			fileEsitoBean.setCodiceDocumento(codiceFornitura);
			fileEsitoBean.setCodiceTrasmissione(servizio.getServizioCodTrasmissione());
			fileEsitoBean.setTipoElaborazione("RICEV1");
			
			fileNameOrig = key.nextElement();
			String nomeFile = ReadFile.getNomeFile2(fileNameOrig);
			String nomeFileRicevuta = ReadFile.getSoloNomeFile(fileNameOrig);
			//gli 8 caratteri dopo il primo punto del nome del file sono l'id registrazione
			IDregistrazioneFile = nomeFile.substring(nomeFile.indexOf(".")+1, nomeFile.indexOf(".")+9);
			fileEsitoBean.setIdRegistrazioneSID(IDregistrazioneFile);
			fileEsitoBean.setNomeFileInput(nomeFile);
			//cancella i file temporanei
			Thread.sleep(2000);
			String dirTemp = app.getTempProgPath();
			// Emptied before each file because the intermediate names below are derived from
			// nomeFile and live in the same shared temp folder.
			deleteTemp(dirTemp);
			
			// The decryption output ends in .enc, the decompression output in .p7m and the
			// verification output in .tmp. Only the .esi result goes to the esiti folder instead
			// of the temp folder.
			String fCifrato = dirTemp + nomeFile + ".enc";
			String fFirmato = dirTemp + nomeFile + ".p7m";
			String fEsitoElaborazione = config.getEsitiDirPath() + nomeFile + ".esi";
			String fEsito = dirTemp + nomeFile + ".tmp";
		
			logger.log("\n\nElaborazione file: " + fileNameOrig + "\n");
			// Inizio Elaborazione
			Date d1 = new Date();           
			// Produces 14-digit timestamps (day, month, four-digit year, hours, minutes, seconds)
			// for the start and end fields of the record.
			SimpleDateFormat formatter_esito = new SimpleDateFormat("ddMMyyyyHHmmss");
			String datadaPassare2 = "";
			d1 = new Date();
			datadaPassare2 = formatter_esito.format(d1);
			fileEsitoBean.setInizioElaborazione(datadaPassare2);

			try {
				String processIN = fileNameOrig;
				boolean avanti = true;
				String progr = "";
		    
				// ciclo per tutti i processi in ingresso per il ricevuto corrente
				for (int i = 0; i < processList.size(); i++) {
					// Decompressione
					if (processList.get(i).equals("DCM") && avanti == true) {
						logger.logNow("-->> INIZIO DECOMPRESSIONE  <<-- ");
						gDecompressione = new GestoreDecompressione();
						
						// Decompresses into fFirmato, which becomes the input of the next step.
						gDecompressione.decomprimi(processIN, fFirmato);
						
						processIN = fFirmato;						
						logger.log(" DECOMPRESSIONE ESEGUITA CORRETTAMENTE");						
						logger.logNow("-->> FINE DECOMPRESSIONE <<-- ");
				 	}
				 
				 	// Decifratura
				 	if (processList.get(i).equals("DCF") && avanti == true) {
				 		logger.logNow("-->> INIZIO DECIFRATURA <<-- ");
				 		System.out.println(" nome file da decifrare: " + processIN);
						gDecifra = new GestoreDecifra(config.getCertifDirPath(), password);
						
						// Decrypts with the certificate folder and password into fCifrato, which
						// becomes the input of the next step.
						gDecifra.decifra(processIN, fCifrato);
						
						processIN = fCifrato;
				 		System.out.println(" nome file decifrato: " + processIN);
						logger.log(" DECIFRATURA ESEGUITA CORRETTAMENTE");
						logger.logNow("-->> FINE DECIFRATURA <<-- ");
				 	}
				 
				 	// Verifica Firma Digitale
				 	if (processList.get(i).equals("VFR") && avanti == true) {					
						logger.logNow("-->> INIZIO VERIFICA FIRMA <<-- ");
						GestoreFirma gFirma = new GestoreFirma();
						// Verifies the signature of processIN and writes the result to fEsito,
						// which becomes the input of the next step.
						gFirma.verifica(processIN,fEsito);
						
						processIN = fEsito;						
						logger.log(" VERIFICA FIRMA ESEGUITA CORRETTAMENTE");						
						logger.logNow("-->> FINE VERIFICA FIRMA <<-- ");
				 	}		  	
				} // fine ciclo elaborazione flussi x ricevuto
		    
				if(avanti==true) {
					// "000" is the success code written into the result record.
					fileEsitoBean.setEsitoElaborazione("000");
				}
				
				//Spostamento file in Elaborati
				File daSpostare = new File(processIN);
				// The last step's output, or the original file if no step ran, is renamed into the
				// elaborate folder as the receipt name plus .run. A failed move fails the file.
				File finale     = new File(config.getElaborateDirPath() + File.separator + nomeFileRicevuta + ".run");
				if (!daSpostare.renameTo(finale))
					throw new IOException("Spostamento del file elaborato fallito.");
				
				//cancella i file temporanei
				deleteTemp(dirTemp);
						
				//crea file di esito
				d1 = new Date();		
				datadaPassare2 = formatter_esito.format(d1);           	
				fileEsitoBean.setFineElaborazione(datadaPassare2);           	
				fileEsitoBean.setPathEsito(fEsitoElaborazione);           	
				
				// The progressive is the count of successful files so far, so the first good file
				// gets "1". A file counts as successful once its esito is written.
				progr = (TotFileOK + 1) + "";
				fileEsitoBean.setProgressivoFile(progr);
			             	
				// TotFileOK is incremented only after the record is written. If writing fails, the
				// EsitoException handler counts the file as failed instead, and by then the file
				// has already been moved to the elaborate folder.
				doCreaFileEsito(fileEsitoBean);
				TotFileOK++;
			} 
			catch (GestoreFirmaException GFirmaExc) {
				// Decompression, decryption and signature failures still write an esito file with
				// the end time and the error number as esito code, but with no progressive set here.
				TotFileNOK++;
				fileEsitoBean.setEsitoElaborazione(GFirmaExc.getErrornum() + "");
				logger.log(" GENERATA ECCEZIONE NEL PROCESSO DI VERIFICA FIRMA\n " + GFirmaExc.getMessaggio());					
				logger.logNow("-->> FINE VERIFICA FIRMA <<-- ");				
				
				d1 = new Date();		
				datadaPassare2 = formatter_esito.format(d1);           	
				fileEsitoBean.setFineElaborazione(datadaPassare2);           	
				fileEsitoBean.setPathEsito(fEsitoElaborazione);           	
				
				// An EsitoException thrown while writing this record is not caught by the sibling
				// handlers. It leaves doGestione and ends the run without the summary.
				doCreaFileEsito(fileEsitoBean);
				deleteTemp(dirTemp);				
			} 
			catch (GestoreDecifraException GDecifraExc) {
				TotFileNOK++;
				fileEsitoBean.setEsitoElaborazione(GDecifraExc.getErrornum() + "");
				logger.log(" GENERATA ECCEZIONE NEL PROCESSO DI DECIFRATURA\n " + GDecifraExc.getMessaggio());					
				logger.logNow("-->> FINE DECIFRATURA <<-- ");				
							
				d1 = new Date();		
				datadaPassare2 = formatter_esito.format(d1);           	
				fileEsitoBean.setFineElaborazione(datadaPassare2);           	
				fileEsitoBean.setPathEsito(fEsitoElaborazione);           	
				
				doCreaFileEsito(fileEsitoBean);
				deleteTemp(dirTemp);						
			} 
			catch (GestoreDecompressioneException GDecomprExc) {
				TotFileNOK++;
				fileEsitoBean.setEsitoElaborazione(GDecomprExc.getErrornum() + "");
				logger.log(" GENERATA ECCEZIONE NEL PROCESSO DI DECOMPRESSIONE\n " + GDecomprExc.getMessaggio());					
				logger.logNow("-->> FINE DECOMPRESSIONE <<-- ");				
							
				d1 = new Date();		
				datadaPassare2 = formatter_esito.format(d1);           	
				fileEsitoBean.setFineElaborazione(datadaPassare2);           	
				fileEsitoBean.setPathEsito(fEsitoElaborazione);           	
				
				doCreaFileEsito(fileEsitoBean);
				deleteTemp(dirTemp);						
			} 			
			catch (EsitoException esitoExc) {
				// Reached only from the success-path record write, so no .esi file was produced,
				// and the input was already renamed into the elaborate folder.
				TotFileNOK++;
				logger.log(" GENERATA ECCEZIONE NELLA CREAZIONE DEL FILE DI ESITO DELLA PROCEDURA DI ELABORAZIONE DELLE RICEVUTE \n " + esitoExc.getMessaggio());					
				logger.logNow("-->> FINE <<-- ");
				deleteTemp(dirTemp);
			}
			catch (Exception Exc) {
		    	// Catches any other failure, including an IOException from the failed move into
		    	// the elaborate folder.
		    	TotFileNOK++;
		    	
				d1 = new Date();		
				datadaPassare2 = formatter_esito.format(d1);
				
		    	logger.log(" GENERATA ECCEZIONE NEL PROCESSO DI ELABORAZIONE DELLE RICEVUTE\n " + Exc.getMessage());						
				fileEsitoBean.setFineElaborazione(datadaPassare2);           	
				// codice di errore generico: senza, l'esito vuoto diventerebbe "000"
				fileEsitoBean.setEsitoElaborazione("999");
				fileEsitoBean.setPathEsito(fEsitoElaborazione);           	
				doCreaFileEsito(fileEsitoBean);
				deleteTemp(dirTemp);					
			}	
		} // fine ricevuto corrente
		
		// Counts the files accepted by the name check, not every entry in the folder.
		TotFileElaborati = HTItem.size();
		showRiepilogoAutentica();
	}



	/**
	 * Deletes every entry directly inside the folder, one level deep; File.delete fails on a
	 * non-empty subfolder. Returns true only if the folder is empty afterwards, and the callers
	 * ignore this result.
	 */
	private boolean deleteTemp(String pathTemp) {

		File dirTemp = new File(pathTemp);

		if (dirTemp.exists()) {
			String[] elencoFile = dirTemp.list();
			for(int i = 0;i < elencoFile.length; i++) {
				File fileDaCancellare = new File(pathTemp + File.separator + elencoFile[i]);
				fileDaCancellare.delete();
			}
		}
		
		File[] listOfFiles = dirTemp.listFiles();
	
		if (listOfFiles.length == 0) {
			return true;
		}
		
		return false;
	}

	//Visualizza riepilogo
	private void showRiepilogoAutentica() {
		String testo = new String();

		testo = testo + "\n" + "         Elenco dei file elaborati";
		testo = testo + "\n\n";

		testo = testo + "   Totale file trovati nella cartella : " + TotFilePresenti + "\n";
		testo = testo + "   Totale file elaborati              : " + TotFileElaborati + "\n";
		testo = testo + "   Totale file con esito positivo     : " + TotFileOK + "\n";
		testo = testo + "   Totale file con esito negativo     : " + TotFileNOK + "\n";
		testo = testo + "\n";
		logger.logln(testo);
	}

	/**
	 * Builds one record line by concatenating the bean fields with no separators, in fixed order
	 * from progressive to application date, followed by "A\r\n". The line is encoded with the
	 * platform default charset. Any failure becomes EsitoException code 900 and the cause is
	 * dropped.
	 */
	public void doCreaFileEsito(FileEsitoBean esitoBean) throws  EsitoException{
		try{
			// "rw" does not truncate: the length is reset so that an existing longer file at this
			// path keeps none of its trailing bytes.
			RandomAccessFile raf = new RandomAccessFile(esitoBean.getPathEsito(), "rw");
			// RandomAccessFile in "rw" mode does not truncate the file, so the length is reset to
			// zero first.
			raf.setLength(0);
			StringBuffer riga = new StringBuffer("");
			String DTerminatore = "A\r\n";
			String rigaS = esitoBean.getProgressivoFile() + 
					        esitoBean.getIdRegistrazioneSID() +
					        esitoBean.getCodiceTrasmissione() +
					        esitoBean.getCodiceDocumento() +
					        esitoBean.getInizioElaborazione()+
					        esitoBean.getFineElaborazione() +
							esitoBean.getTipoElaborazione() + 
							esitoBean.getEsitoElaborazione() + 
							esitoBean.getNomeFileInput() + 
							esitoBean.getVersioneApplicazione() + 
							esitoBean.getDataApplicazione() +
			                DTerminatore;
		
			riga.append(rigaS);
			raf.write(riga.toString().getBytes());      
			raf.close();

		}
		catch(Exception ex){
			throw new EsitoException(900,""); 		
		}

	}
	
	/** 
	 * Legge tutti i file dalla dir daelaborare
	 *
	 */
	private void doListaApriFromDir() throws Exception {
		
		// Rejects a path that is not a directory, an empty folder, or more than 400 entries; these
		// counts include subfolders and names that fail the pattern. Paths are built by plain
		// concatenation, so the configured folder path must end with a separator.
		TotFilePresenti = 0;
		String fileSel = new String(); //path completo del file
		String fileApri = new String();
		
		File dir = new File(config.getDaElaborareDirPath());
		if (!dir.isDirectory()) {
			logger.logln("Il percorso " + config.getDaElaborareDirPath() + " non e' corretto.");
			
			throw new Exception("Il percorso " + config.getDaElaborareDirPath() + " non e' corretto.");
		}

		String[] files = dir.list();
		if (files.length == 0) {
			logger.logln("\n");
			logger.logln("Cartella contenente i file da elaborare vuota : <" + config.getDaElaborareDirPath() + ">");
			logger.logln("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");
		
			throw new Exception("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");
		}

		if (files.length > 400) {
			logger.logln("\n");
			logger.logln("Cartella contenente " + files.length + " file da elaborare : <" + config.getDaElaborareDirPath() + ">");
			logger.logln("Non e' possibile elaborare piu' di 400 file");
			logger.logln("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");

			throw new Exception("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");
		}
		
		int h = 0;
		// Checks the first 33 characters: 5 letters, 2 letters or digits, then ".", a letter and 7
		// digits, then ".D" and 7 digits, then ".T" and 6 digits (7+1+8+1+8+1+7 = 33). Matching is
		// case-sensitive, so only upper-case letters pass.
		String regExp = "^[A-Z]{5}[A-Z0-9]{2}\\.[A-Z]{1}[0-9]{7}\\.D[0-9]{7}\\.T[0-9]{6}$";
		
		for (int i = 0; i < files.length; i++) {
			fileSel = config.getDaElaborareDirPath() + files[i];
			h = i + 1;
			System.out.println("\n\n FILE DA ELABORARE: ("+ h + "):  " + fileSel);

			File f = new File(fileSel);
			if (f.isFile()) {
				// The name must be longer than 33 characters, so a name that is exactly the
				// pattern is rejected.
				if (f.getName().length() > 33) {
					if (f.getName().substring(0,33).matches(regExp)) {
						// Only the keys are used later; each value is the empty fileApri string.
						HTItem.put(fileSel, fileApri);
					}
					else
						logger.logln("NOMENCLATURA NON STANDARD PER IL FILE: " + f.getName());
				}
				else 
					logger.logln("NOMENCLATURA NON STANDARD PER IL FILE: " + f.getName());
			}
			
			try { 
				Thread.sleep(10); 
			} catch (InterruptedException e) { }
		}
		
		// After the loop h equals files.length, so this is the number of entries, not the number
		// of accepted files.
		TotFilePresenti = h;
	}

	/**
	 * Returns characters 1 to 64 of the first line, which is the length of a SHA-256 hex digest.
	 * Any failure, such as a missing file or a line shorter than 65 characters, yields an empty
	 * string.
	 */
	public String readHash(String nomeDelFile) {
		String line = new String();
		String hashCode = new String("");
		int startHash = 0;
		int endHash = 0;
		BufferedReader In = null;
		
		try {
			In = new BufferedReader(new FileReader(nomeDelFile));
			line = In.readLine();//prende la prima riga
			startHash = 1;
			endHash = 65;
			hashCode = line.substring(startHash,endHash);
			In.close();
		}
		catch (Throwable e) {
			e.printStackTrace();
			try {
				In.close();
			} 
			catch (Throwable e1) { }
			
			hashCode = "";
		}

		return hashCode;
	}

	/**
	 * Works on a copy named "hashfile" in the temp folder so the real file is never changed. It
	 * overwrites bytes 1 to 64 with spaces and hashes the copy, then deletes it. The stored digest
	 * must therefore have been computed over the file with that span blanked. A failure while
	 * hashing leaves the result empty.
	 */
	public String estraiHash(String nomeDelFile) {		
		RandomAccessFile RAF = null;
		String hashCode = "";
		int startHash = 1;
		int endHash = 65;
		String tempFile = app.getTempProgPath() + "hashfile";
		String SPACES = new String("                                                                ");//64 spazi
		
		//copia in un file temporaneo
		this.copyInto(nomeDelFile, tempFile);
		
		//spazzola l'hashcode con spazi
		try {
			RAF = new RandomAccessFile(tempFile, "rw");
			RAF.seek(startHash);
			// The span is endHash - startHash = 64 bytes. writeBytes writes the low byte of each
			// char, so each space becomes a single byte.
			RAF.writeBytes(SPACES.substring(0, endHash-startHash));
			
			//ricalcola l'hashCode
			hashCode = calcolaHash(tempFile);
			RAF.close();
		}
		catch (Throwable e) {
			e.printStackTrace();
			try {
				RAF.close();
			} 
			catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
		
		//cancella il file temporaneo
		File f = new File(tempFile);
		f.delete();		
		
		return hashCode;
	}		
	
	/**
	 * Copies in chunks of up to 65335 bytes until the running total reaches the length read at the
	 * start. A chunk is written only while the total stays within that length. Returns 0 on
	 * success or -1 on any I/O failure, and estraiHash ignores the value.
	 */
	private int copyInto(String fileOrigine, String fileDestinazione) {
		byte[] buffer = new byte[65335];
		File in = new File(fileOrigine);
		File out = new File(fileDestinazione);
		int size = (int) in.length();
		int bytes_letti = 0;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		
		//apre i due file
		try { 
			fin = new FileInputStream(in); 
			fout = new FileOutputStream(out); 
		} 
		catch (IOException e) { return -1; }
		
		//trasferisce i dati
		while (bytes_letti < size) {
			try {
				int bytes_scritti;
				bytes_scritti = fin.read(buffer, 0, buffer.length);
				bytes_letti += bytes_scritti;
				
				if (bytes_letti <= size) {
					fout.write(buffer, 0, bytes_scritti);
				}
			} 
			catch (IOException e) {
				return -1; 
			}
		}  
		
		//chiude
		try { 
			fin.close(); 
			fout.close(); 
		} 
		catch (IOException e) { return -1; }
		
		return 0;        
	} 
	
	/**
	 * Computes the SHA-256 digest with Digest.streamDigest and returns it as upper-case hex, 64
	 * characters for the 32-byte digest.
	 */
	public static String calcolaHash(String file) throws Exception {
		String hexdigest = "";
		Digest digestUtil = new Digest();
		
		byte[] digest = digestUtil.streamDigest(file, "SHA-256");
		hexdigest = DatatypeConverter.printHexBinary(digest);

		return hexdigest;
	}	
}

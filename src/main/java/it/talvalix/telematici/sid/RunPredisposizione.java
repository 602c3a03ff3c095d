/*
 * Prepares input files for transmission. avvia loads the configuration for a service code, checks
 * the service properties file against its embedded SHA-256 hash, and verifies the certificates. It
 * then lists the input directory and runs each file through the service's process list (control,
 * compression, encryption, signature) in list order. Intermediate outputs go to the temporary
 * directory, and the final output is moved to the to-send directory under a name built from the
 * transmission code, registration id, Julian date and time. Each file gets a one-line outcome
 * record, and the instance counters feed the closing summary. Both entry points, main and the
 * four-argument avvia, end in avvia(boolean), whose steps must run in order because later steps
 * read config, servizio and app set by earlier ones.
 */
package it.talvalix.telematici.sid;

import it.finanze.entrate.crypto.telem.Digest;
import it.talvalix.telematici.sid.autentica.Autenticatore;
import it.talvalix.telematici.sid.cifra.GestoreCifra;
import it.talvalix.telematici.sid.cifra.GestoreCifraException;
import it.talvalix.telematici.sid.compressione.GestoreCompressione;
import it.talvalix.telematici.sid.compressione.GestoreCompressioneException;
import it.talvalix.telematici.sid.controllo.Controllo;
import it.talvalix.telematici.sid.controllo.GestoreControlloException;
import it.talvalix.telematici.sid.firma.GestoreFirma;
import it.talvalix.telematici.sid.firma.GestoreFirmaException;
import it.talvalix.telematici.sid.predisposizione.PredisposizioneConfig;
import it.talvalix.telematici.sid.utility.CostantiGlobali;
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
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTextArea;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;

/**
 * Classe che gestisce la fase di predisposizione dei file.
 * Ogni file viene controllato, compresso, cifrato e firmato secondo la lista dei processi del servizio.
 * 
 */
public class RunPredisposizione{
	
	/**
	 * Keys are the full paths of the regular files found in the input directory, and every value
	 * is the empty string. Hashtable enumeration order is unspecified, so files are processed in
	 * hash order, not directory order.
	 */
	private Hashtable<String,String> 	HTItem		    = 	new Hashtable<String,String>();					//struttura dati che conterra' la lista dei file da elaborare
	private Hashtable<String, String>	HTResult		= 	new Hashtable<String,String>();	//struttura dati di appoggio utilizzata dal sottomodulo autentica										
	private Autenticatore 				Aut 			= 	null;		//oggetto di tipo Autenticatore del modulo autentica
	private Controllo 					Con				=	null;		//oggetto di tipo Controllo del modulo CO
	private GestoreFirma 				gFirma 			= 	null;		//oggeto di tipo GestoreFirma del modulo FA
	private GestoreCifra				gCifra			= 	null;		//oggetto di tipo GestoreCifra del modulo CI
	private GestoreCompressione 		gCompressione 	= 	null;		//oggetto di tipo GestoreCompressione del modulo CO
	/**
	 * Set to HTItem.size() after the loop, so it counts only regular files, while TotFilePresenti
	 * counts every directory entry. Example: 3 files and 1 subfolder give TotFilePresenti 4 and
	 * TotFileElaborati 3.
	 */
	private int  		              	TotFileElaborati= 	0;			//numero totale di file elaborati
	private int 		              	TotFileOK	    = 	0;			//numero di file elaborati con successo
	private int 		              	TotFileNOK	    = 	0;			//numero di file non elaborati
	private int 						TotFilePresenti	=	0;			//numero di file trovati nella directory da predisporre

	/**
	 * The same password opens both PKCS#12 certificates and is also passed to Autenticatore and
	 * GestoreFirma.
	 */
	private String 						password		=	"";
	private String                      codiceFornitura =  "";
	/**
	 * Recreated for each file in doGestione, so no field from one file's outcome carries over to
	 * the next.
	 */
	private FileEsitoBean 				fileEsitoBean;
	
	/**
	 * Set by any transforming or signing step (CMP, CFR, FAN, FFD) and reset per file. If it stays
	 * false, as with a list holding only CNT, nothing is moved to the to-send directory.
	 */
	private boolean flagDelete			=	false;
	/**
	 * Null until avvia runs. The GUI path installs a logger bound to the text area before calling
	 * avvia(false), and avvia(boolean) creates a default one only when none is set.
	 */
	private LogUtil logger				= 	null;
	
	private PredisposizioneConfig config;
	private Service service;
	private String fullPathNameConfig;
	
	private Application app;
	private Servizio servizio;
	
	
	/**
	 * Costruttore 
	 *
	 */
	public RunPredisposizione(){}


	/**
	 * Main dell'applicazione utilizzata quando il tool viene lanciato da linea di comando.
	 * 
	 * @param args valori caricati a linea di comando. Verranno caricate le seguenti proprieta':
	 * <ul>
	 * <li>codiceFornitura = <tt>args[0]</tt></li>  
	 * <li>passwordCertificato = <tt>args[1]</tt></li>
	 * </ul>
	 */
	public static void main(String[] args)	{
		try	{			
			
			RunPredisposizione run = new RunPredisposizione();	
			
			// A missing service code ends the process with status 0, not the error status 1 used
			// for exceptions.
			if (args.length < 1){
				System.out.println("Assenza di uno o piu' parametri nella bat di lancio della procedura");
				System.exit(0);
			}
			run.codiceFornitura = args[0].toUpperCase();
			if (run.codiceFornitura.equals("")){
				System.out.println("Assenza di uno o piu' parametri nella bat di lancio della procedura");
				System.exit(0);
			}
			
			// Without a second argument the password keeps its initial empty value.
			if (args.length > 1){
				// Both code and password are uppercased on the command line, as the GUI does with
				// Utility.pwdUpperCase, so the keystore password is the same on both paths.
				run.password = args[1].toUpperCase();
			}
			
			// Batch mode reads the configuration from the fixed utente.json under the application
			// configuration path and suppresses the certificate validity warnings.
			run.avvia(true);
		}
		catch (Throwable e ){			
			// Any Throwable, including configuration, certificate or listing failures rethrown by
			// avvia, ends the process with status 1.
			System.out.println("Exception occurred in main()");
	        e.printStackTrace(System.out);	        
	        System.exit(1);
		}
		
	}

	/**
	 * Metodo utilizzato dall'applicazione grafica per avviare la predisposizione.
	 * <br/>
	 * Per configurare i paramentri dell'operazione di predisposizione vengono utilizzati i seguenti parametri: 
	 * <ul>
	 * 	<li><tt>codiceFornitura</tt></li>
	 * 	<li><tt>password</tt></li>
	 * 	<li><tt>fullPathNameConfig</tt></li>
	 * </ul>
	 * <br/>
	 * @param codiceFornitura codice di servizio del documento da predisporre
	 * @param password password del keystore
	 * @param fullPathNameConfig percorso completo del file di configurazione
	 * @param textAreaLog area di testo per il log
	 */
	public void avvia(String codiceFornitura, String password, String fullPathNameConfig, JTextArea textAreaLog) throws Exception{
		
		// Only the code is uppercased here; the password is used exactly as passed.
		this.codiceFornitura = codiceFornitura.toUpperCase();
		this.password = password;
		this.fullPathNameConfig = fullPathNameConfig;
		
		try{
			// Creating the logger before avvia(false) makes avvia keep it instead of creating the
			// default one, and the finally block closes it on both success and failure.
			logger = new LogUtil(textAreaLog);
			this.avvia(false);
		}
		catch (Exception e){
			e.printStackTrace(logger.getFileLog());
			throw e;
		}
		finally{
			logger.close();
		}
	}
	
	
	/**
	 * Metodo per avviare il tool di predisposizione dei file.<br/>
	 * Per configurare i parametri dell'operazione di predisposizione vengono utilizzati i parametri presenti nel file di configurazione.<br/>
	 * 
	 * @param batchJob vero nel caso di avvio da linea di comando, falso altrimenti
	 */	
	public void avvia(boolean batchJob) throws Exception{
		
		app = Application.getInstance();
		// servizio is built from the uppercased code and is read later by initAutentica and
		// doGestione, so it must exist before either runs.
		servizio = new Servizio(this.codiceFornitura);
		
		if (logger == null){
			logger= new LogUtil();
		}
		
		//init config
		try{
			if (batchJob){
				// In batch mode any previously set configuration path is overridden.
				this.fullPathNameConfig = app.getCfgPath() + "utente.json";
			}
			config = new PredisposizioneConfig(this.codiceFornitura, this.fullPathNameConfig);
		}
		catch (Exception e){
			logger.logln("PROCEDURA DI PREDISPOSIZIONE INTERROTTA:");
			logger.logln("Errore nella lettura del file di configurazione.");
			logger.logln(e.getMessage());
			e.printStackTrace(logger.getFileLog());
			e.printStackTrace();
			throw e;
		}
		
		service = new Service();
		
		logger.writeTitle(service);
		
		//Verifico il file di servizio e i certificati
		try{
		   // initAutentica returns false on a service code mismatch or a failed certificate check,
		   // and throws on a hash mismatch; either way the run stops here.
		   if (!initAutentica()) {
			   throw new Exception("Errore nella verifica dei certificati");
		   }
		}
		catch (Exception e){
			logger.logln("PROCEDURA DI PREDISPOSIZIONE INTERROTTA:");
			logger.logln(e.getMessage());
			e.printStackTrace(logger.getFileLog());
			throw e;
		}		
		
		logger.writeVersionOSandJRE();

		config.logParam(logger);

		
		//chiave privata per la firma
		logger.logln("cartella certificati: " + PathString.removeFileSeparetorAtEnd(config.getCertifDirPath()));					  
		// The certificate directory path is concatenated with no separator, so it must end with
		// one, which is why the log line above strips it for display.
		File certFirmaFile = new File(config.getCertifDirPath() + "UTEF.P12");
		// A wrong password or unreadable file throws from here, and no catch in this method
		// handles it, so the exception leaves avvia.
		PrivateCertificate certFirma = new PrivateCertificate(certFirmaFile, this.password);
		logger.logln("\nCertificato di FIRMA");
		logger.infoCert(certFirma);
		// An invalid certificate only produces a warning in GUI mode; it never stops the run.
		if (!batchJob && !certFirma.isValid()){
			logger.logln("\nAVVISO: Il certificato di firma risulta "+certFirma.getValidityStatus()+".");
		}
		
		//chiave privata per la cifra
		File certCifraFile = new File(config.getCertifDirPath() + "UTEC.P12");
		PrivateCertificate certCifra = new PrivateCertificate(certCifraFile, this.password);
		logger.logln("\nCertificato di CIFRA");
		logger.infoCert(certCifra);
		if (!batchJob && !certCifra.isValid()){
			logger.logln("\nAVVISO: Il certificato di cifra risulta "+certCifra.getValidityStatus()+".");
		}
		
		
		
		// Clearing lets a reused instance start without files listed by a previous run.
		HTItem.clear();
		HTResult.clear();
		
		logger.logNow("\n\n\nINIZIO OPERAZIONE DI PREDISPOSIZIONE");
		 
		//Preparo la lista dei file da autenticare
		try{
		   // Every validation failure in the listing throws IllegalArgumentException, which is
		   // logged here and rethrown.
		   doListaAutenticaFromDir();   
		}
		catch (Exception e){
			logger.logln("PROCEDURA DI PREDISPOSIZIONE INTERROTTA: ");
			logger.logln("Errore nel comporre la lista dei file da predisporre.");
			logger.logln(e.getMessage());
			throw e;
		}
		
		//Processo Tutti i file
		try{
		    // Gestione
		    doGestione(service);  
		}
		catch (Exception e){
			logger.log("PROCEDURA DI PREDISPOSIZIONE INTERROTTA:");
			logger.log("Errore nella fase elaborativa");
			logger.logln(e.getMessage());
			e.printStackTrace(logger.getFileLog());
			throw e;
		}
		
		logger.logNow("FINE OPERAZIONE");

		// Runs only after doGestione returns normally, and a cleanup failure is logged without
		// failing the run.
		try {
			FileUtils.cleanDirectory(new File(app.getTempProgPath()));
		} catch (IOException ioe) {
			ioe.printStackTrace(logger.getFileLog());
		}
	}
		
	
	/**
	 * Metodo che esegue le operazioni di Compressione, Cifra, Controllo e Firma dei file da predisporre;
	 * 
	 * @param service
	 */
	private void doGestione(Service service) throws Exception{

		// File names are appended directly to this path, so it must end with a separator.
		String dirTemp = app.getTempProgPath();
		// The order of codes in this list is the order in which the steps run on each file.
		List<String> processList = servizio.getProcessListForPredisposition();
		String fileNameOrig = new String();
		int resultCode = 0;
		Enumeration<String> key = HTItem.keys();
		
		// Counters are reset per run, so a reused instance reports only this run's files.
		TotFileOK	= 	0;
		TotFileNOK	= 	0;
	    
		
		// Holds the HHmmss of the previous file, so consecutive files can be compared for name
		// clashes.
		String time_set = new String();
		String time = new String();
		try {
			while (key.hasMoreElements()){
				
				//Elaborazione valori di default per la popolazione del file di esito
				//versione del SID
				fileEsitoBean = new FileEsitoBean();
				fileEsitoBean.setDataApplicazione(ReadFile.convertiData(servizio.getApplicazioneData()));
				fileEsitoBean.setVersioneApplicazione(servizio.getApplicazioneDescrizione() + " (versione " + 
														 ReadFile.convertiVersione(servizio.getApplicazioneVersione()) + " del " + 
														 ReadFile.convertiData(servizio.getApplicazioneData()) + ")");
				fileEsitoBean.setCodiceDocumento(this.codiceFornitura);
				fileEsitoBean.setCodiceTrasmissione(servizio.getServizioCodTrasmissione());
				fileEsitoBean.setIdRegistrazioneSID(config.getIdSid());
				fileEsitoBean.setTipoElaborazione("FLUSSO");
				
				
				fileNameOrig = key.nextElement();
				
				String nomeFile = ReadFile.getNomeFile2(fileNameOrig);
				fileEsitoBean.setNomeFileInput(nomeFile);
				
				
				// yyyyDDD gives the year followed by the three-digit day of the year, for example
				// day 36 giving a suffix of 036.
				SimpleDateFormat dataGiuliano = new SimpleDateFormat("yyyyDDD");
				SimpleDateFormat dataOra = new SimpleDateFormat("yyyyMMdd_HHmmss");
				SimpleDateFormat orario = new SimpleDateFormat("HHmmss");
				
				String dataG = dataGiuliano.format(new Date());
				
				// ID SERVIZIO PER NOME FILE DA INVIARE: ([identificativoRegistrazioneSID] [coddocumento] [dataGiuliano] [timedelay])
				time = orario.format(new Date());
				
				// attesa per evitare due file con lo stesso orario nel nome
				if (time_set.equals(time)) { 
					// Example: if the previous file was named with time 101530 and this one also
					// formats to 101530, the sleep moves it to 101532. Only the immediately
					// previous file is compared.
					Thread.sleep(2000); 
					time = orario.format(new Date()); 
				}
				
				time_set = time;
				
				String dataOraS = dataOra.format(new Date());
				
				// Nomi dei file rinominati da inviare
				String fileRinominatoFirma = "PECAT" + servizio.getServizioCodTrasmissioneFirma() + "." + config.getIdSid()
						+ ".D" + dataG + ".T" + time;
				
				String fileRinominato = "PECAT" + servizio.getServizioCodTrasmissione() + "." + config.getIdSid()
						+ ".D" + dataG + ".T" + time;
				
				// Percorso per il file di esito
				String fEsitoControllo = config.getEsitiDirPath() + File.separator + nomeFile + "_" + dataOraS + ".dgn";
				
				String fEsitoElaborazione = config.getEsitiDirPath() + File.separator + fileRinominato + ".esi";
				
				// This is the FFD target in the to-send directory. FAN replaces it with a
				// temporary .p7m path, and because it is recomputed for each file that change does
				// not carry over.
				String fFirmato = config.getDaInviareDirPath() + File.separator + fileRinominatoFirma;
				
				String fCifrato = dirTemp + fileRinominato + ".enc";
				
				String fCompresso = dirTemp + fileRinominato + ".cmp";
				
				logger.logln("\nElaborazione file: "+fileNameOrig);
				Date d1 = new Date();
				SimpleDateFormat formatter_esito = new SimpleDateFormat("ddMMyyyyHHmmss");
				
				String datadaPassare2 = "";
				
				d1 = new Date();
				
				datadaPassare2 = formatter_esito.format(d1);
				fileEsitoBean.setInizioElaborazione(datadaPassare2);
				// Reset per file, so an earlier file's steps do not make a control-only file be
				// moved.
				this.flagDelete = false;
				
				try{
					// Each transforming step replaces processIN with its own output so the next
					// step reads it. CNT and FFD leave it unchanged.
					String processIN = fileNameOrig;
					
					boolean avanti = true;
					
					String progr = "";
					
					
					for (int i = 0; i < processList.size(); i++) {
						
						//Controllo
						if (processList.get(i).equals("CNT") && avanti){
							//Agiamo Sul controllo logico file solo per i servizi che lo richiedono
							logger.logNow("-->> INIZIO CONTROLLO <<-- ");
							Con = new Controllo();
							resultCode = Con.controlla(processIN, fEsitoControllo,
									servizio.getCntMainControllo()
									); 
							if(resultCode != CostantiGlobali.RISULTATO_CONTROLLO_OK){
								avanti = false;
								logger.logln("     CONTROLLO ESEGUITO: ESITO NEGATIVO");
								throw new GestoreControlloException(1, "");
							}
							else{
								 logger.logln("     CONTROLLO ESEGUITO CORRETTAMENTE");
							     logger.logNow("-->> FINE CONTROLLO <<-- ");
							}
						}
						
						//Compressione
						if (processList.get(i).equals("CMP") && avanti){
							// Compression writes to the temporary .cmp file, which becomes the
							// input of the next step.
							flagDelete = true;
							logger.logNow("-->> INIZIO COMPRESSIONE <<-- ");
							gCompressione = new GestoreCompressione();
							gCompressione.comprimi(processIN, fCompresso);
							processIN = fCompresso;
							logger.logln("     COMPRESSIONE ESEGUITA CORRETTAMENTE");
							logger.logNow("-->> FINE COMPRESSIONE <<-- ");
						}
						
						//Cifra
						if (processList.get(i).equals("CFR") && avanti){
							// Encryption reads whatever the previous step produced and writes the
							// temporary .enc file.
							flagDelete = true;
							logger.logNow("-->> INIZIO CIFRATURA <<-- ");
							gCifra = new GestoreCifra();
							gCifra.cifra(processIN, fCifrato);
							processIN = fCifrato;
							logger.logln("     CIFRATURA ESEGUITA CORRETTAMENTE");
							logger.logNow("-->> FINE CIFRATURA <<-- ");
						}
						
						//Firma
						if (processList.get(i).equals("FAN")  && avanti){
							flagDelete = true;
							
							logger.logNow("-->> INIZIO FIRMA <<-- ");
							fFirmato = dirTemp + fileRinominato + ".p7m";
							
							// The signature mode passed here differs from the one used for FFD.
							// The resulting .p7m becomes the file that is finally moved.
							gFirma = new GestoreFirma(config.getCertifDirPath(), this.password, 2);
							gFirma.firma(processIN, fFirmato);
							processIN = fFirmato;
							logger.logln("     FIRMA ESEGUITA CORRETTAMENTE");
							logger.logNow("-->> FINE FIRMA <<-- ");
						}
						
						//Firma_FirmaDetached
						if (processList.get(i).equals("FFD") && avanti){
							flagDelete = true;
							
							logger.logNow("-->> INIZIO FIRMA <<-- ");
							gFirma = new GestoreFirma(config.getCertifDirPath(), this.password, 1);
							gFirma.firma(processIN, fFirmato);
							logger.logln("     FIRMA ESEGUITA CORRETTAMENTE");
							logger.logNow("-->> FINE FIRMA <<-- ");
						}
					
					}
					
					// Reached only when no step threw. avanti is then true, because the only place
					// that sets it false throws immediately afterward.
					if(avanti){
					
						// 000 marks success. It is recorded even when no step moved a file.
						fileEsitoBean.setEsitoElaborazione("000");
						
						if(flagDelete){
							// The last step's output is renamed into the to-send directory under
							// the transmission name, which takes it out of the temporary directory
							// before the cleanup below.
							File daSpostare = new File(processIN);
							File finale = new File(config.getDaInviareDirPath() + File.separator + fileRinominato);
							
							// renameTo returns false instead of throwing, so the check below turns
							// a failed move into an IOException. That IOException is handled by
							// the generic catch, which counts the file as failed.
							boolean isMoved = daSpostare.renameTo(finale);

							if (!isMoved){
								logger.logln("File da spostare: " + daSpostare.getAbsolutePath());
								logger.logln("File finale: " + finale.getAbsolutePath());
								throw new IOException("Scrittura del file da inviare fallita.");
							}
						}
					}
					// The temporary directory is emptied only on this success path, not in the
					// failure handlers.
					FileUtils.cleanDirectory(new File(dirTemp));
					
					d1 = new Date();
					
					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					// The progressive number counts successful files only, so esito rows are
					// numbered 1, 2, 3 among successes. Failure paths never set it. A file counts
					// as successful once its esito is written.
					progr = (TotFileOK + 1) + "";
					fileEsitoBean.setProgressivoFile(progr);
					// If writing the outcome throws EsitoException, the handler below counts the
					// file as failed, and the already moved output stays in the to-send directory.
					doCreaFileEsito(fileEsitoBean);
					TotFileOK++;
					
				}
				catch (GestoreFirmaException GFirmaExc){
					TotFileNOK++;
					d1 = new Date();
					logger.logln("     GENERATA ECCEZIONE NEL PROCESSO DI FIRMA\n "+GFirmaExc.getMessaggio());
					logger.logNow("-->> FINE FIRMA <<-- ");
					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GFirmaExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					// doCreaFileEsito can throw EsitoException here. Outside the inner try, it
					// escapes the while loop into the outer catch, which ends processing of the
					// remaining files, skips the summary and interrupts the run.
					doCreaFileEsito(fileEsitoBean);
				}
				catch (GestoreCifraException GCifraExc){
					TotFileNOK++;
					d1 = new Date();
					logger.logln("     GENERATA ECCEZIONE NEL PROCESSO DI CIFRA\n "+GCifraExc.getMessaggio());
					logger.logNow("-->> FINE CIFRA <<-- ");
					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GCifraExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					doCreaFileEsito(fileEsitoBean);
				}
				catch (GestoreCompressioneException GComprExc){
					TotFileNOK++;
					d1 = new Date();
					logger.logln("     GENERATA ECCEZIONE NEL PROCESSO DI COMPRESSIONE\n "+GComprExc.getMessaggio());
					logger.logNow("-->> FINE COMPRESSIONE <<-- ");
					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GComprExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					doCreaFileEsito(fileEsitoBean);
				}	    
				catch (GestoreControlloException GContrExc){
					TotFileNOK++;
					d1 = new Date();
					logger.logNow(GContrExc.getMessaggio());
					logger.logNow("-->> FINE CONTROLLO <<-- ");
					datadaPassare2 = formatter_esito.format(d1); 						
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GContrExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					doCreaFileEsito(fileEsitoBean);
				}
				catch (EsitoException esitoExc)	{
					TotFileNOK++;
					d1 = new Date();
					logger.logln("     GENERATA ECCEZIONE NELLA CREAZIONE DEL FILE DI ESITO DELLA PROCEDURA DI PREDISPOSIZIONE\n "+esitoExc.getMessaggio());
					logger.logNow("-->> FINE <<-- ");
				}
				catch (Exception exc)	{
					exc.printStackTrace();
					TotFileNOK++;
					d1 = new Date();
					logger.logln("     GENERATA ECCEZIONE NEL PROCESSO DI PREDISPOSIZIONE\n "+exc.getMessage());
					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					// codice di errore generico: senza, l'esito vuoto diventerebbe "000"
					fileEsitoBean.setEsitoElaborazione("999");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);
					doCreaFileEsito(fileEsitoBean);
				}    
				
			} // End While
			
			//Aggiorno il totale dei file processati
			TotFileElaborati = HTItem.size();
			showRiepilogoAutentica();
		}
		catch(Exception exc){
			exc.printStackTrace();
			throw exc;
		}
	}			

	

	/**
	 * Validates the registration id, then the input, to-send and outcome directories, and the
	 * entry count, before filling HTItem. Each failure logs and throws IllegalArgumentException,
	 * so avvia stops before any file is processed.
	 */
	private void doListaAutenticaFromDir(){	
		
		int h = 0;
		int i = 0;
		String FileSel = new String();
		String FileAut = new String();
		File dir;
		
		TotFilePresenti = 0;
		
		// The id checks run on the trimmed value: it must be non-empty, start with S in either
		// case, and be exactly 8 characters long. For example, S1234567 passes and S123 fails the
		// length check.
		if (config.getIdSid().trim().equals("")){
			logger.logln("L'identificativo di registrazione <<"+config.getIdSid()+">> non e' presente.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("L'identificativo di registrazione "+config.getIdSid()+" non e' presente.");
		}
		
		if (!config.getIdSid().trim().toUpperCase().startsWith("S")){
			logger.logln("L'identificativo di registrazione <<"+config.getIdSid()+">> non e' corretto.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("L'identificativo di registrazione "+config.getIdSid()+" non e' corretto.");
		}
		
		if (config.getIdSid().trim().length() != 8){
			logger.logln("L'identificativo di registrazione <<"+config.getIdSid()+">> ha una lunghezza errata.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("L'identificativo di registrazione "+config.getIdSid()+" ha una lunghezza errata.");
		}
		
		//CONTROLLO DIRECTORY
		dir = new File(config.getDaPredisporreDirPath());
		if (!dir.isDirectory()){
			logger.logln("Il percorso dei file da predisporre <<"+config.getDaPredisporreDirPath()+">> non e' corretto.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("Il percorso dei file da predisporre "+config.getDaPredisporreDirPath()+" non e' corretto.");
		}
		
		//Controllo che ci sia qualche file da predisporre
		String files[] = dir.list();
		if (files.length == 0){
			logger.logln("\n");
			logger.logln("Cartella contenente i file da predisporre vuota : <"+config.getDaPredisporreDirPath()+">");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("Cartella contenente i file da predisporre vuota : "+config.getDaPredisporreDirPath());
		}

		
		dir = new File(config.getDaInviareDirPath());
		if (!dir.isDirectory()){
			logger.logln("Il percorso dei file predisposti <<"+config.getDaInviareDirPath()+">> non e' corretto.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("Il percorso dei file predisposti "+config.getDaInviareDirPath()+" non e' corretto.");
		}
				
		dir = new File(config.getEsitiDirPath());
		if (!dir.isDirectory()){
			logger.logln("Il percorso dei file degli esiti <<"+config.getEsitiDirPath()+">> non e' corretto.");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("Il percorso dei file degli esiti "+config.getEsitiDirPath()+" non e' corretto.");
		}
		
		// The limit is checked only after all three directories are validated. For example, 401
		// entries are rejected even if some of them are subdirectories.
		if (files.length > 400){
			logger.logln("\n");
			logger.logln("Cartella contenente "+files.length+" file da predisporre: "+config.getDaPredisporreDirPath());
			logger.logln("Non e' possibile predisporre piu' di 400 file");
			logger.logln("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			throw new IllegalArgumentException("Non e' possibile predisporre piu' di 400 file");
		}
		
		
		for (i = 0; i < files.length; i++) {
			FileSel = config.getDaPredisporreDirPath() + File.separator + files[i];
			h = i + 1;
			System.out.println("\n\n FILE DA PREDISPORRE: ("+h+"):  "+ FileSel);
			File f = new File(FileSel);
			// Only regular files are queued, but h still advances for every entry, so
			// TotFilePresenti ends equal to files.length.
			if(f.isFile()) HTItem.put(FileSel,FileAut);
			
			try {
				// Waits 10 ms per entry; an interruption is only printed and the listing
				// continues.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		TotFilePresenti = h;
	}
	
	private boolean initAutentica() throws Exception{
		
		
		// The properties file is chosen by the uppercased service code, so the code must match the
		// file name exactly.
		final String fileProp = app.getCfgProgPath()+"servizio_" + this.codiceFornitura + ".properties";
		String dirTemp = app.getTempProgPath();
		
		try {	
			
			//cancello la directory temporanea per sicurezza
			FileUtils.cleanDirectory(new File(dirTemp));
			String hashOrigine = this.readHash(fileProp);
			String hashRicalcolato =  this.estraiHash(fileProp);
		
			// The stored hash is compared case-sensitively with the recomputed one, so it must be
			// written as uppercase hex to match printHexBinary.
			if(!(hashOrigine.equals(hashRicalcolato))){
				logger.logln("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO. INSTALLARE NUOVAMENTE IL PACCHETTO");
				throw new IllegalArgumentException("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO. INSTALLARE NUOVAMENTE IL PACCHETTO");
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
			logger.logln("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			logger.logln("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI"+exc.getMessage());
			throw new IllegalArgumentException("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI");
		}
		
		String servizioCodiceDocumento = servizio.getServizioCodDocumento();
		// The check compares the properties file's document code with the uppercased input
		// exactly, so a different code returns false without building the Autenticatore.
		if (servizioCodiceDocumento.equals(this.codiceFornitura)){
			logger.logln("\n\n");
			logger.logln(servizio.getApplicazioneDescrizione() + " (versione " + 
					 ReadFile.convertiVersione(servizio.getApplicazioneVersione()) + " del " + 
					 ReadFile.convertiData(servizio.getApplicazioneData()) + ")" +" \n");
			logger.logln(servizio.getServizioDescrizione() + " (" + servizio.getServizioCodDocumento() + ")" + " \n");
			
			// Splits the version at offsets 2 and 4: for example, 010203 becomes 01.02.03. Values
			// shorter than 4 characters throw StringIndexOutOfBoundsException, which leaves this
			// method uncaught.
			String vers = servizio.getPacchettoVersione().substring(0,2) + "." +
						  servizio.getPacchettoVersione().substring(2,4) + "." +
						  servizio.getPacchettoVersione().substring(4);
			
			// The package date is split the same way, with slashes, so an 8-character value
			// AABBCCCC becomes AA/BB/CCCC.
			String dataVer = servizio.getPacchettoData().substring(0,2) + "/" +
						  	 servizio.getPacchettoData().substring(2,4) + "/" +
						     servizio.getPacchettoData().substring(4);
			
			logger.logln("versione: " + vers + " del "+ dataVer + " \n");
		}
		else {
			//diverso codice di servizio tra quello introdotto e quello del file di properties -- ERRORE
			logger.logln("ERRORE NELLA VERIFICA DEL CODICE SERVIZIO DEL FILE PROPERTIES: ");
			logger.logln("-- CODICE SERVIZIO DEL FILE PROPERTIES: <<" + servizioCodiceDocumento + ">>.");
			logger.logln("-- CODICE DOCUMENTO: <<" + this.codiceFornitura + ">>.");
			logger.logln("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI");
			
			return false;
		}
		
		// The Autenticatore writes to the same log file and receives the to-send and input
		// directories from the configuration.
		Aut = new Autenticatore(logger.getFileLog(), config.getDaInviareDirPath(), config.getDaPredisporreDirPath());
		
		Aut.setPathKey(config.getCertifDirPath());
		
		Aut.setPassword(this.password);
		Aut.setTrasmissioneReale(true);
		
		// A failed environment check makes avvia abort with a certificate error before any file is
		// listed.
		if (!Aut.checkEnvironment()){
			logger.logln("ERRORE SULLA VERIFICA DEI CERTIFICATI");
			return false;
		}

		return true;
	}
	
	/**
	 * Only logs; the counts shown are those left by the last doGestione run.
	 */
	private void showRiepilogoAutentica()	{
		
		String testo = new String();
		
		testo = testo + "\n         Elenco dei file elaborati\n\n";
		testo = testo + "   Totale file trovati nella cartella : " + TotFilePresenti + "\n";
		testo = testo + "   Totale file elaborati              : "   + TotFileElaborati + "\n";
		testo = testo + "   Totale file con esito positivo     : "    + TotFileOK + "\n";
		testo = testo + "   Totale file con esito negativo     : "    + TotFileNOK + "\n\n";
				
		logger.logln(testo);	
	}
	
	
	/**
	 * Opens the path in rw mode and writes from offset 0 without truncating, so the record
	 * overwrites the start of any existing file.
	 */
	public void doCreaFileEsito(FileEsitoBean esitoBean) throws EsitoException {
		
	try {
		
			//creo un output stream per aprire/creare il file di esito (.esi)
			RandomAccessFile raf = new RandomAccessFile(esitoBean.getPathEsito(), "rw");
			
			StringBuffer riga = new StringBuffer("");
			String DTerminatore = "A\r\n";
			
			// Fields are concatenated with no separator, so the record layout depends entirely on
			// the width of each bean value. The line ends with A followed by CRLF.
			String rigaS = esitoBean.getProgressivoFile() + esitoBean.getIdRegistrazioneSID() + esitoBean.getCodiceTrasmissione() +
						   esitoBean.getCodiceDocumento() + esitoBean.getInizioElaborazione() + esitoBean.getFineElaborazione() +
						   esitoBean.getTipoElaborazione() + esitoBean.getEsitoElaborazione() + esitoBean.getNomeFileInput() + 
						   esitoBean.getVersioneApplicazione() + esitoBean.getDataApplicazione() + DTerminatore;
			
			riga.append(rigaS);
			// getBytes without a charset uses the platform default encoding.
			raf.write(riga.toString().getBytes());
			raf.close();
		}
		catch(Exception ex){
			// Any failure, including a null field or an unopenable path, becomes error 900, and
			// the original cause is dropped.
			throw new EsitoException(900, "");
		}		
	}

	
	 /**
	  * Reads the first line and returns characters 1 through 64, skipping the character at offset
	  * 0. 64 characters match a SHA-256 hex digest. An unreadable file or a line shorter than 65
	  * characters returns the empty string.
	  */
	 public String readHash(String nomeDelFile) {

		 String line = new String(); 
		 String hashCode = new String("");
		 int startHash = 0;
		 int endHash = 0; 
		 BufferedReader In = null;
		 try{
			In = new BufferedReader(new FileReader(nomeDelFile));
			line = In.readLine();
	        startHash = 1;
	    	endHash = 65;
	    	hashCode = line.substring(startHash,endHash);
	    	In.close();
		}
		catch(Throwable e){
			e.printStackTrace();
			try {
				In.close();
			} catch (Throwable e1) {
			}
	        hashCode = "";
		}
		
		return hashCode;
	}
	
	 /**
	  * Hashes a copy of the file whose 64-character hash field, starting at offset 1, is blanked
	  * with spaces. The result therefore matches a hash computed before that field was filled in.
	  * On error it returns the empty string.
	  */
	 public String estraiHash(String nomeDelFile){
		 RandomAccessFile RAF = null;
		 String hashCode = "";
	     int startHash = 1;
	     int endHash = 65;
	     String tempFile = app.getTempProgPath() + "hashfile";
	     // 64 spaces, exactly the length written by substring(0, endHash - startHash).
	     String SPACES = new String("                                                                ");
		 copyInto(nomeDelFile,tempFile);
	     try{
	    	 // l'hash memorizzato nel file viene sostituito da spazi prima del ricalcolo
	 	 	 RAF = new RandomAccessFile(tempFile,"rw");
	         RAF.seek(startHash);
	         RAF.writeBytes(SPACES.substring(0,endHash - startHash));
		     RAF.close();

		     hashCode = calcolaHash(tempFile);
	     }			 
		 catch(Throwable e){
		  e.printStackTrace();
		  try{
			  RAF.close();
		  }
		  catch(Throwable ex){
			  ex.printStackTrace();
		  }
		 }
		 
		 return hashCode;
	 }
	
	 
	 /**
	  * Copies in buffer-sized chunks until the byte count taken from the file length is reached.
	  * It returns 0 on success and -1 on any open, read or close failure.
	  */
	 private int copyInto(String fileOrigine,String fileDestinazione)  {
	     byte[] buffer = new byte[65335];
	     File in = new File(fileOrigine);
	     File out = new File(fileDestinazione);
	     int size = (int)(in.length());

	     FileInputStream fin;
	     FileOutputStream fout;
	     
	     try{
	         fin = new FileInputStream(in);
	         fout = new FileOutputStream(out);
	     }
	     catch (IOException e){
	    	 return -1;
	     }
	

	     int bytes_letti = 0;
	     while (bytes_letti < size){
			try{
			    int bytes_scritti = fin.read(buffer, 0, buffer.length);
			    bytes_letti += bytes_scritti;
			    // A chunk is written only while the running total stays within the original
			    // length, so bytes read beyond that length are not copied.
			    if (bytes_letti <= size){
			    	fout.write(buffer, 0, bytes_scritti);
			    }
			}
			catch (IOException e){
			    return -1;
			}
	     }
	     
	     // Now close the files
	     try{		
	    	 fin.close();		
	    	 fout.close();
	     }
	     catch (IOException e){
	    	 return -1;
	     }
	
	     return 0;
	}
	
	 /**
	  * The digest is computed by streaming the file with SHA-256, and printHexBinary renders it as
	  * uppercase hexadecimal, for example 32 bytes giving 64 characters.
	  */
	 public static String calcolaHash(String file) throws Exception {
		 		 
		 String hexdigest = "";
		 
		 Digest digestUtil = new Digest();
		 byte[] digest = digestUtil.streamDigest(file, "SHA-256");
		 hexdigest = DatatypeConverter.printHexBinary(digest);

		return hexdigest;	 	 
	 }

	/**
	 * Returns null until avvia has run or the GUI path has created a logger.
	 */
	public LogUtil getLogger() {
		return logger;
	}
	 
}

package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.File;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Copies the files of one SID item between the unzipped folder and the lib, config, help and
 * programs folders, and keeps the association table and its backup in step. File names are
 * appended straight to sourceDirectory, so it must end with a separator.
 */
public class InstallaDaZip {
	
	/**
	 * 
	 * @param itemSid oggetto che rappresenta un item dell'elenco SID
	 * @param sourceDirectory : path in cui é stato unzippato lo zip selezionato (unzipped) 
	 * @throws Exception 
	 */
	public static void installaDaZip(ItemSid itemSid, String sourceDirectory) throws Exception {
		//identifico l'applicazione in corso di esecuzione
		Application app = Application.getInstance();
		 
		//copia il file .jar nella cartella lib
		if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
			//creo un path verso il file di nostro interesse nella cartella lib di sid
			String localJar = app.getLibPath()+FileUtil.getNameFromUrl(itemSid.getLink_jar());
			
			//creo un path verso il file di nostro interesse nella cartella unzipped
			String sourceJar = sourceDirectory + FileUtil.getNameFromUrl(itemSid.getLink_jar());
			
			//effetuo la copia del file
			FileUtils.copyFile(new File(sourceJar), new File(localJar));
		}
		
		
		//copia il file .properties nella cartella config
		if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
			//creo un path verso il file di nostro interesse nella cartella config di sid
			String localProp = app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop());
			
			//creo un path verso il file di nostro interesse nella cartella unzipped
			String sourceProp = sourceDirectory  + FileUtil.getNameFromUrl(itemSid.getLink_prop());
			
			//effetuo la copia del file
			FileUtils.copyFile(new File(sourceProp), new File(localProp));
		}
		
		
	
		//copia il file .help nella cartella help
		if (!StringUtils.isEmpty(itemSid.getLink_help())) {
		//creo un path verso il file di nostro interesse nella cartella help di sid
		String localhelp = app.getHelpPath() + FileUtil.getNameFromUrl(itemSid.getLink_help());
					
		//creo un path verso il file di nostro interesse nella cartella unzipped
		String sourceHelp = sourceDirectory  + FileUtil.getNameFromUrl(itemSid.getLink_help());
					
		//effetuo la copia del file
		FileUtils.copyFile(new File(sourceHelp), new File(localhelp));
		
		}
		
		//copia il file .bat nella cartella programs
		
		if (app.isWindows()) {
			// On Windows only the .bat list is read, and its length is taken directly, so
			// getLink_bat() must not be null here. An empty array or empty entries copy nothing.
			if (itemSid.getLink_bat().length != 0) {
				for(int i = 0; i < itemSid.getLink_bat().length; i++) {
					if (!StringUtils.isEmpty(itemSid.getLink_bat()[i])) {
						//creo un path verso il file di nostro interesse nella cartella programs di sid
						String localbat = app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_bat()[i]);
						//creo un path verso il file di nostro interesse nella cartella unzipped
						String sourceBat = sourceDirectory  + FileUtil.getNameFromUrl(itemSid.getLink_bat()[i]);
						
						// A script already in programs is never overwritten, so local changes to
						// it survive a reinstall. The jar, properties and help files above are
						// always replaced.
						File fileBat = new File(localbat);
						
						//se il file che vado a sostituire esiste, non lo sostituisco
						//e controllo al contrario perche il file potrebbe non esserci
						if  (!fileBat.exists()) {
							//effettuo la copia del file
							FileUtils.copyFile(new File(sourceBat), new File(localbat));
						}
					}
				}
			}
		}
		
		//copia il file .sh nella cartella programs
		 else {
			 // The same rules as the .bat branch, applied to the .sh list on every system that is
			 // not Windows. getLink_sh() must not be null here.
			 if (itemSid.getLink_sh().length != 0) {
				for(int i = 0; i < itemSid.getLink_sh().length; i++) {
					if (!StringUtils.isEmpty(itemSid.getLink_sh()[i])) {
						//creo un path verso il file di nostro interesse nella cartella programs di sid
						String localsh = app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_sh()[i]);
						//creo un path verso il file di nostro interesse nella cartella unzipped
						String sourcesh = sourceDirectory  + FileUtil.getNameFromUrl(itemSid.getLink_sh()[i]);
						
						File fileSh = new File(localsh);
						
						//se il file che vado a sostituire esiste, non lo sostituisco
						//e controllo al contrario perche il file potrebbe non esserci
						if  (!fileSh.exists()) {
							//effettuo la copia del file
							FileUtils.copyFile(new File(sourcesh), new File(localsh));
						}
					}
				}
			 }
		}
		
	}//end-method installaDaZip
	
	
	
	/**
	 * 
	 * @param tabAssociazioniDaZip
	 * @param indiceDaZip
	 * 
	 * attarverso questo metodo copio direttamente i file contenuti nella cartella unzippata dello 
	 * zip di riferimento senza effettuare i controlli di aggiornamento
	 */
	public static void copy(File tabAssociazioniDaZip, File indiceDaZip)throws Exception{
		
		// Overwrites both current files unconditionally. The backup table and the user table are
		// not touched.
		Application app = Application.getInstance();
		
		File tabAss = new File(app.getFileNameTabellaAssociazioni());
		File indice = new File(app.getFileNameIndice());
		
		//copio i files
		FileUtils.copyFile(tabAssociazioniDaZip, tabAss);
		// The index is copied after the table, so if the first copy throws, the index stays as it
		// was.
		FileUtils.copyFile(indiceDaZip, indice);
		
	}
	
	/**
	 * 
	 * @param tabAssociazioniDaZip : file sorgente, TabellaAssociazioni.xml del zip selezionato
	 * @param indiceDaZip : file sorgente, indice.xml del zip selezionato
	 * @throws Exception
	 * 
	 * Questo metodo aggiorna la tabella associazioni e la relativa backup
	 */
	public static void aggiornaTabelleDaZip(File tabAssociazioniDaZip, File indiceDaZip)
		throws Exception{
			
		//mi prendo l'oggetto app
		Application app = Application.getInstance();
		//mi prendo i path dei file di interesse
		File tabAss = new File(app.getFileNameTabellaAssociazioni());
		// All three tables are loaded before any copy. The second check therefore compares the
		// backup with the keys the current table had on entry.
		File tabAssbck = new File(app.getFileNameTabellaAssociazioni_bck());
		
		//un oggetto tabella assocciazioni che punta a quella attuale
		TabellaAssociazioni tabAssociazioni = new TabellaAssociazioni(app.getFileNameTabellaAssociazioni());
		//un oggetto tabella associazioni che punta a quella passata come parametro 
		TabellaAssociazioni tabellaAssociazioniDaZip = new TabellaAssociazioni(tabAssociazioniDaZip.toString());
		//un oggetto tabella associazioni che punta a quella di backup 
		TabellaAssociazioni tabAssociazioniBck = new TabellaAssociazioni(app.getFileNameTabellaAssociazioni_bck());
		
		//mi prendo il set delle associazioni della tabella passata come parametro
		Set<String> setTabellaAssociazDaZip = tabellaAssociazioniDaZip.getTabella().keySet();
		//mi prendo il set delle associazioni della trabella attuale
		Set<String> setTabellaAssociaz = tabAssociazioni.getTabella().keySet(); 
		//mi prendo il set delle associazioni della tabella di bacpum
		Set<String> setTabellaAssociazBck = tabAssociazioniBck.getTabella().keySet();
		
		//utilizzo questo controllo per verificare se la tabella associazoni é stata modificata,
		//e quindi devo andare a scrivare la nuova tabella in programs
		if(!setTabellaAssociaz.containsAll(setTabellaAssociazDaZip)){
			//lancio l'aggiornamento della tabella utenti , in modo da rendere compatibile l'estensione che sta per essere
			//sostituita, con l'elenco utentida da me definito
			TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
			// Only keys are compared, so a zip table whose keys are all present already does not
			// replace the current one, even if its values differ. The user table is updated before
			// the file is overwritten.
			tabUtenti.update(tabellaAssociazioniDaZip);
			//se ci sono discrepanze allora lo aggiorno
			FileUtils.copyFile(tabAssociazioniDaZip, tabAss);
			
		}
		
		
		//utilizzo questo controllo per verificare se la tabella associazoni di backup non é uguale a quella attuale ,
		//e quindi devo andare a scrivre la tabella associazioni attuale in tabella associazioni bck
		if(!setTabellaAssociazBck.containsAll(setTabellaAssociaz)){
			//lancio l'aggiornamento della tabella utenti , in modo da rendere compatibile l'estensione che sta per essere
			//sostituita, con l'elenco utentida da me definito
			TabellaUtenti tabUtenti = new TabellaUtenti(app.getFileNameTabellaUtenti());
			// The user table is updated from the table as it was loaded on entry, then the file
			// now at tabAss is copied over the backup.
			tabUtenti.update(tabAssociazioni);
			//se ci sono discrepanze allora lo aggiorno
			FileUtils.copyFile(tabAss, tabAssbck);
		
		}
	}	
	
	/**
	 * Here the link values are used directly as source file paths, not as names inside an unzipped
	 * folder. Help files and scripts are left as they are.
	 */
	public static void update(ItemSid itemSid) throws Exception {
		//identifico l'applicazione in corso di esecuzione
		Application app = Application.getInstance();
		 
		//copia il file .jar nella cartella lib
		if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
			//creo un path verso il file di nostro interesse nella cartella lib di sid
			String localJar = app.getLibPath() + FileUtil.getNameFromUrl(itemSid.getLink_jar());
			
			//effetuo la copia del file
			FileUtils.copyFile(new File(itemSid.getLink_jar()), new File(localJar));
		}
		
		
		//copia il file .properties nella cartella config
		if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
			//creo un path verso il file di nostro interesse nella cartella config di sid
			String localJar = app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop());
			FileUtils.copyFile(new File(itemSid.getLink_prop()), new File(localJar));
		}
		
		
	
		
	}//end-method update
	
	
	
	
	/**
	 * The jar is only scheduled for deletion when the JVM exits. All other files are deleted at
	 * once.
	 */
	public static void unistall(ItemSid itemSid) throws Exception {
		//identifico l'applicazione in corso di esecuzione
		Application app = Application.getInstance();
		File local;
		File local2;
		
		System.out.println("app.getLibPath() = " + app.getLibPath());
		System.out.println("FileUtil.getNameFromUrl(itemSid.getLink_jar()) = " + FileUtil.getNameFromUrl(itemSid.getLink_jar()));
		
		//elimina il file .jar dalla cartella lib all'uscita
		if (!StringUtils.isEmpty(itemSid.getLink_jar())) {
				System.out.println("AAA");
				local2 = new File(app.getLibPath()+FileUtil.getNameFromUrl(itemSid.getLink_jar()));
				FileUtils.forceDeleteOnExit(local2);
		}
			
		//elimina il file .properties dalla cartella config
		if (!StringUtils.isEmpty(itemSid.getLink_prop())) {
				local = new File(app.getCfgProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_prop()));
				// The result of delete is ignored, so a file that is already gone is not an error.
				local.delete();
		}
			
		//elimina il file .help dalla cartella help
		if (!StringUtils.isEmpty(itemSid.getLink_help())) {
				local = new File(app.getHelpPath() + FileUtil.getNameFromUrl(itemSid.getLink_help()));
				local.delete();
		}
			
			//elimina i file .bat dalla cartella programs
			
		if (app.isWindows()) {
				// As in installaDaZip, the list for the current system must not be null.
				if (itemSid.getLink_bat().length != 0) {
					for(int i = 0; i < itemSid.getLink_bat().length; i++) {
						if (!StringUtils.isEmpty(itemSid.getLink_bat()[i])) {
							local = new File(app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_bat()[i]));
							local.delete();
						}
					}
				}
			}
			
			//elimina i file .sh dalla cartella programs
		 else {
				 if (itemSid.getLink_sh().length != 0) {
					for(int i = 0; i < itemSid.getLink_sh().length; i++) {
						if (!StringUtils.isEmpty(itemSid.getLink_sh()[i])) {
							local = new File(app.getProgPath() + FileUtil.getNameFromUrl(itemSid.getLink_sh()[i]));
							local.delete();
						}
					}
				 }
			}
		}



	
}/*end-class InstallaDaZip*/

package it.talvalix.telematici.sid.guida;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.FileUtil;
import it.talvalix.telematici.sid.utility.LogUtil;
import it.talvalix.telematici.sid.utility.PathString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the folder paths and file limit read from the general configuration file (lines "ARGn
 * value") and the JRE path read from the startup file. cfgFilePath and runFilePath must be set
 * before any read or write method is called.
 */
public class GuidaConfig {

	public static final String NOME_FILE_RUN = "runRicevute_";

	public static final int DEFAULT_MAX_FILE = 400;

	private String runFileName;
	private String cfgFilePath;
	private String runFilePath;

	private String daElaborareDirPath;
	private String elaborateDirPath;
	private String esitiDirPath;
	private String certifDirPath;
	private int maxFile;

	private String jrePath;
	private String codiceFornitura;

	private Application app;

	public GuidaConfig() throws IOException {
		this.app = Application.getInstance();
	}

	/**
	 * Restituisce il file di configurazione generale
	 */
	public File getCfgFile() {
		return new File(this.cfgFilePath);
	}

	/**
	 * Restituisce il file di configurazione avvio applicazione
	 */
	public File getRunFile() {
		return new File(this.runFilePath);
	}

	/**
	 * @return iLpercorso del path java associato al software
	 */
	public String getJrePath() {
		return jrePath;
	}

	/**
	 * @return the daElaborareDirPath
	 */
	public String getDaElaborareDirPath() {
		return daElaborareDirPath;
	}

	private void setDaElaborareDirPath(String daElaborareDirPath) {
	}

	/**
	 * @return the elaborateDirPath
	 */
	public String getElaborateDirPath() {
		return elaborateDirPath;
	}

	private void setElaborateDirPath(String elaborateDirPath) {
	}

	/**
	 * @param maxFile the maxFile to set
	 */
	private void setMaxFile(String maxFile) {
		// Null or empty gives DEFAULT_MAX_FILE (400); otherwise the text must be a plain integer,
		// e.g. "ARG5 250" gives 250, and text like "abc" throws NumberFormatException.
		this.maxFile = StringUtils.isEmpty(maxFile) ? DEFAULT_MAX_FILE : Integer.parseInt(maxFile);
	}

	/**
	 * @return the maxFile
	 */
	public int getMaxFile() {
		return this.maxFile;
	}

	/**
	 * @return the certifDirPath
	 */
	public String getCertifDirPath() {
		return certifDirPath;
	}

	private void setCertifDirPath(String certifDirPath) {
	}

	private void setEsitiDirPath(String esitiDirPath) {
	}

	/**
	 * @return the esitiDirPath
	 */
	public String getEsitiDirPath() {
		return esitiDirPath;
	}

	/**
	 * Legge tramite BufferedReader il file di configurazione generale, per reperire le informazioni aggiornate dei percorsi
	 * 
	 * @throws IOException
	 */
	public void setParamFromFileCfg() throws IOException {
		BufferedReader in = null;
		boolean isPresentArg4 = false;
		boolean isPresentArg5 = false;

		try {
			in = new BufferedReader(new FileReader(this.cfgFilePath));
			String rigaCorrente;
			while ((rigaCorrente = in.readLine()) != null) {

				// Keys are matched by prefix only and checked in order, so a line starting with
				// "ARG10" is taken as ARG1.
				if (rigaCorrente.startsWith("#")) {
					continue;
				}
				if (rigaCorrente.startsWith("ARG1")) {
					// The value is the text after the first space, trimmed: "ARG1  /dati/in "
					// gives "/dati/in". With no space, indexOf gives -1, so the whole line
					// ("ARG1") is kept.
					String sTemp = rigaCorrente.substring(rigaCorrente.indexOf(" ") + 1).trim();
					this.setDaElaborareDirPath(sTemp);

				} else if (rigaCorrente.startsWith("ARG2")) {
					String sTemp = rigaCorrente.substring(rigaCorrente.indexOf(" ") + 1).trim();
					this.setElaborateDirPath(sTemp);

				} else if (rigaCorrente.startsWith("ARG3")) {
					String sTemp = rigaCorrente.substring(rigaCorrente.indexOf(" ") + 1).trim();
					this.setCertifDirPath(sTemp);

				} else if (rigaCorrente.startsWith("ARG4")) {
					String sTemp = rigaCorrente.substring(rigaCorrente.indexOf(" ") + 1).trim();
					this.setEsitiDirPath(sTemp);
					isPresentArg4 = true;

				} else if (rigaCorrente.startsWith("ARG5")) {
					String sTemp = rigaCorrente.substring(rigaCorrente.indexOf(" ") + 1).trim();
					this.setMaxFile(sTemp);
					isPresentArg5 = true;
				}
			}
			// Missing keys are appended after reading so the file has every key on the next start.
			// The leading "\n" puts the key on its own line when the file does not end with a
			// newline.
			if (!isPresentArg4) {
				String arg5 = "\nARG4 ";
				Files.write(Paths.get(cfgFilePath), arg5.getBytes(), StandardOpenOption.APPEND);
			}
			// ARG5 is written with the default, and maxFile is set to the same 400 through the
			// null branch of setMaxFile.
			if (!isPresentArg5) {
				String arg5 = "\nARG5 " + DEFAULT_MAX_FILE;
				Files.write(Paths.get(cfgFilePath), arg5.getBytes(), StandardOpenOption.APPEND);
				setMaxFile(null);
			}

		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Legge tramite BufferedReader il file di avvio dell'applicazione per prelevare il path jre associato
	 * 
	 * @throws IOException
	 */
	public void setParamFromFileRun() throws IOException {
		BufferedReader in = null;
		try {

			in = new BufferedReader(new FileReader(this.runFilePath));
			String rigaCorrente = in.readLine();

			while (rigaCorrente != null) {
				// Every matching line is read, so the last line starting with the Java variable
				// name wins. The value is everything after the first "=".
				if (rigaCorrente.startsWith(this.app.getSystemJavaVar())) {
					this.jrePath = rigaCorrente.substring(rigaCorrente.indexOf("=") + 1);
					// On Windows the value may be quoted in the startup file, so the quotes are
					// stripped.
					if (app.isWindows())
						this.jrePath = this.jrePath.replace("\"", "");

					// Controllo se ho configurato il jre
					if (this.jrePath.indexOf("Inserire") != -1)
						this.jrePath = "";
				}
				rigaCorrente = in.readLine();
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Aggiorna il percorso della variabile jre nel file di avvio
	 * 
	 * @param txt - stringa contenente il path
	 * @throws IOException
	 */
	public void updateJreInRunFile(String txt) throws IOException {
		FileUtil fu = new FileUtil(this.runFilePath);
		fu.updateField(this.app.getSystemJavaVar(), txt);
	}

	/**
	 * Metodo per l'aggiornamento tramite DataInputStream e l'esportazione di una nuovo file tramite FileWriter (file di configurazione generale)
	 * 
	 * @param arg Parametri da sostituire
	 * @throws IOException
	 */
	public void aggiornaFile(String[] arg) throws IOException {

		// Exactly one trailing separator is removed, e.g. "C:\dati\" becomes "C:\dati". arg must
		// hold at least four elements.
		if (this.app.isWindows()) {
			// rimuove 1 backslash dalla stringa in fondo per windows
			arg[0] = arg[0].replaceAll("\\\\$", "");
			arg[1] = arg[1].replaceAll("\\\\$", "");
			arg[2] = arg[2].replaceAll("\\\\$", "");
			arg[3] = arg[3].replaceAll("\\\\$", "");
		} else {
			// rimuove 1 slash dalla stringa in fondo per linux
			arg[0] = arg[0].replaceAll("\\/$", "");
			arg[1] = arg[1].replaceAll("\\/$", "");
			arg[2] = arg[2].replaceAll("\\/$", "");
			arg[3] = arg[3].replaceAll("\\/$", "");
		}

		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedWriter out = null;
		try {
			// Open the file
			fstream = new FileInputStream(this.getCfgFile().getAbsolutePath());
			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// Lettura riga x riga tramite StringBuilder
			StringBuilder fileContent = new StringBuilder();

			while ((strLine = br.readLine()) != null) {
				// Sostituzione del valore
				if (strLine.startsWith("ARG1")) {
					// Each matched line is rebuilt as key, one space and the new value. ARG5 and
					// all other lines are copied unchanged, but every line ending becomes the
					// platform line separator.
					strLine = strLine.substring(0, strLine.indexOf("ARG1") + 4);
					strLine = strLine + " " + arg[0];
				}
				if (strLine.startsWith("ARG2")) {
					strLine = strLine.substring(0, strLine.indexOf("ARG2") + 4);
					strLine = strLine + " " + arg[1];
				}
				if (strLine.startsWith("ARG3")) {
					strLine = strLine.substring(0, strLine.indexOf("ARG3") + 4);
					strLine = strLine + " " + arg[2];
				}
				if (strLine.startsWith("ARG4")) {
					strLine = strLine.substring(0, strLine.indexOf("ARG4") + 4);
					strLine = strLine + " " + arg[3];
				}
				fileContent.append(strLine);
				fileContent.append(System.getProperty("line.separator"));
			}
			// The whole file is read into memory first because opening the FileWriter truncates
			// the file.
			FileWriter fstreamWrite = new FileWriter(this.getCfgFile().getAbsolutePath());
			out = new BufferedWriter(fstreamWrite);

			// Scrittura del file
			out.write(fileContent.toString());
		} finally {
			if (fstream != null) {
				fstream.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Verifica che i parametri scritti nel file di configurazione siano corretti e ci siano i 3 path necessari alla configurazione
	 * 
	 * @return Esito della ricerca (true se trova tutti i parametri descritti corretti)
	 */
	public boolean isCorrectParameters() {
		// Assumo di aver trovato i parametri
		boolean ret = true;
		int contatore = 0; // se alla fine non trova tutti i parametri necessari,
							// almeno uno è mancante all'appello
		String rigaCheLegge = "";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(this.getCfgFile().getAbsolutePath()));
			rigaCheLegge = in.readLine();
			if (rigaCheLegge == null) {
				ret = false;
			} else {
				// Cerco i parametri
				while (rigaCheLegge != null) {
					// Se non e' una riga di commento si potrebbe trattare di un
					// parametro
					if (!rigaCheLegge.startsWith("#")) {
						// After trim the length must exceed 5, so "ARG1 " (length 4 after trim)
						// does not count while "ARG1 x" (length 6) does.
						if (rigaCheLegge.startsWith("ARG1")
								&& (rigaCheLegge.trim().length() > 5)) {
							// Se è il parametro cercato di una lunghezza
							// adeguata (ALDILA' DEL GENERICO ARG1 e' stato dato
							// un valore)
							contatore++;
						}
						if (rigaCheLegge.startsWith("ARG2")
								&& (rigaCheLegge.trim().length() > 5)) {
							contatore++;
						}
						if (rigaCheLegge.startsWith("ARG3")
								&& (rigaCheLegge.trim().length() > 5)) {
							contatore++;
						}
					}
					rigaCheLegge = in.readLine();
				}
				// Exactly three matches are needed, so a repeated ARG1 line also fails. ARG4 and
				// ARG5 are not checked. An empty file or any IOException also gives false.
				if (contatore != 3) {
					ret = false;
				}
			}
			in.close();
		} catch (IOException ioe) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Stampa i dati di configurazione nel file di log
	 * 
	 * @param logger
	 */
	public void logParam(LogUtil logger) {

		// Paths are logged without the trailing separator.
		logger.logln(
				"cartella ricevute da elaborare (ARG1): " + PathString.removeFileSeparetorAtEnd(this.daElaborareDirPath));
		logger.logln("cartella ricevute elaborate (ARG2): " + PathString.removeFileSeparetorAtEnd(this.elaborateDirPath));
		logger.logln("cartella esiti (ARG4): " + PathString.removeFileSeparetorAtEnd(this.esitiDirPath));
		logger.logln("cartella certificati (ARG3): " + PathString.removeFileSeparetorAtEnd(this.certifDirPath));
	}

}

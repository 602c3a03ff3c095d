/*
 * Loads the sending settings from a text configuration file, in which each line begins with a key
 * from ARG1 to ARG7, and writes new values back into that same file. The constructor reads the
 * file at once, so the getters show the file's contents at the time of the last read. aggiornaFile
 * rewrites the file but leaves the loaded fields unchanged until setParamFromFileCfg is called
 * again. isCorrectParameters checks the loaded values in order, logs the first problem it finds
 * and reports whether all checks passed.
 */
package it.talvalix.telematici.multifile.invio;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.multifile.utility.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

public class InvioConfig {

	public static final String NOME_FILE_CFG = "invioMF.cfg";
	
	private String cfgFilePath;
	
	private String pathDaInviare;
	private String pathInviati;
	private String userName,proxyUrl,proxyPort;
	private String codFiscIncaricante, sedeIncaricante;

	/**
	 * One Application instance serves as the source of the configuration folder and of the default
	 * folders for files to send and files already sent.
	 */
	Application app = Application.getInstance();


	public InvioConfig() throws IOException {	
		// The folder and the file name are joined by plain concatenation, with no separator added.
		// If the file cannot be opened, the constructor fails with the reader's IOException.
		cfgFilePath = app.getCfgPath() + NOME_FILE_CFG;
		setParamFromFileCfg();
	}


	/**
	 * Fields are not cleared first, so on a repeat call any key missing from the file keeps its
	 * earlier value. If a key appears twice, its last line wins.
	 */
	public void setParamFromFileCfg() throws IOException
	{
		BufferedReader in = null;

		try {
			in = new BufferedReader(new FileReader(cfgFilePath));

			String rigaCorrente = in.readLine();

			while (rigaCorrente != null)
			{
				if (rigaCorrente.startsWith("#"))
				{
					/*la riga è un commento*/
				}
				else
				{

					if (rigaCorrente.startsWith("ARG1"))
					{
						// The value is everything after the key, trimmed, so "ARG2 mario" gives
						// "mario" and a bare "ARG2" an empty value. A key that never appears
						// leaves its field null.
						setPathDaInviare(rigaCorrente.substring(4).trim());
					}

					else if (rigaCorrente.startsWith("ARG2"))
					{
						userName = rigaCorrente.substring(4).trim();
					}

					else if (rigaCorrente.startsWith("ARG3"))
					{
						proxyUrl = rigaCorrente.substring(4).trim();
					}

					else if (rigaCorrente.startsWith("ARG4"))
					{
						proxyPort = rigaCorrente.substring(4).trim();
					}

					else if (rigaCorrente.startsWith("ARG5"))
					{
						codFiscIncaricante = rigaCorrente.substring(4).trim();
					}

					else if (rigaCorrente.startsWith("ARG6"))
					{
						sedeIncaricante = rigaCorrente.substring(4).trim();
					}
					
					else if (rigaCorrente.startsWith("ARG7"))
					{
						setPathInviati(rigaCorrente.substring(4).trim());
					}
				}
				rigaCorrente = in.readLine();
			}
		}	finally {
			if (in != null){
					in.close();
			}
		}
	}

	public String getCfgFilePath() {
		return cfgFilePath;
	}

	public String getPathDaInviare() {
		return pathDaInviare;
	}
	/**
	 * An empty or null value falls back to the application default. Any other value gets a
	 * separator added, so "C:\out" becomes "C:\out" plus File.separator.
	 */
	private void setPathDaInviare(String pathDaInviare) {
		if (  StringUtils.isEmpty(pathDaInviare) ) {
			this.pathDaInviare = app.getDocToBeSendPath();
		} else { 
			this.pathDaInviare = pathDaInviare+File.separator;
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getProxyUrl() {
		return proxyUrl;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getCodFiscIncaricante() {
		return codFiscIncaricante;
	}

	public String getSedeIncaricante() {
		return sedeIncaricante;
	}
	
	public String getPathInviati() {
		return pathInviati;
	}
	private void setPathInviati(String pathInviati) {
		if (  StringUtils.isEmpty(pathInviati) )  {
			this.pathInviati = app.getDocSendedPath();
		} else {
			this.pathInviati = pathInviati+File.separator;
		}
	}

	public  void aggiornaFile(String[] arg) throws Exception
	{
		// Each argument loses one trailing backslash, so "C:\dati\" becomes "C:\dati". The
		// caller's array is changed in place, and it must hold at least seven non-null entries.
		arg[0] = arg[0].replaceAll("\\\\$", "");
		arg[1] = arg[1].replaceAll("\\\\$", "");
		arg[2] = arg[2].replaceAll("\\\\$", "");
		arg[3] = arg[3].replaceAll("\\\\$", "");
		arg[4] = arg[4].replaceAll("\\\\$", "");
		arg[5] = arg[5].replaceAll("\\\\$", "");
		arg[6] = arg[6].replaceAll("\\\\$", "");//Supporto alla path di elaborati

		BufferedWriter out=null;
		FileInputStream fstream=null;
        DataInputStream in=null;
        FileWriter fstreamWrite=null;

		
		try 
		{
			// Open the configuration file
			fstream = new FileInputStream(getCfgFilePath());
			
			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// The whole file is read into memory before the FileWriter opens it, because opening
			// it for writing truncates it.
			StringBuilder fileContent = new StringBuilder();
			// Read File Line By Line
			while ((strLine = br.readLine()) != null)
			{

				if (strLine.startsWith("ARG1"))
				{
					// The key must be at the start of the line, so indexOf returns 0 and only
					// "ARGn" is kept. For example, "ARG3 old" with "proxy" becomes "ARG3 proxy".
					// Lines with no key, such as comments, are copied unchanged, and keys not in
					// the file are not added.
					strLine = strLine.substring(0, strLine.indexOf("ARG1") + 4);
					strLine = strLine + " " + arg[0];
				}

				if (strLine.startsWith("ARG2"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG2") + 4);
					strLine = strLine + " " + arg[1];
				}

				if (strLine.startsWith("ARG3"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG3") + 4);
					strLine = strLine + " " + arg[2];
				}

				if (strLine.startsWith("ARG4"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG4") + 4);
					strLine = strLine + " " + arg[3];
				}

				if (strLine.startsWith("ARG5"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG5") + 4);
					strLine = strLine + " " + arg[4];
				}

				if (strLine.startsWith("ARG6"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG6") + 4);
					strLine = strLine + " " + arg[5];
				}

				if (strLine.startsWith("ARG7"))
				{
					strLine = strLine.substring(0, strLine.indexOf("ARG7") + 4);
					strLine = strLine + " " + arg[6];
				}

				fileContent.append(strLine);
				fileContent.append(System.getProperty("line.separator"));
			}

			// Rewrite the configuration file with the updated values
		    fstreamWrite= new FileWriter(getCfgFilePath());
			out = new BufferedWriter(fstreamWrite);
			out.write(fileContent.toString());
		}
		finally 
		{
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
	 * The checks run in order and stop at the first failure, logging one message. The folder must
	 * exist and hold between 1 and 200 entries, counting every name that list() returns.
	 */
	public boolean isCorrectParameters(LogUtil logger) {
		// Controllo esistenza cartella contenente i file da inviare (se esiste deve essere una directory e non deve essere vuota)
		
		
		//***********Controllo che la path improta esista**************
		File dir = new File(getPathDaInviare());
		
		if (dir.isDirectory() == false) {
			logger.logln("Cartella contenente i file da inviare inesistente : <" + getPathDaInviare() + ">");
			return false;
		}
		String[] file = dir.list();
		
		// *************************Controllo che non sia vuota ************************************
		
		
		if (file.length == 0) {
			logger.logln("Cartella contenente i file da inviare vuota : <" + getPathDaInviare() + ">");
			return false;
		}
				
		//***************************Controllo che non superi i 200 file********************************
		
		if (file.length > 200){
			logger.logln("Cartella contenente " + file.length + " file da inviare : <" + getPathDaInviare() + ">");
			logger.logln("Non e' possibile inviare piu' di 200 file");
			return false;
		}
		
		//******************Controllo nome utente*************************************
		
		
		WebUser webUser = new WebUser();
		// The user-name check is left to WebUser. Its IllegalArgumentException message is logged
		// and the result is false.
		try
		{
			 webUser.setName(getUserName());
		}
		catch (IllegalArgumentException iae)
		{
			 logger.logln(iae.getMessage());
			 
			 return false;
		}
		 
		 Incaricante incaricante = new Incaricante();
		 

		 // ********************Controllo codice fiscale e sede dell'incaricante 
		 
		 try
		 {
			// A failure in setting the tax code, setting the office or running check() leads to
			// the same log-and-false path. The method returns true only when all three succeed.
			incaricante.setCodiceFiscale(getCodFiscIncaricante());
			incaricante.setSede(getSedeIncaricante());
			incaricante.check();
			
			return true;
		 }
		 catch (IllegalArgumentException iae)
		 {
			 logger.logln(iae.getMessage());
			 
			 return false;
		 }
	}
}

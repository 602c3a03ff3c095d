/*
 * Loads the authentication settings from a cfg file in the application's cfg folder and from a
 * platform-specific run script in its program folder. The constructor reads the cfg file first,
 * then the script. In the cfg file, ARG1, ARG2 and ARG3 give the folder of documents to
 * authenticate, the folder of authenticated ones and the certificate folder. In the script, the
 * line that sets the system Java variable gives the JRE path. aggiornaFile rewrites the ARG
 * values, isCorrectParameters checks that all three carry a value, and updateJreInRunFile hands
 * the JRE line to FileUtil.
 */
package it.talvalix.telematici.multifile.autentica;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.FileUtil;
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

public class AutenticaConfig {

	public static final String NOME_FILE_CFG = "autenticaMF.cfg";
	public static final String NOME_FILE_RUN_WINDOWS = "runAutentica.bat";
	public static final String NOME_FILE_RUN_LINUX = "runAutentica.sh";

	private String runFileName;
	private String cfgFilePath;
	private String runFilePath;
	/**
	 * Set once from Application in the constructor. Other methods ask app.isWindows() again.
	 */
	private boolean isWindows; // true=win, false=linux

	private String daAutenticareDirPath;
	private String autenticatiDirPath;
	private String certifDirPath;

	private String jrePath;
	private Application app;
	private LogUtil logger;

	public AutenticaConfig(LogUtil logger) throws IOException{
		this.logger = logger;

		this.app = Application.getInstance();

		this.isWindows = this.app.isWindows();
		this.runFileName = (isWindows? NOME_FILE_RUN_WINDOWS : NOME_FILE_RUN_LINUX);
		this.cfgFilePath = this.app.getCfgPath() + NOME_FILE_CFG;
		this.runFilePath = this.app.getProgPath() + this.runFileName;

		this.setParamFromFileCfg();
		this.setParamFromFileRun();
	}

	public File getRunFile(){
		return new File(this.runFilePath);
	}

	public File getCfgFile(){
		return new File(this.cfgFilePath);
	}

	public String getDaAutenticareDirPath() {
		return this.daAutenticareDirPath;
	}

	/**
	 * An empty value falls back to the application's default folder. Any other value gets the
	 * platform separator appended, so "/data" becomes "/data/" on Linux. A key with no line in the
	 * cfg file leaves its field null.
	 */
	private void setDaAutenticareDirPath(String daAutenticareDirPath) {
		if(StringUtils.isEmpty(daAutenticareDirPath))
			this.daAutenticareDirPath =  this.app.getDocToBeAuthenticatedPath();
		else
			this.daAutenticareDirPath = daAutenticareDirPath + File.separator;
	}

	public String getAutenticatiDirPath() {
		return this.autenticatiDirPath;
	}

	private void setAutenticatiDirPath(String autenticatiDirPath) {
		if(StringUtils.isEmpty(autenticatiDirPath))
			this.autenticatiDirPath =  this.app.getDocToBeSendPath();
		else
			this.autenticatiDirPath = autenticatiDirPath + File.separator;
	}

	public String getCertifDirPath() {
		return certifDirPath;
	}

	private void setCertifDirPath(String certifDirPath) {
		// With no value the certificate folder is the empty string, not an application default.
		if(StringUtils.isEmpty(certifDirPath))
			this.certifDirPath = "";
		else
			this.certifDirPath = certifDirPath + File.separator;
	}

	public String getJrePath() {
		return jrePath;
	}

	public void setParamFromFileCfg() throws IOException{

		String rigaCorrente = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(this.cfgFilePath));
			while ((rigaCorrente = in.readLine()) != null) {
				// Lines starting with "#" are comments and never set a value.
				if(!rigaCorrente.startsWith("#")) {

					if (rigaCorrente.startsWith("ARG1")) {
						// The value is the trimmed text after the key: "ARG1 /data" gives
						// "/data", a bare "ARG1" an empty value. Keys match by prefix, and a later
						// line for the same key overrides an earlier one.
						this.setDaAutenticareDirPath(rigaCorrente.substring(4).trim());
					} else if (rigaCorrente.startsWith("ARG2")) {
						this.setAutenticatiDirPath(rigaCorrente.substring(4).trim());
					} else if ((rigaCorrente.startsWith("ARG3"))) {
						this.setCertifDirPath(rigaCorrente.substring(4).trim());
					}
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public void setParamFromFileRun() throws IOException{

		BufferedReader in = null;
		String rigaCorrente = null;

		try {
			in = new BufferedReader(new FileReader(this.runFilePath));
			while ((rigaCorrente = in.readLine()) != null) {

				// The value is everything after the first "=", or the whole line if there is none,
				// and a later matching line overrides an earlier one. On Windows the quotes are
				// removed, so a line such as X="C:\jre" gives C:\jre.
				if((rigaCorrente.startsWith(app.getSystemJavaVar()))){
					this.jrePath = rigaCorrente.substring(rigaCorrente.indexOf("=") + 1);
					if(app.isWindows()){
						this.jrePath = this.jrePath.replace("\"", "");
					}
					// A value still holding the "Inserire" placeholder counts as unset, giving an
					// empty path.
					if(this.jrePath.indexOf("Inserire") != -1){
						this.jrePath = "";
					}
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public void updateJreInRunFile(String txt) throws IOException{
		FileUtil fu = new FileUtil(runFilePath);
		fu.updateField(app.getSystemJavaVar(), txt);
	}

	/**
	 * arg must hold at least three values, in ARG1, ARG2, ARG3 order, and is changed in place.
	 */
	public void aggiornaFile(String [] arg) throws IOException{
		// Rimuovo gli eventuali trailing slash se si lavora su Windows
		if(this.app.isWindows()){
			// Only one trailing separator is removed: "C:\data\\" keeps one backslash.
			arg[0] = arg[0].replaceAll("\\\\$", "");
			arg[1] = arg[1].replaceAll("\\\\$", "");
			arg[2] = arg[2].replaceAll("\\\\$", "");
		} else{ // Stessa cosa per linux
			arg[0] = arg[0].replaceAll("\\/$", "");
			arg[1] = arg[1].replaceAll("\\/$", "");
			arg[2] = arg[2].replaceAll("\\/$", "");
		}

		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedWriter out = null;
		try{
			fstream = new FileInputStream(this.getCfgFile().getAbsolutePath());
			in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;
			StringBuilder fileContent = new StringBuilder();

			//read file line by line and change it if necessary
			while ((strLine = br.readLine()) != null){
				if(strLine.startsWith("ARG1")){
					strLine = strLine.substring(0,strLine.indexOf("ARG1")+4);
					strLine = strLine + " " + arg[0];
				}
				if(strLine.startsWith("ARG2")){
					strLine = strLine.substring(0,strLine.indexOf("ARG2")+4);
					strLine = strLine + " " + arg[1];
				}
				if(strLine.startsWith("ARG3")){
					strLine = strLine.substring(0,strLine.indexOf("ARG3")+4);
					strLine = strLine + " " + arg[2];
				}
				fileContent.append(strLine);
				fileContent.append(System.getProperty("line.separator"));
			}

			//write content back into file
			FileWriter fstreamWrite = new FileWriter(this.getCfgFile().getAbsolutePath());
			out = new BufferedWriter(fstreamWrite);
			out.write(fileContent.toString());

		}finally{
			if(fstream!=null)fstream.close();
			if(out!=null){
				out.flush();
				out.close();
			}
			if(in!=null)in.close();
		}
	}

	/**
	 * Returns true only when exactly three non-comment ARG lines carry a value. An empty file, a
	 * missing file or any IOException gives false.
	 */
	public boolean isCorrectParameters(){
		boolean ret=true;
		int contatore = 0;
		String rigaCheLegge = "";
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(this.getCfgFile().getAbsolutePath()));
			rigaCheLegge = in.readLine();
			if (rigaCheLegge!=null){
				while(rigaCheLegge != null){
					if (!rigaCheLegge.startsWith("#")){
						// A trimmed length over 5 needs the key and at least two more characters,
						// so "ARG1 x" counts but a bare "ARG1" does not. The count is of lines, so
						// a key written twice counts twice, and four valued lines fail the check.
						if (rigaCheLegge.startsWith("ARG1") && rigaCheLegge.trim().length()>5){
							contatore++;
						}
						if (rigaCheLegge.startsWith("ARG2") && rigaCheLegge.trim().length()>5){
							contatore++;
						}
						if (rigaCheLegge.startsWith("ARG3") && rigaCheLegge.trim().length()>5){
							contatore++;
						}
					}
					rigaCheLegge = in.readLine();
				}
			}else{
				ret = false;
			}
			if (contatore != 3){
				ret = false;
			}
			in.close();
		}catch (IOException ioe){
			ret = false;
		}
		return ret;
	}
}

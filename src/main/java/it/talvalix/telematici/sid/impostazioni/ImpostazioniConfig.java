/*
 * Reads the JRE binaries directory from the ARG1 line of info.cfg in the application's config
 * path, and can rewrite that line. The constructor parses the file at once, so a missing or
 * unreadable file makes construction fail with IOException. An empty ARG1 value falls back to the
 * running JVM's bin directory. It also updates every launcher script in the program directory
 * (.bat on Windows, .sh otherwise) through FileUtil. aggiornaFile changes only the file; the
 * parsed value refreshes only when setParamFromFileCfg runs again.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.FileUtil;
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

import org.apache.commons.lang.StringUtils;

/**
 * Classe per la gestione del file di configurazione info.cfg e dei file di avvio
 */
public class ImpostazioniConfig {
	public static final String NOME_FILE_CFG = "info.cfg";
	/**
	 * These are matched as file-name suffixes when scanning the program directory, not used as
	 * full names.
	 */
	public static final String NOME_FILE_RUN_WINDOWS = ".bat";
	public static final String NOME_FILE_RUN_LINUX = ".sh";
	private String cfgFilePath;
	private String runFilePath;
	private String jreDirPath;
	private Application app = Application.getInstance();

	public ImpostazioniConfig() throws IOException {
		// The config path is concatenated directly, so getCfgPath must already end with a
		// separator.
		this.cfgFilePath = app.getCfgPath() + NOME_FILE_CFG;
		this.setParamFromFileCfg();
	}

	/**
	 * Only lines starting with ARG1 are used, and the last such line wins. The value is the
	 * trimmed text after the key, so "ARG1 /opt/jre/bin" gives "/opt/jre/bin" and a bare "ARG1" an
	 * empty value. With no ARG1 line, jreDirPath stays null.
	 */
	public void setParamFromFileCfg() throws IOException {
		BufferedReader in = null;
		String rigaCorrente;
		try {
			in = new BufferedReader(new FileReader(this.cfgFilePath));
			while ((rigaCorrente = in.readLine()) != null) {
				if (!rigaCorrente.startsWith("#")) {
					if (rigaCorrente.startsWith("ARG1")) {
						String sTemp = rigaCorrente.substring(4).trim();
						// The setter runs for every ARG1 line, so an empty one rewrites the
						// launcher scripts even if a later line supplies a value.
						this.setJreDirPath(sTemp);
					}
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public String getJreDirPath() {
		return jreDirPath;
	}

	private void setJreDirPath(String jreDirPath) {
		// trim never yields null here, so this branch means a bare "ARG1" line.
		if (StringUtils.isEmpty(jreDirPath)) {
			// For example, java.home "/usr/lib/jvm/jre" gives "/usr/lib/jvm/jre/bin" with no
			// trailing separator, unlike the else branch.
			this.jreDirPath = System.getProperty("java.home") + File.separator + "bin";
			try {
				// The file name is appended to this path directly, so getProgPath must end with a
				// separator.
				runFilePath = app.getProgPath();
				String ext = app.isWindows() ? NOME_FILE_RUN_WINDOWS : NOME_FILE_RUN_LINUX;
				File f = new File (runFilePath);
				File[] elencoFileCfg = f.listFiles();
				for (int i = 0; i < elencoFileCfg.length; i++) {
					String file_S = elencoFileCfg[i].getName();
					if (file_S.endsWith(ext)) {
						FileUtil fu = new FileUtil(runFilePath + file_S);
						// Each matching script gets the variable named by app.getSystemJavaVar()
						// set to the fallback directory.
						fu.updateField(app.getSystemJavaVar(), this.jreDirPath);
					}
				}
			} catch (IOException e) {
				// Script update failures are only printed; jreDirPath keeps the fallback value.
				e.printStackTrace();
			}
		} else {
			// File.separator is appended after passing the value through
			// PathString.removeFileSeparetorAtEnd, so "/opt/jre/bin" ends as "/opt/jre/bin/".
			this.jreDirPath = PathString.removeFileSeparetorAtEnd(jreDirPath) + File.separator;
		}
	}

	public String getCfgFilePath() {
		return cfgFilePath;
	}

	/**
	 * Reads the whole file into memory, then overwrites it. Every ARG1 line is replaced, other
	 * lines are copied unchanged, and all line endings become the platform separator.
	 */
	public void aggiornaFile(String Jre) throws Exception {
		FileInputStream 	fstream 		= null;
		DataInputStream 	in 				= null;
		BufferedReader 		br 				= null;
		FileWriter 			fstreamWrite 	= null;
		BufferedWriter 		out 			= null;
		try {
			fstream 		= new FileInputStream(getCfgFilePath());
			in 				= new DataInputStream(fstream);
			br 				= new BufferedReader(new InputStreamReader(in));
			String 			strLine;
			StringBuilder 	fileContent 	= new StringBuilder();
			while ((strLine = br.readLine()) != null) {
				if (strLine.startsWith("ARG1")) {
					// Since the line starts with ARG1, indexOf returns 0 and only "ARG1" is kept:
					// "ARG1 /old" with Jre "/new" becomes "ARG1 /new".
					strLine = strLine.substring(0, strLine.indexOf("ARG1") + 4);
					strLine = strLine + " " + Jre;
				}
				fileContent.append(strLine);
				fileContent.append(System.getProperty("line.separator"));
			}
			// FileWriter truncates the file, which happens only after the full content has been
			// read.
			fstreamWrite = new FileWriter(getCfgFilePath());
			out = new BufferedWriter(fstreamWrite);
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
}

/*
 * Reads the processed-receipts folder from the ARG1 line of the cfg file and keeps it with a
 * trailing separator. When the value is empty, it falls back to the installation folder.
 */
package it.talvalix.telematici.multifile.apriricevute;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Folders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Legge da apriRicevuteMF.cfg (riga ARG1) la cartella delle ricevute elaborate. Un valore vuoto
 * indica la cartella ricevute_elaborate dell'installazione.
 */
public class ApriRicevuteConfig {

	public static final String NOME_FILE_CFG = "apriRicevuteMF.cfg";

	private String elaborateDirPath;
	private Application app = Application.getInstance();

	public ApriRicevuteConfig() throws IOException {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(app.getCfgPath() + NOME_FILE_CFG));
			String rigaCorrente;
			while ((rigaCorrente = in.readLine()) != null) {
				// Every ARG1 line is applied, so the last one wins. With none, the path stays
				// null. Example: "ARG1   /dati/ric" gives "/dati/ric/".
				if (!rigaCorrente.startsWith("#") && rigaCorrente.startsWith("ARG1")) {
					setElaborateDirPath(rigaCorrente.substring(4).trim());
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private void setElaborateDirPath(String elaborateDirPath) {
		if (StringUtils.isEmpty(elaborateDirPath)) {
			// The application path is joined directly, so it must already end with a separator.
			this.elaborateDirPath = app.getPath() + Folders.FOLDER_DOC_RECEIPT_PROCESSED + File.separator;
		} else {
			this.elaborateDirPath = elaborateDirPath + File.separator;
		}
	}

	public String getElaborateDirPath() {
		return elaborateDirPath;
	}
}

/*
 * Reads the current working user's SID identifier once, when the object is built, from
 * utente.properties in the configuration folder; SelezionaUtenteView writes this same key.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class UtenteConfig {
	
	public static final String FILE_NAME_USER_PROP = "utente.properties";
	private String idSid;
	private Application app ;
	
	private Properties servicePRP = new Properties(); 
	
	public UtenteConfig() throws IOException{
		app = Application.getInstance() ;
		String fileUtenteProp = app.getCfgPath() + FILE_NAME_USER_PROP;
		try (FileInputStream in = new FileInputStream(fileUtenteProp)) {
			servicePRP.load(in);
		}
		// getProperty gives null when no user has been selected yet, so getIdSid then returns
		// null.
		this.setIdSid(servicePRP.getProperty("idSid_corrente"));
	}

	public String getIdSid() {
		return idSid;
	}

	private void setIdSid(String idSid) {
		this.idSid = idSid;
	}

}

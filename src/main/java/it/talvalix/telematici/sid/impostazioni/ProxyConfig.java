/*
 * Keeps the proxy host, port and PAC file URL in proxy.properties in the given directory. The
 * constructor first creates the file with empty values if it is absent, then loads it. Setters
 * change only memory until write is called. updatePac resolves host and port through PACProxy from
 * the current PAC URL and saves all three.
 */
package it.talvalix.telematici.sid.impostazioni;

import it.talvalix.telematici.sid.pac.PACProxy;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.script.ScriptException;

/**
 * Classe per la gestione della configurazione del proxy
 */
public class ProxyConfig {
	private static final String FILE_NAME = "proxy.properties";
	private static final String HOST_PROP = "proxyHost";
	private static final String PORT_PROP = "proxyPort";
	private static final String PAC_PROP  = "pacFileUrl";
	
	
	
	private File file;
	/**
	 * Empty defaults let the first write store empty strings, since Properties.setProperty rejects
	 * null values.
	 */
	private String proxyHost = "";           
	private String proxyPort = "";
	private String pacFileUrl = "";

	
	public ProxyConfig(String path) throws IOException, ScriptException {
		String filePath = path + File.separator + FILE_NAME;
		file = new File(filePath);
		if (!file.exists()) {
			write();
		}
		read();
	}

	public void read() throws IOException {
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			Properties props = new Properties();
			props.load(reader);
			// getProperty returns null for a missing key, so after reading such a file, write
			// throws NullPointerException until the field is set again.
			proxyHost = props.getProperty(HOST_PROP);
			proxyPort = props.getProperty(PORT_PROP);
			pacFileUrl = props.getProperty(PAC_PROP);
                        
                        
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public void write() throws IOException {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			Properties props = new Properties();
			props.setProperty(HOST_PROP, proxyHost);
			props.setProperty(PORT_PROP, proxyPort);
			props.setProperty(PAC_PROP, pacFileUrl);
			// With a null comment, store writes only its timestamp header line before the entries.
			props.store(writer, null);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	
	/**
	 * Overwrites host and port with what PACProxy resolves, then persists them together with the
	 * unchanged PAC URL.
	 */
	public void updatePac() throws IOException, ScriptException {
		PACProxy pacProxy = new PACProxy(pacFileUrl);
		setProxyHost(pacProxy.getProxyHost());
		setProxyPort(pacProxy.getProxyPort());
		write();
		
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyPacUrl() {
		return pacFileUrl;
	}

	public void setProxyPacUrl(String proxyPacUrl) {
		this.pacFileUrl = proxyPacUrl;
	}

}

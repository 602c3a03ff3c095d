/*
 * Finds the proxy to use for the fixed URL and HOST. The constructor downloads a PAC script from
 * the given address, checks it, and runs FindProxyForURL. It then splits the first returned entry
 * into host and port, which the getters expose. Both are empty strings when that entry is DIRECT.
 */
package it.talvalix.telematici.sid.pac;

import java.io.IOException;

import javax.script.ScriptException;

public class PACProxy {

	private static final String URL = "https://jws.agenziaentrate.it";
	private static final String HOST = "jws.agenziaentrate.it";
	
	private String proxyString;
	private String proxyHost;
	private String proxyPort;

	
	public PACProxy(String url) throws IOException, ScriptException {

		UrlScriptSource urlScriptSource = new UrlScriptSource(url);
		ScriptParser sp = new ScriptParser(urlScriptSource.downloadContentScript());
		sp.checkScript();	
        proxyString = sp.evaluate(URL, HOST);
        parseProxy();
	}

	private void parseProxy(){
		
		// di piu' voci separate da ";" (es. "PROXY host:porta; DIRECT") vale la prima
		String primaVoce = proxyString.split(";")[0].trim();
		if (primaVoce.equalsIgnoreCase("DIRECT")) {

			proxyHost = "";
			proxyPort ="";
					
		}
		else {	
			// risultato nella forma "PROXY host:porta"
			String proxy = primaVoce.substring(5).trim();
			// substring(5) above drops the word PROXY, so "PROXY gw:3128" becomes "gw:3128", which
			// gives host "gw" and port "3128"; an entry without a colon makes parts[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] parts = proxy.split(":");
					
			proxyHost = parts[0];
			proxyPort = parts[1];
		}
		
		
	}

	public String getProxyHost(){
		
		return proxyHost;
		
	}
	
	public String getProxyPort(){
		
		return proxyPort;
		
	}
	
}

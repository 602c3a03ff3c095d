/*
 * Runs a PAC script in the Nashorn JavaScript engine to get a proxy answer for a URL. checkScript
 * is the precondition test: it rejects an empty script or one that never mentions FindProxyForURL.
 * evaluate then builds a fresh engine, installs the PAC helper functions, runs the script followed
 * by a call to FindProxyForURL, and returns the result as a string.
 */
package it.talvalix.telematici.sid.pac;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang.StringUtils;

import com.github.markusbernhardt.proxy.selector.pac.PacScriptMethods;

public class ScriptParser {

	private String scriptContent;

	// Funzioni standard degli script PAC (isPlainHostName, dnsDomainIs, shExpMatch, isInNet, ...);
	// quelle con argomenti opzionali ricevono sempre tutti i parametri.
	private static final String FUNZIONI_PAC = "Object.bindProperties(this, metodiPAC);"
			+ "function weekdayRange(a, b, c) { return metodiPAC.weekdayRange(a, b, c); }"
			+ "function dateRange(a, b, c, d, e, f, g) { return metodiPAC.dateRange(a, b, c, d, e, f, g); }"
			+ "function timeRange(a, b, c, d, e, f, g) { return metodiPAC.timeRange(a, b, c, d, e, f, g); }";

	public ScriptParser(String scriptContent) {
		
		this.scriptContent = scriptContent;
	
	}

	public void checkScript(){
		
		if (StringUtils.isEmpty(scriptContent)) {
			
			throw new IllegalArgumentException("PAC script is empty!");
		}

		if (scriptContent.indexOf("FindProxyForURL") == -1) {
			
			throw new IllegalArgumentException("PAC script entry point FindProxyForURL not found!");

		}
	
	}
	
	public String evaluate(String url, String host) throws ScriptException {
		
        StringBuilder script = new StringBuilder(scriptContent);
        // The leading ";" ends the script's last statement so the call is the final expression,
        // whose value eval returns.
        String evalMethod = " ;FindProxyForURL (\"" + url + "\",\"" + host + "\")";

        script.append(evalMethod);

        // A new engine for each call means no script state survives between evaluations.
        ScriptEngine en = new ScriptEngineManager().getEngineByName("nashorn");
        // Object.bindProperties, a Nashorn extension, copies the methods of metodiPAC onto the
        // global object so the PAC script can call them as plain functions; this prelude must be
        // evaluated before the script.
        en.put("metodiPAC", new PacScriptMethods());
        en.eval(FUNZIONI_PAC);
		       
        Object result = en.eval(script.toString());
        
        // A non-string return value from FindProxyForURL makes this cast throw ClassCastException.
        return (String)result;
      
	}
	
}

package it.talvalix.telematici.sid.pac;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang.StringUtils;

public class ScriptParser {

	private String scriptContent;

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
        String evalMethod = new StringBuilder(" ;FindProxyForURL (\"").append(url).append("\",\"")
			        						   .append(host).append("\")")
			        						   .toString();

        script.append(evalMethod);

        ScriptEngine en = new ScriptEngineManager().getEngineByName("nashorn");
		       
        Object result = en.eval(script.toString());
        
        return (String)result;
      
	}
	
}

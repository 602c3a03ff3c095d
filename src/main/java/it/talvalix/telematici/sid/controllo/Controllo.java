/*
 * Runs an external check class by reflection. It loads the class named by classeMain and calls its
 * static main with the two paths. It then polls the static getPercentuale until it reaches 100 and
 * turns getEsito into an OK or NOK result. Each call passes the Class object as receiver, which
 * reflection ignores for static methods. Failures become GestoreControlloException codes 2 to 5.
 */
package it.talvalix.telematici.sid.controllo;

import it.talvalix.telematici.sid.utility.CostantiGlobali;

import java.lang.reflect.Method;

public class Controllo
{
	
	private Object[] param;
	private Class mainClass = null;

/**
 * Il metodo invoca il controllo su file di input	
 * */
  public int controlla( String pathFileInput, String pathFileDGN, String classeMain) throws GestoreControlloException {	  
	// The two-element array is wrapped in a one-element Object[] so invoke passes it as main's
	// single String[] argument instead of spreading it.
	String args[] = new String[2]; 
	args[0]=pathFileInput;
	args[1]=pathFileDGN;

	param = new Object[ 1 ];
	param[0] = args;  
		
	try{
        mainClass = Class.forName(classeMain);
    }catch(ClassNotFoundException e){
    	e.printStackTrace();
    	throw new GestoreControlloException(2, "");
    	//messaggio errore specifico (classe non trovata)
    }

	try{
		percentuale = 0;
		esito = 0;
		
		// main runs on this thread, so polling starts only after it returns. Codes 4 and 5 from
		// lanciaControllo pass through the catch below because GestoreControlloException extends
		// Throwable, not Exception.
		lanciaControllo();
		
		Method percentualeM = mainClass.getMethod("getPercentuale"); 
		percentuale = (Integer)percentualeM.invoke(mainClass);
		
		// Loops without pausing until the value is at least 100. A null or a failing call throws
		// and ends as code 3.
		while (percentuale < 100)
		{	
			percentuale = (Integer)percentualeM.invoke(mainClass);
		}	
		
		Method esitoM = mainClass.getMethod("getEsito");		
		esito = (Integer)esitoM.invoke(mainClass);
		
		// A value above 100 matches neither branch, so result keeps the OK set by lanciaControllo.
		if (percentuale == 100){
            if(esito == 0){
        	    //esito positivo
        	    result = CostantiGlobali.RISULTATO_CONTROLLO_OK;
            }else{
        	    //esito negativo
        	    result = CostantiGlobali.RISULTATO_CONTROLLO_NOK;
            }
		} 
		
	}catch(Exception e){
		e.printStackTrace();
		throw new GestoreControlloException(3, "");
	}	
	return result;
}

  
/**
 * lancia il controllo
 * */
private void lanciaControllo() throws GestoreControlloException {
	try{ 
	  // Any Throwable from the lookup or from main itself, which reflection wraps in
	  // InvocationTargetException, goes to the handler below.
	  Method mainM = mainClass.getMethod("main", new Class[]{String[].class});
	  mainM.invoke(mainClass, param);
    } catch(Throwable e){
      	e.printStackTrace();
      	String testoException = new String("");
	      
      	try{                         
	    	Method met = mainClass.getMethod("getMainException");
            testoException = (String)met.invoke(mainClass);                         
            // A failed main is code 4, with or without an error text. A null text throws here
            // and ends as code 5.
            if(!testoException.equals("")){
            	System.out.println("E' stato  riscontrato un errore durante la procedura di controllo \n Exception: " + testoException);
            }
            throw new GestoreControlloException(4, "");
      		} catch(GestoreControlloException gce){
      			throw gce;
      		} catch(Throwable excCR){
      			excCR.printStackTrace();
      			throw new GestoreControlloException(5, "");}}

	result = CostantiGlobali.RISULTATO_CONTROLLO_OK;       
   }

/**
 * Starts at 0 and is set to OK by a successful lanciaControllo before controlla can change it to
 * NOK.
 */
private int result = 0;
private Integer percentuale = 0;
private Integer esito = 0;
private int parmThread = 0;

private synchronized void setThread(int i){
	parmThread = i;
}
}

/*
 * Runs the reflective check on two threads built from this same Runnable, with parmThread choosing
 * each thread's role. The first thread switches parmThread to 2, starts the second and calls the
 * static main. The second runs aggiornaPercentuale and copies getPercentuale into the volatile
 * percentuale. controlla waits for percentuale to reach 100 or for errorInvoke, then joins the
 * first thread and maps getEsito to OK or NOK. percentuale, errorInvoke and fineLancio form the
 * state the threads share. setThread(1) must come before the first start for the roles to come out
 * right.
 */
package it.talvalix.telematici.sid.controllo;

import it.talvalix.telematici.sid.utility.CostantiGlobali;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Controllo_old implements Runnable
{
	private Object[] param;
	private Class mainClass = null;
	private volatile boolean errorInvoke = false;
	private volatile boolean fineLancio = false;

/**
 * Il metodo invoca il controllo su file di input	
 * */
  public int controlla( String pathFileInput, String pathFileDGN, String classeMain) throws GestoreControlloException {	  
	SimpleDateFormat orario = new SimpleDateFormat("HHmmss");
	String time2 = orario.format(new Date());
	System.out.println("SID - CONTROLLO IN CORSO... " + time2);	
//creazione di array (di stringhe) per il/i parametro/i che si deve passare al controllo
	String args[] = new String[2]; 
	args[0]=pathFileInput;
	args[1]=pathFileDGN;
//metto in un vettore di object il/i parametro/i che si deve passare al controllo
	param = new Object[ 1 ];
	param[0] = args;  
		
	try{
        mainClass = Class.forName(classeMain);
    }catch(ClassNotFoundException e){
        System.out.println("eccezione chiamacontrollo");
    	e.printStackTrace();
    	throw new GestoreControlloException(2, "");
    	//messaggio errore specifico (classe non trovata)
    }

	try {
	    Thread t = new Thread(this);
	    // Both threads run this object; which branch of run each takes depends on parmThread when
	    // it starts, not on the Thread object.
	    t_perc = new Thread(this);
	    
	    // Set to 1 before t starts so t takes the launch branch; t sets 2 before starting t_perc,
	    // which therefore runs aggiornaPercentuale.
	    setThread(1);

		time2 = orario.format(new Date());
	    System.out.println("SID - INIZIO THREAD... " + time2);  
	    t.start();
	    
        System.out.println("SID - ATTESA PERCENTUALE... " + time2);  

        // la percentuale viene aggiornata dal thread di aggiornaPercentuale; un errore del
        // lancio o della lettura della percentuale termina l'attesa
        while (percentuale < 100 && !errorInvoke)
	    {	
	        // Checks every millisecond; percentuale and errorInvoke are volatile, so writes from
	        // the other threads are seen here.
	        Thread.sleep(1);
	    }	
        // il risultato si legge dopo la fine del thread di lancio, che imposta OK
        t.join();
        // A failure in either thread, whatever its GestoreControlloException code, surfaces here
        // as code 4.
        if (errorInvoke) {
            throw new GestoreControlloException(4, "");
        }

        System.out.println("SID - PERCENTUALE DEFINITA... " + percentuale + "  " + time2);  

        // If percentuale went past 100, getEsito is not read and result keeps the OK set by
        // lanciaControllo.
        if (percentuale == 100){
            
            System.out.println("SID - PRIMA DI ESITO percentuale ... 1" + time2);

            Method esitoM = mainClass.getMethod("getEsito");
            
            time2 = orario.format(new Date());
            System.out.println("SID - PRIMA DI ESITO ... 2" + time2);

            // getEsito is read only once percentuale is exactly 100; 0 means positive, any other
            // value NOK.
            esito = (Integer)esitoM.invoke(mainClass);
            
            if(esito == 0){
        	    //esito positivo
        	    result = CostantiGlobali.RISULTATO_CONTROLLO_OK;
            }else{
        	    //esito negativo
        	    result = CostantiGlobali.RISULTATO_CONTROLLO_NOK;
            }
            
		} 
	    System.out.println("SID - Controllo - esito - result: " + result);  

	} catch(Exception e){
		e.printStackTrace();
		throw new GestoreControlloException(3, "");
	}	
	return result;
}
private int result = 0;
private volatile Integer percentuale = 0;
private Integer esito = 0;
private String descrizione = "";
private int parmThread = 0;

@Override
public void run() {
    // The launch thread sets 2 before starting t_perc, so t_perc reads 2 and takes the else
    // branch.
    if (parmThread == 1) {
        
        setThread(2);

        try{

            setThread(2);

            System.out.println("PRIMA DI aggiorna % start ... " );  
            t_perc.start();
            
        	System.out.println("PRIMA DI lanciaControllo ... " );  
            
        	lanciaControllo();
        	// Set only after main returned without a thrown error; from then on a reading of 100
        	// is accepted in aggiornaPercentuale.
        	fineLancio = true;

        	System.out.println("FINE lanciaControllo ... " );
            
        } catch(Throwable ivjExc){
            System.out.println("FINE run eccezione ... " );

            ivjExc.printStackTrace();
            // Ends the wait loops in controlla and in aggiornaPercentuale.
            errorInvoke = true;
            
        }
    }
    else {
        aggiornaPercentuale();
        }
}


private Thread t_perc = null;

public void aggiornaPercentuale(){
	Integer j = null;
	Method percentualeM = null;
	try {
	    percentualeM = mainClass.getMethod("getPercentuale");     
	    System.out.println("SID - getPercentuale: " + "invocato metodo : " + mainClass );

	    // Starts from 0 so the filter below treats an early 100 as left over.
	    percentuale = 0;
	    
	    System.out.println("SID - PERCENTUALE inizio ... " + percentuale );   
	    while (percentuale < 100 && !errorInvoke)
	    {	
	        // Calls repeatedly without pausing; a null reading fails on unboxing and sets
	        // errorInvoke through the catch.
	        j = (Integer)percentualeM.invoke(mainClass);
	        // A reading of 100 is ignored while percentuale is still 0 and the check is still
	        // running, as it may be left by an earlier run. Once the check has ended it counts.
	        if (j == 100 && percentuale == 0 && !fineLancio)
	            continue;
	        percentuale = j;
	    }
	    System.out.println("SID - PERCENTUALE finale ... " + percentuale );   
	}
	catch (Throwable ivjExc) {
		ivjExc.printStackTrace();
		// Stops controlla's wait, which then throws code 4 after joining the launch thread.
		errorInvoke = true;
	}
}

/**
 * Exceptions from the lookup or from main, including InvocationTargetException, take the first
 * handler and become code 4 at once. Only other Throwables, such as Errors, reach
 * getMainException. If its text is empty, nothing is thrown and result is set to OK.
 */
private void lanciaControllo() throws GestoreControlloException {
	try{   
	    System.out.println("SID - lanciaControllo - mainClass: " + mainClass );
	    Method mainM = mainClass.getMethod("main", new Class[]{String[].class});
        System.out.println("SID - lanciaControllo - mainClass: 2 " );
	    mainM.invoke(mainClass, param);
	    System.out.println("SID - lanciacontrollo; invocato metodo main");
    } 
	catch (Exception e1) {
       	System.out.println("eccezione Exception chiamacontrollo");
       	e1.printStackTrace();	 
       	throw new GestoreControlloException(4, "");
	}
	catch(Throwable e){
	      System.out.println("eccezione Throwable chiamacontrollo");
	  	e.printStackTrace();

	  	String testoException = new String("");
      
	  	try{    
    	  System.out.println("eccezione chiamacontrollo 1");
    	  Method met = mainClass.getMethod("getMainException");
          testoException = (String)met.invoke(mainClass);                         
          if(!testoException.equals("")){
        	  System.out.println("E' stato  riscontrato un errore durante la procedura di controllo \n Exception: " + testoException);
        	  throw new GestoreControlloException(4, "");
          }
	  	} catch(GestoreControlloException gce){
	  	  throw gce;
	  	} catch(Throwable excCR){
    	  System.out.println("eccezione chiamacontrollo 2");
      	  excCR.printStackTrace();
      	  throw new GestoreControlloException(5, "");
	  	}
	}
	result = CostantiGlobali.RISULTATO_CONTROLLO_OK;       
   }


private synchronized void setThread(int i){
	parmThread = i;
}
/**
 * Always returns an empty string.
 */
public String getDataDescrizione()
{
	return "";
}
/**
 * Nothing in this class assigns descrizione after its initial empty value.
 */
public String getDescrizione()
{
	return descrizione;
}
}

/*
 * Instance-based reflective check. It builds an object of the class named by classeMain with its
 * no-argument constructor and calls that object's controlla(String[]) with the two paths. It then
 * polls the object's getPercentuale up to 100 and turns getEsito into OK or NOK. The object, the
 * Class and the argument array are fields set in controlla and read by lanciaControllo, so
 * lanciaControllo only works after controlla has filled them. Errors map to
 * GestoreControlloException codes 2 to 5.
 */
package it.talvalix.telematici.sid.controllo;

import it.talvalix.telematici.sid.utility.CostantiGlobali;

import java.lang.reflect.Method;

public class ControlloNS
{
	
	private Object[] param;
	private Class mainClass = null;
	private int result = 0;
	private Integer percentuale = 0;
	private Integer esito = 0;
	private Object classeControllo;
/**
 * Il metodo invoca il controllo su file di input	
 * */
  public int controlla( String pathFileInput, String pathFileDGN, String classeMain) throws GestoreControlloException {	  
	System.out.println("CONTROLLO CON LA MODIFICA (reflect)");
//creazione di array (di stringhe) per il/i parametro/i che si deve passare al controllo
	String args[] = new String[2]; 
	args[0]=pathFileInput;
	args[1]=pathFileDGN;
//metto in un vettore di object il/i parametro/i che si deve passare al controllo
	param = new Object[ 1 ];
	param[0] = args;  

	try{
        mainClass = Class.forName(classeMain);
        //creazione dell'istanza
        classeControllo = mainClass.newInstance();
    }catch(ClassNotFoundException e){
    	System.out.println("eccezione chiamacontrollo");
    	e.printStackTrace();
    	throw new GestoreControlloException(2, "");
    	//messaggio errore specifico (classe non trovata)
    }catch(InstantiationException e){
    	System.out.println("eccezione chiamacontrollo");
	   	e.printStackTrace();
	   	throw new GestoreControlloException(2, "");

    }catch(IllegalAccessException e){
    	System.out.println("eccezione chiamacontrollo");
	   	e.printStackTrace();
	   	throw new GestoreControlloException(2, "");
    }
    

	try{
		percentuale = 0;
		esito = 0;
		
		// Codes 4 and 5 from lanciaControllo are Throwables, not Exceptions, so they leave
		// controlla unchanged instead of becoming code 3.
		lanciaControllo();
		
		Method percentualeM = mainClass.getMethod("getPercentuale"); 
		
		percentuale = (Integer)percentualeM.invoke(classeControllo);
		
		// Spins without pausing on the same instance the check ran in; a null reading throws on
		// unboxing and ends as code 3.
		while (percentuale < 100)
		{	
			percentuale = (Integer)percentualeM.invoke(classeControllo);
		}	
		Method esitoM = mainClass.getMethod("getEsito");		
		esito = (Integer)esitoM.invoke(classeControllo);
		

		// Only a value of exactly 100 chooses between OK and NOK; a higher value keeps the OK set
		// by lanciaControllo.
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

  
   private void lanciaControllo() throws GestoreControlloException {
        try{ 
           // The target is an instance method named controlla with one String[] parameter, invoked
           // on the object built in controlla.
           Method mainM = mainClass.getMethod("controlla", new Class[]{String[].class});
           mainM.invoke(classeControllo, param);
          } catch(Throwable e){
              System.out.println("eccezione chiamacontrollo");
              e.printStackTrace();
              String testoException = new String("");
              
              // getMainException is asked only for a text to print. The result is code 4 whether
              // or not a text exists. It becomes code 5 if the lookup or invoke fails, or if a
              // null text reaches equals.
              try{                         
                      Method met = mainClass.getMethod("getMainException");
                      testoException = (String)met.invoke(classeControllo);                         
                      if(!testoException.equals("")){
                          System.out.println("E' stato  riscontrato un errore durante la procedura di controllo \n Exception: " + testoException);
                          }
                      throw new GestoreControlloException(4, "");
              } catch(GestoreControlloException gce){
                  throw gce;
              } catch(Throwable excCR){
                  excCR.printStackTrace();
                  throw new GestoreControlloException(5, "");}}

       // Reached only when the check returned normally; controlla may later overwrite this with
       // NOK.
       result = CostantiGlobali.RISULTATO_CONTROLLO_OK;
   }

   
   
}

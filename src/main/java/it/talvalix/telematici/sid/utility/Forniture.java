/*
 * Returns the key set of the association table, reloaded on each call from the file the
 * Application instance names.
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.IOException;
import java.util.Set;

public class Forniture {
  public static Set<String> get() throws IOException{    		
      Application app = Application.getInstance();
 
  		TabellaAssociazioni tabAssociazioni = new TabellaAssociazioni(app.getFileNameTabellaAssociazioni());
  		return tabAssociazioni.getTabella().keySet();
  }
}

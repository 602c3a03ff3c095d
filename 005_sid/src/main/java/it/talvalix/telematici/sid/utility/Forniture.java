package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class Forniture {
  /**
   * Rereads the association table file on every call. Returns the key view of its map.
   */
  public static Set<String> get() throws IOException{    		
      Application app = Application.getInstance();
 
  		TabellaAssociazioni tabAssociazioni = new TabellaAssociazioni(app.getFileNameTabellaAssociazioni());
  		HashMap<String, ItemSid> hm2 = tabAssociazioni.getTabella();
  		Set<String> alimentaCombo = hm2.keySet();
  		return alimentaCombo;
  }
}

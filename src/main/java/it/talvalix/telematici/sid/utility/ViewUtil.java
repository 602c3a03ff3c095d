/*
 * Fills combo boxes with Item entries for modules or users, and narrows module lists by operation
 * type or by a user's enabled flows. Each fill method clears the box first. An empty list then
 * gets a single "00000" placeholder, and a non-empty one gets a "none selected" "00000" entry
 * followed by one entry per element. filterList reads a Servizio for each module to test its
 * flags. filterListUtenti keeps only supply codes that are enabled for the user and present in the
 * installed table.
 */
package it.talvalix.telematici.sid.utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * <p>
 * Classe ViewUtil project SID
 * </p>
 */

public class ViewUtil {
  
  /**
   * @param comboBox
   * @param listSid
   */
  public static void fillJComboBox(JComboBox<Item> comboBox, List<ItemSid> listSid) {
    comboBox.removeAllItems();

    // controllo se e' installato qualche file Sid
    if (listSid.isEmpty() ) 
     comboBox.addItem(new Item("00000","Nessun modulo installato"));

    // The placeholder is added only on the first pass, so three modules produce four entries, with
    // "00000" first.
    for (int i=0; i<listSid.size(); i++){   
      if(i == 0) comboBox.addItem(new Item("00000","Nessun modulo selezionato"));
      comboBox.addItem(new Item(listSid.get(i).getCodiceFornitura(), listSid.get(i).getDenominazione()));
    }
  }
  
  /**
   * 
   * @param comboBox
   * @param listSid
   * @param indice
   */
  public static void fillJComboBoxVersione(JComboBox<Item> comboBox, List<ItemSid> listSid, Indice indice) {
    comboBox.removeAllItems();

    // controllo se e' installato qualche file Sid
    if (listSid.isEmpty() ) 
     comboBox.addItem(new Item("00000","Nessun modulo installato"));

    for (int i=0; i<listSid.size(); i++){   
      if(i == 0) comboBox.addItem(new Item("00000","Nessun modulo selezionato"));
      // The label adds the version and version date, each looked up in indice by the module's
      // supply code.
      comboBox.addItem(new Item(listSid.get(i).getCodiceFornitura(), listSid.get(i).getDenominazione() + " - Versione " + indice.getVersion(listSid.get(i).getCodiceFornitura())+" - del "+indice.getDataVersion(listSid.get(i).getCodiceFornitura())));
    }
  }
  
  /**
   * 
   * @param listSid
   * @param operationType
   * @return
   */
  public static List<ItemSid> filterList(List<ItemSid> listSid, String operationType) {
    List<ItemSid> list = new ArrayList<ItemSid>();
    Servizio servizio = null;
    
    for(ItemSid itemSid : listSid) {
            
      try {
        servizio = new Servizio(itemSid.getCodiceFornitura());
      } catch (IOException e) {
        // un modulo senza file di servizio leggibile non viene elencato
        e.printStackTrace();
        // A module whose Servizio cannot be read is skipped, and the remaining modules are still
        // filtered.
        continue;
      }
                
      switch(operationType) {
        case OperationType.PREDISPOSIZIONE:
          if(servizio.isPredisposizione()) 
            list.add(itemSid);  
          break;
        
        case OperationType.ELABORAZIONE:
          if(servizio.isElaborazione()) 
            list.add(itemSid);  
          break;
        default:
          // An unknown type throws only once a module is reached, so an empty input list returns
          // an empty result whatever the type.
          throw new IllegalArgumentException("OperationType non valida.");
      }              
    }
    
    return list;
  }
  
  /**
   * 
   * @param tabellaInstallate
   * @param itemUtente
   * @return
   * @throws Exception
   */
  public static List<ItemSid> filterListUtenti(TabellaAssociazioni tabellaInstallate, ItemUtente itemUtente) throws Exception {
    HashMap<String, ItemSid> hm = tabellaInstallate.getTabella();
    HashMap<String, Boolean> hmUte = itemUtente.getFlussiAbilitati();
    Set<String> set = Forniture.get();
    List<ItemSid> list = new ArrayList<ItemSid>();
   
    for (String s : set) {
      // Every code from Forniture.get() needs an entry in the user's map, because a missing entry
      // unboxes null and throws. Result order follows the set's iteration order.
      if (hmUte.get(s) && hm.containsKey(s)) {
        list.add(tabellaInstallate.getItemSid(s));
      }
    }
    
    return list;
  }

  /**
   * 
   * @param comboBox
   * @param listUtenti
   */
  public static void fillJComboBoxUtenti(JComboBox<Item> comboBox, List<ItemUtente> listUtenti) {
    comboBox.removeAllItems();  
    if (listUtenti.isEmpty()) { 
      comboBox.addItem(new Item("00000", "Nessun utente definito"));
    } else {
      for (int i=0; i<listUtenti.size(); i++){   
        if(i == 0) comboBox.addItem(new Item("00000", "Nessun utente selezionato"));
        // The code is the user's id, and the label shows the id followed by the user's name.
        comboBox.addItem(new Item(listUtenti.get(i).getIdSid(), listUtenti.get(i).getIdSid()+" - "+listUtenti.get(i).getDenominazione()));
      }
    }
  }  
}

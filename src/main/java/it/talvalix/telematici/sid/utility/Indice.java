/*
 * Keeps an index file with one JSON-encoded ItemIndice per line. In memory it is mirrored as a
 * list in file order and a map keyed by codiceFornitura. The constructors load the file if it
 * exists. update and delete change both collections, then rewrite the whole file from lines, which
 * holds the JSON text last read or rebuilt.
 */
package it.talvalix.telematici.sid.utility;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Indice {
  private File file;
  private List<ItemIndice> listIndice = new ArrayList<ItemIndice>();
  /**
   * If two items in the file share a code, the map keeps the later one while the list keeps both.
   */
  private HashMap<String, ItemIndice> mapIndice = new HashMap<String, ItemIndice>();
  private List<String> lines;
  private Gson gson = new Gson();

  public Indice(File indiceFile) throws IOException {
    this.file = indiceFile;
    init();
  }

  public Indice(String indiceString) throws IOException {
    this.file = new File(indiceString);
    init();
  }

  private void init() throws IOException {
    if (file.exists() ) {
      lines = FileUtils.readLines(file);
      for (String line : lines) {
        ItemIndice item = gson.fromJson(line, ItemIndice.class);
        listIndice.add(item);
        mapIndice.put(item.getCodiceFornitura(), item);
      }
      
    }
  }

  public void update(ItemIndice newItem) throws IOException {
    List<String> sIndice = new ArrayList<String>();
    ItemIndice itemToRemove = null;
    /*
     * Questo e' una sorta di replace. 
     * Creo il nuovo indice e lo riscrivo in toto sul file
     */

    for (ItemIndice item : listIndice) { 
      if (item.getCodiceFornitura().equals(newItem.getCodiceFornitura())) {
        itemToRemove = item;
        continue;
      }
      String json = gson.toJson(item);
      sIndice.add(json);
    }
    // lines is rebuilt when an item was removed. It is also rebuilt when no file existed and lines
    // is still null, which the add below needs. Example: with lines [C,A,B], updating A leaves
    // [C,B], then gives [A,C,B].
    if (itemToRemove!=null || lines == null) { 
      if (itemToRemove != null) {
        listIndice.remove(itemToRemove);
        mapIndice.remove(itemToRemove.getCodiceFornitura());
      }
      lines = sIndice;
    }
    
    // ed ora aggiungo
    listIndice.add(0, newItem);
    mapIndice.put(newItem.getCodiceFornitura(), newItem);

    String json = gson.toJson(newItem);
    lines.add(0, json);
    
    // With append set to false, each write replaces the file's content.
    FileUtils.writeLines(file, lines, false);

  }

  public void delete(ItemIndice itemIndice) throws IOException {
    List<String> list = new ArrayList<String>();
    ItemIndice itemToRemove = null;
    for (ItemIndice item : listIndice) { 
      if (item.getCodiceFornitura().equals(itemIndice.getCodiceFornitura())) {
        itemToRemove = item;
        continue;
      }
      String json = gson.toJson(item);
      list.add(json);
    }
    // With no matching item, lines stays as it was and the file is rewritten unchanged.
    if (itemToRemove!=null) { 
      listIndice.remove(itemToRemove);
      mapIndice.remove(itemToRemove.getCodiceFornitura());
      lines = list;
    }
    FileUtils.writeLines(file, lines, false);
  }

  public List<ItemIndice> getIndice() {
    // Returns the internal list itself, so a caller's changes alter the index in memory but not
    // the file.
    return listIndice;
  }

  public HashMap<String, ItemIndice> getMapIndice() {
    return mapIndice;
  }

  public int getVersion(String codiceFornitura) {
    // Dots are removed before parsing, so "1.2.3" gives 123. An unknown code makes getItem return
    // null, and this line throws NullPointerException.
    String versione = getItem(codiceFornitura).getVersione().replaceAll("\\.", "");
    return Integer.parseInt(versione);
  }

  public String getDataVersion(String codiceFornitura) {
    String dataVersione = getItem(codiceFornitura).getDataVersione().replaceAll("\\.", "");
    return dataVersione;
  }

  public boolean containsCodiceFornitura(String codiceFornitura) {
    return mapIndice.containsKey(codiceFornitura);
  }

  public ItemIndice getItem(String codiceFornitura) {
    return mapIndice.get(codiceFornitura);
  }

}

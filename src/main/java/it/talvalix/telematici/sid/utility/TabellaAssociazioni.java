/*
 * Keeps a table of ItemSid records in a text file, one JSON object per line. The records are
 * mirrored in three places: a list in file order, a map keyed by codice fornitura, and the lines
 * to be written. insert, update and delete change only memory. commit rewrites the whole file from
 * lines, and the Immediate variants perform both steps.
 */
package it.talvalix.telematici.sid.utility;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TabellaAssociazioni {

    private File file;

    private List<ItemSid> listItemSid;
    private HashMap<String, ItemSid> mapItemSid;

    private List<String> lines;
    private Gson gson;

    public TabellaAssociazioni(File tabellaAssociazioniFile) throws IOException {
        listItemSid = new ArrayList<>();
        mapItemSid = new HashMap<>();
        gson = new Gson();
        file = tabellaAssociazioniFile;
        init();
    }

    public TabellaAssociazioni(String tabellaAssociazioniString) throws IOException {
        listItemSid = new ArrayList<>();
        mapItemSid = new HashMap<>();
        gson = new Gson();
        file = new File(tabellaAssociazioniString);
        init();
    }

    /**
     * A missing file yields an empty table. If two lines share a codice fornitura, both stay in
     * the list while the map keeps only the later one.
     */
    private void init() throws IOException {
        if (file.exists()) {
            lines = FileUtils.readLines(file);

            for (String line : lines) {
                ItemSid item = gson.fromJson(line, ItemSid.class);
                listItemSid.add(item);
                mapItemSid.put(item.getCodiceFornitura(), item);
            }

        } else {
            // tabella non ancora presente: si parte da una lista vuota
            lines = new ArrayList<String>();
        }

    }

    public HashMap<String, ItemSid> getTabella() {
        return mapItemSid;
    }

    public List<ItemSid> getListaItemSid() {
        return listItemSid;
    }

    public void insert(ItemSid itemSid) throws IOException {
        listItemSid.add(itemSid);
        mapItemSid.put(itemSid.getCodiceFornitura(), itemSid);
        lines.add(gson.toJson(itemSid));
    }

    public void insertImmediate(ItemSid itemSid) throws IOException {
        insert(itemSid);
        commit();
    }

    /**
     * The remaining items are re-serialised into a new lines list, so lines reflects their current
     * object state. When no item matches, the list, the map and lines are all left as they were.
     */
    private void delete(ItemSid itemSid) throws IOException {

        List<String> sTab = new ArrayList<String>();
        ItemSid itemToRemove = null;
        for (ItemSid item : listItemSid) {
            if (item.getCodiceFornitura().equals(itemSid.getCodiceFornitura())) {
                itemToRemove = item;
            } else {
                String json = gson.toJson(item);
                sTab.add(json);
            }
        }

        if (itemToRemove != null) {
            listItemSid.remove(itemToRemove);
            mapItemSid.remove(itemToRemove.getCodiceFornitura());
            lines = sTab;
        }

    }

    public void deleteImmediate(ItemSid itemSid) throws IOException {
        delete(itemSid);
        commit();
    }

    /**
     * The updated item is removed and then appended, so it moves to the end of both the list and
     * the file.
     */
    public void update(ItemSid itemSid) throws IOException {
        delete(itemSid);
        insert(itemSid);
    }

    public void commit() throws IOException {
        // Passing false means the file is overwritten rather than appended to, with one line per
        // entry.
        FileUtils.writeLines(file, lines, false);
    }

    public boolean containsCodiceFornitura(String codiceFornitura) {
        return mapItemSid.containsKey(codiceFornitura);
    }

    public ItemSid getItemSid(String codFornitura) {
        return mapItemSid.get(codFornitura);
    }

    public boolean isEmpty() {
        return listItemSid.size() == 0;
    }
}

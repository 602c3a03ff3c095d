/*
 * Keeps the users table in a file with one JSON object per line, mirrored in a list, a map keyed
 * by idSid, and the lines to be written. Unlike TabellaAssociazioni, each change is written to the
 * file immediately. update(ItemUtente) places the item first. update(TabellaAssociazioni) adds
 * every newly associated flow as disabled for each user.
 */
package it.talvalix.telematici.sid.utility;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class TabellaUtenti {

    private File file;
    private List<ItemUtente> listItemUtenti;
    private HashMap<String, ItemUtente> mapItemUtenti;
    private List<String> lines;
    private Gson gson;

    public TabellaUtenti(String fileNameTabellaUtenti) throws IOException {
        this.listItemUtenti = new ArrayList<>();
        this.mapItemUtenti = new HashMap<>();
        this.gson = new Gson();
        this.file = new File(fileNameTabellaUtenti);

        // FileUtils.readLines throws if the file does not exist, so the file must be created
        // before this table is opened.
        lines = FileUtils.readLines(file);
        if (!lines.isEmpty()) {
            for (String line : lines) {
                ItemUtente item = this.gson.fromJson(line, ItemUtente.class);
                this.listItemUtenti.add(item);
                this.mapItemUtenti.put(item.getIdSid(), item);
            }
        }

    }

    public HashMap<String, ItemUtente> getTabella() {
        return mapItemUtenti;
    }

    public List<ItemUtente> getListaItemUtenti() {
        return listItemUtenti;
    }


    public void insert(ItemUtente newItem) throws IOException {

        this.listItemUtenti.add(newItem);
        this.mapItemUtenti.put(newItem.getIdSid(), newItem);
        this.lines.add(gson.toJson(newItem));
        FileUtils.writeLines(file, lines, false);
    }

    /**
     * The file is rewritten even when no idSid matches, in which case its lines are unchanged.
     */
    public void delete(ItemUtente itemUtenti) throws IOException {

        List<String> sTab = new ArrayList<String>();
        ItemUtente itemToRemove = null;
        for (ItemUtente item : listItemUtenti) {
            if (item.getIdSid().equals(itemUtenti.getIdSid())) {
                itemToRemove = item;
            } else {
                String json = gson.toJson(item);
                sTab.add(json);
            }
        }
        if (itemToRemove != null) {
            listItemUtenti.remove(itemToRemove);
            mapItemUtenti.remove(itemToRemove.getIdSid());
            this.lines = sTab;
        }
        FileUtils.writeLines(file, lines, false);

    }

    public boolean containsIdSid(String idSid) {
        return mapItemUtenti.containsKey(idSid);
    }

    /**
     * Any entry with the same idSid is dropped, and the new item is inserted at index 0 of both
     * the list and lines. The most recently updated user therefore comes first, and an unknown
     * idSid simply adds a new user at the front.
     */
    public void update(ItemUtente newItem) throws IOException {
        List<String> sUtenti = new ArrayList<String>();
        ItemUtente itemToRemove = null;
        for (ItemUtente item : listItemUtenti) {
            if (item.getIdSid().equals(newItem.getIdSid())) {
                itemToRemove = item;
            } else {
                String json = gson.toJson(item);
                sUtenti.add(json);
            }
        }

        if (itemToRemove != null) {
            this.listItemUtenti.remove(itemToRemove);
            this.mapItemUtenti.remove(itemToRemove.getIdSid());
            this.lines = sUtenti;
        }

        this.listItemUtenti.add(0, newItem);
        this.mapItemUtenti.put(newItem.getIdSid(), newItem);

        String json = gson.toJson(newItem);
        lines.add(0, json);

        FileUtils.writeLines(file, lines, false);
    }

    /**
     * Takes the codes in the associations table that are missing from the first user's
     * enabled-flows map and sets each of them to FALSE for every user. For example, table {A,B,C}
     * and a first user with {A,B} gives C=false for all users. Only the first user's keys are used
     * to compute the difference.
     */
    public void update(TabellaAssociazioni tabAssociazioni) throws IOException {
        if ((listItemUtenti != null) && (!listItemUtenti.isEmpty())) {
            Set<String> setTabellaAssociaz = tabAssociazioni.getTabella().keySet();
            Set<String> setFlussiAbilitati = listItemUtenti.get(0).getFlussiAbilitati().keySet();
            System.out.println("1 " + setTabellaAssociaz);
            System.out.println("2 " + setFlussiAbilitati);
            Set<String> result;
            result = new HashSet<String>(setTabellaAssociaz);
            result.removeAll(setFlussiAbilitati);
            List<String> list = new ArrayList<String>(result);
            System.out.println("3 " + result);
            List<ItemUtente> listAppo = listItemUtenti;
            for (int i = 0; i < listAppo.size(); i++) {
                HashMap<String, Boolean> hm = listAppo.get(i).getFlussiAbilitati();
                for (int j = 0; j < list.size(); j++) {
                    hm.put(list.get(j), Boolean.FALSE);
                }
                ItemUtente iu = listItemUtenti.get(i);
                iu.setFlussiAbilitati(hm);
                // update moves the item to index 0 of the same list being iterated. For
                // [u0,u1,u2], the steps give [u0,u1,u2], then [u1,u0,u2], then [u2,u1,u0], so each
                // user is processed once and the final order is reversed. Each call also rewrites
                // the whole file.
                this.update(iu);
            }

        }
    }
}

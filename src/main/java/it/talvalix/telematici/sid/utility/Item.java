package it.talvalix.telematici.sid.utility;

/**
 * <p>
 * Voce di una combo box: codice e descrizione visualizzata.
 * </p>
 */
public class Item {

  private String id;
  private String description;

  public Item(String id, String description) {
    this.id = id;
    this.description = description;
  }

  public String getId() {
    return id;
  }

  public String toString() {
    return description;
  }
}

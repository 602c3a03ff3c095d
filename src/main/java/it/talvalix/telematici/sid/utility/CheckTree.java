/*
 * Checks that the expected application folders and files exist under the root given by
 * CurrentDirectory. inizializza, run from the constructor, fills dirList with the fixed paths.
 * exec walks them and builds one report line per path, padded to column 60 and followed by its
 * status. It prints the whole report to standard output and returns false if any path is missing.
 */
package it.talvalix.telematici.sid.utility;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

public class CheckTree {
  private static String FS = File.separator;
  /**
   * Raw Vector holding String paths; exec casts each entry back to String.
   */
  private Vector dirList = new Vector();
  private Frame parentFrame = null;
  private VerificaLunghezzaNome VLN = new VerificaLunghezzaNome();

  public CheckTree() {
    initialize();
  }


  /**
   * Metodo che esegue il controllo sulla struttura di directory ( default -
   * full )
   *
   */
  public boolean exec() {
    File dir = null;
    boolean IsTreeOK = true;
    String dettaglio = new String();

    char space = 32;

    dettaglio += "\n  E' stato eseguito un controllo sulla struttura relativa all'applicazione";
    dettaglio += "\n  Gestione Flussi, rilevando dei problemi che potrebbero causare dei MALFUNZIONAMENTI.";
    dettaglio += "\n  Verificare nell'elenco di seguito riportato i file o le cartelle inesistenti.\n\n";

    // disegna i path della struttura base full
    for (int i = 0; i < dirList.size(); i++) {
      // Spaces needed to pad the path to column 60, so a 42-character path gets 18.
      int lenBuffer = 60 - ((String) dirList.elementAt(i)).length();

      if (lenBuffer > 0) {
        dettaglio += "\n  " + ((String) dirList.elementAt(i));
      }
      else {
        // Paths of 60 or more characters are replaced by the result of controllaLunghezza with
        // limit 55, and the padding is recomputed from that shorter name.
        String CutName = new String(VLN.controllaLunghezza( (String) dirList.
            elementAt(
                i), 55));
        lenBuffer = 60 - CutName.length();
        dettaglio += "\n  " + CutName;
      }
      // An empty entry gets no padding and no status, so its line holds only the indent.
      if (! ( (String) dirList.elementAt(i)).equals("")) {
        char buffer[] = new char[lenBuffer];
        for (int j = 0; j < lenBuffer; j++) {
          buffer[j] = space;
        }

        dettaglio = dettaglio + new String(buffer);

        dir = new File( (String) dirList.elementAt(i));

        if (!dir.exists()) {
          IsTreeOK = false;
          dettaglio += "->> INESISTENTE <<-";
        }
        else {

          // An existing path that is neither a file nor a directory gets no status text.
          if (dir.isFile()) {
            dettaglio += "- File presente";
          }
          else {
            if (dir.isDirectory()) {
              dettaglio += "- Cartella presente";
            }
          }
        }
      }
    }

  // The report, including its warning header, is printed whether or not a path was missing.
  System.out.println(dettaglio);
  return IsTreeOK;
}

private void handleException(Throwable exception) {
}

private void initialize() {
  inizializza();
}

/**
 * Metodo che inizializza l'elenco dei percorsi da controllare.
 */
public void inizializza() {

  // Clearing the list first lets inizializza run again without duplicating entries.
  dirList.removeAllElements();

  // getRoot ends with a separator, so names are appended directly.
  dirList.addElement(CurrentDirectory.getRoot() + "prog");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS +
                     "gestioneFlussi.jar");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS +
                     "certstore");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "cfg");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "cfg" + FS +
                     "Cryptotools.properties");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "cfg" + FS +
                     "Policy.properties");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "cfg" + FS +
                     "check.p12");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "cfg" + FS +
                     "log4j-conf.properties");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS +
                     "lib");
  dirList.addElement(CurrentDirectory.getRoot() + "prog" + FS + "temp");
  dirList.addElement(CurrentDirectory.getRoot() + "config");
  dirList.addElement(CurrentDirectory.getRoot() + "config" + FS +
                     "predisposizione.properties");
  dirList.addElement(CurrentDirectory.getRoot() + "config" + FS +
                     "ricevute.properties");
  dirList.addElement(CurrentDirectory.getRoot() + "help");
  dirList.addElement(CurrentDirectory.getRoot() + "log");
}

/**
 * Runs the check on its own: any Throwable is caught and its stack trace printed to standard
 * output, and the boolean result is discarded.
 */
public static void main(String[] args) {
       try {
// lancio la class
       new CheckTree().exec();
       }
       
       catch (Throwable exception) {
       System.err.println("Exception occurred in main() of java.lang.Object");
       exception.printStackTrace(System.out);
    }
  }
}

/*
 * Shared mutable static values, plus a lookup that records the operating system family in
 * SistemaOp.
 */
package it.talvalix.telematici.sid.utility;

public class CostantiGlobali {


    public static int tipoBrowser = 0;

    public static double riduzione = 0.00;

    public static String SistemaOp = "AIX";

    public static int RISULTATO_CONTROLLO_OK = 0;

    public static int RISULTATO_CONTROLLO_NOK = 1;

    /**
     * Costruttore di default della classe
     */
    public CostantiGlobali() {
    }

    /**
     * Metodo per la ricerca del Sistema Operativo in uso.
     * @return String - Stringa indicante il sistema operativo
     */
    public static String getSistemaOp() {

        // Compares the first three letters of os.name ignoring case, so "Windows 10" gives WIN and
        // "Mac OS X" gives MAC; any other name, such as Linux, leaves SistemaOp at its current
        // value, which starts as "AIX".
        if (System.getProperty("os.name").regionMatches(true, 0, "mac", 0, 3)) {
            SistemaOp = "MAC";
        } else if (System.getProperty("os.name").regionMatches(true, 0, "win", 0,
                                                                  3)) {
            SistemaOp = "WIN";
        } else if (System.getProperty("os.name").regionMatches(true, 0, "aix", 0, 3)) {
        	SistemaOp = "AIX";
        }

        System.out.println("Sistema Operativo: " + System.getProperty("os.name"));
        System.out.println("Versione: " + System.getProperty("os.version"));

        return SistemaOp;
    }

}

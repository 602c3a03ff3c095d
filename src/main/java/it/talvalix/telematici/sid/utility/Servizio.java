/*
 * Loads the description of one supply service from "servizio_<code>.properties" in the program
 * configuration folder and exposes its values. The constructor reads the file once, caches the
 * text fields and derives two flags from it. The list methods and isSigned query the loaded
 * Properties on each call. Process entries use the keys "processo.0N.stato/codice" and receipt
 * entries "ricevute.0N.stato/codice", where a stato of "1" marks the entry as active.
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Servizio {

    private String codFornitura;

    private Properties prop = new Properties();

    private boolean isPredisposizione;

    private boolean isElaborazione;

    private String applicazioneData;

    private String applicazioneDescrizione;

    private String applicazioneVersione;

    private String servizioDescrizione;

    private String servizioCodDocumento;

    private String servizioCodTrasmissione;

    private String servizioCodTrasmissioneFirma;

    private String pacchettoVersione;

    private String pacchettoData;

    private String cntMainControllo;


    public Servizio(String codFornitura) throws IOException {
        this.codFornitura = codFornitura;
        Application app = Application.getInstance();
        // For code "ABC" the file read is getCfgProgPath() + "servizio_ABC.properties". If it is
        // missing, FileInputStream throws and no object is built.
        String fileFullName = app.getCfgProgPath() + "servizio_" + this.codFornitura + ".properties";
        try (InputStream is = new FileInputStream(fileFullName)) {
            prop.load(is);
        }


        // The flags must be computed after prop.load, because they read the loaded properties. Any
        // key absent from the file leaves its getter returning null.
        setPredisposizione();
        setElaborazione();

        this.applicazioneData = prop.getProperty("applicazione.data");
        this.applicazioneDescrizione = prop.getProperty("applicazione.descrizione");
        this.applicazioneVersione = prop.getProperty("applicazione.versione");
        this.servizioDescrizione = prop.getProperty("servizio.descrizione");
        this.servizioCodDocumento = prop.getProperty("servizio.cod.documento");
        this.servizioCodTrasmissione = prop.getProperty("servizio.cod.trasmissione");
        this.servizioCodTrasmissioneFirma = prop.getProperty("servizio.cod.trasmissione.firma");
        this.cntMainControllo = prop.getProperty("cnt.main.controllo");
        this.pacchettoVersione = prop.getProperty("pacchetto.versione");
        this.pacchettoData = prop.getProperty("pacchetto.data");

    }

    public String getApplicazioneData() {
        return applicazioneData;
    }

    public String getApplicazioneDescrizione() {
        return applicazioneDescrizione;
    }

    public String getApplicazioneVersione() {
        return applicazioneVersione;
    }

    public String getServizioCodDocumento() {
        return servizioCodDocumento;
    }

    public String getServizioCodTrasmissione() {
        return servizioCodTrasmissione;
    }

    public String getServizioCodTrasmissioneFirma() {
        return servizioCodTrasmissioneFirma;
    }

    public String getCntMainControllo() {
        return cntMainControllo;
    }

    public String getServizioDescrizione() {
        return servizioDescrizione;
    }

    public String getPacchettoVersione() {
        return pacchettoVersione;
    }

    public String getPacchettoData() {
        return pacchettoData;
    }

    /**
     * The flag is evaluated only when all three keys processo.01-03.stato exist; otherwise it
     * stays false. For example, 01=0, 02=1, 03=0 gives true, but the same values with 03 absent
     * give false. Process 04 is not considered here.
     */
    private void setPredisposizione() {
        if (prop.getProperty("processo.01.stato") != null &&
                prop.getProperty("processo.02.stato") != null &&
                prop.getProperty("processo.03.stato") != null) {
            isPredisposizione = prop.getProperty("processo.01.stato").equalsIgnoreCase("1") ||
                    prop.getProperty("processo.02.stato").equalsIgnoreCase("1") ||
                    prop.getProperty("processo.03.stato").equalsIgnoreCase("1");
        }
    }

    public boolean isPredisposizione() {
        return isPredisposizione;
    }

    /**
     * Same rule as setPredisposizione, applied to the three receipt states ricevute.01-03.stato.
     */
    private void setElaborazione() {
        if (prop.getProperty("ricevute.01.stato") != null &&
                prop.getProperty("ricevute.02.stato") != null &&
                prop.getProperty("ricevute.03.stato") != null) {
            isElaborazione = prop.getProperty("ricevute.01.stato").equalsIgnoreCase("1") ||
                    prop.getProperty("ricevute.02.stato").equalsIgnoreCase("1") ||
                    prop.getProperty("ricevute.03.stato").equalsIgnoreCase("1");
        }
    }

    public boolean isElaborazione() {
        return isElaborazione;
    }

    /**
     * Scans receipts 1 to 3. For each one whose codice equals "DCF" ignoring case, ret becomes
     * whether its stato is "1", so the last matching receipt decides. For example, 01 = DCF/1 and
     * 03 = dcf/0 gives false. With no DCF receipt the result is false.
     */
    public boolean isSigned() {
        String codice;
        String stato;
        boolean ret = false;
        for (int i = 1; i <= 3; i++) {
            codice = "ricevute.0" + i + ".codice";
            stato = "ricevute.0" + i + ".stato";
            if ("DCF".equalsIgnoreCase(prop.getProperty(codice))) {
                ret = ("1".equalsIgnoreCase(prop.getProperty(stato)));
            }
        }
        return ret;
    }

    /**
     * Adds the codice of each process 01 to 04 whose stato is exactly "1", in key order. A missing
     * codice key adds a null entry.
     */
    public List<String> getProcessListForPredisposition() {

        List<String> processList = new ArrayList<String>();

        if ("1".equals(prop.getProperty("processo.01.stato"))) {
            processList.add(prop.getProperty("processo.01.codice"));

        }
        if ("1".equals(prop.getProperty("processo.02.stato"))) {
            processList.add(prop.getProperty("processo.02.codice"));

        }
        if ("1".equals(prop.getProperty("processo.03.stato"))) {
            processList.add(prop.getProperty("processo.03.codice"));

        }
        if ("1".equals(prop.getProperty("processo.04.stato"))) {
            processList.add(prop.getProperty("processo.04.codice"));

        }
        return processList;
    }

    /**
     * Same as getProcessListForPredisposition, but for receipts 01 to 03 only.
     */
    public List<String> getProcessListForRecipt() {

        List<String> processList = new ArrayList<String>();
        if ("1".equals(prop.getProperty("ricevute.01.stato"))) {
            processList.add(prop.getProperty("ricevute.01.codice"));

        }
        if ("1".equals(prop.getProperty("ricevute.02.stato"))) {
            processList.add(prop.getProperty("ricevute.02.codice"));

        }
        if ("1".equals(prop.getProperty("ricevute.03.stato"))) {
            processList.add(prop.getProperty("ricevute.03.codice"));

        }
        return processList;
    }

}

/*
 * Builds a working user in a scratch directory, in a fixed order. The security environment comes
 * first. The user is then registered in the installation's user table with its work area and the
 * ESEMP flow enabled. Next come the ESEMP folders, then the user's JSON configuration, and last
 * the current-user mark. Tests read dir, area and cartelle to find paths, and call file to drop
 * ISO-8859-1 text into a folder.
 */
package it.talvalix.telematici.sid;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

import it.talvalix.telematici.sid.multiutenza.GestoreUtente;
import it.talvalix.telematici.sid.multiutenza.Utente;
import it.talvalix.telematici.sid.utility.ItemUtente;
import it.talvalix.telematici.sid.utility.TabellaUtenti;
import stubs.AmbienteSicurezza;

/**
 * Per i test: un'utenza di lavoro abilitata al modulo ESEMP e selezionata come corrente, come la
 * scrivono le pagine Imposta utenze di lavoro e Seleziona utenza corrente, con l'ambiente di
 * sicurezza dello stand-in (password PROVA2026) in dir/utente.
 */
public class Utenza {

	public static final String ID = "S1234567";
	public static final String PASSWORD = "PROVA2026";

	public final File dir, area;
	public final Folders cartelle;

	public Utenza(File dir) throws Exception {
		this.dir = dir;
		this.area = new File(dir, "area");
		// This runs first so that the environment exists under dir before the user's configuration
		// points at dir/utente.
		AmbienteSicurezza.main(new String[] { dir.getPath(), Installazione.DIR.getPath(), PASSWORD, "RSSMRA80A01H501U-000" });
		ItemUtente item = new ItemUtente(ID, "Ufficio di prova");
		item.setPathAreaLavoro(area.getPath());
		HashMap<String, Boolean> flussi = new HashMap<String, Boolean>();
		flussi.put("ESEMP", true);
		item.setFlussiAbilitati(flussi);
		// The table entry and the Folders object must agree on the area path, the ID and ESEMP,
		// because the pages look the user up by ID and then resolve paths under the area.
		new TabellaUtenti(Installazione.file("tabelle/tabellaUtenti.json").getPath()).insert(item);
		cartelle = new Folders(area.getPath(), ID, "ESEMP");
		cartelle.create();
		Utente utente = new Utente();
		utente.setIdSid(ID);
		utente.setDenominazione("Ufficio di prova");
		utente.setAmbienteSicurezzaPath(new File(dir, "utente").getPath());
		// The path is built by plain concatenation, so the configuration path must end with a
		// separator for the file to land inside it.
		new GestoreUtente(utente).write(new File(cartelle.getConfigPath() + "utente_" + ID + ".json"));
		Properties p = new Properties();
		p.setProperty("idSid_corrente", ID);
		// This overwrites utente.properties with idSid_corrente as its only key, making this user
		// the current one.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(Installazione.file("config/utente.properties"))) {
			p.store(out, null);
		}
	}

	public File file(String cartella, String nome, String testo) throws Exception {
		File f = new File(cartella, nome);
		FileUtils.writeStringToFile(f, testo, "ISO-8859-1");
		return f;
	}
}

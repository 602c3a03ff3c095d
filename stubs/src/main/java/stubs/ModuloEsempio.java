/*
 * STAND-IN for a module as the download repository publishes it: the sample module ESEMP in a given
 * version (its jar with the control class stubs.modulo.ControlloEsempio, servizio_ESEMP.properties
 * with its hash, help file, run scripts) and the two repository tables that list it. Used by
 * ServerStub, and from the command line to write the two archives that "Installa moduli da Zip"
 * takes:  ModuloEsempio DIR [VERSIONE]  writes DIR/ESEMP_VERSIONE.zip and DIR/configurazione.zip.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.DatatypeConverter;

public class ModuloEsempio {

	public static final String CODICE = "ESEMP";
	public static final String CLASSE_CONTROLLO = "stubs.modulo.ControlloEsempio";

	/** Nome del file -> contenuto, per la versione data (es. "1.0.0"). */
	public static Map<String, byte[]> files(String versione) throws Exception {
		String[] v = versione.split("\\.");
		String sei = String.format("%02d%02d%02d", Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("sid" + CODICE + ".jar", jar());
		files.put("servizio_" + CODICE + ".properties", servizio(sei));
		files.put("Guida_" + CODICE + ".html", ("<html><body><h1>Modulo di esempio " + versione + "</h1>"
				+ "<p>Ogni riga del file inizia con il tipo record: 0 testa, 1 dettaglio, 9 coda.</p></body></html>\n")
				.getBytes(StandardCharsets.UTF_8));
		files.put("runPredisposizione_" + CODICE + ".sh", script("RunPredisposizione"));
		files.put("runRicevute_" + CODICE + ".sh", script("RunRicevute"));
		return files;
	}

	/** La riga di tabellaAssociazioni.json, con i link sotto base (che termina con "/"). */
	public static String tabellaAssociazioni(String base) {
		String dir = base + CODICE + "/";
		return "{\"codiceFornitura\":\"" + CODICE + "\",\"denominazione\":\"Modulo di esempio\","
				+ "\"link_jar\":\"" + dir + "sid" + CODICE + ".jar\","
				+ "\"link_prop\":\"" + dir + "servizio_" + CODICE + ".properties\","
				+ "\"link_help\":\"" + dir + "Guida_" + CODICE + ".html\",\"link_bat\":[],"
				+ "\"link_sh\":[\"" + dir + "runPredisposizione_" + CODICE + ".sh\",\"" + dir + "runRicevute_" + CODICE + ".sh\"]}\n";
	}

	/** La riga di indice.json. */
	public static String indice(String base, String versione) {
		return "{\"codiceFornitura\":\"" + CODICE + "\",\"dataPubblicazione\":\"01122026\",\"oraPubblicazione\":\"1200\","
				+ "\"link\":[\"" + base + CODICE + "/sid" + CODICE + ".jar\"],\"versione\":\"" + versione
				+ "\",\"dataVersione\":\"01122026\"}\n";
	}

	private static byte[] jar() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String classe = CLASSE_CONTROLLO.replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(out);
				InputStream in = ModuloEsempio.class.getClassLoader().getResourceAsStream(classe)) {
			jar.putNextEntry(new ZipEntry(classe));
			in.transferTo(jar);
			jar.closeEntry();
		}
		return out.toByteArray();
	}

	/** Prima riga: un carattere e lo SHA-256 (64 cifre esadecimali maiuscole) del file con quei 64 caratteri a spazi. */
	private static byte[] servizio(String versione) throws Exception {
		String resto = "\napplicazione.descrizione=MODULO DI ESEMPIO\n"
				+ "applicazione.versione=" + versione + "\napplicazione.data=01122026\n"
				+ "servizio.descrizione=Flusso di esempio\nservizio.cod.documento=" + CODICE + "\n"
				+ "servizio.cod.trasmissione=" + CODICE + "\nservizio.cod.trasmissione.firma=" + CODICE + "F\n"
				+ "cnt.main.controllo=" + CLASSE_CONTROLLO + "\n"
				+ "pacchetto.versione=" + versione + "\npacchetto.data=01122026\n"
				+ "processo.01.codice=CNT\nprocesso.01.stato=1\nprocesso.02.codice=CMP\nprocesso.02.stato=1\n"
				+ "processo.03.codice=CFR\nprocesso.03.stato=1\nprocesso.04.codice=FAN\nprocesso.04.stato=1\n"
				+ "ricevute.01.codice=DCM\nricevute.01.stato=1\nricevute.02.codice=DCF\nricevute.02.stato=1\n"
				+ "ricevute.03.codice=VFR\nricevute.03.stato=1\n";
		byte[] vuoto = ("#" + " ".repeat(64) + resto).getBytes(StandardCharsets.ISO_8859_1);
		String hash = DatatypeConverter.printHexBinary(MessageDigest.getInstance("SHA-256").digest(vuoto));
		return ("#" + hash + resto).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] script(String runner) {
		return ("#!/bin/sh\n# Avvio di " + runner + " per il modulo " + CODICE + ": sh prog/run..._" + CODICE + ".sh PASSWORD\n"
				+ "export JAVA_HOME=\n"
				+ "cd \"$(dirname \"$0\")/..\"\n"
				+ "exec \"${JAVA_HOME:+$JAVA_HOME/}java\" -cp \"sid.jar:lib/*\" it.talvalix.telematici.sid." + runner + " " + CODICE + " \"$1\"\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		String versione = args.length > 1 ? args[1] : "1.0.0";
		String base = "http://127.0.0.1/";
		dir.mkdirs();
		// il codice fornitura sono i primi 5 caratteri del nome; l'archivio contiene una cartella con lo stesso nome
		String modulo = CODICE + "_" + versione;
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, modulo + ".zip")))) {
			for (Map.Entry<String, byte[]> f : files(versione).entrySet()) {
				zip.putNextEntry(new ZipEntry(modulo + "/" + f.getKey()));
				zip.write(f.getValue());
			}
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "configurazione.zip")))) {
			zip.putNextEntry(new ZipEntry("configurazione/tabellaAssociazioni.json"));
			zip.write(tabellaAssociazioni(base).getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("configurazione/indice.json"));
			zip.write(indice(base, versione).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("Scritti " + new File(dir, modulo + ".zip") + " e " + new File(dir, "configurazione.zip"));
	}
}

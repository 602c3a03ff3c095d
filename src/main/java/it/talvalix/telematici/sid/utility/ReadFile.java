/*
 * Static helpers that read a supply code from the start of a text or XML file, pull file names out
 * of paths, and reformat compact date and version strings.
 */
package it.talvalix.telematici.sid.utility;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ReadFile {
private static String FS = File.separator;

	public static String getCodiceFornituraFromTXT(String nomeFileInput) throws IOException {
		FileReader fr = new FileReader(nomeFileInput);
		char[] modC = new char[30];
		try {
			fr.read(modC);
		} finally {
			fr.close();
		}
	    String primiXchar = new String(modC);
	    String mainNome = primiXchar.substring(15, 20);
	    return mainNome;
	}
	
	public static String getCodiceFornituraFromXML(String nomeFileInput) throws IOException {
		FileReader fr = new FileReader(nomeFileInput);
		char[] modC = new char[2000];
		try {
			fr.read(modC);
		} finally {
			fr.close();
		}
	    String s500 = new String(modC);
	    String tag = "CodiceFornitura>";
	    if (s500.indexOf(tag) == -1) throw new IOException("Codice fornitura non trovato nel file " + nomeFileInput);
	    int pos = s500.indexOf(tag)+tag.length();
	    // Only the first 2000 characters are searched. Given "<CodiceFornitura>ABCDE</...", the
	    // result is "ABCDE": the five characters right after the tag.
	    return s500.substring(pos, pos+5);
	}

	public static String getNomeFile(String pathNomeFile) throws Exception {

		String nomeFile = pathNomeFile.substring(pathNomeFile.lastIndexOf(FS) + 1);

		if (nomeFile.indexOf(".") == -1) {
			return nomeFile;
		}

		// The name is cut at the first dot, so "a.b.txt" gives "a". A path with no separator is
		// used whole.
		nomeFile = nomeFile.substring(0, nomeFile.indexOf("."));

		return nomeFile;

	}

	public static String getSoloNomeFile(String pathNomeFile) throws Exception {

		String nomeFile = pathNomeFile.substring(pathNomeFile.lastIndexOf(FS) + 1);

		// Names shorter than 33 characters throw StringIndexOutOfBoundsException.
		nomeFile = nomeFile.substring(0, 33);

		return nomeFile;

	}

	// restituisce il nome del file completo, senza togliere la parte dopo il punto
	public static String getNomeFile2(String pathNomeFile) throws Exception {

		String nomeFile = pathNomeFile.substring(pathNomeFile.lastIndexOf(FS) + 1);

		return nomeFile;

	}	
	
	
	public static String convertiData(String dataDaConvertire) {
		String data = dataDaConvertire.substring(0,2) + "/" + dataDaConvertire.substring(2,4) + "/" + dataDaConvertire.substring(4); 
		return data;
	}
	
	public static String convertiVersione(String versioneDaConvertire) {
		// Each two-digit part is parsed as an integer, which drops leading zeros: "010203" gives
		// "1.2.3". Input that is not numeric throws NumberFormatException.
		String versione = Integer.valueOf(versioneDaConvertire.substring(0,2)).intValue() + "." + Integer.valueOf(versioneDaConvertire.substring(2,4)).intValue() + "." + Integer.valueOf(versioneDaConvertire.substring(4)).intValue();
		return versione;
	}
	

}

package it.talvalix.telematici.multifile.download;

import java.io.File;

/**
 * Controlli formali sui dati della richiesta di una ricevuta.
 */
public class Controllo {

	private static final String DISPARI = "BAKPLCQDREVOSFTGUHMINJWZYX";

	public static boolean isFile(String fullFileName) {
		return fullFileName != null && new File(fullFileName).isFile();
	}

	/**
	 * Codice fiscale di persona fisica (16 caratteri, con il carattere di controllo) o numerico di
	 * 11 cifre (con la cifra di controllo).
	 */
	public static boolean isValidCF(String cf) {
		if (cf == null) {
			return false;
		}
		cf = cf.toUpperCase();
		if (cf.matches("[0-9]{11}")) {
			int somma = 0;
			for (int i = 0; i < 10; i++) {
				int c = cf.charAt(i) - '0';
				if (i % 2 == 1) {
					c = c * 2 > 9 ? c * 2 - 9 : c * 2;
				}
				somma += c;
			}
			return (10 - somma % 10) % 10 == cf.charAt(10) - '0';
		}
		if (!cf.matches("[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]")) {
			return false;
		}
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = cf.charAt(i);
			int valore = Character.isDigit(c) ? c - '0' : c - 'A';
			somma += i % 2 == 0 ? DISPARI.indexOf((char) ('A' + valore)) : valore;
		}
		return cf.charAt(15) == (char) ('A' + somma % 26);
	}

	/** Protocollo di 17 cifre. */
	public static boolean isValidProtocollo(String protocollo) {
		return protocollo != null && protocollo.matches("[0-9]{17}");
	}

	/** Progressivo numerico da 1 a 6 cifre, maggiore di zero. */
	public static boolean isValidProgressivo(String progressivo) {
		return progressivo != null && progressivo.matches("[0-9]{1,6}") && Integer.parseInt(progressivo) > 0;
	}
}

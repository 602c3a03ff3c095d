/*
 * STAND-IN for the control class of a module as the repository publishes it (sample module ESEMP),
 * with the contract that sid.controllo.Controllo calls: static main(String[] {input, dgn}),
 * getPercentuale(), getEsito(), getMainException(). The check: the file is not empty, every line
 * starts with a record type "0" (header), "1" (detail) or "9" (trailer), the first line is a
 * header and the last a trailer. What it finds goes to the .dgn file; esito 0 when all is right.
 */
package stubs.modulo;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ControlloEsempio {

	private static Integer percentuale = 0;
	private static Integer esito = 0;
	private static String mainException = "";

	public static void main(String[] args) {
		percentuale = 0;
		esito = 0;
		mainException = "";
		try (PrintWriter dgn = new PrintWriter(Files.newBufferedWriter(Paths.get(args[1]), StandardCharsets.UTF_8))) {
			List<String> righe = Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1);
			dgn.println("Controllo del file " + Paths.get(args[0]).getFileName());
			dgn.println("Righe lette: " + righe.size());
			int errori = 0;
			if (righe.isEmpty()) {
				dgn.println("ERRORE: il file e' vuoto");
				errori++;
			}
			for (int i = 0; i < righe.size(); i++) {
				String tipo = righe.get(i).isEmpty() ? "" : righe.get(i).substring(0, 1);
				if (!"019".contains(tipo) || tipo.isEmpty()) {
					dgn.println("ERRORE riga " + (i + 1) + ": tipo record non valido <<" + tipo + ">>");
					errori++;
				}
			}
			if (!righe.isEmpty() && !righe.get(0).startsWith("0")) {
				dgn.println("ERRORE: la prima riga non e' un record di testa (0)");
				errori++;
			}
			if (!righe.isEmpty() && !righe.get(righe.size() - 1).startsWith("9")) {
				dgn.println("ERRORE: l'ultima riga non e' un record di coda (9)");
				errori++;
			}
			esito = errori == 0 ? 0 : 1;
			dgn.println("Errori: " + errori);
			dgn.println("Esito: " + (esito == 0 ? "POSITIVO" : "NEGATIVO"));
		} catch (Exception e) {
			esito = 1;
			mainException = String.valueOf(e);
			throw new RuntimeException(e);
		} finally {
			percentuale = 100;
		}
	}

	public static Integer getPercentuale() {
		return percentuale;
	}

	public static Integer getEsito() {
		return esito;
	}

	public static String getMainException() {
		return mainException;
	}
}

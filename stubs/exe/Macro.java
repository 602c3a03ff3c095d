/*
 * STAND-IN for the external tool "macro" (run by java as a single source file from the script
 * macro beside it). It takes its arguments as a Windows program gets them: quoted arguments, split
 * at their spaces by the caller, are joined again and the quotes removed.
 *   macro CODA cmp -lib ARCHIVIO -fin FILE -np PERCORSO -nn NOME ...  stores FILE in ARCHIVIO (zip)
 *                                                                     under PERCORSO/NOME
 *   macro CODA dcp -lib ARCHIVIO -fout NOME -np PERCORSO -nn FILE ... writes the entry NOME of
 *                                                                     ARCHIVIO to PERCORSO/FILE
 * Exit code 0 on success, 1 when the input cannot be read, 2 when the output cannot be written.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Macro {

	public static void main(String[] args) {
		List<String> parti = new ArrayList<String>();
		StringBuilder aperta = null;
		for (String a : args) {
			if (aperta != null) {
				aperta.append(' ').append(a);
				if (a.endsWith("\"")) {
					parti.add(aperta.substring(1, aperta.length() - 1));
					aperta = null;
				}
			} else if (a.startsWith("\"") && (a.length() == 1 || !a.endsWith("\""))) {
				aperta = new StringBuilder(a);
			} else {
				parti.add(a.replace("\"", ""));
			}
		}
		Map<String, String> opzioni = new HashMap<String, String>();
		for (int i = 2; i < parti.size(); i++) {
			if (parti.get(i).startsWith("-")) {
				opzioni.put(parti.get(i), i + 1 < parti.size() && !parti.get(i + 1).startsWith("-") ? parti.get(++i) : "");
			}
		}
		String comando = parti.size() > 1 ? parti.get(1) : "";
		if (comando.equals("cmp")) {
			System.exit(comprimi(opzioni.get("-lib"), opzioni.get("-fin"), voce(opzioni.get("-np"), opzioni.get("-nn"))));
		} else if (comando.equals("dcp")) {
			System.exit(decomprimi(opzioni.get("-lib"), opzioni.get("-fout"), new File(opzioni.get("-np"), opzioni.get("-nn"))));
		}
		System.err.println("macro: comando non riconosciuto " + parti);
		System.exit(1);
	}

	private static String voce(String percorso, String nome) {
		return percorso == null || percorso.equals(".") ? nome : percorso + "/" + nome;
	}

	private static int comprimi(String archivio, String file, String voce) {
		try (InputStream in = new FileInputStream(file)) {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archivio))) {
				zip.putNextEntry(new ZipEntry(voce));
				in.transferTo(zip);
				zip.closeEntry();
				return 0;
			} catch (IOException e) {
				System.err.println("macro: " + e.getMessage());
				return 2;
			}
		} catch (IOException e) {
			System.err.println("macro: " + e.getMessage());
			return 1;
		}
	}

	private static int decomprimi(String archivio, String voce, File destinazione) {
		try (ZipFile zip = new ZipFile(archivio)) {
			ZipEntry entry = zip.getEntry(voce);
			if (entry == null) {
				System.err.println("macro: voce " + voce + " assente in " + archivio);
				return 1;
			}
			try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(destinazione)) {
				in.transferTo(out);
				return 0;
			} catch (IOException e) {
				System.err.println("macro: " + e.getMessage());
				return 2;
			}
		} catch (IOException e) {
			System.err.println("macro: " + e.getMessage());
			return 1;
		}
	}
}

/*
 * STAND-IN for the decompression class of the outside crypto library it.finanze.entrate.crypto.telem:
 * the first entry of a zip archive into a file. Returns 0 on success, 1 when the archive cannot be
 * read or holds no entry, 2 when the output cannot be written; the message goes into messaggio[0].
 */
package it.finanze.entrate.crypto.telem.zip;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class Unzip64 {

	public int unZip64(String fileIn, String fileOut, String[] messaggio) {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(fileIn))) {
			if (zis.getNextEntry() == null) {
				messaggio[0] = "Archivio vuoto o non valido: " + fileIn;
				return 1;
			}
			try (OutputStream os = new FileOutputStream(fileOut)) {
				zis.transferTo(os);
			} catch (IOException e) {
				messaggio[0] = e.getMessage();
				return 2;
			}
			return 0;
		} catch (IOException e) {
			messaggio[0] = e.getMessage();
			return 1;
		}
	}
}

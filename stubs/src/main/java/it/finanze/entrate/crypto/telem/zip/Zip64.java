/*
 * STAND-IN for the compression class of the outside crypto library it.finanze.entrate.crypto.telem:
 * one file into a zip archive of one entry. Returns 0 on success, 1 when the input cannot be read,
 * 2 when the archive cannot be written; the message goes into messaggio[0].
 */
package it.finanze.entrate.crypto.telem.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip64 {

	public int zip64(String fileIn, String fileOut, String[] messaggio) {
		File in = new File(fileIn);
		if (!in.canRead()) {
			messaggio[0] = "File da comprimere non leggibile: " + fileIn;
			return 1;
		}
		try (InputStream is = new FileInputStream(in); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(fileOut))) {
			zos.putNextEntry(new ZipEntry(in.getName()));
			is.transferTo(zos);
			zos.closeEntry();
			return 0;
		} catch (IOException e) {
			messaggio[0] = e.getMessage();
			return 2;
		}
	}
}

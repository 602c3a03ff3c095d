/*
 * Extracts each zip entry under the absolute, normalized destination, resolving entry names
 * against it. It creates folders as entries require and overwrites existing files.
 */
package it.talvalix.telematici.sid.decompressione;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Estrae un archivio zip in una cartella, mantenendo le sottocartelle.
 */
public class UnzipUtil {

	public static void unzip(Path zip, Path destDir) throws IOException {
		Path dest = destDir.toAbsolutePath().normalize();
		try (InputStream in = Files.newInputStream(zip); ZipInputStream zis = new ZipInputStream(in)) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				Path target = dest.resolve(entry.getName()).normalize();
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					// Files.copy reads from zis only to the end of the current entry, so the next
					// getNextEntry continues correctly.
					Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}

package it.talvalix.telematici.sid;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;

import it.talvalix.telematici.sid.utility.Constant;

/**
 * Per i test: la cartella di installazione dei test (target/, la cartella di target/classes)
 * riportata allo stato di una nuova installazione, e le pagine aperte dal menu.
 */
public class Installazione {

	public static final File DIR = new File(Application.getInstance().getPath());
	public static final File BASE = DIR.getParentFile();

	public static void reset() throws IOException {
		for (String d : new String[] { "config", "tabelle", "prog", "help", "lib" }) {
			FileUtils.deleteDirectory(new File(DIR, d));
		}
		FileUtils.copyDirectory(new File(BASE, "src/main/install"), DIR);
		FileUtils.copyDirectory(new File(BASE, "stubs/exe"), file("prog/exe"));
		file("prog/exe/macro").setExecutable(true);
		for (String d : new String[] { "prog/temp", "prog/exe", "prog/certstore/trusted", "lib", "log", "help" }) {
			new File(DIR, d).mkdirs();
		}
	}

	/**
	 * Come un nuovo avvio del programma: le impostazioni di config/constant.properties sono rilette
	 * e le tabelle del repository saranno scaricate di nuovo.
	 */
	public static void riavvio(String urlRepository) throws Exception {
		FileUtils.writeStringToFile(file("config/constant.properties"), "URL_DOWNLOAD=" + urlRepository + "\n", "UTF-8");
		Constant.setParameterConfig(Application.getInstance().getCfgPath());
		Field f = Application.class.getDeclaredField("isUpToDate");
		f.setAccessible(true);
		f.setBoolean(Application.getInstance(), false);
	}

	public static File file(String path) {
		return new File(DIR, path);
	}

	/** Sceglie la voce di menu e restituisce il pannello a schede con la pagina aperta. */
	public static JTabbedPane open(JFrame frame, String voce) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			for (int i = 0; i < frame.getJMenuBar().getMenu(m).getItemCount(); i++) {
				JMenuItem item = frame.getJMenuBar().getMenu(m).getItem(i);
				if (voce.equals(item.getText())) {
					item.doClick();
					return Swing.all(frame.getContentPane(), JTabbedPane.class).get(0);
				}
			}
		}
		throw new AssertionError("voce di menu assente: " + voce);
	}
}

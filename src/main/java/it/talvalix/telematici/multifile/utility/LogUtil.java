/*
 * Writes log messages for one run to a file named by the time it was opened, and also to standard
 * output and, when given, a Swing text area. The constructors open the file through inizialize(),
 * so every later write goes to that writer.
 */
package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.multifile.Service;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;

public class LogUtil {

	private PrintWriter fileLog;

	private final SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private final SimpleDateFormat formatterFileName = new SimpleDateFormat("ddMMyyyy_HHmmss");

	private JTextArea area = null;

	public LogUtil() throws FileNotFoundException {
		inizialize();
	}

	public LogUtil(JTextArea area) throws FileNotFoundException {
		this.area = area;
		inizialize();
	}

	private void inizialize() throws FileNotFoundException {
		// creo il nome per il file di log relativo all'elaborazione
		Date d1 = new Date();
		// The name has one-second resolution, and FileOutputStream is opened without append, so a
		// second instance made in the same second overwrites the first file.
		String fileName = "log_" + formatterFileName.format(d1) + ".log";
		Application app = Application.getInstance();
				
		// The log path is joined with no separator, so getLogPath() must already end with one.
		String filePath = app.getLogPath() + fileName;

		// creo il file dei log
		try {
			// Autoflush is on, so each println reaches the file at once.
			this.fileLog = new PrintWriter(new FileOutputStream(filePath), true);
		} catch (FileNotFoundException fnfe) {
			System.out.println("Impossibile aprire il file di Log: " + filePath);
			throw fnfe;
		}

	}

	public void log(String msg) {
		if (area == null) System.out.println(msg);
		else {
			// JTextArea.append adds no line break, unlike println, so area entries run together
			// unless the message has its own "\n", as logln and writeTitle supply.
			area.append(msg);
			System.out.println(msg);
		}
		fileLog.println(msg);
	}

	public void logln(String msg) {
		log("\n" + msg);
	}

	/**
	 * Skips the text area and adds a " - " separator and the current date and time after the
	 * message.
	 */
	public void logNow(String msg) {
		Date date = new Date();
		String now = formatterDate.format(date);
		msg = msg + " - " + now;
		System.out.println(msg);
		fileLog.println(msg);
	}

	public PrintWriter getFileLog() {
		return this.fileLog;
	}

	public void writeTitle(Service service) throws ParseException 
	{
		log("\n");		
		
		String titolo = service.getDescrizione() + " (versione " + service.getVersioneForDisplay()
							+ " del " + service.getDataForDiplay() + ")";
		log(titolo);
		log("\n");
	}
	
	public void writeVersionOSandJRE()
	{
		log("Sistema operativo ( " + System.getProperty("os.name") + "  " + System.getProperty("os.version") + " )");
		log("\n");
		log("Run Time Java  ( vers. " + System.getProperty("java.version") + " )");
		log("\n");
		
	}

}

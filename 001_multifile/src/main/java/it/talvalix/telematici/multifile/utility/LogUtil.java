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

/**
 * Each message goes to the console and to a per-run log file, and also to the text area when one
 * is given.
 */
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
		// The name has one-second precision, so two instances created in the same second get the
		// same path and the later one overwrites the file.
		String fileName = new StringBuilder().append("log_").append(formatterFileName.format(d1)).append(".log").toString();
		Application app = Application.getInstance();
				
		// The log path is concatenated as is, so it must end with a path separator.
		String filePath = new StringBuilder().append(app.getLogPath()).append(fileName).toString();

		// creo il file dei log
		try {
			// Autoflush is on, so each println reaches the file at once.
			this.fileLog = new PrintWriter(new FileOutputStream(filePath), true);
		} catch (FileNotFoundException fnfe) {
			// Printed to the console because the log file could not be opened.
			System.out.println(new StringBuilder().append("Impossibile aprire il file di Log: ").append(filePath).toString());
			throw fnfe;
		}

	}

	public void log(String msg) {
		if (area == null) System.out.println(msg);
		else {
			// append adds no line break, so callers supply it; logln prefixes one.
			area.append(msg);
			System.out.println(msg);
		}
		fileLog.println(msg);
	}

	public void logln(String msg) {
		log(new StringBuilder().append("\n").append(msg).toString());
	}

	/**
	 * Goes to the console and the file only, never to the text area, with a "dd/MM/yyyy HH:mm:ss"
	 * timestamp appended.
	 */
	public void logNow(String msg) {
		Date date = new Date();
		String now = formatterDate.format(date);
		msg = new StringBuilder().append(msg).append(" - ").append(now).toString();
		System.out.println(msg);
		fileLog.println(msg);
	}

	public PrintWriter getFileLog() {
		return this.fileLog;
	}

	public void writeTitle(Service service) throws ParseException 
	{
		log("\n");		
		
		String titolo = new StringBuilder().append(service.getDescrizione())
							.append(" (").append("versione ").append(service.getVersioneForDisplay())				
							.append(" del ")
							.append(service.getDataForDiplay())
							.append(")")
							.toString();
		log(titolo);
		log("\n");
	}
	
	public void writeVersionOSandJRE()
	{
		log(new StringBuilder().append("Sistema operativo ( ").append(System.getProperty("os.name") ).append("  ").append(System.getProperty("os.version")).append(" )").toString());
		log("\n");
		log(new StringBuilder().append("Run Time Java  ( vers. ").append(System.getProperty("java.version")).append(" )").toString());
		log("\n");
		
	}

}

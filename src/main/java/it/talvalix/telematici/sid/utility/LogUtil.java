/*
 * Writes messages to a log file opened for each instance under the application's log path, and
 * echoes them to the console. A Swing text area may also receive them. Each method prints and then
 * flushes right away, so the file is current even if the program stops abruptly. Call close when
 * done.
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.Service;
import it.talvalix.tutil.security.PrivateCertificate;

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
	private String timeStamp;
	private String filePath;
	private JTextArea area = null;

	public LogUtil(JTextArea area) throws FileNotFoundException {
		this.area = area;
		inizialize();
	}

	public LogUtil() throws FileNotFoundException {
		inizialize();
	}

	private void inizialize() throws FileNotFoundException {
		// devo creare il nome del file di LOG
		Date d1 = new Date();
		// The name has one-second resolution, e.g. log_02082016_110545.log. A second logger
		// created in the same second appends to the same file.
		timeStamp = formatterFileName.format(d1); // Esempio
													// 02082016_110545
		String fileName = "log_" + timeStamp + ".log";

		Application app = Application.getInstance();
		filePath = app.getLogPath() + fileName;
		// crea il file di log
		try {
			// The file is opened in append mode, and autoflush is on, but autoflush acts only on
			// println. That is why every method that uses print also calls flush itself.
			fileLog = new PrintWriter(new FileOutputStream(filePath, true), true);
		} catch (FileNotFoundException fnfe) {
			System.out.println("Impossibile aprire il file di Log: " + filePath);
			// Rethrowing makes the constructor fail, so no instance can exist with a null writer.
			throw fnfe;
		}

	}

	public PrintWriter getFileLog() {
		return fileLog;
	}

	public JTextArea getArea() {
		return area;
	}

	public void setArea(JTextArea area) {
		this.area = area;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * Nothing adds a newline here, so callers must include line breaks in the text themselves. The
	 * text area and the file get the same text.
	 */
	public void log(String msg) {

		if (this.area == null) {
			System.out.println(msg);
		} else {
			area.append(msg);
			System.out.println(msg);
		}
		fileLog.print(msg);
		fileLog.flush();
	}

	/**
	 * The stack trace goes to standard error and to the file, but never to the text area.
	 */
	public void log(Exception e) {
		e.printStackTrace();
		e.printStackTrace(fileLog);
		fileLog.flush();
	}

	/**
	 * Despite the name, this also prints to the console. Only the text area is skipped.
	 */
	public void logOnlyOnFile(String msg) {

		System.out.println(msg);
		fileLog.print(msg);
		fileLog.flush();
	}

	/**
	 * The text area gets the message with no line break, while the file gets it followed by a line
	 * separator.
	 */
	public void logPrintln(String msg) {

		if (this.area == null) {
			System.out.println(msg);
		} else {
			area.append(msg);
			System.out.println(msg);
		}
		fileLog.println(msg);
		fileLog.flush();
	}

	public void logln(String msg) {
		log("\n" + msg);
	}

	/**
	 * Adds the time in the form " - dd/MM/yyyy HH:mm:ss" to the message. The result goes to the
	 * console and the file, never to the area.
	 */
	public void logNow(String msg) {
		Date date = new Date();
		String now = formatterDate.format(date);

		msg += " - " + now;
		System.out.println(msg);
		fileLog.println(msg);
		fileLog.flush();
	}

	public void writeTitle(Service service) throws ParseException {
		log("\n");
		String titolo = service.getDescrizione() + " (versione " + service.getVersioneForDisplay() + " del "
				+ service.getDataForDiplay() + ")";
		log(titolo);
		log("\n");
	}

	public void writeVersionOSandJRE() {
		logln("Sistema operativo ( " + System.getProperty("os.name") + "  " + System.getProperty("os.version") + " )");
		log("\n");
		log("Run Time Java  ( vers. " + System.getProperty("java.version") + " )");
		log("\n");
    }	
 
	public void infoCert(PrivateCertificate cert) throws ParseException {
      	logln("Codice fiscale: "+ cert.getCodiceFiscale());
      	logln("Sede: "+ cert.getSede());
      	logln("Certificate length: "+ cert.getLength());    	
      	logln("Certificate algorithm: "+ cert.getSigAlgName());
      	logln(cert.validityDescription()); 
      }		
	
	/**
	 * After close, PrintWriter does not throw on later writes. It only sets its error flag, so
	 * later log calls are silently lost.
	 */
	public void close() {
		fileLog.close();
	}

}

/*
 * Records one processing run: the application's version label, taken from the Service when the
 * object is built, plus start and end timestamps, a type, an outcome and a file name set as the
 * run goes on.
 */
package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.multifile.Service;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Elaborazione {

	/**
	 * Gives a fourteen-digit timestamp with no separators: two-digit day and month, four-digit
	 * year, then hours, minutes and seconds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
	
	private String startDate;
	private String endDate;
	
	private String esito;
	
	private String versioneApplicazione;
	private String dataApplicazione;
	
	private	String	tipo;
	
	private  String fileName;
	
	public Elaborazione(Service service) throws Exception
	{
		// This must come before setVersioneApplicazione, because the version label embeds
		// dataApplicazione; in the other order the label would read "del null".
		dataApplicazione  = service.getDataForDiplay();
		
		setVersioneApplicazione(service);
	}
	
	
	private void setVersioneApplicazione(Service service)
	{
		
		
		versioneApplicazione = service.getDescrizione() + " (versione "
				+ service.getVersioneForDisplay() + " del " + dataApplicazione + ")";
	}
	
	
	public void start()
	{
		// Each call overwrites the previous stamp, and until end() runs endDate stays null.
		startDate = sdf.format(new Date());
	}
		
	public void end()
	{
		endDate = sdf.format(new Date());
	}
	
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	
	public String getEsito() {
		return esito;
	}


	public void setEsito(String esito) {
		this.esito = esito;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	
	
}

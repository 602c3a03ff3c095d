package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;

public class WebClient
 {

	/**
	 * La classe effettua l'invio del file mediante l'utilizzo di un
	 * HttpURLConnection e una richiesta HTTP POST utilizzando codifica MIME
	 * multipart.
	 */

	private List<String> fileNames=null;
	/**
	 * Appears in the Content-Type header and, prefixed by "--", as the part delimiter. It must not
	 * occur inside the file content.
	 */
	private final String boundary = "-----------------------------7d2247103001fa";

	private String urlName ="";

	private String responseHtml = "";

	private int responseCode;

	private String pageCode = "";

	private String author = "";

	private StringBuffer esitoInvioMsg = new StringBuffer();

	private String proxyHost;

	private String proxyPort;

	private InvioConfig invioConfig;
	
	private WebUser webUser;

	private LogUtil logger;
	
	private int totOk=0;
	private int totNotOk=0;
	
	/**
	 * The constructor runs avvia, so creating the instance sends every file before it returns.
	 */
	public WebClient(List<String> fileNames, InvioConfig invioConfig, String urlNameInv,WebUser webUser, LogUtil logger) {
		this.logger = logger;
		this.webUser = webUser;
		this.invioConfig = invioConfig;
		this.fileNames = fileNames;		
		// "user:password", base64-encoded later for the Basic Authorization header.
		this.author = new StringBuilder().append(this.invioConfig.getUserName()).append(":").append(this.webUser.getPassword()).toString();
		this.urlName = urlNameInv;
		avvia();
	}

	public void avvia() {
		
		// Counters are reset, so after a run totOk + totNotOk equals the number of files.
		totOk=0;
		totNotOk=0;
		
		for(String fileName : fileNames)
		{
			try {
				/**
				 * Invio del file al servlet individuato dall'url
				 */
				String urlString;
				// With an empty fiscal code only the pincode is sent. Otherwise the sede is
				// trimmed too, so it must not be null.
				if (!StringUtils.isEmpty(invioConfig.getCodFiscIncaricante()))
				{
						urlString = new StringBuilder().append(urlName).append("?userCF=").append(invioConfig.getCodFiscIncaricante().trim()).append("&userSede=")
								.append(invioConfig.getSedeIncaricante().trim()).append("&pincode=").append(webUser.getPinCode().trim()).toString();
				} else {
					urlString = new StringBuilder().append(urlName).append("?pincode=").append(webUser.getPinCode().trim()).toString();
				}
					
				
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				if (url.getProtocol().equals("http")) {
					if (proxyHost != null) {
						System.setProperty("http.proxyHost", proxyHost);
						System.setProperty("http.proxyPort", proxyPort);
					}
				
					this.inviaHttp(urlConnection,fileName);
				} else if (url.getProtocol().equals("https")) {
					if (proxyHost != null) {
						System.setProperty("https.proxyHost", proxyHost);
						System.setProperty("https.proxyPort", proxyPort);
					}
				
					this.inviaHttps(urlConnection,fileName);
				}

				// A response body starting with "00" means the file was accepted. Anything else
				// counts the file as failed and skips the copy below.
				if (!this.pageCode.equals("00")) {
					logger.logln(new StringBuilder().append("pageCode : ").append(this.pageCode).toString());
					logger.logln(new StringBuilder().append("responseHtml : ").append(this.responseHtml).toString());					
					throw new Exception("Invio del file interrotto.");
				}
				/**
				 * Il file di invio è stato correttamente inviato, quindi lo
				 * copio nella directory degli inviati
				 */
				File f = new File(fileName);
				// The copy into the sent folder happens only after acceptance. The folder path is
				// concatenated as is, so it must end with a separator.
				String destFileName = new StringBuilder().append(invioConfig.getPathInviati()).append(f.getName()).toString();
				
				FileCopy copier = new FileCopy(fileName);
				copier.copyInto(destFileName);
				
				
				totOk++;
				
				logger.logln(new StringBuilder().append("pageCode : ").append(this.pageCode).toString());
				logger.logln(new StringBuilder().append("responseHtml : ").append(this.responseHtml).toString());	
				
				
			} catch (Exception e) {
				// A failure for one file is logged and counted, and the loop goes on with the next
				// file.
				logger.logln(new StringBuilder().append("Errore per il file ").append(fileName).append(": ").append(e.getMessage()).toString());
				totNotOk++;
				
			}
		}
	
	}

	/**
	 * Part header: the delimiter line, the "mptest" form field carrying the file name, the content
	 * type, then an empty line. Multipart requires CRLF line endings here.
	 */
	private String getHeader(String fileName) {
		StringBuffer buf = new StringBuffer();
		buf.append("--");
		buf.append(this.boundary);
		buf.append("\r\n");
		String ContentDisposition = "Content-Disposition: form-data; name=\"mptest\"; filename=\"";
		ContentDisposition = new StringBuilder().append(ContentDisposition).append(fileName).append("\"").toString();
		buf.append(ContentDisposition);
		buf.append("\r\n");
		String ContentType = "Content-Type: application/x-ccf-content";
		buf.append(ContentType);
		buf.append("\r\n");
		buf.append("\r\n");
		return buf.toString();
	}

	/**
	 * The leading CRLF ends the file data. The closing delimiter has a trailing "--".
	 */
	private String getFooter() {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		buf.append("--");
		buf.append(this.boundary);
		buf.append("--");
		buf.append("\r\n");
		return buf.toString();
	}

	private void inviaHttp(URLConnection urlConnection,String fileName) throws Exception {

		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;

		/* imposto i paramentri della connessione */
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + this.boundary);
				
		
		String base64 = CBase64.encode(this.author);
		httpConn.setRequestProperty("Authorization", new StringBuilder().append("Basic ").append(base64).toString());

		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);

		this.doInvia(httpConn,fileName);

	}

	private void inviaHttps(URLConnection urlConnection,String fileName) throws Exception {

		
		HttpsURLConnection httpsConn = (HttpsURLConnection) urlConnection;
		
				
		
		/* imposto i paramentri della connessione */
		httpsConn.setRequestMethod("POST");
		httpsConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);

		// i certificati e il nome host del server vengono verificati con le impostazioni predefinite

		String base64 = CBase64.encode(this.author);
		
		httpsConn.setRequestProperty("Authorization", new StringBuilder().append("Basic ").append(base64).toString());

		httpsConn.setDoOutput(true);
		httpsConn.setDoInput(true);
		this.doInviaHttps(httpsConn,fileName);

	}

	private void doInvia(HttpURLConnection hcon,String fileName) throws Exception {
		OutputStream out = hcon.getOutputStream();

		// Write the header
		out.write(this.getHeader(fileName).getBytes());

		/* Invio il file */
		InputStream is = new FileInputStream(fileName);
		byte[] buffer = new byte[1024];
		int bytesRead = -1;
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
			// Pauses 200 ms after each 1024-byte chunk. A 100 KB file is 100 chunks, so about 20
			// s.
			Thread.sleep(200);
		}
		
		/* scrivo il Footer */
		out.write(this.getFooter().getBytes());
		
		is.close();
		// The body must be fully written before getResponseCode, which completes the request and
		// reads the status.
		out.close();

		// controllo l'esito della chiamata HTTP
		
		
		try {
			responseCode = hcon.getResponseCode();
			
		} catch (FileNotFoundException fnf) {
			
			// A FileNotFoundException here is reported with message 3, the unauthorized-user text.
			throw new Exception(new WebException(3).getMessaggio());
		} catch (ConnectException ce) {
			
			throw new Exception(new WebException(4).getMessaggio());
		} catch (UnknownHostException ce) {
	
			throw new Exception(new WebException(5).getMessaggio());
		}
		// una risposta 401 significa User non autorizzato
		if (responseCode == 401) {
			
			throw new Exception(new WebException(7).getMessaggio());
		} else if (responseCode != 200) {
			throw new Exception(new WebException(6).getMessaggio());
		}

		// recupero il risultato del servizio
		String dataHtml = "";
		String line = null;
		InputStream in = hcon.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null) {
			// Lines are rejoined with "\n", so CRLF becomes LF and the text always ends with a
			// newline.
			dataHtml = new StringBuilder().append(dataHtml).append(line).append("\n").toString();
		}
		this.responseHtml = "";
		in.close();

		// recupero il codice ritorno
		this.pageCode = dataHtml.substring(0, 2);
		this.responseHtml = dataHtml.substring(2);
		/* accodo la risposta al messaggio di esito */
		this.esitoInvioMsg.append(new StringBuilder().append(this.responseHtml).append("\n").toString());
		
	}

	private void doInviaHttps(HttpsURLConnection hcon,String fileName) throws Exception {
		OutputStream out = hcon.getOutputStream();

		// Write the header
		out.write(this.getHeader(fileName).getBytes());

		/* Invio il file */
		InputStream is = new FileInputStream(fileName);
		byte[] buffer = new byte[1024];
		int bytesRead = -1;
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
			Thread.sleep(200);
		}

		/* scrivo  il Footer */
		out.write(this.getFooter().getBytes());
		

		is.close();
		out.close();

		// controllo l'esito della chiamata HTTP
		try {
			responseCode = hcon.getResponseCode();
			System.out.println(new StringBuilder().append("HTTP code: ").append(responseCode).toString());
		} catch (FileNotFoundException fnf) {		
			throw new Exception(new WebException(3).getMessaggio());
		} catch (ConnectException ce) {		
			throw new Exception(new WebException(4).getMessaggio());
		} catch (UnknownHostException ce) {
			throw new Exception(new WebException(5).getMessaggio());
		}
		// una risposta 401 significa User non autorizzato
		if (responseCode == 401) {
		
			throw new Exception(new WebException(7).getMessaggio());
			
		} else if (responseCode != 200) {	
			
			throw new Exception(new WebException(6).getMessaggio());
		}

		// recupero il risultato del servizio
		String dataHtml = "";
		String line = null;
		InputStream in = hcon.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null) {
			dataHtml = new StringBuilder().append(dataHtml).append(line).append("\n").toString();
		}
		in.close();
		reader.close();

		// recupero il codice ritorno
		this.pageCode = dataHtml.substring(0, 2);
		this.responseHtml = dataHtml.substring(2);

		/* accodo la risposta al messaggio di esito */
		this.esitoInvioMsg.append(new StringBuilder().append(this.responseHtml).append("\n\n").toString());
		
	}

	/**
	 * Holds the responses of every file that received HTTP 200, whether accepted or not.
	 */
	public String getEsitoInvioMessage() {
		return this.esitoInvioMsg.toString();
	}

	public String getPageCode() {
		return pageCode;
	}

	public int getTotOk() {
		return totOk;
	}

	public int getTotNotOk() {
		return totNotOk;
	}
	
	
	
	

}

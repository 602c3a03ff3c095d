/*
 * Uploads a list of files one at a time as multipart POST requests with Basic authentication, over
 * HTTP or HTTPS and optionally through a proxy. The constructor runs avvia at once, so the uploads
 * happen during construction and the getters report on them afterwards. For each file avvia builds
 * the URL and opens the connection, and a send method writes the body and reads the reply, whose
 * first two characters land in pageCode. Only "00" counts as accepted, and then the file is copied
 * into the sent folder. pageCode, responseHtml and responseCode are overwritten per file, while
 * esitoInvioMsg accumulates across files.
 */
package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.sid.utility.FileCopy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;

public class WebClient {
	private List<String> fileNames = null;

	/**
	 * Separates the multipart parts: it appears in the Content-Type header and, prefixed by "--",
	 * in the part header and footer, so it must not occur in the file content.
	 */
	final private String boundary = "-----------------------------7d2247103001fa";

	private String urlName = "";

	private String responseHtml = "";

	private int responseCode;

	private String pageCode = "";

	private String author = "";

	/**
	 * Gathers the reply text of each response read, whatever its page code; avvia does not clear
	 * it.
	 */
	private StringBuffer esitoInvioMsg = new StringBuffer();
	
	private String proxyHost;

	private String proxyPort;

	private InvioConfig invioConfig = null;

	private WebUser webUser = null;

	private LogUtil logger = null;
	
	private int totOk = 0;
	
	private int totNotOk = 0;
	
	public WebClient(List<String> fileNames, InvioConfig invioConfig, String urlNameInv, WebUser webUser, LogUtil logger) {
		this.logger = logger;
		this.webUser = webUser;
		this.invioConfig = invioConfig;
		this.fileNames = fileNames; 
		// Joined as user:password, later Base64-encoded into the Authorization header.
		author = invioConfig.getUserName() + ":" + this.webUser.getPassword();
		urlName = urlNameInv;
		
		avvia();
	}

	public void avvia() {

		// Counters restart on each run, but esitoInvioMsg keeps the text of earlier runs.
		totOk = 0;
		totNotOk = 0;

		for (String fileName : fileNames) {
			try {
				String urlString;
				// When getCodFiscIncaricante is non-empty the query also carries userCF and
				// userSede besides pincode; every value is trimmed, so a null one throws
				// NullPointerException and the file counts as failed.
				if ( !StringUtils.isEmpty(invioConfig.getCodFiscIncaricante()) ) {
					urlString = urlName + "?userCF=" + invioConfig.getCodFiscIncaricante().trim() +
										"&userSede=" + invioConfig.getSedeIncaricante().trim() +
										"&pincode=" + webUser.getPinCode().trim();
				} else {
					urlString = urlName + "?pincode=" + webUser.getPinCode().trim();
				}
	
				proxyHost = invioConfig.getProxyUrl();
				proxyPort = invioConfig.getProxyPort();
				
				URL url = new URL(urlString);
				URLConnection urlConnection = null;
				if (url.getProtocol().equals("http")) {
					if (!StringUtils.isEmpty(proxyHost)) {
						// These system properties are JVM-wide and stay set for later connections
						// in the process; this connection uses the explicit Proxy. A non-numeric
						// port makes parseInt throw NumberFormatException, so the file counts as
						// failed.
						System.setProperty("http.proxyHost", proxyHost);
						System.setProperty("http.proxyPort", proxyPort);

						Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
						urlConnection = url.openConnection(proxy);
					} else {
						urlConnection = url.openConnection();
					}
					inviaHttp(urlConnection, fileName );
				} else if (url.getProtocol().equals("https")) {
					if (!StringUtils.isEmpty(proxyHost)) {
						logger.logln("proxy si");
						System.setProperty("https.proxyHost", proxyHost);
						System.setProperty("https.proxyPort", proxyPort);

						// An HTTP-type proxy also carries HTTPS by tunnelling the encrypted
						// connection through it.
						Proxy proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)) );
						urlConnection = url.openConnection(proxy);
					} else {
						logger.logln("proxy assente");
						urlConnection = url.openConnection();
					}
					inviaHttps(urlConnection, fileName );
				}

				// The reply must start with "00"; any other code stops this file before it is
				// copied.
				if ( !pageCode.equals("00") ) {
					logger.logln("pageCode : " + pageCode);				
					logger.logln("responseHtml : " + responseHtml);				
					throw new Exception("Invio del file interrotto.");
				}
		
				File f = new File(fileName);
				// The sent-folder path is joined directly to the name, so it needs a trailing
				// separator.
				String destFileName = invioConfig.getPathInviati() + f.getName();
	    		FileCopy copier = new FileCopy(fileName);
	    		copier.copyInto(destFileName);

				totOk++;

				logger.logln("pageCode : " + pageCode);				
				logger.logln("responseHtml : " + responseHtml);				
			} catch (Exception e) {
				logger.logln("Errore per il file "+ fileName +": " + e.getMessage());
				totNotOk++;
				
		    }  
		}
	}

	/**
	 * Builds the part header: the boundary line, form field mptest with the path as given as
	 * filename, the content type, and an empty line that ends the headers.
	 */
	private String getHeader(String fileName) {
		StringBuffer buf = new StringBuffer();
		buf.append("--");
		buf.append(boundary);
		buf.append("\r\n");
		buf.append("Content-Disposition: form-data; name=\"mptest\"; filename=\"" + fileName + "\"");
		buf.append("\r\n");
		buf.append("Content-Type: application/x-ccf-content");
		buf.append("\r\n");
		buf.append("\r\n");
		return buf.toString();
	}

	/**
	 * The leading CRLF ends the file content; the boundary followed by "--" closes the body.
	 */
	private String getFooter() {
		StringBuffer buf = new StringBuffer();

		buf.append("\r\n");
		buf.append("--");
		buf.append(boundary);
		buf.append("--");
		buf.append("\r\n");
		return buf.toString();
	}

	private void inviaHttp(URLConnection urlConnection, String fileName) throws Exception {
		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		httpConn.setRequestProperty("Authorization", "Basic " + CBase64.encode(author));
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		doInvia(httpConn, fileName);
	}

	private void inviaHttps(URLConnection urlConnection, String fileName) throws Exception {
		HttpsURLConnection httpsConn = (HttpsURLConnection) urlConnection;
		httpsConn.setRequestMethod("POST");
		httpsConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		httpsConn.setRequestProperty("Authorization", "Basic " + CBase64.encode(author));
		httpsConn.setDoOutput(true);
		httpsConn.setDoInput(true);
		doInviaHttps(httpsConn, fileName);
	}

	/**
	 * Writes the header, the file and the footer, then maps the outcome to WebException messages:
	 * a missing resource gives 3, connection refused 4, unknown host 5, status 401 gives 7 and any
	 * other status but 200 gives 6.
	 */
	private void doInvia(HttpURLConnection hcon, String fileName) throws Exception {
		OutputStream out = hcon.getOutputStream();
		out.write(getHeader(fileName).getBytes());
		InputStream is = new FileInputStream(fileName);
		byte buffer[] = new byte[1024];
		int bytesRead = -1;
		// Each 1024-byte chunk is followed by a 200 ms pause, so a 10240-byte file adds about 2
		// seconds.
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead); // scrive in out il file letto a
												// pezzi da 1024 bytes
			Thread.sleep(200);
		}
		out.write(getFooter().getBytes());
		is.close();
		out.close();

		try {
			responseCode = hcon.getResponseCode();
		} catch (FileNotFoundException fnf) {
			throw new Exception(new WebException(3).getMessaggio());
		} catch (ConnectException ce) {
			throw new Exception(new WebException(4).getMessaggio());
		} catch (UnknownHostException ce) {
			throw new Exception(new WebException(5).getMessaggio());
		}

		if (responseCode == 401) {
			throw new Exception(new WebException(7).getMessaggio());
		} else if (responseCode != 200) {
			throw new Exception(new WebException(6).getMessaggio());
		}

		String dataHtml = "";
		String line = null;
		InputStream in = hcon.getInputStream();

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null) {
			dataHtml = dataHtml + line + "\n";
		}
		responseHtml = "";
		in.close();
		// A reply "00Ricevuto" gives pageCode "00" and responseHtml "Ricevuto\n"; an empty reply
		// makes substring throw, failing the file.
		pageCode = dataHtml.substring(0, 2);
		responseHtml = dataHtml.substring(2);
		// HTTP replies are followed by one newline here, HTTPS replies by two.
		esitoInvioMsg.append(responseHtml + "\n" );
	}

	/**
	 * Same exchange as doInvia over HTTPS, also printing the status code to standard output.
	 */
	private void doInviaHttps(HttpsURLConnection hcon, String fileName) throws Exception {
		OutputStream out = hcon.getOutputStream();
		out.write(getHeader(fileName).getBytes());
		InputStream is = new FileInputStream(fileName);
		byte buffer[] = new byte[1024];
		int bytesRead = -1;
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead); // scrive in out il file letto a
												// pezzi da 1024 bytes
			Thread.sleep(200);
		}
		out.write(getFooter().getBytes());
		is.close();
		out.close();

		try {
			responseCode = hcon.getResponseCode();
			System.out.println("HTTP code: " + responseCode);
		} catch (FileNotFoundException fnf) {
			throw new Exception(new WebException(3).getMessaggio());
		} catch (ConnectException ce) {
			throw new Exception(new WebException(4).getMessaggio());
		} catch (UnknownHostException ce) {
			throw new Exception(new WebException(5).getMessaggio());
		}

		if (responseCode == 401) {
			throw new Exception(new WebException(7).getMessaggio());
		} else if (responseCode != 200) {
			throw new Exception(new WebException(6).getMessaggio());
		}

		String dataHtml = "";
		String line = null;
		InputStream in = hcon.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null) {
			dataHtml = dataHtml + line + "\n";
		}
		in.close();
		reader.close();
		pageCode = dataHtml.substring(0, 2);
		responseHtml = dataHtml.substring(2);
		esitoInvioMsg.append(responseHtml + "\n\n" );
	}

	public String getEsitoInvioMessage() {
		return esitoInvioMsg.toString();
	}

	/**
	 * Holds only the code from the last reply read.
	 */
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

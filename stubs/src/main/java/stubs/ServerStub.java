/*
 * STAND-IN for the hosts the program talks to, on 127.0.0.1 only:
 * - the download repository at Constant.URL_DOWNLOAD (tabellaAssociazioni.json, indice.json and
 *   the files of the sample module ESEMP in the version given, see ModuloEsempio);
 * - two PAC scripts, /pac/diretto.pac (answers DIRECT) and /pac/proxy.pac (answers this server as
 *   proxy: requests in proxy form, "GET http://host:port/path", are served the same way).
 * - the send endpoint /invio that the multifile WebClient posts to: multipart POST, Basic
 *   authentication user:password and the pincode in the query (otherwise 401); 200 with a body
 *   "00" + a 17-digit protocol for an accepted file, "01" for a file already sent, "02" for an
 *   empty one, each followed by the reason.
 * Start:  ServerStub PORT [VERSIONE [UTENTE PASSWORD PINCODE]]   (VERSIONE of the published module,
 * default 1.0.0; the credentials the endpoint accepts, default UTENTE01 Segreta01 1234567890).
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerStub {

	private final HttpServer server;
	private final String base;
	private final String versione;
	private final Map<String, byte[]> modulo;
	private final String utente, password, pincode;
	private final Map<String, String> ricevuti = new HashMap<String, String>();
	private int progressivo = 0;

	public ServerStub(int porta, String versione) throws Exception {
		this(porta, versione, "UTENTE01", "Segreta01", "1234567890");
	}

	public ServerStub(int porta, String versione, String utente, String password, String pincode) throws Exception {
		this.utente = utente;
		this.password = password;
		this.pincode = pincode;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		this.versione = versione;
		this.modulo = ModuloEsempio.files(versione);
		server.createContext("/", this::servi);
		server.createContext("/invio", this::invio);
		server.start();
	}

	public String getBase() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void servi(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/tabellaAssociazioni.json")) {
			body = ModuloEsempio.tabellaAssociazioni(base).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/indice.json")) {
			body = ModuloEsempio.indice(base, versione).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/" + ModuloEsempio.CODICE + "/")) {
			body = modulo.get(path.substring(ModuloEsempio.CODICE.length() + 2));
		} else if (path.equals("/pac/diretto.pac")) {
			body = "function FindProxyForURL(url, host) { return \"DIRECT\"; }\n".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/pac/proxy.pac")) {
			body = ("function FindProxyForURL(url, host) { return \"PROXY 127.0.0.1:" + server.getAddress().getPort() + "\"; }\n")
					.getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body == null ? " 404" : " 200"));
		rispondi(ex, body == null ? 404 : 200, body == null ? "non trovato".getBytes(StandardCharsets.UTF_8) : body);
	}

	private synchronized void invio(HttpExchange ex) throws IOException {
		String attese = "Basic " + Base64.getEncoder().encodeToString((utente + ":" + password).getBytes(StandardCharsets.UTF_8));
		String query = ex.getRequestURI().getQuery();
		if (!attese.equals(ex.getRequestHeaders().getFirst("Authorization")) || query == null
				|| !Arrays.asList(query.split("&")).contains("pincode=" + pincode)) {
			System.out.println("POST /invio 401");
			rispondi(ex, 401, "Credenziali non valide".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] corpo = ex.getRequestBody().readAllBytes();
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		String delimitatore = "--" + tipo.substring(tipo.indexOf("boundary=") + 9);
		String testo = new String(corpo, StandardCharsets.ISO_8859_1);
		int inizio = testo.indexOf("\r\n\r\n", testo.indexOf(delimitatore)) + 4;
		byte[] file = Arrays.copyOfRange(corpo, inizio, testo.indexOf("\r\n" + delimitatore, inizio));
		String nome = testo.replaceAll("(?s).*?filename=\"([^\"]*)\".*", "$1");
		nome = nome.substring(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')) + 1);
		String risposta;
		String impronta = new BigInteger(1, sha256(file)).toString(16);
		if (file.length == 0) {
			risposta = "02File " + nome + " scartato: il file e' vuoto";
		} else if (ricevuti.containsKey(impronta)) {
			risposta = "01File " + nome + " scartato: gia' trasmesso con protocollo " + ricevuti.get(impronta);
		} else {
			String protocollo = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%05d", ++progressivo);
			ricevuti.put(impronta, protocollo);
			risposta = "00" + protocollo + " File " + nome + " accolto";
		}
		System.out.println("POST /invio " + nome + ": " + risposta);
		rispondi(ex, 200, (risposta + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] sha256(byte[] dati) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(dati);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void rispondi(HttpExchange ex, int codice, byte[] body) throws IOException {
		ex.sendResponseHeaders(codice, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		ServerStub s = args.length > 4 ? new ServerStub(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4])
				: new ServerStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0.0");
		System.out.println("Repository su " + s.getBase());
	}
}

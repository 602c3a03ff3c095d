/*
 * STAND-IN for the hosts the program talks to, on 127.0.0.1 only:
 * - the download repository at Constant.URL_DOWNLOAD (tabellaAssociazioni.json, indice.json and
 *   the files of the sample module ESEMP in the version given, see ModuloEsempio);
 * - two PAC scripts, /pac/diretto.pac (answers DIRECT) and /pac/proxy.pac (answers this server as
 *   proxy: requests in proxy form, "GET http://host:port/path", are served the same way).
 * Start:  ServerStub PORT [VERSIONE]   (VERSIONE of the published module, default 1.0.0).
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerStub {

	private final HttpServer server;
	private final String base;
	private final String versione;
	private final Map<String, byte[]> modulo;

	public ServerStub(int porta, String versione) throws Exception {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		this.versione = versione;
		this.modulo = ModuloEsempio.files(versione);
		server.createContext("/", this::servi);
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

	static void rispondi(HttpExchange ex, int codice, byte[] body) throws IOException {
		ex.sendResponseHeaders(codice, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		ServerStub s = new ServerStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0.0");
		System.out.println("Repository su " + s.getBase());
	}
}

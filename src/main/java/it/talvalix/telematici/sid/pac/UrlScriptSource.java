/*
 * Downloads the text at the configured URL and returns it decoded as UTF-8; try-with-resources
 * closes the stream even when reading fails.
 */
package it.talvalix.telematici.sid.pac;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Scarica il contenuto dello script PAC dall'indirizzo indicato.
 */
public class UrlScriptSource {

	private String url;

	public UrlScriptSource(String url) {
		this.url = url;
	}

	public String downloadContentScript() throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}

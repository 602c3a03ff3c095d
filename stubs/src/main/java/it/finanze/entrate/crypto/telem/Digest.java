/*
 * STAND-IN for the digest class of the outside crypto library it.finanze.entrate.crypto.telem:
 * the digest of a file with the named algorithm.
 */
package it.finanze.entrate.crypto.telem;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Digest {

	public byte[] streamDigest(String file, String algorithm) throws Exception {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		try (InputStream in = new DigestInputStream(new FileInputStream(file), md)) {
			in.transferTo(java.io.OutputStream.nullOutputStream());
		}
		return md.digest();
	}
}

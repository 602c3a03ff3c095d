/*
 * STAND-IN for the enveloping class of the outside crypto library it.finanze.entrate.crypto.telem:
 * CMS enveloping of a file for recipient certificates, and opening of an envelope with the key of
 * a PKCS12 file, on BouncyCastle.
 */
package it.finanze.entrate.crypto.telem;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

public class EncDec {

	public void streamEncrypt(String fileIn, String fileOut, String[] certificati) throws Exception {
		X509Certificate[] certs = new X509Certificate[certificati.length];
		for (int i = 0; i < certificati.length; i++) {
			certs[i] = KeyStores.readCertificate(certificati[i]);
		}
		encrypt(fileIn, fileOut, certs);
	}

	public void encrypt(String fileIn, String fileOut, X509Certificate[] certs) throws Exception {
		CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
		for (X509Certificate cert : certs) {
			gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert));
		}
		CMSEnvelopedData env = gen.generate(new CMSProcessableFile(new File(fileIn)),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build());
		Files.write(Paths.get(fileOut), env.getEncoded());
	}

	public void desecureLargeData(String fileIn, String fileOut, X509Certificate[] certs, String pathP12, String password) throws Exception {
		Files.write(Paths.get(fileOut), open(Files.readAllBytes(Paths.get(fileIn)), pathP12, password));
	}

	public void desecureLargeData(InputStream in, OutputStream out, String[] certificati, String pathP12, String password) throws Exception {
		out.write(open(in.readAllBytes(), pathP12, password));
	}

	private byte[] open(byte[] envelope, String pathP12, String password) throws Exception {
		KeyStores ks = new KeyStores(pathP12, password);
		RecipientInformation recipient = new CMSEnvelopedData(envelope).getRecipientInfos()
				.get(new JceKeyTransRecipientId(ks.certificate));
		if (recipient == null) {
			throw new Exception("Il file non e' cifrato per il certificato " + ks.certificate.getSubjectX500Principal());
		}
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(ks.key));
	}
}

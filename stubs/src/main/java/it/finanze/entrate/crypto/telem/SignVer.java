/*
 * STAND-IN for the signing class of the outside crypto library it.finanze.entrate.crypto.telem:
 * CMS (PKCS#7) signature of a file with the key of a PKCS12 file, on BouncyCastle.
 */
package it.finanze.entrate.crypto.telem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SignVer {

	public void streamSign(String fileIn, String fileOut, boolean encapsulated, String pathP12, String password) throws Exception {
		KeyStores ks = new KeyStores(pathP12, password);
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder(CTConfig.get("firma.algoritmo", "SHA256withRSA")).build(ks.key), ks.certificate));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(ks.certificate)));
		CMSSignedData signed = gen.generate(new CMSProcessableFile(new File(fileIn)), encapsulated);
		Files.write(Paths.get(fileOut), signed.getEncoded());
	}
}

/*
 * STAND-IN for the verifier of the outside crypto library it.finanze.entrate.crypto.telem: opens a
 * CMS signed file, writes its content and pushes one result per signer (integrity, validity of the
 * signer's certificate, trust against the certificates of initEnv.loadVerifyEnv), on BouncyCastle.
 */
package it.finanze.entrate.crypto.telem.verifica;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class verifier {

	public static void streamDesecure(String fileIn, String fileOut, PilaRisultatiVerifica pila) throws Exception {
		CMSSignedData signed = new CMSSignedData(Files.readAllBytes(Paths.get(fileIn)));
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date adesso = new Date();
		List<RisultatiVerifica> risultati = new ArrayList<RisultatiVerifica>();
		for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
			RisultatiVerifica r = new RisultatiVerifica();
			r.verificaRispettoA = formato.format(adesso);
			Collection<X509CertificateHolder> holders = signed.getCertificates().getMatches(signer.getSID());
			if (holders.isEmpty()) {
				r.verifyChecks.verifyStatus = 401;
				r.verifyChecks.signatureIntegrity = 401;
				r.verifyChecks.signerTrust = 22;
				r.verifyChecks.certificateValidity = 21;
				risultati.add(r);
				continue;
			}
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holders.iterator().next());
			r.signerDN = cert.getSubjectX500Principal().getName();
			r.issuerDN = cert.getIssuerX500Principal().getName();
			r.serialCert = cert.getSerialNumber().toString(16).toUpperCase();
			r.tipoCertificato = cert.getSigAlgName();
			r.signerEndValidity = formato.format(cert.getNotAfter());
			r.signerCF = codiceFiscale(cert);
			boolean integra;
			try {
				integra = signed.getSignedContent() != null
						&& signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
			} catch (Exception e) {
				integra = false;
			}
			r.verifyChecks.signatureIntegrity = signed.getSignedContent() == null ? 328 : (integra ? 0 : 400);
			try {
				cert.checkValidity(adesso);
			} catch (CertificateExpiredException e) {
				r.verifyChecks.certificateValidity = 83;
			} catch (CertificateNotYetValidException e) {
				r.verifyChecks.certificateValidity = 82;
			}
			r.verifyChecks.signerTrust = isTrusted(cert) ? 0 : 81;
			risultati.add(r);
		}
		pila.push(risultati.toArray(new RisultatiVerifica[0]));
		if (signed.getSignedContent() != null) {
			Files.write(Paths.get(fileOut), (byte[]) signed.getSignedContent().getContent());
		}
	}

	private static boolean isTrusted(X509Certificate cert) {
		for (X509Certificate t : initEnv.trusted) {
			if (t.equals(cert)) {
				return true;
			}
			try {
				if (t.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
					cert.verify(t.getPublicKey());
					return true;
				}
			} catch (Exception e) {
				// non firmato da questo certificato
			}
		}
		return false;
	}

	/** Codice fiscale: serialNumber del soggetto dopo "-" o ":", altrimenti il CN fino al "-". */
	static String codiceFiscale(X509Certificate cert) {
		X500Name soggetto = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
		RDN[] serial = soggetto.getRDNs(BCStyle.SERIALNUMBER);
		if (serial.length > 0) {
			String valore = IETFUtils.valueToString(serial[0].getFirst().getValue());
			return valore.substring(Math.max(valore.indexOf('-'), valore.indexOf(':')) + 1);
		}
		RDN[] cn = soggetto.getRDNs(BCStyle.CN);
		String valore = cn.length > 0 ? IETFUtils.valueToString(cn[0].getFirst().getValue()) : "";
		return valore.indexOf('-') != -1 ? valore.substring(0, valore.indexOf('-')) : valore;
	}
}

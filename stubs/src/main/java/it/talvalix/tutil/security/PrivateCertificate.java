/*
 * STAND-IN for it.talvalix.tutil.security.PrivateCertificate, an outside library that cannot be had
 * here: the certificate of a PKCS12 file opened with its password. Codice fiscale and sede come
 * from the subject's CN "CF-SEDE" (sede "000" when absent), as sid.utility.Certificate reads them.
 */
package it.talvalix.tutil.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class PrivateCertificate {

	private final X509Certificate certificate;
	private String codiceFiscale = "";
	private String sede = "000";

	public PrivateCertificate(File p12, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, password.toCharArray());
		}
		certificate = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
		for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns()) {
			if (rdn.getType().equalsIgnoreCase("CN")) {
				String cn = rdn.getValue().toString();
				int meno = cn.indexOf('-');
				codiceFiscale = meno == -1 ? cn : cn.substring(0, meno);
				sede = meno == -1 ? "000" : cn.substring(meno + 1);
			}
		}
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public String getSede() {
		return sede;
	}

	public int getLength() {
		return ((RSAPublicKey) certificate.getPublicKey()).getModulus().bitLength();
	}

	public String getSigAlgName() {
		return certificate.getSigAlgName();
	}

	public String validityDescription() {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		return "Periodo di validita' del certificato: dal " + formato.format(certificate.getNotBefore()) + " al "
				+ formato.format(certificate.getNotAfter());
	}

	public boolean isValid() {
		return getValidityStatus().equals("valido");
	}

	public String getValidityStatus() {
		try {
			certificate.checkValidity();
			return "valido";
		} catch (CertificateExpiredException e) {
			return "scaduto";
		} catch (CertificateNotYetValidException e) {
			return "non ancora valido";
		}
	}
}

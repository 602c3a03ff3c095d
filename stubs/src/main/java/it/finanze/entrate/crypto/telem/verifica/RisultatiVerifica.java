/*
 * STAND-IN for the outside crypto library it.finanze.entrate.crypto.telem: the result of the
 * verification of one signer.
 */
package it.finanze.entrate.crypto.telem.verifica;

public class RisultatiVerifica {

	String signerCF;
	String signerDN;
	String issuerDN;
	String serialCert;
	String tipoCertificato;
	String verificaRispettoA;
	String signerEndValidity;
	VerifyChecks verifyChecks = new VerifyChecks();

	public String getSignerCF() {
		return signerCF;
	}

	public String getSignerDN() {
		return signerDN;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public String getSerialCert() {
		return serialCert;
	}

	public String getTipoCertificato() {
		return tipoCertificato;
	}

	public String getVerificaRispettoA() {
		return verificaRispettoA;
	}

	public String getSignerEndValidity() {
		return signerEndValidity;
	}

	public VerifyChecks getVerifyChecks() {
		return verifyChecks;
	}
}

/*
 * STAND-IN for the outside crypto library it.finanze.entrate.crypto.telem: the codes of the checks
 * on one signer (0 = passed; the other codes are those ReadErrors describes).
 */
package it.finanze.entrate.crypto.telem.verifica;

public class VerifyChecks {

	int verifyStatus;
	int signatureIntegrity;
	int signerTrust;
	int certificateValidity;

	public int getVerifyStatusCheck() {
		return verifyStatus;
	}

	public int getSignatureIntegrityCodeCheck() {
		return signatureIntegrity;
	}

	public int getSignerTrustCodeCheck() {
		return signerTrust;
	}

	public int getCertificateValidityCodeCheck() {
		return certificateValidity;
	}
}

/*
 * Wraps an external signing and encryption toolkit so the application can sign, encrypt, decrypt
 * and verify files or byte arrays. Each constructor first initialises the toolkit from
 * Cryptotools.properties in the application's configuration directory, so an instance must exist
 * before any operation. Signing and both decrypt methods pass the keystore path and password
 * captured by the four-argument constructor to the toolkit, while estraiCertificato opens PKCS#12
 * files with signPassword, which setters and encryptWcert can replace. verify runs the toolkit
 * verifier and feeds its results to checkErrors, and printErrori logs one result's codes through
 * CTLog. Failures surface as CryptoException.
 */
package it.talvalix.telematici.sid.crypto;

import it.finanze.entrate.crypto.telem.CTConfig;
import it.finanze.entrate.crypto.telem.CTLog;
import it.finanze.entrate.crypto.telem.EncDec;
import it.finanze.entrate.crypto.telem.SignVer;
import it.finanze.entrate.crypto.telem.verifica.PilaRisultatiVerifica;
import it.finanze.entrate.crypto.telem.verifica.ReadErrors;
import it.finanze.entrate.crypto.telem.verifica.RisultatiVerifica;
import it.finanze.entrate.crypto.telem.verifica.VerifyChecks;
import it.finanze.entrate.crypto.telem.verifica.initEnv;
import it.finanze.entrate.crypto.telem.verifica.verifier;
import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.utility.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class Crypto {
  private String pathPolicyProperties;
  private String passwordPolicyProperties;

  /**
   * Returned by getPath, with null shown as an empty string; the signing and decryption methods
   * read ksPath instead.
   */
  private String path;
  private String decryptPassword;
  /**
   * Read through getPassword by estraiCertificato to open PKCS#12 files; the four-argument
   * constructor sets it to the same value as ksPwd, and setPassword, setSignPassword and
   * encryptWcert overwrite it.
   */
  private String signPassword;

  /**
   * Joins the folder and the file name in getNomeCertFromDirectory.
   */
  private static final String FS = File.separator;

  private LogUtil logger = null;
  
  /**
   * Keystore path and password handed to the toolkit by sign, sign_detached and both decrypt
   * methods; only the four-argument constructor sets them, so an instance built with no arguments
   * passes null for both.
   */
  private String ksPath = null;
  private String ksPwd = null;

  
	public LogUtil getLogger() {
	  return logger;
	}
  

  /**
   * Besides the common initialisation, only funzione 3 also loads the verification environment
   * from Policy.properties. Any value outside 1 to 5 prints an error but still yields a usable
   * instance. Any exception is rethrown as CryptoException whose message is "ERR.INIT_01" with the
   * cause's message appended directly, for example "ERR.INIT_01null" when the cause has no
   * message.
   */
  public Crypto(final String pathP12, final String password, final int funzione) throws CryptoException {
    this.ksPath = pathP12;
    this.ksPwd = password;
    signPassword = password;
    try {
      final Application app = Application.getInstance();
      // No separator is inserted, so the configuration path is expected to end with one:
      // "/opt/cfg/" gives "/opt/cfg/Cryptotools.properties".
      final String pathProperties = app.getCfgProgPath() + "Cryptotools.properties";
      CTConfig.initialize(pathProperties);
      initEnv.loadEnv(pathProperties);
      switch (funzione) {
      case 1:
        break;
      case 2:
        break;
      case 3:
        initEnv.loadVerifyEnv("1234", app.getCfgProgPath() + "Policy.properties");
        break;
      case 4:
        break;
      case 5:
        break;
      default:
        System.err.println("Errore inizializazione Crypto");
        break;
      }
    } catch (final Exception e) {
      e.printStackTrace();
      throw new CryptoException("ERR.INIT_01" + e.getMessage());
    }
  }

  /**
   * Same toolkit initialisation as the four-argument constructor, but without the verification
   * environment and without keystore credentials.
   */
  public Crypto() throws CryptoException {
    try {
      final Application app = Application.getInstance();
      final String pathProperties = app.getCfgProgPath() + "Cryptotools.properties";
      CTConfig.initialize(pathProperties);
      initEnv.loadEnv(pathProperties);
    } catch (final Exception e) {
      e.printStackTrace();
      throw new CryptoException("ERR.INIT_01" + e.getMessage());
    }
  }

  public void setPassword(final String password) {
    this.signPassword = password;
  }

  public void setPath(final String pathP12) {
    this.path = pathP12;
  }

  /**
   * Mapping null to an empty string lets estraiCertificato call toCharArray without a null check.
   */
  public String getPassword() {
    if (signPassword != null) {
      return (signPassword);
    } else {
      return "";
    }
  }

  public String getPath() {
    if (path != null) {
      return (path);
    } else {
      return "";
    }
  }


  /**
   * Reads fileToSignPath and writes the signature to filep7m; the only difference from sign is
   * that the signed data is not encapsulated.
   */
  public void sign_detached(final String fileToSignPath, final String filep7m) throws CryptoException {

    try {
      final boolean encapsulated = false;
      final SignVer sv = new SignVer();
      sv.streamSign(fileToSignPath, filep7m, encapsulated, ksPath, ksPwd);
    } catch (final Exception e) {
      e.printStackTrace();
      throw new CryptoException("ERR_SIGN_01" + e.getMessage());
    }

  }

  public void sign(final String fileToSignPath, final String filep7m) throws CryptoException {
    try {
      final boolean encapsulated = true;
      final SignVer sv = new SignVer();
      sv.streamSign(fileToSignPath, filep7m, encapsulated, ksPath, ksPwd);
    } catch (final Exception e) {
      e.printStackTrace();
      throw new CryptoException("ERR_SIGN_01" + e.getMessage());
    }
  }

  public void unSign(final String fileToUnSignPath, final String filep7m) throws CryptoException {
  }

  /**
   * pathCertificato names a folder, not a file: it is resolved to the folder's single file, whose
   * path is passed to streamEncrypt as a one-element array. If the folder does not hold exactly
   * one regular file, the resolved path is an empty string and is passed on as it is.
   */
  public void encrypt(final String fileIn, final String fileOut, String pathCertificato) throws CryptoException {

    try {
      pathCertificato = getNomeCertFromDirectory(pathCertificato);
      final String cert[] = new String[1];

      cert[0] = pathCertificato;
      final EncDec ed = new EncDec();

      ed.streamEncrypt(fileIn, fileOut, cert);
    } catch (final Exception e) {
      System.err.println("Errore durante la cifra: " + e.getClass().getName() + " - " + e.getMessage());
      throw new CryptoException("Errore durante la cifra: " + e.getClass().getName() + " - " + e.getMessage(), e);
    }
  }

  // la password indicata viene usata anche per aprire il keystore del certificato
  public void encryptWcert(final String fileIn, final String fileOut, final String pathCertificato, final String password) throws CryptoException {
    System.out.println("encryptWcert INIZIO");
    try {

      // This assignment must come before estraiCertificato, which reads the password through
      // getPassword; it stays on the instance, so later decrypt calls use the same password.
      this.signPassword = password;
      X509Certificate[] certs = new X509Certificate[1];
			X509Certificate certificato509 = estraiCertificato(pathCertificato);
			// A null result means the keystore could not be loaded or read; estraiCertificato has
			// already logged the cause.
			if(certificato509 == null) {
				System.err.println("ERRORE REPERIMENTO CERTIFICATO UTEC.P12");
				throw new CryptoException("Errore durante il decrypt : ERRORE REPERIMENTO CERTIFICATO UTEC.P12", new Exception());
			}
			certs[0] = certificato509;
      final EncDec ed = new EncDec();

      // Unlike encrypt, this passes certificate objects to EncDec.encrypt instead of file paths to
      // streamEncrypt.
      ed.encrypt(fileIn, fileOut, certs);
    } catch (final Exception e) {
      System.err.println("Errore durante la cifra: " + e.getClass().getName() + " - " + e.getMessage());
      throw new CryptoException("Errore durante la cifra: " + e.getClass().getName() + " - " + e.getMessage(), e);
    }
  }
  

  /**
   * The certificate comes from pathCertificato, opened with signPassword, while the private key
   * keystore is given as ksPath and ksPwd. The plaintext is written to fileOut and the method
   * returns null on success, so callers must read the output file.
   */
  public byte[] decrypt(final String fileIn, final String fileOut, final String pathCertificato) throws CryptoException {
	System.out.println("decrypt INIZIO");
    try {
      X509Certificate[] certs = new X509Certificate[1];
      X509Certificate certificato509 = estraiCertificato(pathCertificato);
      if(certificato509 == null) {
    	System.err.println("ERRORE REPERIMENTO CERTIFICATO UTEC.P12");
    	throw new CryptoException("Errore durante il decrypt : ERRORE REPERIMENTO CERTIFICATO UTEC.P12", new Exception());
      }
      certs[0] = certificato509;
      final EncDec ed = new EncDec();
      ed.desecureLargeData(fileIn, fileOut, certs, ksPath, ksPwd);
    } catch (final Exception e) {
      e.printStackTrace();
      throw new CryptoException("Errore durante il decrypt : " + e.getClass().getName() + " - " + e.getMessage(), e);
    }
    return (null);
  }
  
  /**
   * Loads pathFileCertificato as a PKCS#12 keystore through the "BC" provider and returns the
   * certificate under the first alias only. Any failure (missing file, wrong password,
   * unregistered provider, or an empty keystore, where nextElement throws) is logged and turned
   * into a null return instead of an exception.
   */
  private X509Certificate estraiCertificato(String pathFileCertificato) {
		X509Certificate certificato509 = null;
		X509Certificate certificatoFirma = null;
		try {
			System.out.println("estraiCertificato; pathFileCertificato:" + pathFileCertificato);
		    KeyStore keystore = KeyStore.getInstance("PKCS12", "BC");
		    // try-with-resources closes the file stream even when load fails.
		    try (InputStream in = new FileInputStream(pathFileCertificato)) {
		        keystore.load(in, getPassword().toCharArray());
		    }
		    Enumeration<String> e = keystore.aliases();
		    String alias1 = e.nextElement();
		    System.out.println("Alias estratto dal keystore:" + alias1);
		    certificatoFirma = (X509Certificate) keystore.getCertificate(alias1); 
		}
		catch (KeyStoreException e) {
			System.err.println("estraiCertificato; KeyStoreException: " + e.getMessage());
			e.printStackTrace();
		}
		catch (Exception EXC) {
			System.err.println("estraiCertificato; Eccezione generica:" + EXC.getMessage());
			EXC.printStackTrace();
		}
		return certificatoFirma;
	}
  

    /**
     * In-memory variant: the input bytes are wrapped in streams and the decrypted bytes are
     * collected and returned. Unlike the file variant, it passes the certificate path string
     * itself rather than an extracted certificate, and it prints no stack trace.
     */
    public byte[] decrypt(final byte[] fileToDecrypt, final String pathCertificato) throws CryptoException {
	final ByteArrayInputStream inputStream = new ByteArrayInputStream(fileToDecrypt);
	final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	try {
	    final EncDec ed = new EncDec();
	    final String cert[] = new String[1];
	    cert[0] = pathCertificato;
	    ed.desecureLargeData(inputStream, outputStream, cert, ksPath, ksPwd);
	} catch (final Exception e) {
	    throw new CryptoException("Errore durante il decrypt : " + e.getClass().getName() + " - " + e.getMessage(), e);
	}
	return outputStream.toByteArray();
    }

  public String getPasswordPolicyProperties() {
    return passwordPolicyProperties;
  }

  public void setPasswordPolicyProperties(final String passwordPolicyProperties) {
    this.passwordPolicyProperties = passwordPolicyProperties;
  }

  public String getPathPolicyProperties() {
    return pathPolicyProperties;
  }

  public void setPathPolicyProperties(final String pathPolicyProperties) {
    this.pathPolicyProperties = pathPolicyProperties;
  }


  public String getDecryptPassword() {
    return decryptPassword;
  }

  public void setDecryptPassword(final String decriptPassword) {
    this.decryptPassword = decriptPassword;
  }

  public String getSignPassword() {
    return signPassword;
  }

  public void setSignPassword(final String signPassword) {
    this.signPassword = signPassword;
  }

  /**
   * streamDesecure writes the recovered content to fileOut and pushes its results onto
   * pilaRisultati, whose top entry is checked. The method either returns true or throws, so a
   * false return never happens; any nonzero check code leads to a CryptoException.
   */
  public boolean verify(final String fileIn, final String fileOut) throws CryptoException {
    System.out.println("verify");
    try {
      final PilaRisultatiVerifica pilaRisultati = new PilaRisultatiVerifica();
      verifier.streamDesecure(fileIn, fileOut, pilaRisultati);

      final RisultatiVerifica[] risultati = pilaRisultati.topRisultati();
      final Vector<String> errors = checkErrors(risultati);
      if (errors != null && errors.size() > 0) {
        System.out.println("errors.size(): " + errors.size());
        throw new CryptoException("ERR_VER_01");
      }

    } catch (final Exception e) {
      e.printStackTrace();
      System.out.println("Errore durante la verifica della firma: " + e.getClass().getName() + " - " + e.getMessage());
      throw new CryptoException("Errore durante la verifica della firma: " + e.getClass().getName() + " - " + e.getMessage(), e);
    }
    return true;
  }

  /**
   * Returns the folder path joined to its only entry. A folder "/cert" holding just "a.cer" gives
   * "/cert" + FS + "a.cer". No entries, more than one entry (subfolders count), or a single entry
   * that is not a regular file gives "".
   */
  private String getNomeCertFromDirectory(final String pathIniziale) {
    String files = "";
    // SELEZIONO L'UNICO FILE PRESENTE NELLA CARTELLA DEL CERTIFICATO
    final File folder = new File(pathIniziale);
    final File[] listOfFiles = folder.listFiles();
    if (listOfFiles.length == 0) {
      System.out.println("ERRORE - non e' presente nessun certificato per la cifratura");
      return "";
    }
    if (listOfFiles.length > 1) {
      System.out.println("ERRORE - non e' possibile stabilire il certificato per la cifratura");
      return "";
    }
    if (listOfFiles[0].isFile()) {
      files = listOfFiles[0].getName();
      return pathIniziale + FS + files;
    } else {
      System.out.println("ERRORE - il file segnalato non e' valido");
      return "";
    }
  }

  /**
   * Checks three codes for each result and adds a message for each nonzero one. A result with
   * status 0, integrity 400 and trust 0 yields a single entry, "firma non integra (400)". A
   * nonzero status code and a nonzero integrity code produce the same wording. An empty array
   * yields an empty vector, never null.
   */
  public Vector<String> checkErrors(final RisultatiVerifica[] risultati) {
    System.out.println("checkErrors");
    final Vector<String> errors = new Vector<>();
    for (int i = 0; i < risultati.length; i++) {
      String errorMessage;

      System.out.println("checkResults SignerCF: " + risultati[i].getSignerCF());
      System.out.println("Firmatario: " + risultati[i].getSignerDN());
      System.out.println("Issuer: " + risultati[i].getIssuerDN());

      int tmp = risultati[i].getVerifyChecks().getVerifyStatusCheck();
      System.out.println("risultati[" + i + "].getVerifyChecks().getVerifyStatusCheck(): " + risultati[i].getVerifyChecks().getVerifyStatusCheck());
      if (tmp != 0) {
        errorMessage = "firma non integra (" + tmp + ")";
        System.out.println(errorMessage);
        errors.add(errorMessage);
      }

      tmp = risultati[i].getVerifyChecks().getSignatureIntegrityCodeCheck();
      System.out.println("risultati[" + i + "].getVerifyChecks().getSignatureIntegrityCodeCheck(): " + risultati[i].getVerifyChecks().getSignatureIntegrityCodeCheck());
      if (tmp != 0) {
        errorMessage = "firma non integra (" + tmp + ")";
        System.out.println(errorMessage);
        errors.add(errorMessage);
      }

      tmp = risultati[i].getVerifyChecks().getSignerTrustCodeCheck();
      System.out.println("risultati[" + i + "].getVerifyChecks().getSignerTrustCodeCheck(): " + risultati[i].getVerifyChecks().getSignerTrustCodeCheck());
      if (tmp != 0) {
        errorMessage = "Stato trust di firmatario non valido (" + ReadErrors.getMessage(tmp, false) + ")";
        System.out.println(errorMessage);
        errors.add(errorMessage);
      }
    }
    return errors;
  }


  /**
   * Logs the signer data, then classifies the validity, trust and integrity codes in turn.
   * Successes and unknown states go to log3; recognised failures go to log2; unlisted codes are
   * logged through log3 as not handled. For example, a validity code of CERTIFICATE_EXPIRED logs
   * the toolkit message followed by ". Scaduto il " and the signer's end date.
   */
  public static void printErrori(final RisultatiVerifica risultati) {
    final int RES_OK = 0;
    final int CERTIFICATE_NOT_TRUSTED = 81;
    final int CERTIFICATE_NOT_YET_VALID = 82;
    final int CERTIFICATE_EXPIRED = 83;
    final int CA_CERTIFICATE_NOT_YET_VALID = 87;
    final int CA_CERTIFICATE_EXPIRED = 88;
    final int CA_NOT_TRUSTED = 89;
    final int UNKNOWN = 19;
    final int UNKNOWN_SIGNATURE_INTEGRITY = 20;
    final int UNKNOWN_CERTIFICATE_EXPIRATION = 21;
    final int UNKNOWN_CERTIFICATE_TRUST_STATE = 22;
    final int SIGNATURE_INTEGRITY_CHECK_FAILED = 400;
    final int SIGNATURE_INTEGRITY_CHECK_FAILED_NO_CERT = 401;
    final int DATA_NOT_IN_CMS = 328;
    final int GENTIME_INVALID = 354;

    final VerifyChecks vc = risultati.getVerifyChecks();

    log3("");
    log3("*************" + risultati.getSignerCF() + "********************");
    log3("");

    log3("Verifica eseguita alla data: " + risultati.getVerificaRispettoA());

    final String serial = risultati.getSerialCert();
    log3("Titolare: " + risultati.getSignerDN());
    log3("Issuer: " + risultati.getIssuerDN());

    log3("Seriale del certificato : " + serial);
    final String tipo = risultati.getTipoCertificato();
    log3("Tipo del certificato " + tipo);

    String err = "";
    String datarif = "";
    if (risultati.getVerificaRispettoA() != null) {
      datarif = ". Data di riferimento " + risultati.getVerificaRispettoA();
    }
    // Trust-related constants are not among these cases, so such a code here falls to the default
    // branch.
    int code = risultati.getVerifyChecks().getCertificateValidityCodeCheck();
    switch (code) {
    case RES_OK:
      log3("Certificato valido");
      break;

    case CERTIFICATE_NOT_YET_VALID:
      err = ReadErrors.getMessage(code, false);
      break;

    case CERTIFICATE_EXPIRED:
      err = ReadErrors.getMessage(code, false) + ". Scaduto il " + risultati.getSignerEndValidity();
      break;
    case UNKNOWN:
    case UNKNOWN_CERTIFICATE_EXPIRATION:
      log3(ReadErrors.getMessage(code, false));
      break;

    default:
      log3("Errore scadenza del certificato del firmatario non gestito: " + code);
    }
    // err stays empty for success, unknown and default cases, so only a recognised failure reaches
    // log2.
    if (!err.equals("")) {
      log2(err);
    }

    // Reset so that the validity message is not logged again when the trust code is a success or
    // an unknown state.
    err = "";
    code = risultati.getVerifyChecks().getSignerTrustCodeCheck();
    switch (code) {
    case RES_OK:
      log3("Certificato attendibile");
      break;
    case UNKNOWN:
    case UNKNOWN_CERTIFICATE_TRUST_STATE:
      log3(ReadErrors.getMessage(code, false));
      break;
    case CERTIFICATE_NOT_TRUSTED:
      err = ReadErrors.getMessage(code, false);
      break;
    case CA_CERTIFICATE_NOT_YET_VALID:
      err = ReadErrors.getMessage(code, false);
      break;
    case CA_CERTIFICATE_EXPIRED:
      err = ReadErrors.getMessage(code, false);
      break;
    case CA_NOT_TRUSTED:
      err = ReadErrors.getMessage(code, false);
      break;
    default:
      log3("Errore verifica attendibilita' del certificato del firmatario non gestito: " + code);
    }
    if (!err.equals("")) {
      log2(err);
    }

    err = "";
    code = risultati.getVerifyChecks().getSignatureIntegrityCodeCheck();
    switch (code) {
    case RES_OK:
      log3("Firma integra");
      break;
    case UNKNOWN:
    case UNKNOWN_SIGNATURE_INTEGRITY:
      log3(ReadErrors.getMessage(code, false));
      break;

    case DATA_NOT_IN_CMS:
      err = ReadErrors.getMessage(code, false);
      break;
    case GENTIME_INVALID:
      err = ReadErrors.getMessage(code, false);
      break;
    case SIGNATURE_INTEGRITY_CHECK_FAILED:
      err = ReadErrors.getMessage(code, false);
      break;
    case SIGNATURE_INTEGRITY_CHECK_FAILED_NO_CERT:
      err = ReadErrors.getMessage(code, false);
      break;
    default:
      log3("Errore verifica integrita' non gestito: " + code);
    }
    if (!err.equals("")) {
      log2(err);
    }

  }

  /**
   * Thin static delegates so the switch blocks above can log at the toolkit's two levels without
   * repeating the class name.
   */
  private static void log2(final String s) {
    CTLog.log2(s);
  }

  private static void log3(final String s) {
    CTLog.log3(s);
  }


}

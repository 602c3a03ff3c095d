/*
 * Wraps an X.509 certificate and derives identity and validity data from it. It is built either
 * from a given certificate or by loading UTEF.P12 as a PKCS12 keystore from a folder. In the
 * keystore case the certificate of the first alias is taken, and its subject CN is split at once
 * into codiceFiscaleKeystore and sedeKeystore. The other methods read the signer code, validity
 * dates, RSA key size and signature algorithm of the same certificate.
 */
package it.talvalix.telematici.sid.utility;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class Certificate {
	
	public static final String KEYSTORE_TYPE = "PKCS12";
	public static final String CERTIFICATE_FOR_SIGN = "UTEF.P12";
	
	
	private X509Certificate certificate;
	
	private String codiceFiscaleKeystore;
	private String sedeKeystore;
	

	public Certificate(X509Certificate certificate){
		
        this.certificate = certificate;

	}
     
	public Certificate(String pathKey, String password) throws Exception{
		
		KeyStore keystore = KeyStore.getInstance(KEYSTORE_TYPE);
		
		try{
			
			// pathKey is concatenated directly with the file name, so it must end with a
			// separator.
			try (FileInputStream fis = new FileInputStream(pathKey + CERTIFICATE_FOR_SIGN)) {
				keystore.load(fis, password.toCharArray());
			}
			
		}
		catch (Exception ex){
			ex.printStackTrace();
			// Any load failure, such as a missing file or a wrong password, becomes this single
			// message after the stack trace is printed.
			throw new Exception("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");				
		}
         
		Enumeration <String> e = keystore.aliases();
         
		// Only the first alias that aliases() returns is used, even if the keystore holds several
		// entries.
		String alias = e.nextElement();
         
		this.certificate = (X509Certificate) keystore.getCertificate(alias);
         
		this.extractCFAndSedeFromKeystore();
         
	}
	
	private void extractCFAndSedeFromKeystore() throws Exception{
		
		String cfAndSede = null;
				    
		LdapName ldapName = new LdapName(certificate.getSubjectX500Principal().getName());
         
		List<Rdn> rdns = ldapName.getRdns();
          
		// LdapName.getRdns lists RDNs starting from the rightmost one in the DN string, so with
		// several CN entries the rightmost is used.
		for (Rdn rdn: rdns) {
               	 
			if ((rdn.getType()).equalsIgnoreCase("CN")){
				
				String s = (String) rdn.getValue();
				cfAndSede = s;
				
				break;
			   }
		}

		
		// The CN is split at the first "-", so "ABC123-002" gives "ABC123" and "002"; without a
		// "-", the whole CN is the code and "000" is used.
		int indexMinus = cfAndSede.indexOf("-");
				 
		if (indexMinus!=-1){
					
			this.codiceFiscaleKeystore = cfAndSede.substring(0, indexMinus);
			this.sedeKeystore = cfAndSede.substring(indexMinus + 1, cfAndSede.length());
					 
		 }else{
			 
					
			 this.codiceFiscaleKeystore = cfAndSede;
			 this.sedeKeystore = "000";
				 
		 }
		
	}


    public String getCodiceFiscaleKeystore() {
		return codiceFiscaleKeystore;
	}

	public String getSedeKeystore() {
		return sedeKeystore;
	}


   
    public String getCFSignerFromCertFile() throws Exception
     
     {
	
		String cf = null;
		String sdn = certificate.getSubjectDN().getName();

		int start = sdn.indexOf("SERIALNUMBER=");
		int end;
		
		if (start == -1) {
			throw new Exception("Errore nell'estrazione del codice fiscale del firmatario");
		}
		// 13 is the length of "SERIALNUMBER=", so this skips to the value; "SERIALNUMBER=ID-XYZ9,
		// CN=x" leaves "ID-XYZ9" after the comma cut below.
		String quasiCF = sdn.substring(start + 13) ;
		
		end = quasiCF.indexOf(",");
		
		// SERIALNUMBER puo' essere l'ultimo componente, senza virgola dopo
		if (end != -1) {
			quasiCF = quasiCF.substring(0, end);
		}
		
		int indexMinus = quasiCF.indexOf("-");      
		int indexColon = quasiCF.indexOf(":");
		
		// A "-" takes precedence over ":", and the code is whatever follows it, so "ID-XYZ9" and
		// "ID:XYZ9" both give "XYZ9".
		if (indexMinus!=-1){
	
			cf = quasiCF.substring(indexMinus + 1);
			
		}else{
			
			if (indexColon!=-1){
				
				cf = quasiCF.substring(indexColon + 1);
				
			}else{
				
				throw new Exception("Errore nell'estrazione del codice fiscale del firmatario");
								
			}
			
		 }
	
		return cf;
		
	}
    
    
    public Date getStartValidity()
    {
        return certificate.getNotBefore();
    }

    public Date getEndValidity()
    {
        return certificate.getNotAfter();
    }
    
    public void writeValidityRange(LogUtil logger) throws ParseException{
    	
    	logger.logln("\nPeriodo di validita' del certificato: ");
		logger.logln("inizio validita': " + DateUtil.getDateForDisplay(this.getStartValidity()));
		logger.logln("fine validita': " + DateUtil.getDateForDisplay(this.getEndValidity()));
    	
    }
    
    
    public boolean isWithinRange()
    {
    	 Date date = new Date();
         // Both ends are inclusive: the certificate counts as valid at exactly notBefore and at
         // exactly notAfter.
         return !date.before(this.getStartValidity()) && !date.after(this.getEndValidity());
    }
    
    public int getlength() {
		
		// A public key that is not RSA makes this cast throw ClassCastException.
		RSAPublicKey rsaPk = (RSAPublicKey)certificate.getPublicKey(); 
	    int length = rsaPk.getModulus().bitLength();
	    
	    return length;
		
	}
    
    public String getSigAlgName() {
	   
	    return certificate.getSigAlgName();
	   
	}
    
  
    
}

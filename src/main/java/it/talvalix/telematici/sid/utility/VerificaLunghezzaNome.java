package it.talvalix.telematici.sid.utility;

import java.io.File;

public class VerificaLunghezzaNome {
	
	
	private String nomeFile = "";
	private static String FS = File.separator;
	private int len = 0 ;
	
	public void controllaLunghezza(){
	}
	
	/**
	 * Restituisce sempre una stringa vuota.
	 * @param nome
	 */
	public String  controllaLunghezza(String nome){
		nomeFile = nome;
		String nomeFileModificato = "";
		
		return nomeFileModificato;
	}
	
	/**
	 * Controlla se il nome è troppo lungo, lo accorcia eliminando 
	 * dal nome la gerarchia fino ad arrivare alla sua lunghezza  
	 * @param nome
	 * @param lunghezzaMassima
	 */
	public String  controllaLunghezza(String nome , int lunghezzaMassima){
		nomeFile = nome;	
		len = lunghezzaMassima;
		String nomeFileModificato = "";
		nomeFileModificato = nomeFile;
		String appo = nomeFile; 
		boolean modificato = false;
		
		// Drops leading path segments until the name fits; a leading separator is skipped with the
		// first segment. Example: "/a/bb/ccc" with 5 gives "bb/ccc", then "ccc", returned as
		// ".../ccc".
		while (appo.length() > len){
			if (appo.indexOf(FS, 1)!= -1){
				if(appo.indexOf(FS)!= 0)
					appo = appo.substring(appo.indexOf(FS)+1);
				else
					appo = appo.substring(appo.indexOf(FS,1) +1);
				
				modificato = true;
			} else
				break;
		}
		// If nothing was removed, the original name is returned even when still too long.
		if(modificato)
			nomeFileModificato = "..." + FS + appo;
		return nomeFileModificato;
	
	}
	
	
}

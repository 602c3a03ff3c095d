/*
 * Persists one Utente as JSON through Gson: write overwrites the whole file with the serialized
 * object, and read replaces the held Utente with the object parsed from the file.
 */
package it.talvalix.telematici.sid.multiutenza;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class GestoreUtente {
	
	public Utente utente;
	
	private Gson gson  = new Gson();
	
	public GestoreUtente (){
		
		
	}

	public GestoreUtente (Utente utente){
		
		this.utente=utente;
	
	}
	
	
	public void write(File file) throws IOException{
		
		FileUtils.writeStringToFile(file, this.gson.toJson(this.utente), false);
		
	}
	
	public void read(File file) throws IOException{
		
		 List<String> lines = FileUtils.readLines(file);
		 // Only the first line is parsed, which matches the single-line output of Gson's default
		 // toJson used in write; an empty file makes get(0) throw IndexOutOfBoundsException.
		 this.utente = (Utente) this.gson.fromJson(lines.get(0), Utente.class);
		 
	}
	
	public Utente getUtente() {
		
		return this.utente;
		
	}
	
	
}

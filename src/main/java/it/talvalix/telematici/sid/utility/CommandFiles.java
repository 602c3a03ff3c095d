package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

import java.io.File;
import java.io.IOException;

/**
 * Gestisce i file di comando di predisposizione e ricevute. Permette la configurazione del path della JRE
 * nei file di comando.
 * 
 */

public class CommandFiles {
	
	 public static final String EXTENSION_COMMAND_FILE_WINDOWS = "bat";
	 public static final String EXTENSION_COMMAND_FILE_LINUX = "sh";
	 
	
	
	 /**
	 * Questo metodo viene utilizzato per verificare che una JRE e' presente nel path indicato.
	 * @param dir rappresenta il percorso completo del path
	 * @return true se la JRE risulta essere presente nel path indicato, altrimenti false.
	 * 
	 */
	 public static boolean isJrePath(File dir){
	    	
	    	String fileName = Application.getInstance().isWindows() ? "java.exe" : "java";
            return FileUtil.isFileInDir(dir, fileName);
	    	
	 }	 
	 
	 public static void setJrePath(File dir) throws IOException{
	    
			Application app = Application.getInstance();
			String ext = app.isWindows()?EXTENSION_COMMAND_FILE_WINDOWS:EXTENSION_COMMAND_FILE_LINUX;
	       
        	File dirProg = new File(app.getProgPath());
        	    
        	File elencoFile[] = dirProg.listFiles();
               
	        for (File file: elencoFile){
    	              	
  		          	  		
    	        	if (file.getName().endsWith(ext)){

    	        		FileUtil fu = new FileUtil(app.getProgPath()+ file.getName());
						fu.updateField(app.getSystemJavaVar(), dir.getAbsolutePath());
    
    	        			    	            	
    	        	                       	    
         	   }
		}     
} 
	 
	 public static File jrePathWithBin(File dir){
	    	 
		 	String bin = "bin";
	    	
		    String dirName = PathString.removeFileSeparetorAtEnd(dir.getAbsolutePath());
	    	
	    	if (dirName.endsWith(bin)){
		    		
	    		return dir;
	    		
	    	}
	    	else{
	    		
	    		return new File (dirName + File.separator + bin + File.separator);
	    		
	    	}
	    	
	    }
}

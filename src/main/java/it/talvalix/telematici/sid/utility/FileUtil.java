/*
 * Works on one file path given at construction. updateField rewrites key=value lines in place,
 * read returns the whole text, and copy duplicates the file byte by byte. updateField reads every
 * line into memory before it opens the same file for writing. The static helpers take names and
 * directories directly and use no instance state.
 */
package it.talvalix.telematici.sid.utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
	private String filePath;

	public FileUtil(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * A line matches when it starts with field, so "KEY" also matches "KEY2". A matching line
	 * keeps its text up to the first "=" and gets the quoted value: KEY=old with value x becomes
	 * KEY="x". A matching line with no "=" becomes just the quoted value, since indexOf gives -1.
	 * All line endings become the platform separator.
	 */
	public void updateField(String field, String value) throws IOException {

		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		FileWriter fstreamWrite = null;
		BufferedWriter out = null;
		try {
			fstream = new FileInputStream(this.filePath);
			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			StringBuilder fileContent = new StringBuilder();
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				if (strLine.startsWith(field)) {
					strLine = strLine.substring(0, strLine.indexOf("=") + 1);
					strLine += "\"" + value + "\"";
				}
				fileContent.append(strLine);
				fileContent.append(System.getProperty("line.separator"));
			}
			// The writer is opened only after the whole file has been read, because FileWriter
			// truncates the file when it opens.
			fstreamWrite = new FileWriter(this.filePath);
			out = new BufferedWriter(fstreamWrite);
			
			out.write(fileContent.toString());			
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			// Close the input stream
			if (fstream != null)
				fstream.close();
			// Close the output stream
			if (out != null){
				// The buffered content reaches the file only when it is flushed here.
				out.flush();
				out.close();				
			}
					
			if (in != null)
				in.close();
			
		}
	}

	/**
	 * Lines are joined with "\n" whatever their original endings, so the result ends with "\n"
	 * unless the file is empty.
	 */
	public String read() throws IOException {
		 DataInputStream in = null;
		 FileInputStream fis=null;
		 StringBuffer sb = new StringBuffer();
		try {
		    fis = new FileInputStream(this.filePath);
			// Get the object of DataInputStream
		    in = new DataInputStream(fis);
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		    String strLine;
			// Read File Line By Line
		    while ((strLine = br.readLine()) != null) {
		    	sb.append(strLine).append("\n");		    	
		    }
		    
		    return sb.toString();
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		    throw ioe;
		} finally {
		    // Close the input stream
			if (fis != null)
			    fis.close();
			if (in != null)
				in.close();
		}
	}
	
	/**
	 * The parameter shadows the field: this.filePath is the source and filePath the destination.
	 * Errors propagate, and the finally block closes whichever streams were opened.
	 */
	public void copy(String filePath) throws IOException{	
		FileInputStream fin = null; 
        FileOutputStream fout = null;
		
		byte[] buffer = new byte[65335]; 
        int  bytes_letti = 0; 
        int  bytes_scritti = 0; 
        File in = new File(this.filePath); 
        File out = new File(filePath);
        int size = (int) in.length(); 
        
        try {
        	fin  =  new FileInputStream(in); 
        	fout  =  new FileOutputStream(out); 
        	while  (bytes_letti < size) {
                bytes_scritti = fin.read(buffer, 0, buffer.length);
                bytes_letti += bytes_scritti;
                if (bytes_letti <= size)
                    fout.write(buffer, 0, bytes_scritti);
        	}
        	
        } finally {
			if (fin != null)
				fin.close();
			if (fout != null)
				fout.close();
		}
		
	}
	
	public String getName() throws Exception{	
		// Takes the text after the last platform separator, or the whole path when there is none.
		return this.filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}
	
	public static String getNameFromUrl(String fileFullName) throws Exception{	
		// Example: "a/b/c.xml" gives "c.xml".
		return fileFullName.substring(fileFullName.lastIndexOf("/") + 1);
	}
	
	public static boolean rename(String oldPathFileName, String newPathFileName){
		File oldFile = new File(oldPathFileName);
		File newFile = new File(newPathFileName);		
		// Failure is reported through the boolean from File.renameTo, not by an exception.
		return oldFile.renameTo(newFile);
	}
	
	/**
	 * Matches the exact, case-sensitive name among direct children only, and returns false when
	 * dir is not a directory.
	 */
	public static boolean isFileInDir(File dir, String fileName){	
		boolean ret = false;
		if (dir.isDirectory()) {
			File[] elenco = dir.listFiles();
			for (File file : elenco) {
				if (file.getName().equals(fileName)) {
					ret = true;
					break;
				}
			}			
		}		
		return ret;
	}
	

}

/*
 * Copies the file named at construction to a destination in three forms: a plain copy, a copy that
 * strips the first hlength bytes and returns them as a String, and a copy that writes a given
 * header before the content. Each call opens and closes both files itself. copyInto and
 * copyIntoPut report failure as -1, while copyIntoGet rethrows the IOException.
 */
package it.talvalix.telematici.sid.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy {
    private String fileIn = new String();
    /**
     * Overwritten by each copy call; only the source stays fixed.
     */
    private String fileOut = new String();
    
    public FileCopy(String source){
        fileIn = source;
    }
    
    public int copyInto(String destination) {
        fileOut = destination;
        byte[] buffer = new byte[65335]; 
        int  bytes_letti = 0; 
        int  bytes_scritti = 0; 
        File in = new File(fileIn); 
        File out = new File(fileOut);
        // The loop stops once the length taken here has been read. Example: a 100000-byte file
        // takes one read of 65335 bytes and one of 34665.
        int size = (int) in.length();
		FileInputStream fin = null; 
        FileOutputStream fout = null;
        
        try {
        	fin  =  new FileInputStream(in); 
        	fout  =  new FileOutputStream(out); 
        } catch (IOException e) {
            // Both opens share one try, so a missing source or an unwritable destination gives -1
            // before anything is copied.
            return -1;
        }
        
        while  (bytes_letti < size) {
        	try {
        		bytes_scritti = fin.read(buffer, 0, buffer.length);
        		bytes_letti += bytes_scritti;
        		if (bytes_letti <= size)
        			fout.write(buffer, 0, bytes_scritti);
        	} catch (IOException e) {
                return -1;
            }
        } 
        
		try {
			fin.close();
            fout.close();
		} catch (IOException e) {
            return -1;
        }
        
        return 0;
    }

    /**
     * Example: hlength 10 on a 50-byte file returns the first 10 bytes as a String in the default
     * charset and writes the other 40 bytes to the destination.
     */
    public String copyIntoGet(String destination,int hlength) throws IOException {
        fileOut = destination;
        byte[] buffer = new byte[65335];
        int  bytes_letti = 0;
        int  bytes_scritti = 0;
        File in = new File(fileIn);
        File out = new File(fileOut);
        int size = (int) in.length();
        FileInputStream fin = null;
        FileOutputStream fout = null;
        byte[] bheader = new byte[hlength];
        String header = new String("");
        int header_read = 0;
        
        try {
            fin  =  new FileInputStream(in);
            fout  =  new FileOutputStream(out);
        } catch (IOException e) {
            throw e;
        }
        
        try {
            // A single read may return fewer than hlength bytes, so header_read, not hlength,
            // bounds the String.
            header_read = fin.read(bheader, 0, hlength);
            header = new String(bheader, 0, header_read);

            // This loop ends at end of file rather than at the starting length.
            while ((bytes_scritti = fin.read(buffer, 0, buffer.length)) > 0){
                System.out.println("bytes_scritti: " + bytes_scritti);
                fout.write(buffer, 0, bytes_scritti);
            }
        } catch (IOException e) {
            throw e;
        } 
        
        try {
            fin.close();
            fout.close();
            return header;
        } catch (IOException e) {
            throw e;
        }
    }
    
    /**
     * header must hold at least hlength bytes. They are written first, so they come before the
     * copied content.
     */
    public int copyIntoPut(String destination, byte[] header, int hlength) {
        fileOut = destination;
        byte[] buffer = new byte[65335]; 
        int  bytes_letti = 0; 
        int  bytes_scritti = 0; 
        File in = new File(fileIn); 
        File out = new File(fileOut);
        int size = (int) in.length();
        FileInputStream fin = null; 
        FileOutputStream fout = null;
        
        try {
        	fin  =  new FileInputStream(in); 
        	fout  =  new FileOutputStream(out); 
        } catch (IOException e) {
            return -1;
        }
        
        try {
            fout.write(header, 0, hlength);    
            while  (bytes_letti < size) {
            
                bytes_scritti = fin.read(buffer, 0, buffer.length);
                bytes_letti += bytes_scritti;
                if (bytes_letti <= size)
                    fout.write(buffer, 0, bytes_scritti);
            }
        } catch (IOException e) {
            return -1;
        } 
        
        try {
            fin.close();
            fout.close();
        } catch (IOException e) {
            return -1;
        }
        
        return 0;
    }
}

/*
 * Decompresses one file by running the external macro tool with a dcp command, splitting the
 * requested output into a directory and a file name for it. decomprimi rejects a missing or empty
 * input and runs the command through ExecutorExt. It treats any exit code but 0 as failure 500 and
 * finally rejects a missing or empty output.
 */
package it.talvalix.telematici.multifile.decompressione;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.decompressione.GestoreDecompressioneException;
import it.talvalix.telematici.sid.utility.ExecutorExt;
import it.talvalix.telematici.multifile.utility.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GestoreDecompressione {

	private LogUtil logger = null;
	
	/**
	 * Leaves logger null, while decomprimi logs on every outcome, so instances meant for
	 * decomprimi need the other constructor.
	 */
	public GestoreDecompressione()throws GestoreDecompressioneException{
	}
	
	public GestoreDecompressione(LogUtil logger)throws GestoreDecompressioneException{
		this.logger = logger;
	}
		
	public void decomprimi(String fileIn, String fileOut, String workingDir)throws GestoreDecompressioneException{
		File in = new File(fileIn);

		if (!in.exists()) {
			logger.logln("DECOMPRIMI - ESITO NEGATIVO ");
			throw new GestoreDecompressioneException(502, "");
		} else if (in.length() == 0) {
			logger.logln("DECOMPRIMI - ESITO NEGATIVO ");
			throw new GestoreDecompressioneException(503, "");
		} else {

			try {
				String command = "";
				// Splits on the last separator: on Unix "out/dati.txt" gives directory "out" and
				// name "dati.txt"; with no separator the directory is "." and the name is the
				// whole string.
				int index = fileOut.lastIndexOf(File.separator);
				int valore_di_ritorno=0;
				String pathFileOut = "";
				String filenameOut = "";

				
				if (index != -1 ) {
					pathFileOut = fileOut.substring(0, index );
					filenameOut = fileOut.substring(index+1);
				} else {
					pathFileOut = ".";
					filenameOut = fileOut;
				}

				Application app = Application.getInstance();
				String extension = ( ( app.isWindows() ) ? ".exe" : "" );

				// the executable path ends with a separator: drop it
				command = app.getExeProgPath();
				command = command.substring(0, command.length()-1 );

				// The directory is quoted but the file name is passed unquoted, so the name must
				// not contain spaces to stay one argument.
				command = command + File.separator +"macro"+extension+" CODA dcp -lib \"" + fileIn + "\" -fout fcmp -np \"" + pathFileOut + "\" -nn " + filenameOut + " -dcpbin -s -o";
				
				logger.logNow("\nDECOMPRIMI - INIZIO DECOMPRESSIONE");
				ExecutorExt ex =  new ExecutorExt(command);
				valore_di_ritorno = ex.exec();
				logger.logNow("\nDECOMPRIMI - FINE DECOMPRESSIONE");
				if (valore_di_ritorno == 0) {
					logger.logln("DECOMPRIMI - DECOMPRESSIONE TERMINATA CON SUCCESSO");
					// Opening the output turns an unreadable file into an IOException, which the
					// catch below maps to 500.
					BufferedReader reader = new BufferedReader(new FileReader(fileOut));
					reader.close();
				} else {
					logger.logln("DECOMPRIMI -  ESITO NEGATIVO "+ valore_di_ritorno);
					throw new GestoreDecompressioneException(500, "");
				}

			}catch( IOException ex ) {
				logger.logln("DECOMPRIMI - generata eccezione " + ex.getMessage());
				logger.logln("Errore durante la decompressione");
				ex.printStackTrace(logger.getFileLog());
				throw new GestoreDecompressioneException(500, "");
			}
			
		}

		File out = new File(fileOut);
		if (!out.exists()) {
			logger.logln("DECOMPRIMI - ESITO NEGATIVO");
			throw new GestoreDecompressioneException(504, "");
		} else if (out.length() == 0) {
			logger.logln("DECOMPRIMI - ESITO NEGATIVO");
			throw new GestoreDecompressioneException(505, "");
		}

	}
    
}

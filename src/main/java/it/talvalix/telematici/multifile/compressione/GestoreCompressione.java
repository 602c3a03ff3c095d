/*
 * Compresses one file by running the external macro tool with a cmp command, then checks both the
 * input and the result. comprimi first rejects a missing or empty input. It then builds the
 * command line from the program path held by Application, runs it through ExecutorExt and turns
 * the exit code into a GestoreCompressioneException code. Only exit code 0 goes on to the output
 * checks, which reject a missing or empty compressed file.
 */
package it.talvalix.telematici.multifile.compressione;

import it.talvalix.telematici.sid.Application;
import it.talvalix.telematici.sid.compressione.GestoreCompressioneException;
import it.talvalix.telematici.sid.utility.ExecutorExt;
import it.talvalix.telematici.multifile.utility.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GestoreCompressione {

	/**
	 * Set only by the constructor; every failure path in comprimi logs through it before throwing.
	 */
	private LogUtil logger = null;
	
	public GestoreCompressione(LogUtil logger)throws GestoreCompressioneException{
		this.logger = logger;
	}
	
	public void comprimi(String fileIn, String fileOut)throws GestoreCompressioneException{

		int valore_di_ritorno = -1;
		String command = "";
		
		File in = new File(fileIn);
		if (!in.exists()) {
			logger.logln("COMPRIMI -  ESITO NEGATIVO ");
			throw new GestoreCompressioneException(102, "");
		} else if (in.length() == 0) {
			logger.logln("COMPRIMI -  ESITO NEGATIVO ");
			throw new GestoreCompressioneException(103, "");
		} else {

			try {

				String[] messaggio_errore = new String[1];
				
				Application app = Application.getInstance();
				String extension = ( ( app.isWindows() ) ? ".exe" : "" );
				
				// the executable path ends with a separator: drop it
				command = app.getExeProgPath();
				// The path must be non-empty: for an empty string the end index is -1 and
				// substring throws StringIndexOutOfBoundsException.
				command = command.substring(0, command.length()-1 );

				// Both paths are quoted so names with spaces stay one argument; the output goes
				// after -lib and the input after -fin.
				command = command + File.separator +"macro"+extension+" CODA cmp -lib \"" + fileOut + "\" -fin \"" + fileIn + "\" -np . -nn fcmp -mode 5 -s -o";
		    	
		    	ExecutorExt executor = new ExecutorExt(command);
				
				logger.logNow("COMPRIMI - INIZIO COMPRESSIONE");
				
				valore_di_ritorno = executor.exec();

				logger.logNow("COMPRIMI - FINE COMPRESSIONE");
				
				// Exit codes other than 0, 1 and 2 (-1111 when the tool cannot be run) are failures
				// too, so that an older output file is never taken as the result.
				if (valore_di_ritorno == 0) {
					
					System.out.println("COMPRIMI - COMPRESSIONE TERMINATA CON SUCCESSO");
					
					// Opening the output raises FileNotFoundException, an IOException, if it
					// cannot be read, and the catch below turns that into code 100.
					BufferedReader reader = new BufferedReader( new FileReader( fileOut ) );
					reader.close();

				}
				else if (valore_di_ritorno == 1) {
					logger.logln("COMPRIMI -  ESITO NEGATIVO " + valore_di_ritorno);
					logger.logln("COMPRIMI; Messaggio errore " + messaggio_errore[0]);
					throw new GestoreCompressioneException(100, "");
				}
				else if (valore_di_ritorno == 2) {
					logger.logln("COMPRIMI -  ESITO NEGATIVO " + valore_di_ritorno);
					logger.logln("COMPRIMI; Messaggio errore " + messaggio_errore[0]);
					throw new GestoreCompressioneException(101, "");
				}
				else {
					logger.logln("COMPRIMI -  ESITO NEGATIVO " + valore_di_ritorno);
					throw new GestoreCompressioneException(100, "");
				}

			} catch (IOException ex) {
				// Any IOException raised in the try, including one from opening the output,
				// becomes code 100.
				logger.logln("COMPRIMI - generata eccezione " + ex.getMessage());
				ex.printStackTrace(logger.getFileLog());
				throw new GestoreCompressioneException(100, "");
			} 
			
		}

		// The output checks run after exit code 0.
		File out = new File(fileOut);
		if (!out.exists()) {
			logger.logln("COMPRIMI -  ESITO NEGATIVO " + fileOut);
			throw new GestoreCompressioneException(104, "");
		} else if (out.length() == 0) {
			logger.logln("COMPRIMI -  ESITO NEGATIVO ");
			throw new GestoreCompressioneException(105, "");
		}

		logger.logln("COMPRIMI - Eseguita la scrittura del file compresso con successo");
		
	}
	
}

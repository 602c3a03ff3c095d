/*
 * Runs an external program from one command string and returns an integer result, choosing the
 * path from CostantiGlobali.SistemaOp. For "WIN" or "AIX" the string is split into program and
 * arguments, the output is discarded, and the exit code is returned. For "MAC" only the first
 * token is run, with no arguments. The rest of the string goes to the program through exe/ext.in,
 * and the result comes back as the integer on the first line of exe/ext.out. Any other system
 * value runs nothing and returns 0.
 */
package it.talvalix.telematici.sid.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ExecutorExt {
    
    /**
     * Whole command line. On MAC it is cut at its first two single spaces instead of being split
     * on every blank.
     */
    private String command = new String();
    private String FS   = System.getProperty("file.separator");
    
    public ExecutorExt(String exe){
        command = exe;
    }
    
    /**
     * Returns -1111 when the program cannot be started or ext.in cannot be written. Returns 0 when
     * the system value matches none of the three cases or the wait is interrupted.
     */
    public int exec() {
        boolean ex = false;
        Process p = null;
        if (CostantiGlobali.SistemaOp.equals("WIN") || CostantiGlobali.SistemaOp.equals("AIX") ) {
            try {
                // Same splitting on blanks as Runtime.exec(String); the output is discarded, so a
                // program that writes a lot never blocks on a full pipe.
                p = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                ex = true;
            } catch (IOException e) {
                e.printStackTrace();
                ex = false;
                return -1111;
            }

            if (ex) {
                try {
                    // waitFor blocks until the program ends, so the call is synchronous; destroy
                    // only releases the finished process.
                    int exitCode = p.waitFor();
                    p.destroy(); 
                    return exitCode;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } 
        } else if (CostantiGlobali.SistemaOp.equals("MAC")) {
            // Files left by an earlier run are removed first. Otherwise the wait loop below could
            // take an old ext.out for a fresh one, and RandomAccessFile, which does not truncate,
            // would not start from an empty ext.in.
            File fIn = new File("exe" + FS + "ext.in");
            File fOut = new File("exe" + FS + "ext.out");
            fIn.delete();
            fOut.delete();
            int exitCode;
            // The command needs at least one space: with none, indexOf gives -1 and the substring
            // below throws.
            int lIndexExe = command.indexOf(" ");
            // Example: "prog M1 a b" gives nameExe "prog", macroName "M1" and paramMacro "a b", so
            // ext.in holds "M1", a line separator, then "a b".
            int lIndexMacro = command.indexOf(" ", lIndexExe + 1);
            String nameExe = new String();
            String macroName = new String();
            String paramMacro = new String();
            String bufferFile = new String();
            nameExe = command.substring(0, lIndexExe);
            // A program name containing "checkpin" receives everything after the first space
            // unchanged, so no second space is needed.
            if (nameExe.indexOf("checkpin") != -1) {
                bufferFile = command.substring(lIndexExe + 1);
            } else {
                macroName = command.substring(lIndexExe + 1, lIndexMacro);
                paramMacro = command.substring(lIndexMacro + 1);
                // Preparo il buffer da scrivere sul file *.in
                bufferFile = macroName + System.getProperty("line.separator") + paramMacro;
                System.out.println("macroName: " + macroName);
                System.out.println("paramMacro: " + paramMacro);
                System.out.println("nameExe: " + nameExe);
            }

            // Scrivo il file *.in
            try {
                RandomAccessFile fMacroIn = new RandomAccessFile("exe" + FS + "ext.in", "rw");
                // writeBytes keeps only the low byte of each character.
                fMacroIn.writeBytes(bufferFile);
                fMacroIn.close();
                System.out.println("fine scrittura file ");
            } catch (IOException e) {
                ex = false;
                e.printStackTrace();
                fIn.delete();
                fOut.delete();
                return -1111;
            }

            // Esegue il programma esterno
            try {
                System.out.println("run inizio - nameExe: " + nameExe);
                Runtime r = Runtime.getRuntime();
                p = r.exec(nameExe);
                ex = true;
                System.out.println("run fine ");
            } catch (IOException e) {
                ex = false;
                e.printStackTrace();
                fIn.delete();
                fOut.delete();
                return -1111;
            }
            if (ex) {
                try {
                    exitCode = p.waitFor();
                    // Attende che il programma esterno scriva il file *.out, al piu' 60 secondi dopo
                    // la sua fine: senza il file la lettura qui sotto da' -1111
                    for (int attese = 0; attese < 60 && !fOut.exists(); attese++)
                        Thread.sleep(1000);
                    try {
                        BufferedReader fMacroOut = new BufferedReader(new FileReader("exe" + FS
                            + "ext.out"));
                        String rc = fMacroOut.readLine();
                        fMacroOut.close();
                        // The program must leave a bare integer on the first line of ext.out; it
                        // becomes the return value in place of the process exit code.
                        exitCode = Integer.parseInt(rc);
                    } catch (IOException e) {
                        e.printStackTrace();
                        exitCode = -1111;
                    }
                    fIn.delete();
                    fOut.delete();
                    return exitCode;
                } catch (InterruptedException e) {
                    fIn.delete();
                    fOut.delete();
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}

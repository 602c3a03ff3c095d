/*
 * STAND-IN for the log of the outside crypto library it.finanze.entrate.crypto.telem: level 2
 * (problems) goes to standard error, level 3 (information) to standard output.
 */
package it.finanze.entrate.crypto.telem;

public class CTLog {

	public static void log2(String s) {
		System.err.println(s);
	}

	public static void log3(String s) {
		System.out.println(s);
	}
}

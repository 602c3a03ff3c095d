/*
 * Strips one trailing separator for display, a backslash on Windows and a slash elsewhere, so
 * C:\dati\ becomes C:\dati.
 */
package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.sid.Application;

public class PathString {

	public static String forDisplay(String pathString) {
		Application app = Application.getInstance();

		String newPathString;
		
		if ( app.isWindows() ) {
			newPathString = pathString.replaceAll("\\\\$", "" );
		} else {
			newPathString = pathString.replaceAll("\\/$", "");
		}

		return newPathString;
	}
}

/*
 * Removes one trailing separator, chosen by OS: backslash on Windows, slash elsewhere. Null or
 * empty input gives "".
 */
package it.talvalix.telematici.sid.utility;

import it.talvalix.telematici.sid.Application;

public class PathString {
	
	
	public static String removeFileSeparetorAtEnd(String pathString) {
		Application app = Application.getInstance();
		
		String newPathString;
		
		if (pathString == null || pathString.equals(""))
			return "";
		
		if (app.isWindows()) {
			// Only one trailing character is removed: "C:\dati\\" becomes "C:\dati\".
			newPathString = pathString.replaceAll("\\\\$","");
		} else {
			newPathString = pathString.replaceAll("\\/$","");
		}
		
		return newPathString;
	}

}

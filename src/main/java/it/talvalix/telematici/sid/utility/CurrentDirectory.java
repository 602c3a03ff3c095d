/*
 * Derives the installation root as the parent of the working directory, including its trailing
 * separator.
 */
package it.talvalix.telematici.sid.utility;

public class CurrentDirectory {

  private static final String root = System.getProperty("user.dir");
  private static final String FS = System.getProperty("file.separator");
  private static String pathEntratel;

  public static String getRoot() {

    // For example, user.dir "/opt/app/prog" gives "/opt/app/"; with no separator, lastIndexOf
    // returns -1 and the root is empty.
    int posLastFS = root.lastIndexOf(FS);
    pathEntratel = root.substring(0, posLastFS + 1);

    // A working directory under D:\IBMVJava maps to a fixed root instead.
    if (root.startsWith("D:\\IBMVJava")) {
      pathEntratel = "D:\\entratel\\";
    }

    return pathEntratel;

  }

}

/*
 * Static Swing helpers that wrap a panel in a scroll pane sized to the screen and add it as a tab,
 * apply fixed fonts to labels and text areas, and upper-case passwords unless one special value is
 * given.
 */
package it.talvalix.telematici.sid.utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * <p>
 * Classe utility per il progetto SID
 * </p>
 */

public class Utility {

  public static JTabbedPane setScrollToTabbed(JTabbedPane tabbed, JPanel jpanel) {
    
    JScrollPane scroll = new JScrollPane(jpanel);
    Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
    int width = (int) screensize.getWidth();
    int height = (int) screensize.getHeight();
    // The preferred size is the full screen, so a 1920x1080 display asks for a 1920x1080 viewport.
    // The panel scrolls when the tab is smaller.
    scroll.setPreferredSize(new Dimension(width, height));
    // The same tabbed pane is returned after the scroll pane is added, so callers can chain or
    // reassign it.
    tabbed.add(scroll);
    return tabbed;
  }
  
  /**************************************** setLabelFont ****************************************/
  public static void setFontUtilityBold(JLabel label, int dimension) {
    label.setFont(new Font("Tahoma", Font.BOLD, dimension));
  }

  public static void setFontUtility(JLabel label, int dimension) {
    label.setFont(new Font("Tahoma", Font.PLAIN, dimension));
  }

  public static void setFontUtility(JTextArea textArea) {
    textArea.setFont(new Font("Courier New", Font.PLAIN, 11));

  }

  // la password speciale viene lasciata invariata, le altre vengono convertite in maiuscolo
  public static String pwdUpperCase(String password){
  	// The match ignores case, so any casing of the special value comes back exactly as passed. A
  	// null password throws here.
  	if (!password.equalsIgnoreCase("CHANGE_ME")) 
  	  return password.toUpperCase();
    else 
      return password;
  }  

}

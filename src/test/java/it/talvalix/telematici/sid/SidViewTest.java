/*
 * Provides helpers for finding the main window built by SidView and for reading the text shown by
 * a page's log window, and checks the menus and the welcome tab at startup.
 */
package it.talvalix.telematici.sid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class SidViewTest {

	/** La finestra principale costruita da SidView (frmSid). */
	public static JFrame mainFrame() {
		new SidView();
		Frame[] frames = Frame.getFrames();
		// The scan starts at the end of Frame.getFrames(), so the most recent frame with that
		// title is returned when earlier tests left others open.
		for (int i = frames.length - 1; i >= 0; i--) {
			if ("SID Gestione Flussi".equals(frames[i].getTitle())) return (JFrame) frames[i];
		}
		throw new AssertionError("finestra principale assente");
	}

	/** Il log mostrato dal pulsante "Visualizza Esito" della pagina. */
	public static String log(JTabbedPane tabs) {
		// Clicks every button labelled "Visualizza Esito", ignoring case.
		for (JButton b : Swing.all(tabs, JButton.class)) {
			if (b.getText().equalsIgnoreCase("Visualizza Esito")) b.doClick();
		}
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; i >= 0; i--) {
			// Only a showing frame whose title starts with "Log - " qualifies. The text of its
			// first text area is returned, and the frame is disposed so that a later call does not
			// find it again.
			if (frames[i].getTitle().startsWith("Log - ") && frames[i].isShowing()) {
				String testo = Swing.all(frames[i], JTextArea.class).get(0).getText();
				frames[i].dispose();
				return testo;
			}
		}
		throw new AssertionError("finestra del log assente");
	}

	@Test
	public void startShowsMenusAndWelcomeTab() throws Exception {
		JFrame frame = mainFrame();
		JMenuBar bar = frame.getJMenuBar();
		// Exactly four menus, in the order Home, Strumenti, Documenti, Help.
		assertEquals(4, bar.getMenuCount());
		assertEquals("Home", bar.getMenu(0).getText());
		assertEquals("Strumenti", bar.getMenu(1).getText());
		assertEquals("Documenti", bar.getMenu(2).getText());
		assertEquals("Help", bar.getMenu(3).getText());

		JTabbedPane tabs = Swing.all(frame.getContentPane(), JTabbedPane.class).get(0);
		assertEquals("Benvenuto in SID Gestione Flussi", tabs.getTitleAt(0));
		String text = Swing.text(tabs);
		assertTrue(text, text.contains("versione 1.1.1 del 12/09/2023"));
		// The canonical path is expected in the text, so relative or linked forms of the
		// installation path do not match.
		String install = new File(Application.getInstance().getPath()).getCanonicalPath();
		assertTrue(text, text.contains(install));
		frame.dispose();
	}
}

/*
 * Checks that the Guida button on the welcome page, and the Visualizza button on the Guida page
 * after a module is installed, each add the expected path to the record of opened files. The
 * record is read from the file named by the SID_APERTI environment variable, and only entries
 * added after the test starts are checked.
 */
package it.talvalix.telematici.sid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import it.talvalix.telematici.sid.installa.InstallaTest;
import stubs.ServerStub;

public class BenvenutoGuidaTest {

	private static List<String> aperti() throws Exception {
		File f = new File(System.getenv("SID_APERTI"));
		// A missing record file counts as an empty list, so the first opening shows up as size 1.
		return f.exists() ? FileUtils.readLines(f, StandardCharsets.UTF_8) : List.of();
	}

	@Test
	public void guidaButtonsOpenTheManualThroughRundll32() throws Exception {
		Installazione.reset();
		Dialogs.start();
		JFrame frame = SidViewTest.mainFrame();
		String manuale = Application.getInstance().getManualFullNamePath();
		// Earlier entries are counted first, so the assertions only look at what this test added.
		int prima = aperti().size();

		JTabbedPane tabs = Installazione.open(frame, "Benvenuto");
		Swing.button(tabs, JButton.class, "Guida").doClick();
		assertEquals(prima + 1, aperti().size());
		assertEquals(manuale, aperti().get(prima));

		ServerStub server = new ServerStub(0, "1.0.0");
		try {
			// A module must be installed from the server before the Guida page offers it in the
			// combo box.
			InstallaTest.installa(frame, server.getBase());
		} finally {
			server.stop();
		}
		tabs = Installazione.open(frame, "Guida");
		JComboBox<?> moduli = Swing.all(tabs, JComboBox.class).get(0);
		assertEquals("Modulo di esempio", moduli.getItemAt(1).toString());
		moduli.setSelectedIndex(1);
		Swing.button(tabs, JButton.class, "Visualizza").doClick();
		// The second opening is the help page of the selected module, under the installation's
		// help folder.
		assertEquals(Installazione.file("help/Guida_ESEMP.html").getPath(), aperti().get(prima + 1));
	}
}

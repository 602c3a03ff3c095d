package it.talvalix.telematici.sid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class BenvenutoGuidaTest {

	private static List<String> aperti() throws Exception {
		File f = new File(System.getenv("SID_APERTI"));
		return f.exists() ? FileUtils.readLines(f, StandardCharsets.UTF_8) : List.of();
	}

	@Test
	public void guidaButtonsOpenTheManualThroughRundll32() throws Exception {
		Installazione.reset();
		JFrame frame = SidViewTest.mainFrame();
		String manuale = Application.getInstance().getManualFullNamePath();
		int prima = aperti().size();

		JTabbedPane tabs = Installazione.open(frame, "Benvenuto");
		Swing.button(tabs, JButton.class, "Guida").doClick();
		assertEquals(prima + 1, aperti().size());
		assertEquals(manuale, aperti().get(prima));

		tabs = Installazione.open(frame, "Guida");
		assertTrue(Swing.text(tabs), Swing.text(tabs).contains("Guida"));
	}
}

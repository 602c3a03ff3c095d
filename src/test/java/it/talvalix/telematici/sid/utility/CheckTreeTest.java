/*
 * Runs CheckTree in a separate JVM whose working directory is the installation's prog folder, with
 * the same classpath as the test. It captures the report and checks three lines of it:
 * Policy.properties in prog/cfg as present, check.p12 there as missing, and the log folder as
 * present.
 */
package it.talvalix.telematici.sid.utility;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import it.talvalix.telematici.sid.Installazione;

public class CheckTreeTest {

	@Test
	public void mainPrintsWhatIsPresentAndWhatIsMissing() throws Exception {
		Installazione.reset();
		// come nel README, CheckTree parte dalla cartella prog
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CheckTree.class.getName())
				.directory(Installazione.file("prog")).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe;
		// redirectErrorStream puts stderr into this same stream.
		String report = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		// The expected paths are canonical, so the report must print them in that same resolved
		// form for the patterns to match.
		String cfg = Installazione.file("prog/cfg").getCanonicalPath();
		// \Q…\E makes the path match literally, separators and dots included; (?s) lets .* span
		// lines, and " +" accepts any run of padding spaces before the status text.
		assertTrue(report, report.matches("(?s).*\\Q" + cfg + File.separator + "Policy.properties\\E +- File presente.*"));
		assertTrue(report, report.matches("(?s).*\\Q" + cfg + File.separator + "check.p12\\E +->> INESISTENTE <<-.*"));
		assertTrue(report, report.matches("(?s).*\\Q" + Installazione.file("log").getCanonicalPath() + "\\E +- Cartella presente.*"));
	}
}

/*
 * Two tests. The first writes a service properties file and checks how Servizio picks process and
 * receipt codes from it, and how ViewUtil.filterList treats two items. The second runs a script
 * that floods both output streams and checks that ExecutorExt still returns the script's exit
 * code.
 */
package it.talvalix.telematici.sid.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.talvalix.telematici.sid.Installazione;

public class UtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servicesWithFewerEntriesOrUnreadable() throws Exception {
		// Only entries with stato=1 are expected back, in numbering order: CNT and FAN from
		// processo, VFR from ricevute; CMP is left out because its stato is 0.
		FileUtils.writeStringToFile(Installazione.file("prog/cfg/servizio_TRE00.properties"),
				"processo.01.codice=CNT\nprocesso.01.stato=1\nprocesso.02.codice=CMP\nprocesso.02.stato=0\n"
						+ "processo.03.codice=FAN\nprocesso.03.stato=1\nricevute.01.codice=VFR\nricevute.01.stato=1\n", "ISO-8859-1");
		Servizio servizio = new Servizio("TRE00");
		assertEquals(Arrays.asList("CNT", "FAN"), servizio.getProcessListForPredisposition());
		assertEquals(Arrays.asList("VFR"), servizio.getProcessListForRecipt());
		// No entry in the file concerns signing, and isSigned is expected to be false.
		assertFalse(servizio.isSigned());

		ItemSid assente = new ItemSid(), tre = new ItemSid();
		assente.setCodiceFornitura("ASSENTE");
		tre.setCodiceFornitura("TRE00");
		// Only the item coded TRE00, whose file was written above, is expected to pass the filter;
		// the ASSENTE item is dropped.
		assertEquals(Arrays.asList(tre), ViewUtil.filterList(Arrays.asList(assente, tre), "PREDISPOSIZIONE"));
	}

	/**
	 * A megabyte on each stream exceeds usual pipe buffers, so the script reaches exit 3 only if
	 * exec drains stdout and stderr; the timeout turns a hang into a failure.
	 */
	@Test(timeout = 30000)
	public void anExternalProgramWithMuchOutputEnds() throws Exception {
		File programma = tmp.newFile("molto.sh");
		FileUtils.writeStringToFile(programma, "#!/bin/sh\nhead -c 1000000 /dev/zero\nhead -c 1000000 /dev/zero >&2\nexit 3\n", "UTF-8");
		// The script is run directly by its path through its #! line, so it needs the execute
		// permission.
		programma.setExecutable(true);
		assertEquals(3, new ExecutorExt(programma.getPath()).exec());
	}
}

/*
 * Checks that three launchers each run a check class given by name. A main that ends normally must
 * return the OK code. A main that throws must raise GestoreControlloException with error number 4.
 * Verifica is that class, switched by a static flag, and Lancio lets the three controlla methods
 * share one loop.
 */
package it.talvalix.telematici.sid.controllo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import it.talvalix.telematici.sid.utility.CostantiGlobali;

public class ControlloTest {

	/** Un controllo che termina subito: il suo main lancia un'eccezione senza testo d'errore, o va a buon fine. */
	public static class Verifica {
		/**
		 * The flag is static because the launchers receive only the class name. It is set before
		 * each round and is seen by all three launchers.
		 */
		static boolean lancia;

		public static void main(String[] args) {
			if (lancia) throw new IllegalStateException();
		}

		public void controlla(String[] args) {
			main(args);
		}

		public static String getMainException() {
			return "";
		}

		public static Integer getPercentuale() {
			return 100;
		}

		public static Integer getEsito() {
			return 0;
		}
	}

	private interface Lancio {
		int controlla(String input, String dgn, String classe) throws GestoreControlloException;
	}

	@Test(timeout = 30000)
	public void aCheckThatThrowsFailsAndOneThatEndsAtOnceIsRead() throws Throwable {
		for (boolean lancia : new boolean[] { true, false }) {
			Verifica.lancia = lancia;
			for (Lancio controllo : new Lancio[] { new Controllo()::controlla, new ControlloNS()::controlla, new Controllo_old()::controlla }) {
				try {
					assertEquals(CostantiGlobali.RISULTATO_CONTROLLO_OK, controllo.controlla("in", "dgn", Verifica.class.getName()));
					assertFalse(lancia);
				} catch (GestoreControlloException e) {
					assertTrue(lancia);
					assertEquals(4, e.getErrornum());
				}
			}
		}
	}
}

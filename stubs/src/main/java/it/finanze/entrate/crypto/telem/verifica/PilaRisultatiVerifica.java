/*
 * STAND-IN for the outside crypto library it.finanze.entrate.crypto.telem: the stack of the
 * results of each signature level met while opening a file, the outermost on top.
 */
package it.finanze.entrate.crypto.telem.verifica;

import java.util.ArrayDeque;
import java.util.Deque;

public class PilaRisultatiVerifica {

	private final Deque<RisultatiVerifica[]> livelli = new ArrayDeque<RisultatiVerifica[]>();

	void push(RisultatiVerifica[] risultati) {
		livelli.addLast(risultati);
	}

	public RisultatiVerifica[] topRisultati() {
		return livelli.isEmpty() ? new RisultatiVerifica[0] : livelli.peekFirst();
	}
}

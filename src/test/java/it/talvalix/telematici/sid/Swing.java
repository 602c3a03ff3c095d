/*
 * Finds Swing components under a container for tests. all walks the component tree depth-first,
 * and text and button both run on that walk: text joins the strings of labels, text components and
 * buttons, and button returns the first button of a given type whose text matches.
 */
package it.talvalix.telematici.sid;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** Ricerca dei componenti di una finestra, per i test. */
public class Swing {

	/**
	 * Each component is added before its own children are searched, so a parent always precedes
	 * its nested matches. A container with no children yields an empty list.
	 */
	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/** Il testo di tutte le etichette, campi e pulsanti, una riga ciascuno. */
	public static String text(Container root) {
		StringBuilder sb = new StringBuilder();
		for (Component c : all(root, Component.class)) {
			if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append('\n');
			if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
			if (c instanceof AbstractButton) sb.append(((AbstractButton) c).getText()).append('\n');
		}
		return sb.toString();
	}

	public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
		for (T b : all(root, type)) {
			// Calling equals on the wanted text means a button with null text simply fails to
			// match.
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("pulsante assente: " + text);
	}
}

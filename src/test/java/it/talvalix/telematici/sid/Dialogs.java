package it.talvalix.telematici.sid;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Per i test: chiude da un thread a parte le finestre modali che il programma apre, annotando i
 * messaggi. Una finestra si chiude sull'EDT, dopo averla vista aperta in due giri: prima il suo
 * show() puo' non aver finito (e un JOptionPane azzera il valore quando si mostra). Le domande
 * hanno la risposta di {@link #answer}, le scelte di file il file di
 * {@link #choose}.
 */
public class Dialogs {

	public static final List<String> messages = new ArrayList<String>();
	private static volatile int answer = JOptionPane.NO_OPTION;
	private static final List<File> files = new ArrayList<File>();
	private static Thread thread;

	public static synchronized void start() {
		messages.clear();
		files.clear();
		answer = JOptionPane.NO_OPTION;
		if (thread != null) return;
		thread = new Thread(() -> {
			Set<Window> aperte = new HashSet<Window>();
			while (true) {
				Set<Window> viste = new HashSet<Window>();
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					viste.add(w);
					if (!aperte.contains(w)) continue;
					try {
						EventQueue.invokeAndWait(() -> close((JDialog) w));
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						// finestra ancora in costruzione: si riprova al giro successivo
					}
				}
				aperte = viste;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public static void answer(int option) {
		answer = option;
	}

	public static synchronized void choose(File file) {
		files.add(file);
	}

	public static synchronized String last() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	private static synchronized void close(JDialog dialog) {
		List<JOptionPane> panes = Swing.all(dialog.getContentPane(), JOptionPane.class);
		if (!panes.isEmpty()) {
			messages.add(String.valueOf(panes.get(0).getMessage()));
			panes.get(0).setValue(answer);
			dialog.setVisible(false);
			return;
		}
		List<JFileChooser> choosers = Swing.all(dialog.getContentPane(), JFileChooser.class);
		if (!choosers.isEmpty() && !files.isEmpty()) {
			choosers.get(0).setSelectedFile(files.remove(0));
			choosers.get(0).approveSelection();
		}
	}
}

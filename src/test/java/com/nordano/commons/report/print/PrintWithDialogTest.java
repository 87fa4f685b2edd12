/*
 * Runs PrintWithDialog.main on its own thread and finds the showing Print button by searching
 * every open window's component tree. It clicks the button on the Swing event thread, then waits
 * for a file newer than the start time in the PDF folder under the user's home.
 */
package com.nordano.commons.report.print;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The print dialog's Print button sends the page to CUPS' PDF printer (bash .ci/services/07-cups.sh). */
class PrintWithDialogTest {

	@Test
	void printsTheGridPageOnThePrinterChosen() throws Exception {
		File out = new File(System.getProperty("user.home"), "PDF");
		// Starting one second early lets a file stamped with whole-second precision still count as
		// new.
		long start = System.currentTimeMillis() - 1000;
		Thread main = new Thread(() -> PrintWithDialog.main(new String[0]));
		main.start();
		AbstractButton print = null;
		// Looks through all showing windows every 100 ms, for at most 300 passes (about 30 s).
		for (int i = 0; i < 300 && print == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				print = window.isShowing() ? button(window, "Print") : print;
			}
		}
		AbstractButton button = print;
		// Swing components are meant to be used on the event thread, so the click is queued there
		// with invokeLater.
		SwingUtilities.invokeLater(() -> button.doClick());
		// Waits up to 60 s for main to return after the print job is sent.
		main.join(60000);
		for (int i = 0; i < 300 && !printedSince(out, start); i++) {
			Thread.sleep(100);
		}
		assertTrue(printedSince(out, start));
	}

	/** cups-pdf numbers its files by job id, which starts again when CUPS is installed anew. */
	static boolean printedSince(File out, long start) {
		File[] files = out.listFiles();
		// listFiles returns null when the folder does not exist yet, and the loop treats that as
		// no output.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].lastModified() >= start) {
				return true;
			}
		}
		return false;
	}

	static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			// Searches nested containers depth first, so the first button in component order with
			// the given text is returned.
			AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

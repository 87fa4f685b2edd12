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
		int before = out.isDirectory() ? out.list().length : 0;
		Thread main = new Thread(() -> PrintWithDialog.main(new String[0]));
		main.start();
		AbstractButton print = null;
		for (int i = 0; i < 300 && print == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				print = window.isShowing() ? button(window, "Print") : print;
			}
		}
		AbstractButton button = print;
		SwingUtilities.invokeLater(() -> button.doClick());
		main.join(60000);
		for (int i = 0; i < 300 && (out.list() == null || out.list().length == before); i++) {
			Thread.sleep(100);
		}
		assertTrue(out.list().length > before);
	}

	static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

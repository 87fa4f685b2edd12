package com.nordano.commons.ui.control;

/**
 * The host's status bar, as a composite shows its work in it.
 */
public interface IStatusBar {

	/** Shows the text and a running progress indicator (on), or clears them (off). */
	void showProgress(String text, boolean on);
}

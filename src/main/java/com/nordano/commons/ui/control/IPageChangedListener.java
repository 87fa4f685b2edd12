/*
 * Callback for a page switch, receiving the previous and the new page number.
 */
package com.nordano.commons.ui.control;

public interface IPageChangedListener {

	void pageChanged(int oldPage, int newPage);
}

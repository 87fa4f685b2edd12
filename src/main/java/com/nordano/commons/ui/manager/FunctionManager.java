package com.nordano.commons.ui.manager;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.IUser;

/**
 * The logged-in user's rights on the functions (menus) of the UI.
 */
public class FunctionManager {

	/** True when the user holds the function; with no user logged in, every function is open. */
	public static boolean validateMenu(String functionID) {
		IUser user = Application.getUser();
		return user == null || user.hasFunction(functionID);
	}
}

package com.nordano.commons.database;

import java.util.HashMap;

public class StringHelper {

	/**
	 * Turns rows of {name, value} into a map of name to value.
	 */
	public static HashMap<String, String> transParams(String[][] params) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (params != null) {
			for (String[] param : params) {
				map.put(param[0], param[1]);
			}
		}
		return map;
	}
}

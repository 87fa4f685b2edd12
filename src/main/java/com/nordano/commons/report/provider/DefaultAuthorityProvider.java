/*
 * Grants every function check and supplies no message.
 */
package com.nordano.commons.report.provider;

public class DefaultAuthorityProvider implements IAuthorityProvider {

	public boolean check(String functionid) {
		return true;
	}

	public String getMessage() {
		return null;
	}

}

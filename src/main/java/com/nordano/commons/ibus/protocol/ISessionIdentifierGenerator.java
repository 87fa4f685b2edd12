/*
 * Supplies the session numbers that pair a package with its ACK.
 */
package com.nordano.commons.ibus.protocol;

public interface ISessionIdentifierGenerator {
	public abstract long getSessionIdentifier();
}

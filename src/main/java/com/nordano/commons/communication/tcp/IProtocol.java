/*
 * Recognises and decodes raw bytes; ProtocolManager picks one through _can_parse.
 */
package com.nordano.commons.communication.tcp;

public interface IProtocol {
	Object parse(byte[] buffer);

	boolean _can_parse(byte[] buffer);
}

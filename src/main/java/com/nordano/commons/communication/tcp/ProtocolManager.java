/*
 * Shared list of IProtocol parsers. findProtocol returns the first, in addProtocol order, whose
 * _can_parse accepts the bytes, or null if none does.
 */
package com.nordano.commons.communication.tcp;

import java.util.LinkedList;
import java.util.List;

public class ProtocolManager {
	private List<IProtocol> protocols = new LinkedList<IProtocol>();

	private static ProtocolManager pm = new ProtocolManager();

	public static ProtocolManager getInstance() {
		return pm;
	}

	private ProtocolManager() {
	}

	public IProtocol findProtocol(final byte[] buffer) {
		for (IProtocol protocol : protocols) {
			if (protocol._can_parse(buffer)) {
				return protocol;
			}
		}
		return null;
	}

	public void addProtocol(final IProtocol protocol) {
		protocols.add(protocol);
	}
}

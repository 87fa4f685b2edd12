package com.nordano.examples.ibus;

import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.mina.MinaMessageServer;
import com.nordano.commons.ibus.protocol.AbstractMessageProtocolHandler;
import com.nordano.commons.ibus.protocol.IProtocolMessage;

/** The node lookups the bus asks of its host: adjacent nodes by address and a live connection to one. */
public class NodeProtocolHandler extends AbstractMessageProtocolHandler {
	private final MinaMessageServer server;

	public NodeProtocolHandler(MinaMessageServer server) {
		super(server);
		this.server = server;
	}

	public Connection getDestConnection(AdjacentNode node, boolean addQueue) {
		if (node == null)
			return null;
		Connection connection = node.peek(false);
		if (connection == null)
			connection = node.peek(true);
		return connection != null ? connection : server.newConnect(node);
	}

	public AdjacentNode getAdjacentNode(long address) {
		return server.getAdjacentNodeManager().getNode(address);
	}

	public long getRelayAddress(IProtocolMessage message) {
		return ((Packet) message).relayAddress();
	}
}

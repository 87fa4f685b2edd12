package com.nordano.commons.ibus.connection;

/**
 * LONG connections stay open. SHORT ones are closed by ConnectThread right after a test connect.
 */
public enum ConnectionType {
	LONG,//长连接
	SHORT//短连接
}

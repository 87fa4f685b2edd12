/*
 * Opens a Connection from one Address through a gateway Address, with a settable timeout.
 */
package com.nordano.commons.ibus.connection;

import com.nordano.commons.ibus.Connection;
import com.nordano.commons.messageserver.message.Address;

public interface IConnectionGenerator {
	void setConnectTimeout(int timeout);
	Connection connect(Address from,Address gw);
}

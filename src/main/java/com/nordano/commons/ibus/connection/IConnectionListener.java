/*
 * Callbacks told when a Connection is established or lost.
 */
package com.nordano.commons.ibus.connection;

import com.nordano.commons.ibus.Connection;

public interface IConnectionListener {
   void connected(Connection connection);
   void disconnected(Connection connection);
}

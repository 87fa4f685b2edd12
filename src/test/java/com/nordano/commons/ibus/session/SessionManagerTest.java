/*
 * Checks that SessionManager.getAck blocks until another thread stores an ack under the same
 * session ID with putAck, and that it returns null when none arrives within its timeout.
 */
package com.nordano.commons.ibus.session;

import static org.junit.jupiter.api.Assertions.*;

import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.examples.ibus.Packet;

import org.junit.jupiter.api.Test;

class SessionManagerTest {
	@Test
	void ackIsHandedToTheWaiterOrTimesOut() throws Exception {
		SessionManager sessions = new SessionManager();
		IProtocolMessage ack = new Packet(new Message());
		// The ack is stored 100 ms later from another thread, so getAck must wait for it rather
		// than find it already there.
		new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			sessions.putAck(7, ack);
		}).start();
		assertSame(ack, sessions.getAck(7, 5000));
		// Nothing is ever stored for session 8, so this call returns null after its 50 ms wait.
		assertNull(sessions.getAck(8, 50));
	}
}

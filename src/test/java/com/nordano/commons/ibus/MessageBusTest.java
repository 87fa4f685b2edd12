/*
 * Starts three MinaMessageServer nodes with IbusExample.startNode: C first, then B given C, then A
 * given B. Each test sends TextMessages from A through one MessageServer. The tests cover
 * synchronous replies, relaying through B, async listeners, timeouts, UID-matched late replies,
 * refused protocols and event listeners. The nodes, the bus and the sessionOpened latch are static
 * and shared. Handlers, wrappers or dispatchers one test installs therefore stay in place for the
 * tests that run after it.
 */
package com.nordano.commons.ibus;

import static org.junit.jupiter.api.Assertions.*;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.event.manager.MessageEvent;
import com.nordano.commons.ibus.event.manager.MessageEventCode;
import com.nordano.commons.ibus.event.manager.MessageEventManager;
import com.nordano.commons.ibus.mina.MinaMessageServer;
import com.nordano.commons.ibus.protocol.AbstractMessageProtocolHandler;
import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.ibus.protocol.IProtocolMessageWraper;
import com.nordano.commons.ibus.protocol.SessionIdentifierGenerator;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.MessageServer;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageDispatcherImpl;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerManagerImpl;
import com.nordano.examples.ibus.EchoHandler;
import com.nordano.examples.ibus.TextMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.nordano.examples.ibus.IbusExample.*;

/** Three nodes from RouteConfig.xml, wired with the example's protocol pieces. */
class MessageBusTest {
	static final CountDownLatch opened = new CountDownLatch(1);
	static MinaMessageServer a, b, c;
	static MessageServer bus;

	@BeforeAll
	static void start() {
		// Registered before any node starts, so the first session opening is already counted when
		// sessionEventsReachListeners waits on it.
		MessageEventManager.getInstance().registeEvent(MessageEventCode.sessionOpened, e -> opened.countDown());
		c = startNode(C, "C");
		b = startNode(B, "B", C);
		a = startNode(A, "A", B);
		// Every request in this class leaves from node A.
		bus = new MessageServer(a);
	}

	@AfterAll
	static void stop() {
		a.unbind();
		b.unbind();
		c.unbind();
	}

	static String text(Message m) {
		return ((TextMessage) m).getText();
	}

	@Test
	void sendReturnsTheHandlersAnswer() {
		assertEquals("B answers: hi", text(bus.send(B, new TextMessage(EchoHandler.ID, "hi"))));
	}

	@Test
	void requestForAnotherNodeIsRelayed() {
		// A was started knowing only B, so the request for C must pass through B and the reply
		// must come back the same way.
		assertEquals("C answers: via B", text(bus.send(C, new TextMessage(EchoHandler.ID, "via B"))));
	}

	/** The text the asyncsend listener gets within 10 s, or null. */
	static String asyncAnswer(long dest, Message message) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A one-slot array lets the anonymous listener store the answer, because a captured local
		// must be effectively final.
		String[] got = new String[1];
		bus.asyncsend(dest, message, new IMessageReceivedListener() {
			public void messageReceived(Message request, Message response) {
				got[0] = text(response);
				done.countDown();
			}

			// Ignores timeouts. The await below then simply expires.
			public void timeout(Message request) {
			}
		});
		// The await result is not checked. If no reply comes, got[0] is still null and null is
		// returned.
		done.await(10, TimeUnit.SECONDS);
		return got[0];
	}

	@Test
	void asyncsendCallsTheListener() throws Exception {
		assertEquals("B answers: later", asyncAnswer(B, new TextMessage(EchoHandler.ID, "later")));
	}

	@Test
	void relayedReplyComesOnceAndAsyncTimeoutIsTold() throws Exception {
		// Gives A's handler registered under 0x0AFC and 0 a fresh generator, which starts again at
		// 0. The next request A sends therefore uses session 0.
		AbstractMessageProtocolHandler h = (AbstractMessageProtocolHandler) a.getProtocolHandlerManager().getProtocolHandler(0x0AFC, 0);
		h.setSessionIdentifierGenerator(new SessionIdentifierGenerator());
		// A 1000 ms async ack timeout lets the unanswered request below report its timeout well
		// within the 5 s wait.
		h.setAsynAckTimeout(1000);
		assertEquals("C answers: once", text(bus.send(C, new TextMessage(EchoHandler.ID, "once"))));
		CountDownLatch timedOut = new CountDownLatch(1);
		// B has no handler for ID 99, so no reply arrives and only timeout is called.
		bus.asyncsend(B, new TextMessage(99, "nobody"), new IMessageReceivedListener() {
			public void messageReceived(Message request, Message response) {
			}

			public void timeout(Message request) {
				timedOut.countDown();
			}
		});
		assertTrue(timedOut.await(5, TimeUnit.SECONDS));
		// no second copy of the relayed reply (session 0) is left for a later request
		assertNull(a.getAdjacentNodeManager().getNode(B).getAck(0, 1));
	}

	@Test
	void laterReplyByUidCrossesTheGateway() throws Exception {
		AbstractMessageProtocolHandler h = (AbstractMessageProtocolHandler) c.getProtocolHandlerManager().getProtocolHandler(0x0AFC, 0);
		// Copies each incoming packet's session ID into the message UID. The late reply below can
		// then carry it back, and A can match the reply to the waiting listener.
		h.addProtocolMessageWraper(new IProtocolMessageWraper() {
			public void wrap(IProtocolMessage pkg) {
				pkg.getMessage().setUID(pkg.getSessionID());
			}

			public void responseWrap(IProtocolMessage pkg, IProtocolMessage request) {
			}
		});
		MessageHandlerManagerImpl handlers = new MessageHandlerManagerImpl();
		handlers.registerMessageHandler(new EchoHandler("C"));
		// Returns null so no direct reply is sent. It answers later with a separate asyncsend from
		// C, carrying the request's UID.
		handlers.registerMessageHandler(new MessageHandler() {
			public long getID() { return 10; }
			public long getMessageMask() { return 0xFFFF; }

			public Message process(Message request) {
				TextMessage reply = new TextMessage(10, "C later");
				reply.setUID(request.getUID());
				new MessageServer(c).asyncsend(request.getSource(), reply);
				return null;
			}
		});
		// The new dispatcher replaces C's existing one. It registers EchoHandler("C") again so
		// that C keeps echoing for other tests while also serving ID 10.
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.setMessageHandlerManager(handlers);
		h.setMessageDispatcher(dispatcher);
		// C knows its gateway, so its later reply to A goes back through B by itself
		c.getAdjacentNodeManager().putNode(new AdjacentNode(B));
		assertEquals("C later", asyncAnswer(C, new TextMessage(10, "reply later")));
	}

	@Test
	void requestWithNoHandlerTimesOut() {
		// B has no handler for ID 99, so send returns a response whose isTimeOut is true instead
		// of throwing.
		assertTrue(bus.send(B, new TextMessage(99, "nobody")).isTimeOut());
	}

	@Test
	void unknownProtocolIsRefused() {
		// This send names protocol 1 and 0, for which A has no handler, and must throw
		// ApplicationException.
		assertThrows(ApplicationException.class, () -> bus.send(1, 0, B, new TextMessage(EchoHandler.ID, "x")));
	}

	@Test
	void sessionEventsReachListeners() throws Exception {
		// The latch was counted down when a session opened during startup in start.
		assertTrue(opened.await(10, TimeUnit.SECONDS));
	}

	@Test
	void failingExceptionListenerIsNotCalledAgain() throws Exception {
		RuntimeException thrown = new RuntimeException("exception listener fails");
		// The latch needs two calls, so it reaches zero only if the listener runs again after
		// throwing. The await must time out with the count still at one.
		CountDownLatch calls = new CountDownLatch(2);
		MessageEventManager.getInstance().registeEvent(MessageEventCode.exception, e -> {
			if (e.getEventValue() == thrown) {
				calls.countDown();
				throw thrown;
			}
		});
		// Fires the event directly on the manager, and the listener throws the same exception it
		// receives.
		MessageEventManager.getInstance().fireEvent(MessageEventCode.exception, new MessageEvent<Exception>(MessageEventCode.exception, thrown));
		assertFalse(calls.await(1, TimeUnit.SECONDS));
	}
}

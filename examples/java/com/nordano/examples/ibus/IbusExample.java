package com.nordano.examples.ibus;

import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.event.manager.EventData;
import com.nordano.commons.ibus.event.manager.MessageEventCode;
import com.nordano.commons.ibus.event.manager.MessageEventListener;
import com.nordano.commons.ibus.event.manager.MessageEventManager;
import com.nordano.commons.ibus.mina.MinaMessageServer;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageServer;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageDispatcherImpl;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerManagerImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

/**
 * Three bus nodes on 127.0.0.1 (routes in RouteConfig.xml): A (0x01020001) and C (0x01020002) sit
 * under the gateway B (0x01020000), so A reaches C through B.
 */
public class IbusExample {
	public static final long A = 0x01020001L, B = 0x01020000L, C = 0x01020002L;

	/** Wires one node the way the bus expects it, binds its listener and connects to its neighbours. */
	public static MinaMessageServer startNode(long address, String name, long... neighbours) {
		MinaMessageServer server = new MinaMessageServer(address, new ObjectSerializationCodecFactory(), "127.0.0.1");
		NodeProtocolHandler handler = new NodeProtocolHandler(server);
		handler.setProtocolMessageBuilder(Packet::new);
		handler.setWaitAckTimeout(3000);
		MessageHandlerManagerImpl handlers = new MessageHandlerManagerImpl();
		handlers.registerMessageHandler(new EchoHandler(name));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.setMessageHandlerManager(handlers);
		handler.setMessageDispatcher(dispatcher);
		server.registerProtocolHandler(0x0AFC, 0, handler);
		for (long neighbour : neighbours)
			server.getAdjacentNodeManager().putNode(new AdjacentNode(neighbour));
		server.bind();
		server.connectAll();
		return server;
	}

	public static void main(String[] args) throws Exception {
		MessageEventListener<EventData> sessionListener = event -> System.out.println("  [event] " + event.getMessageCode() + " "
				+ event.getEventValue().getSession().getLocalAddress() + " <-> " + event.getEventValue().getSession().getRemoteAddress());
		for (MessageEventCode code : new MessageEventCode[] { MessageEventCode.sessionCreated, MessageEventCode.sessionOpened,
				MessageEventCode.sessionClosed })
			MessageEventManager.getInstance().registeEvent(code, sessionListener);

		MinaMessageServer c = startNode(C, "C");
		MinaMessageServer b = startNode(B, "B", C);
		MinaMessageServer a = startNode(A, "A", B);
		MessageServer bus = new MessageServer(a);

		System.out.println("A -> B send: " + bus.send(B, new TextMessage(EchoHandler.ID, "hello B")));

		CountDownLatch answered = new CountDownLatch(1);
		bus.asyncsend(B, new TextMessage(EchoHandler.ID, "hello B, async"), new IMessageReceivedListener() {
			public void messageReceived(Message request, Message response) {
				System.out.println("A -> B asyncsend, listener got: " + request + " => " + response);
				answered.countDown();
			}

			public void timeout(Message request) {
				System.out.println("A -> B asyncsend timed out: " + request);
				answered.countDown();
			}
		});
		answered.await(10, TimeUnit.SECONDS);

		System.out.println("A -> C send (relayed by B): " + bus.send(C, new TextMessage(EchoHandler.ID, "hello C")));

		Message noHandler = bus.send(B, new TextMessage(99, "nobody handles ID 99"));
		System.out.println("A -> B send ID 99 (no handler): timed out=" + noHandler.isTimeOut());

		c.unbind();
		Message down = bus.send(C, new TextMessage(EchoHandler.ID, "hello again C"));
		System.out.println("A -> C send while C is down: " + (down == null ? "no answer" : "timed out=" + down.isTimeOut()));

		a.unbind();
		b.unbind();
		System.exit(0);
	}
}

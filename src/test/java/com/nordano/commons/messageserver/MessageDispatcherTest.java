/*
 * Builds a MessageDispatcherImpl with two handlers. Messages with ID 1 reach EchoHandler directly.
 * ID 2 goes to an anonymous handler that is also given to a MessageHandlerExecutorImpl, reached
 * through an executor manager and a schedule. JUnit creates a new instance per test, so the
 * constructor wires this graph afresh each time. The handler records its thread priority and
 * counts down a latch, which shows when and on which thread the queued work ran.
 */
package com.nordano.commons.messageserver;

import static org.junit.jupiter.api.Assertions.*;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutor;
import com.nordano.commons.messageserver.message.dispatcher.MessageDispatcherMode;
import com.nordano.commons.messageserver.message.dispatcher.impl.*;
import com.nordano.examples.ibus.EchoHandler;
import com.nordano.examples.ibus.TextMessage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MessageDispatcherTest {
	final CountDownLatch handled = new CountDownLatch(1);
	final MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
	final MessageHandlerExecutorImpl executor = new MessageHandlerExecutorImpl();
	/**
	 * Written on the executor thread and read only after the latch await, which orders the write
	 * before the read.
	 */
	int handledAtPriority;

	MessageDispatcherTest() {
		EchoHandler echo = new EchoHandler("X");
		MessageHandler queued = new MessageHandler() {
			public long getID() { return 2; }
			public long getMessageMask() { return 0; }
			public Message process(Message request) {
				handledAtPriority = Thread.currentThread().getPriority();
				handled.countDown();
				return null;
			}
		};
		MessageHandlerManagerImpl handlers = new MessageHandlerManagerImpl();
		handlers.registerMessageHandler(echo);
		handlers.registerMessageHandler(queued);
		// The executor serves only the queued handler, so ASYN work for ID 2 runs on it.
		executor.setHandlers(List.of(queued));
		MessageHandlerExecutorConfig config = new MessageHandlerExecutorConfig();
		// The executor's thread runs at MAX_PRIORITY, and the handler records this to show where
		// it ran.
		config.setPriority(Thread.MAX_PRIORITY);
		executor.setConfig(config);
		MessageHandlerExecutorManagerImpl executors = new MessageHandlerExecutorManagerImpl();
		executors.setMessageHandlerExecutors(List.<IMessageHandlerExecutor>of(executor));
		MessageHandlerExecutorScheduleImpl schedule = new MessageHandlerExecutorScheduleImpl();
		schedule.setHandlerExecutorManager(executors);
		dispatcher.setMessageHandlerManager(handlers);
		dispatcher.setMessageHandlerExecutorSchedule(schedule);
	}

	@Test
	void synReturnsTheAnswerAndAsynQueuesToTheExecutor() throws Exception {
		assertEquals("X answers: q", ((TextMessage) dispatcher.process(new TextMessage(1, "q"), MessageDispatcherMode.SYN)).getText());
		// ASYN returns null at once, and the handler runs later on the executor thread.
		assertNull(dispatcher.process(new TextMessage(2, "queued"), MessageDispatcherMode.ASYN));
		assertTrue(handled.await(5, TimeUnit.SECONDS));
		assertEquals(Thread.MAX_PRIORITY, handledAtPriority);
	}

	@Test
	void interruptedExecutorThreadEnds() throws Exception {
		// Runs the executor's loop on a plain new thread. The interrupt must end the loop and
		// clear isRunning within 5 s.
		Thread worker = new Thread(executor);
		worker.start();
		worker.interrupt();
		worker.join(5000);
		assertFalse(executor.isRunning());
	}

	@Test
	void messageWithoutHandlerIsRefused() {
		// No handler matches ID 99, and SYN processing throws MessageHandleException.
		assertThrows(MessageHandleException.class, () -> dispatcher.process(new TextMessage(99, "?"), MessageDispatcherMode.SYN));
	}

	@Test
	void listBuiltManagerFindsNoRelayHandler() throws Exception {
		// The manager built from a list still offers the echo handler, but it has no relay
		// handler. processRelay returns null, and processRespRelay must return without throwing.
		dispatcher.setMessageHandlerManager(new MessageHandlerManagerImpl(List.<MessageHandler>of(new EchoHandler("Y"))));
		assertNull(dispatcher.processRelay(new TextMessage(1, "relayed"), MessageDispatcherMode.SYN));
		dispatcher.processRespRelay(1, new TextMessage(1, "reply"), MessageDispatcherMode.SYN);
	}
}

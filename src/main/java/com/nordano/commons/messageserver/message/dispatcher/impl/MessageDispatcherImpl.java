/*
 * Routes an incoming message to the handler that the handler manager picks for it, either by
 * calling that handler on the caller's thread or by handing it to the executor schedule for queued
 * work on pool threads. All three entry points rely on the same two injected collaborators, which
 * must be set through the setters before any call. process treats a missing manager or handler as
 * an error, while the two relay variants log at debug level and return quietly.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.IResponseHandler;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageDispatcher;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutorSchedule;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerManager;
import com.nordano.commons.messageserver.message.dispatcher.MessageDispatcherMode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息执行到handler中的入口，完成消息处理
 * 
 */
public class MessageDispatcherImpl implements IMessageDispatcher {
	
	private static final Log logger = 
		   LogFactory.getLog(MessageDispatcherImpl.class);
	
	private IMessageHandlerManager messageHandlerManager;
	
	private IMessageHandlerExecutorSchedule messageHandlerExecutorSchedule;
	
	@Override
	public Message process(Message data,MessageDispatcherMode mode) throws MessageHandleException {
		// Stays null unless the SYN branch runs, so ASYN and a null mode both return null.
		Message retMsg = null;
		if (null == data) {
			return null;
		}
		if (null == messageHandlerManager) {
			throw new MessageHandleException("message handler manager 没有配置，请检查spring配置文件!");
		}
		MessageHandler adaptableHandler = messageHandlerManager.getMessageHandler(data);
		if (null == adaptableHandler) {
			// The ID is zero-padded to four digits, so an ID of 7 reads as 0007.
			throw new MessageHandleException("没有合适的handler , Message ID="
					+ String.format("%04d", data.getID()) + ". 请检查Spring配置文件!");
		}
		// SYN returns the handler's reply directly; ASYN only queues the message, and the
		// schedule's boolean result is not passed back to the caller.
		if (mode == MessageDispatcherMode.SYN) {
			retMsg = adaptableHandler.process(data);
		} else if (mode == MessageDispatcherMode.ASYN) {
			if (null == messageHandlerExecutorSchedule) {
				throw new MessageHandleException("没有合适的执行器. 请检查Spring配置文件!");
			}
			messageHandlerExecutorSchedule.allocMessageExecutor(adaptableHandler, data);
		}
		return retMsg;
	}
	
	public Message processRelay(Message data, MessageDispatcherMode mode) throws MessageHandleException {
		Message retMsg = null;
		if (null == data) {
			return null;
		}
		if (null == messageHandlerManager) {
			// Unlike process, missing wiring here only logs and yields null, so messages with no
			// relay setup pass through.
			logger.debug("message handler manager 没有配置，无需处理转发报文");
			return null;
		}
		MessageHandler adaptableHandler = messageHandlerManager.getRelayMessageHandler(data);
		if (null == adaptableHandler) {
			logger.debug("没有合适的handler , Message ID ="
					+ String.format("%04d", data.getID()) + ". 该报文没有配置转发处理handler");
			return null;
		}
		if (mode == MessageDispatcherMode.SYN) {
			retMsg = adaptableHandler.process(data);
		} else if (mode == MessageDispatcherMode.ASYN) {
			if (null == messageHandlerExecutorSchedule) {
				throw new MessageHandleException("没有合适的执行器. 请检查Spring配置文件!");
			}
			messageHandlerExecutorSchedule.allocMessageExecutor(adaptableHandler, data);
		}
		return retMsg;
	}
	
	
	public void processRespRelay(long destAddress,Message data, MessageDispatcherMode mode) throws MessageHandleException {
		if (null == data) {
			return ;
		}
		if (null == messageHandlerManager) {
			logger.debug("message handler manager 没有配置，无需处理转发报文");
			return ;
		}
		// Uses a separate lookup that yields an IResponseHandler rather than a MessageHandler.
		IResponseHandler adaptableHandler = messageHandlerManager.getRelayRespMessageHandler(data);
		if (null == adaptableHandler) {
			logger.debug("没有合适的handler , Message ID = "
					+ String.format("%04d", data.getID()) + ". 该报文转发中无需处理");
			return;
		}
		
		if (mode == MessageDispatcherMode.SYN) {
			// The handler receives the destination address, a freshly created empty Message and
			// the received message; nothing is returned to the caller.
			adaptableHandler.process(destAddress,new Message(),data);
		} else {
			// ASYN and a null mode both end up here, where the message is only logged and never
			// processed.
			logger.warn("暂时不支持模式："+mode+" 返回原消息信息。");
		}
		return;
		
	}

	public IMessageHandlerManager getMessageHandlerManager() {
		return messageHandlerManager;
	}

	public IMessageHandlerExecutorSchedule getMessageHandlerExecutorSchedule() {
		return messageHandlerExecutorSchedule;
	}

	public void setMessageHandlerManager(
			IMessageHandlerManager messageHandlerManager) {
		this.messageHandlerManager = messageHandlerManager;
	}

	public void setMessageHandlerExecutorSchedule(
			IMessageHandlerExecutorSchedule messageHandlerExecutorSchedule) {
		this.messageHandlerExecutorSchedule = messageHandlerExecutorSchedule;
	}
	
}

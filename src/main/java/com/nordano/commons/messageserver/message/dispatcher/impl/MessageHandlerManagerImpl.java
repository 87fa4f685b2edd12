/*
 * Finds the handler for an incoming message in three registries: ordinary handlers, relay handlers
 * and relay-response handlers. Each registry pairs a map from ID to handler, used as a quick
 * index, with a collection that is scanned in order using isAdaptable. The constructors and the
 * register, unregister and merge methods change only the ordinary registry. The relay registries
 * start empty and change only through their getters and setters.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import com.nordano.commons.messageserver.message.IResponseHandler;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class MessageHandlerManagerImpl implements IMessageHandlerManager {
	private MessageHandlerManagerConfig config = new MessageHandlerManagerConfig();
	/**
	 * Keys are handler IDs, and lookups use the message ID. A second handler with the same ID
	 * replaces the first in the map, but both remain in the list.
	 */
	private HashMap<Long, MessageHandler> messageToHandlerMap = new HashMap<Long, MessageHandler>();
	private Collection<MessageHandler> messageHandlerList;
	private HashMap<Long, MessageHandler> relayMessageToHandlerMap = new HashMap<Long, MessageHandler>();
	private Collection<MessageHandler> relayMessageHandlerList;
	private HashMap<Long, IResponseHandler> relayRespMessageToHandlerMap = new HashMap<Long, IResponseHandler>();
	private Collection<IResponseHandler> relayRespMessageHandlerList;

	public MessageHandlerManagerConfig getConfig() {
		return config;
	}

	public void setConfig(MessageHandlerManagerConfig config) {
		this.config = config;
	}

	/**
	 * The caller's collection is kept, not copied, so later registering, unregistering and merging
	 * change that same collection.
	 */
	public MessageHandlerManagerImpl(
			Collection<MessageHandler> messageHandlerList) {
		super();
		this.messageHandlerList = messageHandlerList;
		this.relayMessageHandlerList = new ArrayList<MessageHandler>();
		this.relayRespMessageHandlerList = new ArrayList<IResponseHandler>();
		for (MessageHandler messageHandler : messageHandlerList) {
			this.messageToHandlerMap.put(messageHandler.getID(), messageHandler);
		}
	}

	public MessageHandlerManagerImpl() {
		this.messageHandlerList = new ArrayList<MessageHandler>();
		this.relayMessageHandlerList = new ArrayList<MessageHandler>();
		this.relayRespMessageHandlerList = new ArrayList<IResponseHandler>();
	}

	@Override
	public MessageHandler getMessageHandler(Message msg) {
		// On a miss, the first handler in list order that accepts the message is used. Null is
		// returned if no handler accepts it.
		MessageHandler msghandler = messageToHandlerMap.get(msg.getID());
		// 如果快速索引找不到,则逐个判定
		if (msghandler == null) {
			for (MessageHandler handler : messageHandlerList) {
				if (handler.isAdaptable(msg)) {
					msghandler = handler;
					break;
				}
			}
		}
		return msghandler;
	}

	@Override
	public IResponseHandler getRelayRespMessageHandler(Message msg) {
		// Here the scan runs even when the map has an entry, so an adaptable list handler takes
		// precedence. The map entry is returned only if no list handler accepts the message.
		IResponseHandler msghandler = relayRespMessageToHandlerMap.get(msg
				.getID());
		for (IResponseHandler handler : relayRespMessageHandlerList) {
			if (handler.isAdaptable(msg)) {
				msghandler = handler;
				break;
			}
		}
		return msghandler;
	}

	public MessageHandler getRelayMessageHandler(Message msg) {
		MessageHandler msghandler = relayMessageToHandlerMap.get(msg.getID());
		// 如果快速索引找不到,则逐个判定
		if (msghandler == null) {
			for (MessageHandler handler : relayMessageHandlerList) {
				if (handler.isAdaptable(msg)) {
					msghandler = handler;
					break;
				}
			}
		}
		return msghandler;
	}

	@Override
	public boolean registerMessageHandler(MessageHandler msgHandler) {
		if (null == msgHandler) {
			return false;
		}
		messageHandlerList.add(msgHandler);
		// Registering the same handler twice adds it to the list twice but leaves only one map
		// entry.
		messageToHandlerMap.put(msgHandler.getID(), msgHandler);
		return true;
	}

	@Override
	public boolean unRegisterMessageHandler(MessageHandler msgHandler) {
		if (null == msgHandler) {
			return false;
		}
		// Collection.remove drops only the first equal element. The loop below removes every key
		// mapped to this handler, using iterator.remove so the key set can shrink during
		// iteration.
		messageHandlerList.remove(msgHandler);
		Set<Long> msgIds = messageToHandlerMap.keySet();
		for (Iterator iterator = msgIds.iterator(); iterator.hasNext();) {
			long msgId = (Long) iterator.next();
			if (messageToHandlerMap.get(msgId).equals(msgHandler)) {
				iterator.remove();
			}
		}
		return true;
	}

	@Override
	public boolean unRegisterMessageHandler(long msgHandlerSID) {
		// Only the first list handler with this ID is removed, but every map entry whose handler
		// has the ID is removed. The method returns true even when nothing matched.
		for (Iterator iterator = messageHandlerList.iterator(); iterator
				.hasNext();) {
			MessageHandler messageHandler = (MessageHandler) iterator.next();
			if (messageHandler.getID() == msgHandlerSID) {
				iterator.remove();
				break;
			}
		}
		Set<Long> msgIds = messageToHandlerMap.keySet();
		for (Iterator iterator = msgIds.iterator(); iterator.hasNext();) {
			long msgId = (Long) iterator.next();
			if (messageToHandlerMap.get(msgId).getID() == msgHandlerSID) {
				iterator.remove();
			}
		}
		return true;
	}

	@Override
	public void mergeMessageHandler(
			Collection<MessageHandler> messageHandlerList) {
		if (null == messageHandlerList) {
			return;
		}
		if (null == this.messageHandlerList) {
			this.messageHandlerList = new LinkedList<MessageHandler>();
		}
		// Merged handlers are added to the list but not to the map, so only the isAdaptable scan
		// can find them.
		this.messageHandlerList.addAll(messageHandlerList);
	}

	/**
	 * The live map is returned, so changes made through it affect getRelayMessageHandler.
	 */
	public HashMap<Long, MessageHandler> getRelayMessageToHandlerMap() {
		return relayMessageToHandlerMap;
	}

	public void setRelayMessageToHandlerMap(
			HashMap<Long, MessageHandler> relayMessageToHandlerMap) {
		this.relayMessageToHandlerMap = relayMessageToHandlerMap;
	}

	public Collection<MessageHandler> getRelayMessageHandlerList() {
		return relayMessageHandlerList;
	}

	public void setRelayMessageHandlerList(
			Collection<MessageHandler> relayMessageHandlerList) {
		this.relayMessageHandlerList = relayMessageHandlerList;
	}

	public HashMap<Long, IResponseHandler> getRelayRespMessageToHandlerMap() {
		return relayRespMessageToHandlerMap;
	}

	public void setRelayRespMessageToHandlerMap(
			HashMap<Long, IResponseHandler> relayRespMessageToHandlerMap) {
		this.relayRespMessageToHandlerMap = relayRespMessageToHandlerMap;
	}

	/**
	 * The live collection is returned, so adding to it registers relay-response handlers for the
	 * scan.
	 */
	public Collection<IResponseHandler> getRelayRespMessageHandlerList() {
		return relayRespMessageHandlerList;
	}

	public void setRelayRespMessageHandlerList(Collection<IResponseHandler> relayRespMessageHandlerList) {
		this.relayRespMessageHandlerList = relayRespMessageHandlerList;
	}

}

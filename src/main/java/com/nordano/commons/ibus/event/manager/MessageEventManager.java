/*
 * Keeps one process-wide registry mapping each MessageEventCode to a list of listeners, and
 * delivers fired events to them off the caller's thread. registeEvent appends to the list for a
 * code and creates that list on first use. fireEvent looks the list up and, when it is not empty,
 * submits a single task to a shared cached thread pool. That task calls the listeners in
 * registration order. The one instance is reached through getInstance.
 */
package com.nordano.commons.ibus.event.manager;

import com.nordano.commons.collection.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 监听器管理
 */
public class MessageEventManager {
	private Log logger = LogFactory.getLog(this.getClass());
	private static MessageEventManager manager = new MessageEventManager();
	@SuppressWarnings("unchecked")
	private Map<MessageEventCode,List<MessageEventListener>> eventListeners = new HashMap<MessageEventCode,List<MessageEventListener>>();
	
	/**
	 * Cached pool: idle threads are reused, and a new one is created whenever all are busy.
	 * Separate fires can therefore run in parallel, and listener order holds only within one fire.
	 */
	private static final ExecutorService execService = Executors.newCachedThreadPool();
	
	/**
	 * The private constructor leaves getInstance as the only way to reach the registry.
	 */
	private MessageEventManager() {}
	
	public static MessageEventManager getInstance()
	{
		return manager;
	}
	/**
	 * 注册消息事件监听
	 * @param eventCode
	 * @param messageEventListener
	 */
	@SuppressWarnings("unchecked")
	public void registeEvent(MessageEventCode eventCode,MessageEventListener messageEventListener)
	{
		List<MessageEventListener> list = eventListeners.get(eventCode);
		if(list == null)
		{
			list = new ArrayList();
			eventListeners.put(eventCode,list);			
		}		
		// Duplicates are not filtered, so registering the same listener twice makes it run twice
		// per event.
		list.add(messageEventListener);					
	}
	/**
	 * 触发消息事件
	 * @param eventCode
	 * @param event
	 */
	@SuppressWarnings("unchecked")
	public void fireEvent(final MessageEventCode eventCode,final MessageEvent event)
	{
		final List<MessageEventListener> list = eventListeners.get(eventCode);
		// A code with no registered listener returns here without creating a task.
		if(list != null && list.size() > 0 )
		{
			execService.execute(new Runnable(){
				@SuppressWarnings("unchecked")
				@Override
				public void run() {					
					try {
						logger.debug(String.format("开始触发MessageEvent 事件:%s",event));
						if(list != null && list.size() > 0)
						{
							// The first listener that throws ends this loop, so later listeners
							// miss this event; the catch below handles the exception.
							for(MessageEventListener listener : list)
							{
								listener.onEvent(event);
							}
							logger.debug(String.format("触发MessageEvent 事件:%s结束",event));
						}					
					}catch(Exception e)
					{
						// The caught exception is fired as an exception event on a new task, unless an
						// exception listener threw it, which would only throw again.
						if(eventCode != MessageEventCode.exception)
							fireEvent(MessageEventCode.exception,new MessageEvent<Exception>(MessageEventCode.exception,e));
						else
							logger.error("MessageEvent 事件处理出错", e);
					}
				}			
			});		
		}
	}
}

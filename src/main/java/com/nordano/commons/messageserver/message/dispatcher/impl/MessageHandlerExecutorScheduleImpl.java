/*
 * Puts a message into the queue of the executor that owns its handler, and submits that executor
 * to a cached thread pool when another drain thread is needed. allocMessageExecutor finds the
 * executor through the executor manager, queues the message, then submits if the executor has no
 * running thread or is busy. A ThreadLocal carries the executor into the thread factory, which
 * sets thread priority from the executor's config and caps how many threads it creates per
 * executor.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutor;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutorManager;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutorSchedule;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息的调度，将消息交给对应的执行器并提交线程池
 * 
 */
public class MessageHandlerExecutorScheduleImpl implements IMessageHandlerExecutorSchedule {
	private Log logger =  LogFactory.getLog(MessageHandlerExecutorScheduleImpl.class);
	
	public static int threadNum=0;
	
	public static int successNum=0;
	
	public static int failureNum=0;
	
	public MessageHandlerExecutorScheduleConfig config = new MessageHandlerExecutorScheduleConfig();
	
	private IMessageHandlerExecutorManager handlerExecutorManager;
	
	private ExecutorService executorService;
	
	private final ThreadLocal<IMessageHandlerExecutor> submittedExecutor = new ThreadLocal<IMessageHandlerExecutor>();
	
	public MessageHandlerExecutorScheduleImpl(){
		try {
			// Pool sizes come from the default config present at construction, and a later
			// setConfig only changes what getConfig returns. A failure while applying them is
			// printed, and the pool keeps whatever settings were applied up to that point.
			executorService = Executors.newCachedThreadPool(new MessageHandlerExecutorThreadFactory(config.getMaxSameThreadSize()));
			((ThreadPoolExecutor)executorService).setCorePoolSize(config.getMinThreadSize());
			((ThreadPoolExecutor)executorService).setKeepAliveTime(config.getKeepAliveTime(),TimeUnit.MILLISECONDS);
			((ThreadPoolExecutor)executorService).setMaximumPoolSize(config.getMaxThreadSize());
			((ThreadPoolExecutor)executorService).setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean allocMessageExecutor(MessageHandler handler, Message msg) throws MessageHandleException {
		
		IMessageHandlerExecutor handlerExecutor = handlerExecutorManager.getExecutor(handler);
		if (null == handlerExecutor) {
			throw new MessageHandleException("对于 " + handler.getClass().getName() + " 没有对应的Executor!");
		}
		// False means the queue is full or has not been created yet; nothing is submitted in that
		// case.
		if(!handlerExecutor.putMessage(msg)){
			return false;
		}
		
		try {
			// run stays in take() until interrupted, so a started thread keeps isRunning true and
			// extra threads are added only under load.
			if(handlerExecutor.isBusy() || !handlerExecutor.isRunning()){
				logger.debug("提交线程池执行");
				// The pool asks the thread factory for a thread inside submit, on this thread, so
				// the factory learns the executor from here.
				submittedExecutor.set(handlerExecutor);
				try {
					executorService.submit(handlerExecutor);
				} finally {
					// Cleared in finally so that the caller's thread does not carry this executor
					// into an unrelated thread creation later.
					submittedExecutor.remove();
				}
			}
			return true;
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			// The message is already queued: a running thread of this executor or the next submit
			// for it takes it, so it counts as accepted.
			return true;
		}
	}

	public void setConfig(MessageHandlerExecutorScheduleConfig config) {
		this.config = config;
	}

	public void setHandlerExecutorManager(
			IMessageHandlerExecutorManager handlerExecutorManager) {
		this.handlerExecutorManager = handlerExecutorManager;
	}

	public MessageHandlerExecutorScheduleConfig getConfig() {
		return config;
	}

	public IMessageHandlerExecutorManager getHandlerExecutorManager() {
		return handlerExecutorManager;
	}
	
	private final class MessageHandlerExecutorThreadFactory implements ThreadFactory {
        private final ThreadFactory defaultFactory = Executors.defaultThreadFactory(); 
        private int maxSameThreadNum;
        /**
         * Threads created per executor, guarded by the synchronized newThread. A pool thread can
         * later run other tasks, so an entry counts threads made for the executor, not the threads
         * now running it.
         */
        private HashMap<Runnable,Vector<Thread>> threadMaps = new HashMap<Runnable,Vector<Thread>>();
        
		public MessageHandlerExecutorThreadFactory(int maxSameThreadNum) {
			
			this.maxSameThreadNum = maxSameThreadNum;
		}
		@Override
        public synchronized Thread newThread(Runnable r) {
			// The executor that allocMessageExecutor is submitting; none for a thread the pool adds
			// by itself.
			Object submitted = submittedExecutor.get();
			// Also covers threads the pool creates without a submit from here; these get default
			// priority and no cap.
			if (!(submitted instanceof IMessageHandlerExecutor)){
				return defaultFactory.newThread(r);
			}
			IMessageHandlerExecutor executor = (IMessageHandlerExecutor) submitted;
			// Must lie between 1 and 10, or setPriority throws IllegalArgumentException; the
			// default config uses 5.
			int priority = executor.getConfig().getPriority();
                Vector<Thread> ths = threadMaps.get(executor);
                // The first thread for an executor is created without checking maxSameThreadNum
                // and keeps its default name.
                if (null == ths) {
                	// The new thread runs the pool's worker r, which runs the submitted executor.
                	Thread tmpThread = defaultFactory.newThread(r);
        			tmpThread.setPriority(priority);
        			ths = new Vector<Thread>();
                	ths.add(tmpThread);
                	threadMaps.put(executor, ths);
                	return tmpThread;
                }else {
                	Iterator<Thread> iterator = ths.iterator();
                	while (iterator.hasNext()) {
                		Thread matchedThread = iterator.next();
						// Terminated threads are pruned before counting, so a cap of 3 with two
						// dead threads and one live thread allows two more.
						if (matchedThread.getState().equals(Thread.State.TERMINATED)) {
							iterator.remove();
						}
                	}
                	if (ths.size() < maxSameThreadNum) {
                		Thread tmpThread = defaultFactory.newThread(r);
            			tmpThread.setPriority(priority);
            			tmpThread.setName("Thread for " + executor + executor.hashCode() + ", id:" + new Date().getTime());
            			ths.add(tmpThread);
                    	return tmpThread;
					}else {
						// Without a thread the pool cannot add a worker, so submit goes to an idle
						// pool thread if one is waiting; otherwise AbortPolicy throws
						// RejectedExecutionException, which allocMessageExecutor catches.
						return null;
					}
				}

        }
	}
}

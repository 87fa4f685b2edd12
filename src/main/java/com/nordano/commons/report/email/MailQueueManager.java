/*
 * Static mail task queue shared by every producer and the mail thread: addMailTask appends while
 * fewer than queueMaxSize tasks are waiting and wakes the waiting consumer, and getMailTask waits
 * on the same monitor when the queue is empty before polling.
 */
package com.nordano.commons.report.email;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * 
 * Mail消息队列管理器,所有需要发送邮件的消息都通过addMailTask添加到消息队列
 * 
 */
public class MailQueueManager {

	private static LinkedBlockingQueue<EMailInformation> mailsQueue = new LinkedBlockingQueue<EMailInformation>();
	private static Logger s_logger = Logger.getLogger(MailQueueManager.class);
	
	/**
	 * Public and mutable; a task is added only while the size is below it, so with 1000 the queue
	 * holds at most 1000 waiting tasks and the 1001st is dropped with a warning.
	 */
	public static int queueMaxSize = 1000;
	
    public static void addMailTask(EMailInformation mailInformation){
    	// wait and notify both use the queue's own monitor, so the notify here can't fall between
    	// the consumer's empty check and its wait.
    	synchronized (mailsQueue) {//同步锁,防止出现notify在wait前执行
			//仅限发送队列尚未超过最大可用数时才添加邮件任务。
			if(mailsQueue.size()<queueMaxSize){
	    		mailsQueue.add(mailInformation);
	    	} else {
	    		s_logger.warn("添加Mail任务失败，未发送邮件数量已经达到["+queueMaxSize+"]请检查是否已开启邮件服务器。");
	    	}
			s_logger.debug("添加Mail任务，唤醒Mail发送线程...");
			// Runs even when the task was dropped, so the consumer is woken either way.
			mailsQueue.notify();
		}
    }
    
    public static EMailInformation getMailTask() {
    	synchronized (mailsQueue) {//同步锁,防止出现notify在wait前执行
			// Checked once rather than in a loop, so if the wait ends while the queue is still
			// empty, poll returns null.
			if(mailsQueue.isEmpty()){
				s_logger.warn("Mail队列为空,等待...");
				try {
					mailsQueue.wait();
				} catch (InterruptedException e) {
					s_logger.error("Wait异常。",e);
				}
			}
			s_logger.debug("处理Mail任务，当前剩余任务数："+mailsQueue.size());
	    	return mailsQueue.poll();
		}
    }    
    
}

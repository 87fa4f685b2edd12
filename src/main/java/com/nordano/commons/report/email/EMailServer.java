/*
 * Background thread that sends report mails without end: it blocks on MailQueueManager for the
 * next task, hands it to MailSender and retries a failed send after a fixed pause.
 */
package com.nordano.commons.report.email;

import com.nordano.commons.thread.EnhancedThread;

import org.apache.log4j.Logger;

/**
 * 
 * Email服务类，发送报表生成后的邮件。
 * 
 */
public class EMailServer extends EnhancedThread {

    private MailSender mailSender;
    /**
     * Maximum number of retries after the first failed attempt.
     */
    private int retryTimes = 3;
    private int retryInterval = 5*1000; //ms

    private static Logger logger = Logger.getLogger(EMailServer.class);
    
	public EMailServer() {
		super("邮件发送线程");
		mailSender = new MailSender();
    }
    
	@Override
	public void execute() {
		while(true){
			try {
				EMailInformation mailinfos = MailQueueManager.getMailTask();
				//尝试重发3次。
				int status=0;
				boolean sended = true;
				while(!mailSender.sendAttachmentEmail(mailinfos)){
					sended = false;
					// status is tested before it is incremented, so with retryTimes 3 the failures
					// raise it to 1, 2, 3 with a 5 s wait after each, and the fourth failure
					// breaks: at most four attempts in total.
					if(status++ >=retryTimes)
						break;
					logger.error("第"+status+"次发送邮件失败，等待"+retryInterval/1000+"秒后重试。");
					waitTime(retryInterval);
				} 
				logger.debug("邮件发送"+(sended?"成功! ^-^ ":"失败! - - "));
			} catch (Throwable e) {
				logger.error("邮件处理线程异常。",e);
			}
		}
	}

	private void waitTime(long retryInterval) {
		try {
			// An interrupt only cuts the pause short; it is logged and the retry loop goes on.
			sleep(retryInterval);
		} catch (InterruptedException e) {
			logger.error("",e);
		}
	}
}

/*
 * Builds and sends one multipart mail per report run with Apache Commons Email: the recipients are
 * the always list plus the success or the failure list picked by the run's result. The report file
 * is attached when it exists, and the boolean wrapper turns an EmailException into false so that
 * EMailServer can retry.
 */
package com.nordano.commons.report.email;

import com.nordano.commons.report.config.Email;
import com.nordano.commons.report.config.MailAddress;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

/**
 * 
 * 发送邮件类,根据报表生成执行结果以及报表文件选择性发送到指定邮箱列表
 * 
 */
public class MailSender {

	private Log logger = LogFactory.getLog(MailSender.class);

	/**
	 * 发送消息队列信息中的附带附件的邮件
	 * 
	 * @param mailInfo 要发送到邮件的内容
	 */
	public boolean sendAttachmentEmail(EMailInformation mailInfo) {
		// Only EmailException maps to false; any other runtime exception propagates to the caller.
		try {
			sendAttachmentEmail(mailInfo.isSuccessed(),
					mailInfo.getEmail(), mailInfo.getSubject(),
					mailInfo.getMessage(),
					mailInfo.getAttachmentFile());
		} catch (EmailException e) {
			return false;
		}
		return true;
	}

	/**
	 * 根据执行结果发送附件邮件
	 * 
	 * @param executeResult 本次报表执行结果
	 * @param email 邮件基本信息，包括邮件服务器信息以及中转地址
	 * @param subject 邮件主题
	 * @param message 邮件信息，为null时，取executeResult的值由引擎构造邮件信息，参考为null时的方法实现
	 * @param attachmentFile 附件信息，为null时只发送邮件
	 */
	public void sendAttachmentEmail(boolean executeResult, Email email,
			String subject, String message, File attachmentFile) throws EmailException{
		// With no mail configuration nothing is sent, and the boolean wrapper still reports true,
		// so EMailServer counts it as sent.
		if (email == null)
			return;

		logger.info("计划执行结果:" + (executeResult ? "成功。" : "失败。") + "开始发送邮件。");
		MultiPartEmail multipartemail = new MultiPartEmail();
		multipartemail.setHostName(email.getMailhost());
		
		//统一发送队列
		for(MailAddress mailAddress : email.getAlwaysList())
			multipartemail.addTo(mailAddress.getAddress(),mailAddress.getUsername());
		
		// The result chooses exactly one of the two extra lists; both add on top of the always
		// list.
		if (executeResult) {
			//成功时发送队列
			for (MailAddress mailAddress : email.getSuccessedList())
				multipartemail.addTo(mailAddress.getAddress(),mailAddress.getUsername());
		} else {
			//失败时发送队列
			for (MailAddress mailAddress : email.getFailedList())
				multipartemail.addTo(mailAddress.getAddress(),mailAddress.getUsername());
		}
		
		// The return address is the sender, with the login user name as its display name.
		multipartemail.setFrom(email.getReturnaddress(),email.getUsername());
		multipartemail.setAuthentication(email.getUsername(), email.getPassword());
		multipartemail.setSubject(subject);
		// A null message gets a one-line default text built from the run result.
		if (message == null) {
			//提供message为空的默认处理，其他处理由上层逻辑处理，不在此方法内实现。
			multipartemail.setMsg("计划执行结果:" + (executeResult ? "成功。" : "失败。"));
		} else {
			multipartemail.setMsg(message);
		}

		// A null or missing file gives a mail without an attachment, with no error.
		if (attachmentFile != null && attachmentFile.exists()) {
			// 添加上传附件
			EmailAttachment emailattachment = new EmailAttachment();
			emailattachment.setPath(attachmentFile.getPath());
			emailattachment.setDisposition(EmailAttachment.ATTACHMENT);
			emailattachment.setDescription("This is attachmentFile");
			// The file name's UTF-8 bytes are reread as ISO-8859-1, one character per byte; a null
			// or a failed conversion yields an empty name.
			emailattachment.setName(UTFToISO8859(attachmentFile.getName()));
			multipartemail.attach(emailattachment);
		}
		multipartemail.send();
		logger.info("The attachmentEmail send sucessful!!!");
    	
       
    }

	private String UTFToISO8859(Object obj) {
		try {
			if (obj == null)
				return "";
			return new String(obj.toString().getBytes("UTF-8"), "iso-8859-1");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Rereads the string's UTF-8 bytes as GBK; null or a conversion failure gives an empty string.
	 */
	private String UTFToGBK(Object obj) {
		try {
			if (obj == null)
				return "";
			return new String(obj.toString().getBytes("UTF-8"), "GBK");
		} catch (Exception e) {
			return "";
		}
	}

}

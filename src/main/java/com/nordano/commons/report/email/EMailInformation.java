/*
 * One queued mail job: the Email configuration, a success flag, the subject, the body text and an
 * attachment file. All five are set by the constructor and read through getters only.
 */
package com.nordano.commons.report.email;

import com.nordano.commons.report.config.Email;

import java.io.File;

/**
 * 邮件队列中的一个邮件任务。
 */
public class EMailInformation {
	private Email email;
	private boolean successed;
	private String subject;
	private String message;
	private File attachmentFile;

	/**
	 * Stores each argument as given, with no checks.
	 */
	public EMailInformation(Email email, boolean successed, String subject, String message, File attachmentFile) {
		this.email = email;
		this.successed = successed;
		this.subject = subject;
		this.message = message;
		this.attachmentFile = attachmentFile;
	}

	public Email getEmail() {
		return email;
	}

	public boolean isSuccessed() {
		return successed;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public File getAttachmentFile() {
		return attachmentFile;
	}
}

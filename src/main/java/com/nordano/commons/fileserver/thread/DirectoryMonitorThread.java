/*
 * Runs one directory scan per execute call: the configured DirectoryTravaler's list is given the
 * file and the IFileHandler, and the count it returns is logged. The thread name embeds the
 * handler's toString, so a non-null handler is required at construction, and later setters do not
 * change that name.
 */
package com.nordano.commons.fileserver.thread;

import com.nordano.commons.fileserver.IFileHandler;
import com.nordano.commons.fileserver.directory.DirectoryTravaler;
import com.nordano.commons.thread.EnhancedThread;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryMonitorThread extends EnhancedThread {
	private final static Log logger = LogFactory
			.getLog(DirectoryMonitorThread.class);

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public IFileHandler getFileHandler() {
		return fileHandler;
	}

	public void setFileHandler(IFileHandler fileHandler) {
		this.fileHandler = fileHandler;
	}

	protected File file;
	protected IFileHandler fileHandler;
	protected DirectoryTravaler directoryTravaler;

	public DirectoryMonitorThread(String name, File file,
			IFileHandler fileHandler, DirectoryTravaler directoryTravaler) {
		super(name + "(" + fileHandler.toString() + ")");

		this.file = file;
		this.fileHandler = fileHandler;
		this.directoryTravaler = directoryTravaler;
	}

	@Override
	public void execute() {
		try {
			// With no traveler the call does nothing; any exception is logged so it does not
			// escape execute.
			if (directoryTravaler != null) {
				int fileCount = directoryTravaler.list(file, fileHandler);
				logger.debug("枚举" + fileCount + "个文件");
			}

		} catch (Exception ex) {
			logger.error("枚举文件错误", ex);
		}
	}
}

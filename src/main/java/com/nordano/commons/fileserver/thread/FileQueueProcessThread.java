/*
 * Drains a FileQueue of FileEntry objects: execute loops forever, logging the queue size, taking
 * the next entry and handing it to the IFileHandler. The handler's toString is part of the thread
 * name, so a handler is required at construction even though execute tolerates a later null.
 */
package com.nordano.commons.fileserver.thread;

import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.FileQueue;
import com.nordano.commons.fileserver.IFileHandler;
import com.nordano.commons.thread.EnhancedThread;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileQueueProcessThread extends EnhancedThread {
	private final static Log logger = LogFactory
			.getLog(FileQueueProcessThread.class);

	public FileQueue<FileEntry> getQueue() {
		return queue;
	}

	public void setQueue(FileQueue<FileEntry> queue) {
		this.queue = queue;
	}

	public IFileHandler getFileHandler() {
		return fileHandler;
	}

	public void setFileHandler(IFileHandler fileHandler) {
		this.fileHandler = fileHandler;
	}

	protected FileQueue<FileEntry> queue;
	protected IFileHandler fileHandler;

	public FileQueueProcessThread(String name, FileQueue<FileEntry> queue,
			IFileHandler fileHandler) {
		super(name + "(" + fileHandler.toString() + ")");
		this.queue = queue;
		this.fileHandler = fileHandler;

	}

	@Override
	public void execute() {
		// Never returns; any exception from take or process is logged and the loop goes on to the
		// next entry.
		while (true) {
			try {
				logger.debug("队列" + queue.getName() + "当前数量: " + queue.size());

				FileEntry fileEntry = queue.take();

				// With a null handler, entries are still taken and then dropped.
				if (this.fileHandler != null) {
					this.fileHandler.process(fileEntry);
				}

			} catch (Exception ex) {
				logger.error("处理文件失败：", ex);
			}
		}
	}

}

package com.nordano.commons.io;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class FileUtil {

	private static Logger logger = Logger.getLogger(FileUtil.class);

	/**
	 * Moves a file; fails when the destination exists.
	 */
	public static void moveFile(File src, File dest) throws IOException {
		FileUtils.moveFile(src, dest);
	}

	/**
	 * Writes data to the file name in dir, creating dir when missing. Returns false when writing fails.
	 */
	public static boolean writeFile(File dir, String name, byte[] data) {
		try {
			FileUtils.writeByteArrayToFile(new File(dir, name), data);
			return true;
		} catch (IOException e) {
			logger.error("写文件失败：" + name, e);
			return false;
		}
	}
}

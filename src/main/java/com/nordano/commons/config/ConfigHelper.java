package com.nordano.commons.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import com.nordano.commons.exception.ApplicationException;

public class ConfigHelper {

	/**
	 * Opens name from the user's configuration folder (system property config.dir, else
	 * &lt;user.dir&gt;/config), else from the classpath. Throws ApplicationException when neither has it.
	 */
	public static InputStream getUserResourceAsStream(String name) {
		String fileName = name.startsWith("/") ? name.substring(1) : name;
		String dir = System.getProperty("config.dir", System.getProperty("user.dir") + File.separator + "config");
		File file = new File(dir, fileName);
		try {
			if (file.isFile())
				return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new ApplicationException("配置文件无法读取：" + file, e);
		}
		InputStream in = ConfigHelper.class.getResourceAsStream("/" + fileName);
		if (in == null)
			throw new ApplicationException("配置文件不存在：" + fileName);
		return in;
	}
}

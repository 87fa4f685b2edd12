/*
 * Reads one configuration object from an XML resource with XStream, using the module's default
 * path when no file name is given. The classes passed in have their annotations registered so
 * their aliases resolve, and the caller casts the returned object to the expected root type.
 */
package com.nordano.commons.authority.config;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.config.ConfigHelper;
import com.nordano.commons.config.ConfigurationItem;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ConfigLoader {
	
	private static Logger logger = Logger.getLogger(ConfigLoader.class);

	@SuppressWarnings("unchecked")
	public static Object getConfiguration(String configFileName, Class<? extends ConfigurationItem>... configClasses) {
		Object config = null;
		InputStream inputStream = null;
		try {
			if(configFileName == null) {
				inputStream = ConfigHelper.getUserResourceAsStream(AuthorityModule.DEFAULT_CONFIG_PATH);
			} else {
				inputStream = ConfigHelper.getUserResourceAsStream(configFileName);
			}
			XStream xs = new XStream(new DomDriver());
			xs.autodetectAnnotations(true);
			xs.processAnnotations(configClasses);
			config = xs.fromXML(inputStream);
		} catch (Exception e) {
			logger.error("读取配置文件异常。", e);
			System.exit(-1);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}

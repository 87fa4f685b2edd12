/*
 * Process-wide static access point. Spring beans are looked up by type in the context from
 * BeanFactoryUtil. Configuration objects are parsed from XML on first request and cached per
 * class. The logged-in user and a keyed data map sit in static fields shared by all threads.
 * initialize only forces the context into being, so later lookups find it ready.
 */
package com.nordano.commons.application;

import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.config.ConfigHelper;
import com.nordano.commons.config.ConfigurationItem;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.spring.BeanFactoryUtil;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.springframework.beans.BeansException;

/**
 * Static facade of the application: Spring context, services, configuration items, user and
 * shared data.
 */
public class Application {

	/**
	 * One parsed object per configuration class; a load that throws stores nothing, so the next
	 * getConfig call tries again.
	 */
	private static final Map<Class<?>, Object> configs = new ConcurrentHashMap<Class<?>, Object>();

	private static final Map<String, Object> datas = new ConcurrentHashMap<String, Object>();

	private static final IConfigProvider configProvider = new IConfigProvider() {
		public String getApplicationName() {
			return System.getProperty("application.name", "Application");
		}
	};

	/**
	 * volatile so a user set on one thread is seen by all others without locking.
	 */
	private static volatile IUser user;

	/** Loads the Spring context (classpath applicationContext.xml). */
	public static void initialize(String[] args) {
		BeanFactoryUtil.getApplicationContext();
	}

	public static Object getService(Class<?> clazz) throws ServiceException {
		return getClassBean(clazz);
	}

	/**
	 * Spring's getBean(Class) throws a BeansException when no bean, or more than one, has the
	 * type; it is rethrown as the checked ServiceException naming the class.
	 */
	public static Object getClassBean(Class<?> clazz) throws ServiceException {
		try {
			return BeanFactoryUtil.getApplicationContext().getBean(clazz);
		} catch (BeansException e) {
			throw new ServiceException("获取服务失败：" + clazz.getName(), e);
		}
	}

	public static Object getData(String key) {
		return datas.get(key);
	}

	/** Reads &lt;SimpleClassName&gt;.xml through ConfigHelper with XStream, once per type. */
	@SuppressWarnings("unchecked")
	public static <T extends ConfigurationItem> T getConfig(Class<T> clazz) {
		// computeIfAbsent runs the loader at most once per class even when threads race; other
		// callers for that class wait for it.
		return (T) configs.computeIfAbsent(clazz, new Function<Class<?>, Object>() {
			public Object apply(Class<?> c) {
				XStream xstream = new XStream();
				XStream.setupDefaultSecurity(xstream);
				// After the default security setup, only types under com.nordano and its
				// subpackages may be built from the XML.
				xstream.allowTypesByWildcard(new String[] { "com.nordano.**" });
				// The root element must be named after the class's simple name, the same name as
				// the file read below.
				xstream.alias(c.getSimpleName(), c);
				xstream.processAnnotations(c);
				try (InputStream in = ConfigHelper.getUserResourceAsStream(c.getSimpleName() + ".xml")) {
					return xstream.fromXML(in);
				} catch (IOException e) {
					throw new ApplicationException("读取配置失败：" + c.getSimpleName(), e);
				}
			}
		});
	}

	public static IUser getUser() {
		return user;
	}

	public static void setUser(IUser iUser) {
		user = iUser;
	}

	public static IConfigProvider getConfigProvider() {
		return configProvider;
	}

	/** Formatter pattern of a 32-bit logical device address, in hex. */
	public static String getDeviceIdFormat() {
		// For example String.format with 0x1A2B gives 00001A2B: eight upper-case hex digits,
		// zero-padded.
		return "%08X";
	}
}

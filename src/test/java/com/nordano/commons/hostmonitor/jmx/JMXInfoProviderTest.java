/*
 * Tests JMXInfoProvider against a JMX connector server started inside this same JVM. The server
 * uses the address, port and credentials that Application.getConfig reads into SMConfig. serve
 * creates the RMI registry once and exports the platform MBean server behind an authenticator.
 * poll retries getGraphicInfo(0) until it yields data. The second test reads the provider's
 * private connection thread by reflection, so the server starts only after the provider's first
 * connection attempt.
 */
package com.nordano.commons.hostmonitor.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.application.Application;
import com.nordano.commons.ui.graphic.YPoints;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.junit.jupiter.api.Test;

class JMXInfoProviderTest {
	/**
	 * Shared by both tests, because createRegistry on a port this JVM already serves would throw.
	 */
	private static boolean registryCreated;

	/** This JVM serves JMX at SMConfig.xml's address and checks its credentials. */
	private static JMXConnectorServer serve(SMConfig config) throws Exception {
		// Sets the host name that RMI writes into exported stubs, so clients connect back to the
		// configured address.
		System.setProperty("java.rmi.server.hostname", config.getIpAddr());
		if (!registryCreated) {
			LocateRegistry.createRegistry(Integer.parseInt(config.getPort()));
			registryCreated = true;
		}
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			// JMX clients pass credentials as a String array of user and password. Any other pair
			// throws SecurityException and refuses the connection.
			if (!Arrays.equals(new String[] { config.getUser(), config.getPassword() }, (String[]) credentials))
				throw new SecurityException("bad credentials");
			return new Subject();
		});
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://" + config.getIpAddr() + ":" + config.getPort() + "/jmxrmi"), env,
				ManagementFactory.getPlatformMBeanServer());
		server.start();
		return server;
	}

	private static YPoints poll(JMXInfoProvider provider) throws InterruptedException {
		YPoints ys = null;
		// Tries up to 100 times, 100 ms apart (about 10 s), then returns null.
		for (int i = 0; i < 100 && (ys = provider.getGraphicInfo(0)) == null; i++)
			Thread.sleep(100);
		return ys;
	}

	@Test
	void samplesThreadStatesOfTheConfiguredJvm() throws Exception {
		JMXConnectorServer server = serve(Application.getConfig(SMConfig.class));
		try {
			YPoints ys = poll(new JMXInfoProvider());
			assertNotNull(ys, "connected");
			// The Y values are checked only by their relations. The first is at least 1, the third
			// equals the second plus 10, and the fourth is the sum of the first two.
			assertTrue(ys.getY(0) >= 1);
			assertEquals(ys.getY(1) + 10, ys.getY(2));
			assertEquals(ys.getY(0) + ys.getY(1), ys.getY(3));
		} finally {
			server.stop();
		}
	}

	@Test
	void connectsWhenTheServerStartsAfterTheProvider() throws Exception {
		JMXInfoProvider provider = new JMXInfoProvider();
		// nothing serves JMX yet: wait until the first attempt has failed and the thread waits
		Field field = JMXInfoProvider.class.getDeclaredField("jmxConnectionThread");
		field.setAccessible(true);
		Thread connector = (Thread) field.get(provider);
		// Gives up after 100 checks (about 10 s) and goes on even if the thread never reached
		// WAITING.
		for (int i = 0; i < 100 && connector.getState() != Thread.State.WAITING; i++)
			Thread.sleep(100);
		JMXConnectorServer server = serve(Application.getConfig(SMConfig.class));
		try {
			assertNotNull(poll(provider), "connected");
		} finally {
			server.stop();
		}
	}
}

package com.nordano.commons.hostmonitor.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.application.Application;
import com.nordano.commons.ui.graphic.YPoints;

import java.lang.management.ManagementFactory;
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
	@Test
	void samplesThreadStatesOfTheConfiguredJvm() throws Exception {
		// this JVM serves JMX at SMConfig.xml's address and checks its credentials
		SMConfig config = Application.getConfig(SMConfig.class);
		System.setProperty("java.rmi.server.hostname", config.getIpAddr());
		LocateRegistry.createRegistry(Integer.parseInt(config.getPort()));
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			if (!Arrays.equals(new String[] { config.getUser(), config.getPassword() }, (String[]) credentials))
				throw new SecurityException("bad credentials");
			return new Subject();
		});
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://" + config.getIpAddr() + ":" + config.getPort() + "/jmxrmi"), env,
				ManagementFactory.getPlatformMBeanServer());
		server.start();
		try {
			JMXInfoProvider provider = new JMXInfoProvider();
			YPoints ys = null;
			for (int i = 0; i < 100 && (ys = provider.getGraphicInfo(0)) == null; i++)
				Thread.sleep(100);
			assertNotNull(ys, "connected");
			assertTrue(ys.getY(0) >= 1);
			assertEquals(ys.getY(1) + 10, ys.getY(2));
			assertEquals(ys.getY(0) + ys.getY(1), ys.getY(3));
		} finally {
			server.stop();
		}
	}
}

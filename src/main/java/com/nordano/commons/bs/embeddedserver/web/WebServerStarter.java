/*
 * Starts an embedded Jetty server from an HttpServerConfig. It adds one connector for the local
 * address, and a second for the remote one unless both give the same host and port. A web
 * application at root takes its descriptor from the configured web.xml and its content from the
 * resource folders. Returns true once started; on any failure it logs, stops the server and
 * returns false.
 */
package com.nordano.commons.bs.embeddedserver.web;

import com.nordano.commons.bs.embeddedserver.web.config.HttpServerConfig;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Embedded Jetty: listens on the local and the remote address, serves the resource folders and
 * the servlets of web.xml.
 */
public class WebServerStarter {
    private static Log logger = LogFactory.getLog(WebServerStarter.class);

    public boolean startWebServer(HttpServerConfig config) {
        Server server = new Server();
        addConnector(server, config.getLocalIP(), config.getLocalPort());
        // Comparing "host:port" strings keeps the same address from being bound twice.
        if (!(config.getRemoteIP() + ":" + config.getRemotePort()).equals(config.getLocalIP() + ":" + config.getLocalPort())) {
            addConnector(server, config.getRemoteIP(), config.getRemotePort());
        }

        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        context.setDescriptor(config.getWebXmlDir() + File.separator + "web.xml");
        // A web application that fails to start makes server.start() throw, so the catch reports
        // false instead of leaving a server running without it.
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        try {
            // A null resource list also fails here, inside the try, and ends in the false path.
            context.setBaseResource(new ResourceCollection(config.getResourceDirs().toArray(new String[0])));
            server.start();
            logger.info("[Web Server] Started");
            return true;
        } catch (Exception e) {
            logger.error("[Web Server] Start failed", e);
            try {
                // A failure while stopping is dropped so that the start failure stays the one
                // logged.
                server.stop();
            } catch (Exception e1) {
                //ignore
            }
            return false;
        }
    }

    private void addConnector(Server server, String host, short port) {
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
    }
}

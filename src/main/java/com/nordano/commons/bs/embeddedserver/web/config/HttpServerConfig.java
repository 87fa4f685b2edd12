/*
 * Settings bean read by WebServerStarter, which turns each host and port pair into a connector and
 * the folders into the served content.
 */
package com.nordano.commons.bs.embeddedserver.web.config;

import java.util.List;

/**
 * Where the embedded web server listens (local and remote address), what it serves (resource
 * folders) and the folder of its web.xml.
 */
public class HttpServerConfig {
    private String localIP;
    private short localPort;
    /**
     * When remoteIP and remotePort equal the local pair, WebServerStarter opens only one
     * connector.
     */
    private String remoteIP;
    private short remotePort;
    /**
     * Searched in list order by Jetty's ResourceCollection, so the first folder holding a path
     * serves it.
     */
    private List<String> resourceDirs;
    /**
     * Folder only; the starter appends the platform separator and web.xml.
     */
    private String webXmlDir;

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public short getLocalPort() {
        return localPort;
    }

    public void setLocalPort(short localPort) {
        this.localPort = localPort;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    public short getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(short remotePort) {
        this.remotePort = remotePort;
    }

    public List<String> getResourceDirs() {
        return resourceDirs;
    }

    public void setResourceDirs(List<String> resourceDirs) {
        this.resourceDirs = resourceDirs;
    }

    public String getWebXmlDir() {
        return webXmlDir;
    }

    public void setWebXmlDir(String webXmlDir) {
        this.webXmlDir = webXmlDir;
    }
}

package com.nordano.commons.bs.embeddedserver.simpleapp.config;

import java.util.List;

/**
 * Holds the settings read from app.json. SimpleApp passes the address, port and directory values
 * to the web server, and BrowserStarter uses cefPath, the local address, mainUrl and mainWindow to
 * build the browser command line. Ports are stored as short, whose range ends at 32767.
 */
public class AppConfig {
    /**
     * Executable path that becomes the first element of the browser command.
     */
    private String cefPath;
    private String localIP;     //本地文件IP地址，可为0.0.0.0
    private short localPort;    //本地文件端口
    private String remoteIP;    //远程文件IP地址，可为0.0.0.0
    private short remotePort;   //远程文件端口
    private List<String> resourceDirs;  //文件资源目录，可为绝对路径，也可为相对路径
    private String webXmlDir;    //web.xml所在目录
    private String showControl;
    private String mainUrl;
    /**
     * Passed unchanged to the browser as its -bounds= argument.
     */
    private String mainWindow;

    public String getShowControl() {
        return showControl;
    }

    public void setShowControl(String showControl) {
        this.showControl = showControl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getMainWindow() {
        return mainWindow;
    }

    public void setMainWindow(String mainWindow) {
        this.mainWindow = mainWindow;
    }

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

    public String getCefPath() {
        return cefPath;
    }

    public void setCefPath(String cefPath) {
        this.cefPath = cefPath;
    }
}

/*
 * Starts the demo in three steps. It reads app.json into an AppConfig, starts the embedded web
 * server with the addresses and paths from that config, then launches the embedded browser and
 * waits for its first launch. Each step runs only if the previous one succeeded, and start logs
 * the first failure and returns false. readAppConfig sets the appConfig field that the later steps
 * read, so it must run first.
 */
package com.nordano.commons.bs.embeddedserver.simpleapp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nordano.commons.bs.embeddedserver.simpleapp.config.AppConfig;
import com.nordano.commons.bs.embeddedserver.web.WebServerStarter;
import com.nordano.commons.bs.embeddedserver.web.config.HttpServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 简单内嵌应用：
 * 演示如何将WebServer、ServletContainer和内嵌浏览器结合起来使用。
 */
public class SimpleApp {
    private static Log logger = LogFactory.getLog(SimpleApp.class);
    private AppConfig appConfig;

    public static void main(String[] args) throws Exception {
        SimpleApp simpleApp = new SimpleApp();
        // The result of start is not used here. The launcher thread inside BrowserStarter is not a
        // daemon and keeps the JVM alive while it relaunches the browser.
        simpleApp.start();
    }


    public boolean start() {
        //读取配置
        if (!readAppConfig()) {
            logger.error("读取配置文件失败");
            return false;
        }

        //启动Web服务器
        if (!startServer()) {
            logger.error("启动Web服务器失败");
            return false;
        }

        //启动内嵌浏览器
        BrowserStarter browserStarter = new BrowserStarter();
        browserStarter.start(appConfig);
        // Blocks until the launcher thread has made its first attempt. The result is false only if
        // that attempt failed.
        if (!browserStarter.waitStarted()) {
            logger.error("启动内嵌浏览器失败");
            return false;
        }

        //启动完成
        logger.info("启动Web服务器和内嵌浏览器成功");
        return true;
    }


    private boolean startServer() {
        HttpServerConfig httpServerConfig = new HttpServerConfig();

        //设置本地和远程地址，远程地址指本地web服务可以由哪些地址访问
        httpServerConfig.setLocalIP(appConfig.getLocalIP());
        httpServerConfig.setLocalPort(appConfig.getLocalPort());
        httpServerConfig.setRemoteIP(appConfig.getRemoteIP());
        httpServerConfig.setRemotePort(appConfig.getRemotePort());
        logger.info("[Web Server] Local address: " + appConfig.getLocalIP() + ":" + appConfig.getLocalPort());
        logger.info("[Web Server] Remote address: " + appConfig.getRemoteIP() + ":" + appConfig.getRemotePort());

        //设置Web资源路径
        String home = System.getProperty("user.dir");
        List<String> resDirs = new ArrayList<>();
        for (String resDir : appConfig.getResourceDirs()) {
            String resPath = home + File.separator + resDir;
            logger.info("[Web Server] Resource file path: " + resPath);
            resDirs.add(resPath);
        }
        httpServerConfig.setResourceDirs(resDirs);

        // 设置web.xml的父路径
        String webXmlDir = home + File.separator + appConfig.getWebXmlDir();
        logger.info("[Web Server] WEB_INF directory path: " + webXmlDir);
        httpServerConfig.setWebXmlDir(webXmlDir);

        //启动Web服务器
        logger.debug("Starting web server...");
        WebServerStarter webServerStarter = new WebServerStarter();
        return webServerStarter.startWebServer(httpServerConfig);
    }

    private boolean readAppConfig() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The file is looked up relative to the process's current working directory, not the
            // location of the jar.
            File configFile = new File("." + File.separator + "app.json");
            logger.info("配置文件路径：" + configFile.getAbsolutePath());
            // Jackson fills the fields through the AppConfig setters. By default an unknown JSON
            // property raises a JsonMappingException and ends up in the failure path.
            this.appConfig = objectMapper.readValue(configFile, AppConfig.class);
            return true;
        } catch (JsonParseException e) {
            logger.error("解析配置文件失败", e);
        } catch (JsonMappingException e) {
            logger.error("解析配置文件失败", e);
        } catch (IOException e) {
            logger.error("解析配置文件失败", e);
        }

        // Reached after any of the three catches; appConfig then stays null.
        return false;
    }
}

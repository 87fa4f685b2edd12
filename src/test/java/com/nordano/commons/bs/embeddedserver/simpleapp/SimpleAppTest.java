/*
 * Starts SimpleApp as a separate JVM with the test's class path and talks to it over HTTP. One
 * shared instance, started from the "app" folder before all tests, serves the DWR call. The other
 * tests each start their own instance in a temp folder with a handwritten app.json and check what
 * it writes to its log. Every process's output goes to a log file, so nothing blocks on a full
 * pipe.
 */
package com.nordano.commons.bs.embeddedserver.simpleapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs SimpleApp as its README does: its own JVM, started in the application's folder. */
class SimpleAppTest {
    /**
     * Shared by every test and stopped only after all of them have run.
     */
    static Process app;

    /**
     * Uses the same Java home and class path as the test JVM; output and errors are appended to
     * one log, and the working directory is the one where the app looks for its files.
     */
    static Process run(File dir, File log) throws Exception {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "--add-opens", "java.management/sun.management=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), SimpleApp.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
    }

    /**
     * Sends a GET when body is null and a POST otherwise; failure to connect or an error status
     * surfaces as an exception.
     */
    static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18006/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @BeforeAll
    static void start(@TempDir Path tmp) throws Exception {
        // The shared instance runs in the "app" folder, so its settings come from there.
        app = run(new File("app"), tmp.resolve("app.log").toFile());
        // Tries up to 100 times, 300 ms apart (about 30 s), and returns as soon as index.html
        // answers; if it never does, the tests run anyway and fail on their own calls.
        for (int i = 0; i < 100; i++) {
            try {
                http("index.html", null);
                return;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
    }

    @AfterAll
    static void stop() {
        app.destroy();
    }

    @Test
    void dwrCallAnswers() throws Exception {
        // A DWR plain-call body for one call to ConfigQuery.query, with each field on its own
        // line.
        String body = "callCount=1\nc0-scriptName=ConfigQuery\nc0-methodName=query\nc0-id=0\n"
                + "batchId=0\ninstanceId=0\npage=%2Findex.html\nscriptSessionId=\n";
        assertTrue(http("dwr/call/plaincall/ConfigQuery.query.dwr", body).contains("\"query Result\""));
    }

    @Test
    void browserThatWritesMuchIsNotBlockedNorRestartedAtExit(@TempDir Path dir) throws Exception {
        // prints more than a pipe holds, marks that it got through, and ends with SimpleApp
        Path browser = dir.resolve("browser");
        // The script writes 100000 bytes, more than a pipe holds, then creates "done" and stays
        // alive as long as its parent process does.
        Files.writeString(browser, "#!/bin/bash\nyes | head -c 100000\ntouch done\nwhile kill -0 $PPID; do sleep 1; done\n");
        browser.toFile().setExecutable(true);
        Files.writeString(dir.resolve("web.xml"), "<web-app/>");
        Files.writeString(dir.resolve("app.json"), "{ \"cefPath\": \"" + browser + "\", \"localIP\": \"127.0.0.2\", \"localPort\": 18006,"
                + " \"remoteIP\": \"127.0.0.2\", \"remotePort\": 18006, \"resourceDirs\": [\".\"], \"webXmlDir\": \".\" }");
        File log = dir.resolve("out.log").toFile();
        Process p = run(dir.toFile(), log);
        // Waits up to 100 × 200 ms (20 s) for the script to get past its output.
        for (int i = 0; i < 100 && !Files.exists(dir.resolve("done")); i++)
            Thread.sleep(200);
        // Read before the app is stopped, because after that the script ends on its own.
        boolean through = Files.exists(dir.resolve("done"));
        p.destroy();
        p.waitFor(10, TimeUnit.SECONDS);
        assertTrue(through);
        // When SimpleApp stops, the browser exits with it, and that exit must not be logged as a
        // restart.
        assertFalse(Files.readString(log.toPath()).contains("Browser exited, restart"));
    }

    @Test
    void malformedAppJsonLogsError(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("app.json"), "{ localIP }");
        File log = dir.resolve("out.log").toFile();
        // No wait loop is needed: with a broken config the process ends by itself.
        run(dir.toFile(), log).waitFor();
        String out = Files.readString(log.toPath());
        assertTrue(out.contains("解析配置文件失败") && out.contains("读取配置文件失败"), out);
    }

    @Test
    void missingResourceFolderLogsServerFailure(@TempDir Path dir) throws Exception {
        // The only resource folder, "none", does not exist in the temp folder.
        Files.writeString(dir.resolve("app.json"), "{ \"resourceDirs\": [\"none\"] }");
        File log = dir.resolve("out.log").toFile();
        run(dir.toFile(), log).waitFor();
        assertTrue(Files.readString(log.toPath()).contains("启动Web服务器失败"));
    }
}

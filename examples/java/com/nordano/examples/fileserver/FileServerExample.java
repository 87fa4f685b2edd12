package com.nordano.examples.fileserver;

import com.nordano.commons.application.IllegalType;
import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.FileQueue;
import com.nordano.commons.fileserver.IFileHandler;
import com.nordano.commons.fileserver.Result;
import com.nordano.commons.fileserver.directory.DirectoryManager;
import com.nordano.commons.fileserver.directory.DirectoryManager.DirectoryType;
import com.nordano.commons.fileserver.directory.DirectoryTravaler;
import com.nordano.commons.fileserver.thread.DirectoryMonitorThread;
import com.nordano.commons.fileserver.thread.FileQueueProcessThread;
import com.nordano.commons.fileserver.transfer.FileUPloadFilterImpl;
import com.nordano.commons.fileserver.transfer.SimpleFTPService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Files named type_line_station_node_seq.dat dropped into base/IN are filed into WAIT, queued, uploaded
 * to the FTP server (ftp://ftpuser:ftpuser@127.0.0.1/fileserver) and filed into UPLOADED; type 9 is not
 * uploaded (ARCHIVE), a bad name goes to ILLEGAL, a second upload of a name to REPEAT, *.part is skipped.
 */
public class FileServerExample {

    public static void main(String[] args) throws Exception {
        File base = new File(args.length > 0 ? args[0] : "/tmp/fileserver-example");
        FileUtils.deleteDirectory(base);
        File in = new File(base, "IN");
        drop(in, "1_L01_S05_N02_0001.dat", "1_L01_S05_N02_0002.dat", "9_L01_S05_N02_0003.dat", "readme.txt",
                "1_L01_S05_N02_0004.dat.part");

        DirectoryManager dm = new DirectoryManager();
        dm.setBasePath(base.getPath());
        FileQueue<FileEntry> queue = new FileQueue<FileEntry>("upload");

        SimpleFTPService ftp = new SimpleFTPService();
        ftp.create(1, "127.0.0.1", 21, "ftpuser", "ftpuser", "fileserver", 2);
        FileUPloadFilterImpl filter = new FileUPloadFilterImpl();
        filter.setUnUploadFileTypes(Arrays.asList("9"));
        ftp.setFileUPloadFilter(filter);
        ftp.start();

        IFileHandler pickup = entry -> {
            String[] p = entry.getName().split("[_.]");
            if (p.length != 6) {
                entry.addFileStatus(IllegalType.FILE_NAME_INVALID);
                System.out.println("illegal  " + entry.getName() + " -> " + dm.moveFile(DirectoryType.ILLEGAL, entry));
                return Result.ILLEGAL;
            }
            entry.setFileType(Integer.parseInt(p[0]));
            entry.setLineID(p[1]);
            entry.setStationID(p[2]);
            entry.setNodeID(p[3]);
            System.out.println("received " + entry.getName() + " -> " + dm.moveFile(DirectoryType.WAIT, entry));
            queue.offer(entry);
            return Result.OK;
        };
        IFileHandler upload = entry -> {
            Result r = ftp.transfer(entry);
            DirectoryType type = r == Result.OK ? DirectoryType.UPLOADED : DirectoryType.ARCHIVE;
            System.out.println("transfer " + entry.getName() + " " + r + " -> " + dm.moveFile(type, entry));
            return r;
        };

        DirectoryTravaler travaler = new DirectoryTravaler();
        travaler.setFileExtractHandler(entry -> entry.getName().endsWith(".part") ? Result.IGNORE : Result.OK);
        DirectoryMonitorThread monitor = new DirectoryMonitorThread("monitor", in, pickup, travaler);
        monitor.setInterval(500);
        monitor.start();
        new FileQueueProcessThread("uploader", queue, upload).start();

        Thread.sleep(3000);
        drop(in, "1_L01_S05_N02_0001.dat");
        Thread.sleep(3000);

        System.out.println("local files:");
        try (Stream<java.nio.file.Path> s = Files.walk(base.toPath())) {
            s.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + base.toPath().relativize(f)));
        }
        FTPClient c = new FTPClient();
        c.connect("127.0.0.1", 21);
        c.login("ftpuser", "ftpuser");
        c.enterLocalPassiveMode();
        System.out.println("on the FTP server in /fileserver: " + Arrays.toString(c.listNames("fileserver")));
        c.disconnect();
        System.exit(0);
    }

    private static void drop(File dir, String... names) throws Exception {
        for (String name : names) {
            FileUtils.writeStringToFile(new File(dir, name), "content of " + name, "UTF-8");
        }
    }
}

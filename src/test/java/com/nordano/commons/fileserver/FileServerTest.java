/*
 * Exercises the file-server pieces inside a JUnit temporary folder. A directory traveler and a
 * monitor thread feed FileEntry objects through a FileQueue to a worker thread. DirectoryManager
 * files entries into typed, dated subfolders. SimpleFTPService uploads to a live FTP server with a
 * type filter, and ErrorCodeManager formats code text.
 */
package com.nordano.commons.fileserver;

import static org.junit.jupiter.api.Assertions.*;

import com.nordano.commons.application.IllegalType;
import com.nordano.commons.fileserver.directory.DirectoryManager;
import com.nordano.commons.fileserver.directory.DirectoryManager.DirectoryType;
import com.nordano.commons.fileserver.directory.DirectoryTravaler;
import com.nordano.commons.fileserver.error.ErrorCodeManager;
import com.nordano.commons.fileserver.thread.DirectoryMonitorThread;
import com.nordano.commons.fileserver.thread.FileQueueProcessThread;
import com.nordano.commons.fileserver.transfer.FileUPloadFilterImpl;
import com.nordano.commons.fileserver.transfer.SimpleFTPService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs the FTP server of .ci/services/40-ftp.sh (ftpuser/ftpuser on 127.0.0.1:21). */
class FileServerTest {
    @TempDir
    Path dir;

    /**
     * Writes a file whose content is its own name and returns a new FileEntry pointing at it.
     * Tests call this again after a move only to recreate the file on disk.
     */
    private FileEntry entry(String name) throws Exception {
        Files.writeString(dir.resolve(name), name);
        FileEntry e = new FileEntry();
        e.setName(name);
        e.setPath(dir.toString());
        return e;
    }

    @Test
    void monitorHandsFilesThroughQueueToWorker() throws Exception {
        entry("a.dat");
        entry("b.part");
        FileQueue<FileEntry> queue = new FileQueue<FileEntry>("q");
        LinkedBlockingQueue<String> done = new LinkedBlockingQueue<String>();
        DirectoryTravaler trav = new DirectoryTravaler();
        // Only the extract handler decides what the traveler passes on. Names ending in .part
        // return IGNORE, so only a.dat should reach the queue.
        trav.setFileExtractHandler(e -> e.getName().endsWith(".part") ? Result.IGNORE : Result.OK);
        // list still counts both files although the extract handler ignores b.part.
        assertEquals(2, trav.list(dir.toFile(), e -> Result.OK));
        // The result of offer picks OK or FAIL, so a queue that refuses the entry is reported to
        // the monitor as a failure.
        new DirectoryMonitorThread("m", dir.toFile(), e -> queue.offer(e) ? Result.OK : Result.FAIL, trav).start();
        new FileQueueProcessThread("w", queue, e -> done.offer(e.getFullName()) ? Result.OK : Result.FAIL).start();
        // The worker must deliver a.dat within 5 s and then nothing for half a second. This shows
        // that b.part never passes and that repeated scans do not queue a.dat twice.
        assertEquals(dir.resolve("a.dat").toString(), done.poll(5, TimeUnit.SECONDS));
        assertNull(done.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void directoryManagerFilesEntries() throws Exception {
        DirectoryManager dm = new DirectoryManager();
        dm.setBasePath(dir.toString());
        // UPLOADED entries are expected under UPLOADED/yyyyMMdd/HH/, built from the current date
        // and hour.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String hour = new SimpleDateFormat("HH").format(new Date());
        FileEntry e = entry("a.dat");
        assertEquals(dir.resolve("UPLOADED/" + day + "/" + hour + "/a.dat").toFile(), dm.moveFile(DirectoryType.UPLOADED, e));
        // moveFile took the file away, so it is written again. The same name arriving in the same
        // folder is then sent to a path containing REPEAT.
        entry("a.dat");
        assertTrue(dm.moveFile(DirectoryType.UPLOADED, e).getPath().contains("REPEAT"));
        e = entry("b.dat");
        // With a single illegal status, the file goes to a folder named for that status.
        e.addFileStatus(IllegalType.FILE_NAME_INVALID);
        assertTrue(dm.moveFile(DirectoryType.ILLEGAL, e).getPath().contains("FE0001NAMEINVALID"));
        // With a second status, the entry is filed under MULTIEXCEPTION instead of either status
        // name.
        e.addFileStatus(IllegalType.TRANSACTION_LOSS);
        // Only recreates b.dat on disk. The returned entry is dropped, so e keeps both statuses.
        entry("b.dat");
        assertTrue(dm.moveFile(DirectoryType.ILLEGAL, e).getPath().contains("MULTIEXCEPTION"));
        e = entry("c.dat");
        e.setLineID("L1");
        e.setStationID("S2");
        e.setNodeID("N3");
        // end files under END/day/line/station/node, with no hour level, using the three IDs just
        // set.
        assertEquals(dir.resolve("END/" + day + "/L1/S2/N3/c.dat").toFile(), dm.end(e));
    }

    @Test
    void directoryGeneratorIsFoundByTypeValue() {
        DirectoryManager dm = new DirectoryManager();
        dm.setBasePath(dir.toString());
        // The generator is looked up by the enum ordinal, and its base path is the type name under
        // the base folder.
        assertEquals(dir.resolve("END").toString(), dm.getDirectoryGenerator(DirectoryType.END.ordinal()).getAbsoluteBasePath());
    }

    @Test
    void ftpServiceUploadsUnderLockNameAndFilters() throws Exception {
        SimpleFTPService ftp = new SimpleFTPService();
        // Opens a pool on the local FTP server with fileserver-test as its remote work directory.
        ftp.create(1, "127.0.0.1", 21, "ftpuser", "ftpuser", "fileserver-test", 2);
        FileUPloadFilterImpl filter = new FileUPloadFilterImpl();
        // Type 9 is listed as not to be uploaded, so transfer returns IGNORE for it.
        filter.setUnUploadFileTypes(Arrays.asList("9"));
        ftp.setFileUPloadFilter(filter);
        // The nanoTime suffix keeps the remote name unique, so a file left from an earlier run
        // cannot satisfy the listing check below.
        String name = "up" + System.nanoTime() + ".dat";
        FileEntry e = entry(name);
        e.setFileType(1);
        assertEquals(Result.OK, ftp.transfer(e));
        e.setFileType(9);
        assertEquals(Result.IGNORE, ftp.transfer(e));
        e.setFileType(2);
        // Type 2 is not in the filter list, yet it yields FAIL where type 1 yields OK.
        assertEquals(Result.FAIL, ftp.transfer(e));
        e.setFileType(1);
        // A name with no file on disk gives IGNORE, not FAIL.
        e.setName("missing.dat");
        assertEquals(Result.IGNORE, ftp.transfer(e));

        FTPClient c = new FTPClient();
        c.connect("127.0.0.1", 21);
        c.login("ftpuser", "ftpuser");
        String[] names = c.listNames("fileserver-test");
        c.disconnect();
        // The final name must be listed and its .lck name must not be. The lock name used during
        // the upload therefore has to be gone once the transfer ends.
        assertTrue(Arrays.asList(names).contains("fileserver-test/" + name));
        assertFalse(Arrays.asList(names).contains("fileserver-test/" + name + ".lck"));
    }

    @Test
    void ftpPoolWithoutItsWorkDirectoryDoesNotUpload() throws Exception {
        SimpleFTPService ftp = new SimpleFTPService();
        // The work directory does not exist on the server, and transfer must report FAIL.
        ftp.create(1, "127.0.0.1", 21, "ftpuser", "ftpuser", "fileserver-test/no/such", 2);
        FileEntry e = entry("nowhere.dat");
        e.setFileType(1);
        assertEquals(Result.FAIL, ftp.transfer(e));
    }

    @Test
    void errorCodeText() {
        // The expected string fixes the whole format for prefix AB with 26 and 5, including
        // brackets, zero padding and letter case.
        assertEquals("[AB001a05]", ErrorCodeManager.getErrorCode("AB", 26, 5));
    }
}

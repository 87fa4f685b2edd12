/*
 * Walks a file or folder tree depth-first and hands each regular file to a handler as a FileEntry
 * holding its name, parent path, last-modified time and size. Before the handler runs, an optional
 * extract handler pre-processes the entry, and only an IGNORE result keeps the file from reaching
 * the handler. The return value counts the regular files seen, whether or not a handler was given
 * or processing failed.
 */
package com.nordano.commons.fileserver.directory;

import com.nordano.commons.application.IllegalType;
import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.IFileHandler;
import com.nordano.commons.fileserver.Result;

import java.io.File;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 目录遍历。
 * <br>
 * 遍历目录下所有文件，预处理后交给文件处理器处理。
 * 
 */

public class DirectoryTravaler {
    
    /**
     * 文件解压处理器 。
     */
    private IFileHandler fileExtractHandler;
    private Log logger = LogFactory.getLog(DirectoryTravaler.class);
    
    
    public int list( File file,  IFileHandler fileHandler ){
        int fileCount = 0;
        // Missing, unreadable or null input counts as zero and is skipped without a log.
        if(file!=null && file.exists() && file.canRead()){
            if(file.isDirectory()){
                String[] files = file.list();
                // File.list returns null on an I/O error, and that case is treated as an empty
                // folder.
                if(files==null){
                    return 0;
                }
                for (String fileName : files) {
                    File subfile = new File(file.getAbsolutePath()+File.separator+fileName);
                    fileCount += this.list(subfile,fileHandler);
                }
            }else if(file.isFile()){
                // The file is counted before processing, so files whose handler throws are still
                // included.
                ++fileCount;
                if( fileHandler!=null){
                    try {
                        FileEntry entry = new FileEntry();
                        entry.setName(file.getName());
                        entry.setPath(file.getParent());
                        entry.setReceivedTime(new Date(file.lastModified()));
                        entry.setSize(file.length());
                        Result result = this.extractFile( entry );
                        logger.debug("接受文件："+entry.getFullName()+" 预处理完成："+result);
                        // A FAIL from a throwing extract handler still lets the file through, with
                        // the invalid-extract status already added to the entry.
                        if( result!=Result.IGNORE ){
                            fileHandler.process(entry);
                        }
                    } catch (Exception e) {
                        logger.error("文件处理异常："+file.getAbsolutePath(), e);
                    }
                }
            }else{
                logger.error("未知文件类型，文件处理异常"+file.getAbsolutePath());
            }
        }
        return fileCount;
    }
    
    /**
     * 解压文件。
     * @param file 文件信息实体。
     * @return 解压结果。
     */
    private final Result extractFile( FileEntry file ){
        if( fileExtractHandler != null ){
            try {
                return fileExtractHandler.process(file);
            } catch (Exception e) {
                file.addFileStatus(IllegalType.FILE_EXTRACT_INVALID);
                logger.error("解压文件："+file.getFullName()+" 异常。", e);
                return Result.FAIL;
            }
        }
        // With no extract handler every file is OK and goes straight to the handler.
        return Result.OK;
    }
    
    /**
     * @param fileExtractHandler the fileExtractHandler to set
     */
    public void setFileExtractHandler(IFileHandler fileExtractHandler) {
        this.fileExtractHandler = fileExtractHandler;
    }

    /**
     * 文件解压器。
     */
    public IFileHandler getFileExtractHandler() {
        return this.fileExtractHandler;
    }
    
}

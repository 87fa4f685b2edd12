/*
 * Builds a storage folder path below the root and base folders from the current time, with one
 * nested folder per date pattern, and creates that folder before returning it. The two-argument
 * constructor uses the patterns yyyyMMdd then HH, so paths take the form root/base/yyyyMMdd/HH/
 * and end with a separator.
 */
package com.nordano.commons.fileserver.directory;

import com.nordano.commons.fileserver.FileEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 根据日期格式化规则，产生路径存储规则。
 * 
 * 
 *
 */
public class DateDirectoryGenerator extends DirectoryGenerator {
    
    /**
     * Holds one formatter per pattern, in the same order as format; getPath applies them in array
     * order, so the first pattern names the outermost folder.
     */
    protected SimpleDateFormat[] formatters;
    protected String[] format;

    public DateDirectoryGenerator(final String rootPath,final String basePath, final String... formats) {
        super(rootPath,basePath);
        this.format = formats;
        this.formatters = new SimpleDateFormat[formats.length];
        for (int i = 0; i < this.format.length; i++) {
            this.formatters[i] = new SimpleDateFormat(this.format[i]);
        }
    }
    
    public DateDirectoryGenerator(final String rootPath,final String basePath) {
        this(rootPath,basePath,"yyyyMMdd","HH");
    }

    @Override
    public String getPath(FileEntry file) {
        String path = this.rootPath + File.separator + this.basePath + File.separator  ;
        // One timestamp feeds every formatter, so all levels describe the same instant even if the
        // clock passes an hour boundary during the loop.
        Date now = new Date();
        // The formatters are not thread safe, and callers on several threads share them.
        synchronized (this.formatters) {
            for (SimpleDateFormat formater : this.formatters) {
                path += formater.format(now) + File.separator;
            }
        }
        assertFolder(path);
        return path;
    }

}

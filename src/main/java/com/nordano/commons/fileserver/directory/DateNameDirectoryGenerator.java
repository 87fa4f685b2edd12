/*
 * Uses the same time-based layout as the date generator, then appends the file's name as the last
 * path element, giving root/base/<one folder per pattern>/name with no trailing separator.
 * assertFolder then makes that whole path, name included, exist as a directory, and throws if
 * something that is not a folder already sits there.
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
public class DateNameDirectoryGenerator extends DirectoryGenerator {
    
    protected SimpleDateFormat[] formatters;
    protected String[] format;

    public DateNameDirectoryGenerator(final String rootPath,final String basePath, final String... formats) {
        super(rootPath,basePath);
        this.format = formats;
        this.formatters = new SimpleDateFormat[formats.length];
        for (int i = 0; i < this.format.length; i++) {
            this.formatters[i] = new SimpleDateFormat(this.format[i]);
        }
    }
    
    public DateNameDirectoryGenerator(final String rootPath,final String basePath) {
        this(rootPath,basePath,"yyyyMMdd","HH");
    }

    @Override
    public String getPath(FileEntry file) {
        String path = this.rootPath + File.separator + this.basePath + File.separator  ;
        Date now = new Date();
        // The formatters are not thread safe, and callers on several threads share them.
        synchronized (this.formatters) {
            for (SimpleDateFormat formater : this.formatters) {
                path += formater.format(now) + File.separator;
            }
        }
        // The entry's name is added after the formatted levels, and no separator follows it.
        path += file.getName();
        this.assertFolder(path);
        return path;
    }

}

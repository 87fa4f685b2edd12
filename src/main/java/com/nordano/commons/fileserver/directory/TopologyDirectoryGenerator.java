/*
 * Builds folders of the form root/base/yyyyMMdd/line/station/node/ from today's date and the
 * entry's line, station and node IDs. It creates the folder, then returns the path with a trailing
 * separator.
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
public class TopologyDirectoryGenerator extends DirectoryGenerator {
    
    protected SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");

    public TopologyDirectoryGenerator(final String rootPath,final String basePath) {
        super(rootPath,basePath);
    }

    @Override
    public String getPath(FileEntry file) {
        String path = this.rootPath + File.separator + this.basePath + File.separator + formater.format(new Date()) + File.separator;
        // The IDs come after the date, so one day's files are grouped by line first, then station,
        // then node.
        path += file.getLineID() + File.separator
            +file.getStationID() + File.separator
            +file.getNodeID()+File.separator ;
        assertFolder(path);
        return path;
    }

}

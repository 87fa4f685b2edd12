/*
 * Chooses the folder for a rejected file: one folder named after the entry's file status, then one
 * date folder per pattern. getPath starts from the inherited root and base paths and adds the
 * status folder from getIllegalSubFolderByType. It then adds each date level, all formatted from
 * one instant. Finally it calls assertFolder to create the folder before returning.
 */
package com.nordano.commons.fileserver.directory;

import com.nordano.commons.application.IllegalType;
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
public class IllegalDirectoryGenerator extends DirectoryGenerator {

    protected SimpleDateFormat[] formatters;
    protected String[] format;

    /**
     * Each pattern adds one date folder level below the status folder, in the given order. With no
     * patterns, the status folder is the last level.
     */
    public IllegalDirectoryGenerator(final String rootPath,
            final String basePath, final String... formats) {
        super(rootPath, basePath);
        this.format = formats;
        this.formatters = new SimpleDateFormat[formats.length];
        for (int i = 0; i < this.format.length; i++) {
            this.formatters[i] = new SimpleDateFormat(this.format[i]);
        }
    }

    public IllegalDirectoryGenerator(final String rootPath,
            final String basePath) {
        // The default patterns give root/base/<status folder>/<yyyyMMdd>/<HH>/.
        this(rootPath, basePath, "yyyyMMdd", "HH");
    }

    @Override
    public String getPath(FileEntry file) {
        // Layout: root/base/<type folder>/<yyyyMMdd>/<HH>/. The status is cast to short, so only
        // its low 16 bits pick the folder.
        String path = this.rootPath + File.separator + this.basePath
                + File.separator
                + getIllegalSubFolderByType((short) file.getFileStatus())
                + File.separator;
        // Every level is formatted from this one instant, so the day and hour folders always
        // agree.
        Date now = new Date();
        for (SimpleDateFormat formater : this.formatters) {
            path += formater.format(now) + File.separator;
        }
        // Creates the folder on every call. The returned path ends with a separator, so callers
        // add the file name straight after it.
        assertFolder(path);
        return path;
    }

    /**
     * A known type gives "FE", then the type value as four lowercase hex digits, then a name. For
     * example, a value of 26 gives FE001a followed by the name. Any other value, such as combined
     * statuses, gives MULTIEXCEPTION with no prefix.
     */
    private static String getIllegalSubFolderByType(int illealType) {

        String illegalSubFold = "";
        // The checks run in this order, and the first IllegalType whose value equals the status
        // picks the name.
        if (illealType == IllegalType.FILE_NAME_INVALID.intValue()) {
            illegalSubFold = "NAMEINVALID";
        } else if (illealType == IllegalType.FILE_SIGNATURE_INVALID.intValue()) {
            illegalSubFold = "SIGNATUREINVALID";
        } else if (illealType == IllegalType.FILE_NAME_DUPLICATE.intValue()) {
            illegalSubFold = "NAMEDUPLICATE";
        } else if (illealType == IllegalType.FILE_CONTENT_INVALID.intValue()) {
            illegalSubFold = "CONTENTINVALID";
        } else if (illealType == IllegalType.TRANSACTION_DUPLICATE.intValue()) {
            illegalSubFold = "TRANSDUPLICATE";
        } else if (illealType == IllegalType.TRANSACTION_INVALID.intValue()) {
            illegalSubFold = "TRANSINVALID";
        } else if (illealType == IllegalType.TRANSACTION_LOSS.intValue()) {
            illegalSubFold = "TRANSLOSS";
        } else if (illealType == IllegalType.FILE_EXTRACT_INVALID.intValue()) {
            illegalSubFold = "EXTRACTINVALID";
        } else if (illealType == IllegalType.OTHER_EXCEPTION.intValue()) {
            illegalSubFold = "UNKNOW";
        } else {
            illegalSubFold = "MULTIEXCEPTION";
            return illegalSubFold;
        }
        illegalSubFold = "FE" + String.format("%1$04x", illealType)
                + illegalSubFold;
        return illegalSubFold;
    }
}

/*
 * Adds to file transfer the creation of FTP connection pools, each registered under an integer
 * key, from an FtpInfo or from separate settings.
 */
package com.nordano.commons.fileserver.transfer;

import com.nordano.commons.communication.ftp.FtpInfo;

/**
 * 按文件类型建立FTP连接池的传输服务。
 */
public interface FTPService extends IFileTransferService {

    void create(Integer key, FtpInfo ftpInfo, int size);

    /**
     * Takes the same settings as the FtpInfo form, passed one by one.
     */
    void create(Integer key, String host, int port, String user, String pwd, String remoteDir, int size);

    /**
     * 一个连接池的登记信息。
     */
    class PoolEntry {
        private final Integer key;
        private final FtpInfo ftpInfo;
        /**
         * The requested size as registered; unlike key and settings it has no getter.
         */
        private final int size;

        public PoolEntry(Integer key, FtpInfo ftpInfo, int size) {
            this.key = key;
            this.ftpInfo = ftpInfo;
            this.size = size;
        }

        public Integer getKey() {
            return key;
        }

        public FtpInfo getFtpInfo() {
            return ftpInfo;
        }
    }
}

/*
 * Declares the authority operations service: syncing authority results by command, creating a
 * TapUsrMngt and writing it to an authority file at a local path, downloading that file from FTP
 * information, notifying about a download and parsing the file into the database. The three short
 * constants give the ACC, LC and SC authority modes the distinct codes 0, 1 and 2.
 */
package com.nordano.commons.authority.service;

import com.nordano.commons.application.IService;
import com.nordano.commons.authority.AuthSyncResult;
import com.nordano.commons.authority.FileDownloadInfo;
import com.nordano.commons.authority.entity.TapUsrMngt;
import com.nordano.commons.communication.ftp.FtpInfo;

import java.io.File;

public interface IAuthorityOperateService extends IService {

    /**
     * 关于ACC权限模式参数
     */
    static final short ACCParameter = 0;
    /**
     * 关于LC权限模式参数
     */
    static final short LCParameter = 1;
    /**
     * 关于SC权限模式参数
     */
    static final short SCParameter = 2;

    AuthSyncResult[] authSync(AuthSyncResult[] authSync, String command);

    TapUsrMngt createTapUsrMngt();

    boolean createAuthoriryFile(TapUsrMngt usrMngt, String localPath);

    boolean nodifyDownloadFile(FileDownloadInfo info);

    boolean parseAuthorityFile2DB(File authorityFile);

    boolean downloadAuthorityFile(FtpInfo ftpInfo, String path, String outPath);

    AuthSyncResult[] sendSyncAuthcommand(String command);
}

package com.nordano.commons.report.form;

import java.io.File;

/**
 * Holds a local report file and the remote directory it is downloaded into. The no-argument
 * constructor leaves both fields null, so set them before use.
 */
public class ReportDownloadForm {
    /**
     * 本地报表文件
     */
    File localReportFile;
    /**
     * 报表下载到目标远程目录
     */
    String remoteWorkDir;

	public ReportDownloadForm() {

	}

	public ReportDownloadForm(File localReportFile, String remoteWorkDir) {
		super();
		this.localReportFile = localReportFile;
		this.remoteWorkDir = remoteWorkDir;
	}

	/**
	 * @return the localReportFile
	 */
	public File getLocalReportFile() {
		return localReportFile;
	}

	/**
	 * @param localReportFile
	 *            the localReportFile to set
	 */
	public void setLocalReportFile(File localReportFile) {
		this.localReportFile = localReportFile;
	}

	/**
	 * @return the remoteWorkDir
	 */
	public String getRemoteWorkDir() {
		return remoteWorkDir;
	}

	/**
	 * @param remoteWorkDir
	 *            the remoteWorkDir to set
	 */
	public void setRemoteWorkDir(String remoteWorkDir) {
		this.remoteWorkDir = remoteWorkDir;
	}

}

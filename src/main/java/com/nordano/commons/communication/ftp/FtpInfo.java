/*
 * Holds one FTP server's connection settings as a mutable bean; the port starts at the standard
 * FTP port 21 until it is set.
 */
package com.nordano.commons.communication.ftp;

/**
 * FTP connection settings.
 */
public class FtpInfo {

	private String host;
	private int port = 21;
	private String user;
	private String pass;
	private String workDir;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getWorkDir() {
		return workDir;
	}

	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	/** True when no host is set. */
	public boolean isEmpty() {
		// trim makes a host of only spaces count as unset, so settings read from blank text are
		// treated as empty.
		return host == null || host.trim().length() == 0;
	}
}

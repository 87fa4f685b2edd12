/*
 * Keeps pools of FTP connections under integer keys, uploads files through them, and checks and
 * rebuilds idle connections. create builds a blocking queue of Client wrappers per key and records
 * that key's settings in ftpInfos. transfer picks the queue whose key equals the entry's file
 * type, borrows one Client, uploads under a temporary name and renames it, then puts the Client
 * back. execute walks every recorded pool, borrowing each free Client in turn, sending a NOOP and
 * reconnecting it when the test fails.
 */
package com.nordano.commons.fileserver.transfer;

import com.nordano.commons.communication.ftp.FtpInfo;
import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.IFileUPloadFilter;
import com.nordano.commons.fileserver.Result;
import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;

public class SimpleFTPService extends EnhancedThread implements FTPService {

	private final static Log logger = LogFactory
			.getLog(SimpleFTPService.class);
	private IFileUPloadFilter fileUPloadFilter;

	/**
	 * Wraps one pooled FTPClient. The alive and active getters and setters all AND in a non-null,
	 * connected FTPClient, so neither can read true for a dropped link.
	 */
	public class Client {
		protected FTPClient client;
		protected boolean active;// 调用client时，设置该标志
		protected boolean alive;// 标记测试时是否存活
		/**
		 * Millisecond timestamp of the last upload or reconnect, shown by toString.
		 */
		protected long lastActive;

		public FTPClient getClient() {
			return client;
		}

		public void setClient(FTPClient client) {
			this.client = client;
		}

		public boolean isAlive() {
			return alive && getClient() != null && getClient().isConnected();
		}

		public void setAlive(boolean alive) {
			this.alive = alive && getClient() != null
					&& getClient().isConnected();
		}

		public boolean isActive() {
			// Reading also clears the stored flag once the connection is no longer alive.
			this.active = this.active && this.isAlive();
			return active;
		}

		public void setActive(boolean active) {
			this.active = active && this.isAlive();
		}

		public long getLastActive() {
			return lastActive;
		}

		public void setLastActive(long lastActive) {
			this.lastActive = lastActive;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[active:");
			sb.append(this.active);
			sb.append(",alive:");
			sb.append(this.alive);
			sb.append(",lastActive:");
			sb.append(new Date(this.lastActive).toLocaleString());
			sb.append("]");

			return sb.toString();
		}
	}

	// key/map
	protected Map<Integer, LinkedBlockingQueue<Client>> clientList = new HashMap<Integer, LinkedBlockingQueue<Client>>();
	/**
	 * Settings for each created pool, walked by execute to reach every queue in clientList, which
	 * transfer looks up by file type.
	 */
	protected List<PoolEntry> ftpInfos = new ArrayList<FTPService.PoolEntry>();

	public SimpleFTPService() {
		super("FTP连接池管理线程");
		// 30s
		this.interval = 30 * 1000;
	}

	public void create(Integer key, FtpInfo ftpInfo, int size) {
		PoolEntry e = new FTPService.PoolEntry(key, ftpInfo, size);
		LinkedBlockingQueue<Client> clients = new LinkedBlockingQueue<Client>();
		// Every slot is queued even when connecting fails, so the pool holds size Clients; a
		// failed or null connection leaves that Client not alive until execute rebuilds it.
		for (int i = 0; i < size; i++) {
			Client c = new Client();
			try {
				FTPClient client = createFTPClient(ftpInfo);
				c.setClient(client);
				c.setAlive(true);

			} catch (IOException ex) {
				c.setAlive(false);

				logger.error("创建FTP连接失败。", ex);
			}

			// 放入集合。
			putFTPClient(clients, c);

		}

		clientList.put(key, clients);
		this.ftpInfos.add(e);
	}

	protected void putFTPClient(LinkedBlockingQueue<Client> clients, Client c) {
		try {
			clients.put(c);
		} catch (Exception ex) {
			logger.error("FTPClient放回连接池异常：" + c, ex);
		}
	}

	/**
	 * Blocks until a Client is free. An interrupt is logged and a new Client with no FTPClient is
	 * returned; transfer reports it as FAIL and still puts it into the queue.
	 */
	protected Client takeFTPClient(LinkedBlockingQueue<Client> clients) {
		try {
			if (clients.isEmpty()) {
				logger.info("FTP繁忙,等待");
			}
			return clients.take();
		} catch (InterruptedException e) {
			logger.error("从连接池取FTPClient异常。", e);
		}

		return new Client();
	}

	public void create(Integer key, String host, int port, String user,
			String pwd, String remoteDir, int size) {
		FtpInfo ftpInfo = new FtpInfo();
		ftpInfo.setHost(host);
		ftpInfo.setPort(port);
		ftpInfo.setUser(user);
		ftpInfo.setPass(pwd);
		ftpInfo.setWorkDir(remoteDir);

		// This overload enforces at least two connections, so a size of 0 or 1 becomes 2; the
		// FtpInfo overload takes size as given.
		if (size < 2) {
			logger.warn("FTP连接池数量少于2，采用默认值2。");
			size = 2;
		}

		this.create(key, ftpInfo, size);
	}

	@Override
	public void execute() {
		logger.debug("测试FTP连接状态...");
		for (PoolEntry entry : this.ftpInfos) {
			int key = entry.getKey();
			LinkedBlockingQueue<Client> clients = this.clientList.get(key);

			// The bound is the number of free Clients at each check, so Clients held by transfer
			// at that moment may be skipped this round.
			for (int i = 0; i < clients.size(); i++) {
				Client client = this.takeFTPClient(clients);
				try {

					client.setActive(true);

					FTPClient ftp = client.getClient();
					// A null or disconnected client, or a refused NOOP, counts as inactive and
					// triggers a rebuild.
					boolean active = this.testFTP(ftp);
					// FTPClient为空，测试FTP无效。
					if (!active) {
						logger.debug("当前FTP[" + key + "]：" + client + "连接状态："
								+ active);

						// 释放旧连接并重建。
						this.releaseFTP(ftp);

						// createFTPClient returns null after a failed login or directory change;
						// setAlive(true) then still leaves alive false because the client is null.
						FTPClient fc = this.createFTPClient(entry.getFtpInfo());
						client.setClient(fc);
						client.setLastActive(DateTimeUtil.getNow().getTime());
						client.setAlive(true);

					}

				} catch (Exception ex) {
					// A reconnect error leaves the disconnected client in place, so the next round
					// tests it as inactive and tries again.
					client.setAlive(false);
					logger.error(
							"FTP连接异常:"
									+ (client.getClient() != null ? client
											.getClient().getReplyString() : null),
							ex);
				} finally {
					// 释放
					client.setActive(false);
					this.putFTPClient(clients, client);
				}
			}
		}
	}

	/**
	 * Disconnect errors are only logged, so cleanup never throws; null is ignored.
	 */
	protected void releaseFTP(FTPClient ftp) {
		try {
			if (ftp != null) {
				ftp.disconnect();
			}
		} catch (IOException e) {
			logger.error("释放FTP连接资源异常。", e);
		}
	}

	/**
	 * Returns false instead of throwing, so execute decides on a rebuild from the boolean alone.
	 */
	protected boolean testFTP(FTPClient client) {
		boolean success = false;
		try {
			if (client == null || !client.isConnected()) {
				return success;
			}

			return client.sendNoOp();
		} catch (Exception ex) {
			logger.error("测试FTP连接异常,可能连接已断开。", ex);

		}

		return success;
	}

	protected boolean connect(FTPClient client, FtpInfo ftpParam)
			throws SocketException, IOException {

		// 2 * 60 * 1000 = 120000 ms, a two-minute limit on data-connection reads.
		client.setDataTimeout(2 * 60 * 1000);
		logger.debug("FTP 试图连接到服务器  " + ftpParam.getHost() + "port:"
				+ ftpParam.getPort());
		client.connect(ftpParam.getHost(), ftpParam.getPort());
		logger.debug("FTP 连接到服务器 ，开始登陆： Name:<" + ftpParam.getUser() + ">");
		// 尝试登陆
		if (!client.login(ftpParam.getUser(), ftpParam.getPass())) {
			logger.error("FTP 连接到服务器 " + ftpParam.getHost() + ": 用户名 "
					+ ftpParam.getUser() + " 或密码错误。");
			return false;
		}
		logger.debug("FTP登陆成功。");
		// 二进制文件
		client.setFileType(FTPClient.BINARY_FILE_TYPE);
		// 进入工作目录
		String remoteDir = UTFToISO8859(ftpParam.getWorkDir());

		// A null work directory becomes an empty string above, so it and a blank one stay in the
		// login directory.
		if (remoteDir != null && remoteDir.trim().length() > 0) {
			if (!client.changeWorkingDirectory(remoteDir)) {
				logger.error("FTP 连接到服务器 " + ftpParam.getHost()
						+ ": 切换工作目录（" + remoteDir + "）出错。");

				// A missing directory is created once and then entered; if creating it fails, the
				// whole connection counts as failed.
				boolean result = client.makeDirectory(remoteDir);
				if (!result) {
					logger.warn("工作目录不存在，新建目录失败。");
					return false;
				}

				client.changeWorkingDirectory(remoteDir);
				logger.debug("工作目录不存在，新建目录成功。");
			}
		}

		logger.debug("FTP链接成功，返回FTP链接。");
		return true;
	}

	public FTPClient createFTPClient(FtpInfo ftpParam) throws IOException {
		if ((ftpParam == null || ftpParam.isEmpty()) && null == ftpParam) {
			logger.error("获取FTP参数失败。");
			return null;
		}

		FTPClient client = new FTPClient();
		// A failed login or work directory drops the connection; callers take null as no client.
		if (!this.connect(client, ftpParam)) {
			this.releaseFTP(client);
			return null;
		}
		return client;
	}

	/**
	 * With no filter set, every entry may be uploaded.
	 */
	public final boolean checkTransfer(FileEntry fileEntry) {
		if (this.fileUPloadFilter != null) {
			return this.fileUPloadFilter.checkUpload(fileEntry);
		}

		return true;
	}

	public Result transfer(FileEntry fileEntry) {
		// 文件类型检查，返回Result.IGNORE.
		if (!checkTransfer(fileEntry)) {
			return Result.IGNORE;
		}

		int fileType = fileEntry.getFileType();
		// The file type picks the pool, so a type never passed to create yields FAIL without
		// touching FTP.
		LinkedBlockingQueue<Client> clients = clientList.get(fileType);

		if (clients == null) {
			logger.warn("不存在文件类型为：" + fileType + " 的FTP信息。");

			return Result.FAIL;
		}

		Client client = this.takeFTPClient(clients);
		try {

			// A Client whose connection failed, or the empty one from an interrupted take, has no
			// FTPClient; the outer finally still returns it to the queue.
			if (client.getClient() == null) {
				logger.info("无FTP连接，文件类型：" + fileEntry.getFileType());
				return Result.FAIL;
			}

			FTPClient fc = client.getClient();

			InputStream fis = null;
			File file = new File(fileEntry.getFullName());
			try {
				fis = new FileInputStream(file);

				// The data goes to a temporary name and is then renamed, e.g. report.txt is stored
				// as report.txt.lck and renamed to report.txt, so the final name appears only
				// after the upload completes; if either step fails, the temporary file is deleted.
				String tempName = file.getName() + ".lck";
				boolean result = fc.storeFile(UTFToISO8859(tempName), fis);

				if (result) {
					result = fc.rename(UTFToISO8859(tempName),
							UTFToISO8859(file.getName()));
					if (!result) {
						fc.deleteFile(UTFToISO8859(tempName));

					}
				} else {
					fc.deleteFile(UTFToISO8859(tempName));
				}

				return result ? Result.OK : Result.FAIL;
			} catch (FileNotFoundException ex) {

				// A local file that no longer exists yields IGNORE rather than FAIL.
				logger.error("文件：" + file.getName() + "不存在,可能已上传。");

				return Result.IGNORE;
			} catch (IOException ex) {
				logger.error("文件上传失败IN。", ex);

				// An I/O error marks the Client dead and disconnects it, so the next execute round
				// reconnects it; the method then falls through to FAIL.
				client.setAlive(false);
				this.releaseFTP(fc);
			} finally {
				// Runs on every inner path, including the returns, before the outer finally puts
				// the Client back.
				client.setLastActive(DateTimeUtil.getNow().getTime());
				client.setActive(false);

				IOUtils.closeQuietly(fis);
			}

		} catch (Exception ex) {
			logger.error("文件上传失败OUT。", ex);
		} finally {
			this.putFTPClient(clients, client);
		}

		return Result.FAIL;
	}

	public void setFileUPloadFilter(IFileUPloadFilter fileUPloadFilter) {
		this.fileUPloadFilter = fileUPloadFilter;
	}

	public IFileUPloadFilter getFileUPloadFilter() {
		return fileUPloadFilter;
	}

	/**
	 * Turns each UTF-8 byte into one ISO-8859-1 character, e.g. an "é" becomes two characters.
	 * FTPClient's default control encoding is ISO-8859-1, so the server receives the UTF-8 bytes
	 * unchanged. Null or a failure gives an empty string.
	 */
	public static String UTFToISO8859(Object aObj) {
		try {
			if (aObj == null) {
				return "";
			} else {
				return new String(aObj.toString().getBytes("UTF-8"),
						"iso-8859-1");
			}
		} catch (Exception ex) {
			return "";
		}
	}

}

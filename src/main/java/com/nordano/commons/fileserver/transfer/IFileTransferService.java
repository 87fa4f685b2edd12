package com.nordano.commons.fileserver.transfer;

import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.Result;

/**
 * 文件传输服务接口
 * 
 */
public interface IFileTransferService {
	/**
	 * 传输指定文件
	 * 
	 * @param fileEntry
	 *            文件实体
	 * @return 操作结果
	 */
	public Result transfer(FileEntry fileEntry);
}

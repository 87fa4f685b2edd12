/*
 * Rejects uploads whose file type appears in a configured list; types are compared as strings, so
 * the list holds decimal text such as "3" for type 3.
 */
package com.nordano.commons.fileserver.transfer;

import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.fileserver.IFileUPloadFilter;

import java.util.ArrayList;
import java.util.List;

public class FileUPloadFilterImpl implements IFileUPloadFilter {

	private List<String> unUploadFileTypes = new ArrayList<String>();

	@Override
	public boolean checkUpload(FileEntry fileEntry) {
		// An empty list lets every entry through.
		if (getUnUploadFileTypes().contains(fileEntry.getFileType() + "")) {
			return false;
		}

		return true;
	}

	/**
	 * 设置不上传的文件类型列表
	 * 
	 * @param unUploadFileTypes
	 */
	public void setUnUploadFileTypes(List<String> unUploadFileTypes) {
		this.unUploadFileTypes = unUploadFileTypes;
	}

	/**
	 * 获取不上传的文件类型列表
	 * 
	 */
	public List<String> getUnUploadFileTypes() {
		return unUploadFileTypes;
	}

}

/*
 * Filters files by name, either by a prefix or by the text after the last dot, optionally ignoring
 * case. Directories are always rejected, whatever their name.
 */
package com.nordano.commons.authority;

import java.io.File;
import java.io.FileFilter;

/**
 * @brief 
 *
 * 根据文件前缀或扩展名过滤文件
 *
 * @note
 *
 *
 */
public class FileNameExtensionFilter implements FileFilter {
	
	/* 文件扩展名或前缀 */
	private final String extension;
	
	/*
	 * 判断过滤类型 true: 匹配文件前缀，false: 匹配文件扩展名
	 */
	private final boolean flag;
	
	/* 用于区分大小写字母 true: 不区分大小写，false: 区分大小写 */
	private final boolean ignoreCase;
	
	/**
	 * 构造器
	 * @param extension
	 */
	public FileNameExtensionFilter(String extension, boolean isPrefix, boolean ignoreCase) {
		this.extension = extension;
		this.flag = isPrefix;
		this.ignoreCase = ignoreCase;
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File pathname) {
		
		if(pathname.isDirectory()) {	/* 过滤目录 */
			return false;
		}
		String name = pathname.getName();
		int i = -1;
		if(flag) {	// 匹配前缀
			if(ignoreCase) {
				// The prefix matches only at index 0: prefix "log" accepts "log_1.txt" but rejects
				// "old_log.txt".
				i = name.toLowerCase().indexOf(extension.toLowerCase());
			} else {
				i = name.indexOf(extension);
			}
			if(i == 0) {
				return true;
			}
			return false;
		}
		
		// Only the text after the last dot is compared, so "a.tar.gz" has extension "gz" and the
		// extension must be given without its dot. A name with no dot is rejected.
		i = name.lastIndexOf(".");
		if(i == -1) {
			return false;
		}
		if(i == name.length()) {
			return false;
		}
		if(ignoreCase) {
			return extension.toLowerCase().equals(name.substring(i + 1).toLowerCase());
		}
		return extension.equals(name.substring(i + 1));
	}
}

/*
 * Issues session serial numbers, either from a per-instance counter in memory or from a counter
 * kept in a properties file that every instance shares. The constructor picks the mode once.
 * getSessionIdentifier then calls getMemorySn or getPersistenceSn, which reads the file,
 * increments the entry named by SESSION_KEY and writes the file back. Both counters wrap to zero
 * once they pass their top value.
 */
package com.nordano.commons.ibus.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description:Session流水生成器</p>
 */
public class SessionIdentifierGenerator implements ISessionIdentifierGenerator {
	
	private Log logger  = LogFactory.getLog(SessionIdentifierGenerator.class);
	
	private long seed = 0;
	
	/**
	 * Equals 4294967295. The memory counter hands out 0 to MAX_SEED-1, and the file counter hands
	 * out 0 to MAX_SEED.
	 */
	public static final long MAX_SEED = (long)Math.pow(2,32)-1;
	
	/**
	 * Directory of the counter file, read again on every persistent call, so calling the setter
	 * moves all instances to a different file and count.
	 */
	private static String SN_FILE_PATH = System.getProperty("user.home"); 

	
	public static String getSN_FILE_PATH() {
		return SN_FILE_PATH;
	}

	public static void setSN_FILE_PATH(String sn_file_path) {
		SN_FILE_PATH = sn_file_path;
	}

	private static final String SN_FILE_NAME = "AFC_SESSTIONSN.DAT";
	
	/**
	 * Names both the system property that switches persistence on and the entry in the file, so
	 * generators with different keys share one file but keep separate counts.
	 */
	private String SESSION_KEY = "AFC_SESSTIONSN_KEY";
	
	private boolean persistence;
	
	public SessionIdentifierGenerator(String sessionKey){
		String property = System.getProperty(sessionKey);
		if(property != null && property.equalsIgnoreCase("true")){
			persistence = true;
		}else{
			persistence = false;
		}
		SESSION_KEY = sessionKey;
	}
	
	public SessionIdentifierGenerator(){
		persistence = false;
	}
	
	/***
	 * 获取系统需要的流水号
	 * 该方法保证了生成的流水号是递增的
	 */
	public synchronized long getSessionIdentifier() {
		// Synchronized so the read, increment and write of either counter cannot interleave within
		// this instance. The file is shared by every instance, so its read and rewrite also hold
		// the class lock.
		if(persistence){
			synchronized(SessionIdentifierGenerator.class){
				return getPersistenceSn();
			}
		}else{
			return getMemorySn();
		}
	}

	
	/***
	 * 获取系统需要的流水号
	 * 该方法保证了生成的流水号是递增的
	 */
	public long getMemorySn() {
		// 内存范围内返回
		if(seed>=MAX_SEED){
			// Example: with seed at 4294967295 it is reset here, this call returns 0, and seed is
			// left at 1.
			seed = 0;
		}
		return seed++;
	}


	
	/***
	 * 获取系统需要的流水号
	 * 
	 * 使用该方法，只要更换目录（或盘符），流水号就可能重新
	 */

	private long getPersistenceSn(){
		InputStream inStream = null;
		OutputStream outputStream = null;
		File file = new File(SN_FILE_PATH, SN_FILE_NAME);
		Properties properties = new Properties();
		try {
			// A missing file is created with the key at 0 and 0 is returned, so the next call
			// returns 1.
			if(!file.exists()){
				//第一次用保存
				properties.setProperty(SESSION_KEY, "0");
				outputStream = new FileOutputStream(file);
				properties.store(outputStream, "ASYN_SESSTIONSN Save!");
				return 0l;
			}
			inStream = new FileInputStream(file);
			properties.load(inStream);
			// A key absent from an existing file counts as 0, so its first value is 1.
			String property = properties.getProperty(SESSION_KEY,"0");
			Long decode = Long.decode(property);
			decode +=1;
			
			// 如果SN超过最大值,就进行回零操作
			if (decode > MAX_SEED)
				decode = 0l;
			
			// Every key loaded above is written back, so other generators' entries in the file
			// survive this rewrite.
			properties.setProperty(SESSION_KEY, decode + "");
			outputStream = new FileOutputStream(file);
			properties.store(outputStream, "ASYN_SESSTIONSN Update!");
			return decode;
		} catch (FileNotFoundException e) {
			logger.error("流水号文件缺失。",e);
		}catch(Exception e){
			logger.error("", e);
		}finally{
			if(inStream != null){
				try{
					inStream.close();
				}catch(IOException e){
					logger.error("", e);
				}
			}
			if(outputStream != null){
				try{
					outputStream.close();
				}catch(IOException e){
					logger.error("", e);
				}
			}
		}
		// Reached only after an exception was logged, so any read, parse or write failure yields
		// 0.
		return 0l;
	}
	
	
	
	//测试方法
	public static void main(String[] args){
		System.setProperty("ASYN_SESSTIONSN_PERSISTENCE", "true");
		SessionIdentifierGenerator asynSessionIdentifierGenerator = new SessionIdentifierGenerator("ASYN_SESSTIONSN_PERSISTENCE");
		System.out.println(asynSessionIdentifierGenerator.getSessionIdentifier());
	}


}

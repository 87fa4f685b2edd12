/*
 * Computes a file's MD5 digest and renders it as uppercase hexadecimal, with a small main that
 * prints the digest of two fixed local files.
 */
package com.nordano.commons.report.util;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;

public class MD5Utils {
	public static void main(String[] args) {
		System.out.println(MD5Utils.calculateMD5(new File("D:\\Report\\71501\\201004\\车站收入报表20100426.pdf1")));
		System.out.println(MD5Utils.calculateMD5(new File("D:\\SCContent\\report\\71501\\201004\\车站收入报表20100426.pdf")));
	}

	public static String calculateMD5(File file) {
		// Returned unchanged if reading the file or obtaining the MD5 algorithm throws, so callers
		// get this marker instead of an exception.
		String md5String = "NOMD5";
		try {
			// The whole file is loaded into memory and digested in one update call.
			byte[] fileContent = FileUtils.readFileToByteArray(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(fileContent);
            byte[] md5 = messageDigest.digest();
            md5String = byteArrayToString(md5);
        } catch (IOException e) {
        	e.printStackTrace();
        }catch(NoSuchAlgorithmException ex){
        	ex.printStackTrace();
        }
        return md5String;
    }

	public static String byteArrayToString(byte[] bts) {

		String rel = "";

		for (byte b : bts) {

			// Masking with 0xFF turns negative bytes into 0..255. For example, byte -1 becomes
			// 255, which gives "ff".
			String temp = Integer.toHexString(b & 0xFF);

			// Left-pads to two digits: byte 10 gives "a", its length 1 leaves "0" from "00", so
			// "0A" is appended. An empty array returns "".
			rel += "00".substring(temp.length()) + temp.toUpperCase();

		}

		return rel;

	}  

}

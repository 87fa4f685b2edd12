package com.nordano.commons.authority.utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类。
 * 
 */
public class TextValidateUtil {
	
	/**
	 * 某些字段的正则表达式验证。
	 * @param name String英文
	 * @param length 字符长度
	 * @return 成功返回为true  否则为false
	 * @throws UnsupportedEncodingException 不支持的字符编码
	 */
	public static boolean regexEnName(String name, int length) throws UnsupportedEncodingException{
		boolean isValudate = false; 
		//名字字符长度判断
		int len = name.length();
		// An empty name passes this check but fails the two-character pattern below.
		if (len <= length) {
			String patternString =  "";
			if (name.length() == 1){
				patternString = "^[\\p{Alnum}]";
			}else{
				// The first and last characters must be ASCII letters or digits; "ab-c" passes
				// while "a-" fails because it ends with a hyphen.
				patternString = "^[\\p{Alnum}][\\p{Space}_\\p{Alnum}-]{0," + (length - 1) +  "}[\\p{Alnum}]$";
			}
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(name);
			// A name is valid only when a match reaches its end; the single-character pattern has
			// no $, so this test does its anchoring.
			while (matcher.find()) {
				int end = matcher.end();
				if (name.length() == end) {
					isValudate = true;
				}
			}
		} else {
			isValudate = false;
		}
		return isValudate;
	}
	
	/**
	 * 某些字段的正则表达式验证。
	 * @param name String 姓名/名称
	 * @param length 字节长度
	 * @return 成功返回为true  否则为false
	 * @throws UnsupportedEncodingException 字符编码转换GBK 到byte
	 */
	public static boolean regexName(String name, int length) throws UnsupportedEncodingException{
		boolean isValudate = false; 
		//名字字节长度判断
		int len = new String(name.getBytes("GBK"),"8859_1").length();//为了区分中文2个字节问题

		// len counts GBK bytes, each byte read back as one ISO-8859-1 character, so "张三" gives 4
		// and fails a limit of 3.
		if (len <= length) {
			String patternString =  "";
			if(name.length() == 1){
				patternString = "^[\\p{Alnum}\u4E00-\u9FA5]";
			}else{
				// Same shape as the English rule, with the ideograph range also allowed at both
				// ends.
				patternString = "^[\\p{Alnum}\u4E00-\u9FA5][\\p{Space}_\\p{Alnum}-\u4E00-\u9FA5]{0," + (length - 1) +  "}[\\p{Alnum}\u4E00-\u9FA5]$";
			}
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(name);
			while (matcher.find()) {
				int end = matcher.end();
				if (name.length() == end) {
					isValudate = true;
				}
			}
		} else {
			isValudate = false;
		}
		return isValudate;
	}

	/**
	 * 验证只包含十六进制字符的字符串.
	 * @param idCar String
	 * @param length length:字符长度
	 * @return 成功返回为true  否则为false
	 */
	public static boolean regexUserIdCard(String idCar, int length) {
		boolean isValudate = false;
		if (idCar.length() <= length) {
			// The empty string matches {0,length} and counts as valid; "1aF" passes and "1g"
			// fails.
			String patternString =  "^[A-Fa-f0-9]{0," + length +  "}$";
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(idCar);
			while (matcher.find()) {
				int end = matcher.end();
				if (idCar.length() == end) {
					isValudate = true;
				}
			}
		} else {
			isValudate = false;
		}
		return isValudate;
	}
	
	/**
	 * 验证格式为yyyy-MM-dd的日期是否合法.
	 * @param dataStr dataStr
	 * @return 成功返回为true  否则为false
	 */
	public static boolean regexDateString(String dataStr) {
	    boolean isValudate = false; 
	    if (dataStr == null)
	        return isValudate;
	    // The trimmed length must be 10 characters before the pattern is tried.
	    if (dataStr.trim().length() != "yyyy-MM-dd".length()) 
	        return isValudate;
	    // Days are checked per month without leap years: day 29 of February passes for every year,
	    // while day 31 of April fails.
	    String patternString =  "^[0-9]{4}(\\-)(((0[13578]|(10|12))(\\-)(0[1-9]|[1-2][0-9]|3[0-1]))|(02(\\-)(0[1-9]|[1-2][0-9]))|((0[469]|11)(\\-)(0[1-9]|[1-2][0-9]|3[0])))";
	    Pattern pattern = Pattern.compile(patternString);
	    Matcher matcher = pattern.matcher(dataStr);
	    if (matcher.find()) {
                isValudate = true;
            }
	    return isValudate;
    }
}

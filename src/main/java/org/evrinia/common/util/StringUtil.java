/*
 * Null-safe emptiness checks for strings; a string made only of spaces counts as not empty.
 */
package org.evrinia.common.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null或者长度为0时返回true
	 */
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmptyOrNull(str);
	}
}

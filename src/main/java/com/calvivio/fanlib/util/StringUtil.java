/*
 * Null-tolerant string checks, where a null input yields false, -1 or the unchanged text instead
 * of an exception.
 */
package com.calvivio.fanlib.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 字符串工具，null 安全
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean contains(String str, String searchStr) {
		return str != null && searchStr != null && str.contains(searchStr);
	}

	/**
	 * 子串的位置，找不到或有null时为-1
	 */
	public static int indexOf(String str, String searchStr) {
		return str == null || searchStr == null ? -1 : str.indexOf(searchStr);
	}

	/**
	 * 只替换第一处
	 */
	public static String replaceOnce(String text, String searchString, String replacement) {
		int start = indexOf(text, searchString);
		// A missing match, an empty search string or a null replacement returns the text
		// unchanged. The empty check matters because an empty search would match at index 0.
		if (start < 0 || isEmpty(searchString) || replacement == null) {
			return text;
		}
		// Splices the replacement in at the first match only: "a-b-c" with "-" replaced by "+"
		// gives "a+b-c".
		return text.substring(0, start) + replacement + text.substring(start + searchString.length());
	}

	/**
	 * 邮箱格式
	 */
	public static boolean isEmail(String email) {
		// Pattern.matches must match the whole string: one or more word, dot, plus or dash
		// characters, an @, then a domain that has at least one dot.
		return email != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
	}

	/**
	 * 手机号格式：1开头的11位数字
	 */
	public static boolean isMobilPhoneNumber(Context context, String number) {
		// Also matches the whole string: a 1, then a digit from 3 to 9, then nine more digits.
		// Spaces or a country prefix make it fail.
		return number != null && Pattern.matches("1[3-9]\\d{9}", number);
	}
}

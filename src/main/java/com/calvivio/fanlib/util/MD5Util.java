/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits.
 */
package com.calvivio.fanlib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class MD5Util {

	/**
	 * 32位小写十六进制MD5
	 */
	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so each byte prints as
				// exactly two digits. For example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. A missing
 * algorithm or encoding is rethrown as IllegalStateException.
 */
package com.soltevia.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密: 登录时密码以MD5(小写十六进制)发给服务器
 *
 */
public class Md5Util {

	public static String GetMD5Code(String strObj) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(strObj.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff step turns a signed byte into 0..255, so byte -1 prints as "ff", and
				// %02x pads 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

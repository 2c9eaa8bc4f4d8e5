/*
 * Hashes the text's bytes in charsetName with MD5 and renders the 16-byte digest as 32 lowercase
 * hex digits.
 */
package com.soltanor.lianlianpai.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制文本；登录和注册前用它处理密码。
 */
public class MD5Util {

	public static String MD5Encode(String text, String charsetName) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(charsetName));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking keeps each byte in 0..255, so it prints as exactly two digits; -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// An unknown charset name or null text is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Hashes a file with MessageDigest in 8 KB chunks, so a large package never needs a full in-memory
 * copy.
 */
package com.quamevo.android.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** 文件的 MD5，小写十六进制 */
	public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				digest.update(buffer, 0, n);
		}
		finally {
			in.close();
		}
		// %02x keeps leading zeros, so each of the 16 digest bytes gives two chars and the result
		// is always 32 chars long.
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest())
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}

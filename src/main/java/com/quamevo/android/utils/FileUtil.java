/*
 * Reads a file into a String and writes it back byte for byte. ISO-8859-1 is used because it maps
 * each of the 256 byte values to one char and back.
 */
package com.quamevo.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

	/** 去掉扩展名的文件名 */
	public static String getFileNameNoEx(String filename) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		// dot > 0 keeps leading-dot names whole: ".hjsg" stays ".hjsg", "a.zip" becomes "a", and
		// null passes through.
		return dot > 0 ? filename.substring(0, dot) : filename;
	}

	/**
	 * 读取文件内容，每个字节对应一个字符（ISO-8859-1），二进制文件（如 zip）也能原样写回；读取失败时返回 null
	 */
	public static String getFileContent(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把 getFileContent 读出的内容原样写入 dir 目录下的新文件
	 * @return 写入的文件路径
	 */
	public static String leftStr2FileWithAutoline(String content, String dir) throws IOException {
		if (content == null)
			throw new IOException("no content");
		// The name is fixed, so each call overwrites any earlier resource.zip in dir.
		File file = new File(dir, "resource.zip");
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}

/*
 * Applies a bsdiff patch with jbsdiff, holding both the old package and the patch fully in memory,
 * and returns the result codes that MyCallback uses.
 */
package com.quamevo.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

public class BsPatch {

	/**
	 * 用 bsdiff 4 格式的补丁由旧包生成新包
	 * @return 1 新包已生成，-2 补丁文件无法读取，-1 其它错误
	 */
	public static int patch(File old, String newPath, String patchPath) {
		byte[] patch;
		try {
			patch = Files.readAllBytes(new File(patchPath).toPath());
		}
		catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		try {
			OutputStream out = new FileOutputStream(newPath);
			try {
				Patch.patch(Files.readAllBytes(old.toPath()), patch, out);
			}
			finally {
				out.close();
			}
			return 1;
		}
		catch (Exception e) {
			e.printStackTrace();
			// A failed merge deletes the partial output so that no truncated package is left at
			// newPath.
			new File(newPath).delete();
			return -1;
		}
	}
}

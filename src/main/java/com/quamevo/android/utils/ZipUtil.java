/*
 * Unpacks a downloaded resource zip into AndroidUtil.getResourceDir on a background task without a
 * dialog, then records success in the settings SharedPreferences. unzip reads the entries in order
 * and copies each file straight from the ZipInputStream.
 */
package com.quamevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.quamevo.android.base.Callback;
import com.quamevo.constants.BaseConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * 在后台把 zip 解压到游戏资源目录，完成后在设置中记下资源已下载
	 */
	public static void unzipAsync(final Activity activity, final String zipPath) {
		AsyncHttpUtil.doWeakAsyncWithOutNotice(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				unzip(zipPath, AndroidUtil.getResourceDir(activity));
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean done) {
				// The flag is written only on success and only while the activity is alive,
				// because AsyncHttpUtil skips callbacks for a finishing or collected activity.
				activity.getSharedPreferences(BaseConstant.SHAREDPREFERENCES_SETTING_FILE_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(BaseConstant.KEY_RESOURCE_DOANLOADED, true).commit();
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				// A failure shows a toast and leaves the flag unset.
				Toast.makeText(activity, "资源文件解压失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	private static void unzip(String zipPath, String dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				}
				else {
					// Parents are made for file entries too, because a zip need not list a
					// directory entry before the files inside it.
					file.getParentFile().mkdirs();
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		finally {
			in.close();
		}
	}
}

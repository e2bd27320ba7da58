/*
 * Static helpers over Android APIs: device and package details, manifest meta-data, free storage,
 * and paths under a hidden .hjsg folder on external storage, plus intents to open URLs and install
 * an APK. Directory getters need writable external storage and create missing folders, and return
 * null when either step fails. getResourceDir falls back to an app-private folder, so its result
 * is never null. Version-name and meta-data failures are caught and turned into defaults, while
 * getVersionCode throws.
 */
package com.quamevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class AndroidUtil {
    
	public  static HashMap<String, String> getLocalInfo(Activity activity) {
		// Returns a new map of telephony and build values; when a getter returns null, that null
		// is stored as the value, which HashMap allows.
		HashMap<String, String> hm = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) activity.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		hm.put("simSerialNumber",tm.getSimSerialNumber()); // SIM卡序列号
		hm.put("phoneNum", tm.getLine1Number()); // 手机号码，部分手机能获得
		hm.put("phoneModel", android.os.Build.MODEL); // 手机型号
		hm.put("release", android.os.Build.VERSION.RELEASE); // android系统版本号
		hm.put("SDK", android.os.Build.VERSION.SDK); // android SDK版本号
		hm.put("deviceId", tm.getDeviceId()); // 设备ID（IMEI）
		return hm;
	}
	public static String getLocalMacAddress(Context context) {   
		  WifiManager wifi = (WifiManager) context.getSystemService(Context.  WIFI_SERVICE); 
		   WifiInfo  info = wifi.getConnectionInfo();
		  
		   String  mac =  info.getMacAddress();  
		   // getMacAddress can return null, so the literal string "null" is returned in its place
		   // and callers always get a non-null string.
		   if  (mac == null )  
		    	mac =  "null";
		   return  mac;  
	}
	// 获取当前版本的VersionCode
    public static int getVersionCode(Context context) throws Exception {
    	// Throws if the package lookup fails or the code is negative, so callers must handle the
    	// checked Exception. GET_SIGNATURES is requested, but only versionCode is read.
    	PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    	int versionCode = packageInfo.versionCode;
    	if (versionCode < 0){
    		throw new Exception("版本号大小超出范围");
    	}
    	return packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
    	// Starts as an empty string, so a failed lookup returns "" instead of throwing.
    	String versionName = "";
    	try{
    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    		versionName = packageInfo.versionName;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return versionName;
    }
    
	public static void openUrl(Activity activity, String url) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
    
    public static boolean isSDCardEnable(){
    	// True only when the storage state equals MEDIA_MOUNTED; read-only media report a
    	// different state and give false.
    	return android.os.Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED) && ! android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY);
    }
   
    public void deleteFileInGameResourcePath(String[] fileNames){
    	for (int i = 0; i < fileNames.length; i++) {
			try {
				// Runs rm -r on each name joined to the resource path, one process at a time, and
				// waitFor blocks until it ends. An exception for one name is printed and the loop
				// goes on to the next.
				Process process = Runtime.getRuntime().exec(new String[] {"rm", "-r", "/" + getGameResourcePath() + java.io.File.separator + fileNames[i]});
				process.waitFor();
				process.destroy();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 获取游戏资源目录
     * return 游戏资源目录字符串，失败时为null
     */
    public static String getGameResourcePath(){
    	String gameResourcePath = null;
    	// Without writable external storage, the result stays null.
    	if (AndroidUtil.isSDCardEnable()){
    		LogUtil.i("AndroidUtil", "Environment.getExternalStorageDirectory():[" + Environment.getExternalStorageDirectory() + "]");
    		File dir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + ".hjsg" + java.io.File.separator + "resource");
    		if(!dir.exists()){
    			// If mkdirs fails, the path stays null; a path that already exists is returned as
    			// is.
    			boolean isSuccess = dir.mkdirs();
    			LogUtil.i("AndroidUtil", "创建mnt/sdcard/.hjsg/resource目录是否成功:" + isSuccess);
    			if (isSuccess){
    				gameResourcePath = dir.getAbsolutePath();
    			}
    		} else {
    			gameResourcePath = dir.getAbsolutePath();
    		}
    	}
    	return gameResourcePath;
    }
    
    /**
     * 游戏资源目录：有SD卡时为.hjsg/resource，否则为应用私有目录，不会为null
     */
    public static String getResourceDir(Context context){
    	String path = getGameResourcePath();
    	// getDir creates the private folder when needed, so this branch also gives a usable path.
    	return path != null ? path : context.getDir("resource", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getPackagePath(Context context){
    	ApplicationInfo applicationInfo = context.getApplicationInfo();
    	// sourceDir is the path of the installed APK file.
    	return applicationInfo.sourceDir;
    }

    public static String getGameExternalStorageDirectory(Context context){
    	return getGameExternalStorageDirectory(context, "");
    }
    
    /**
     * 获取SD卡的/mnt/sdcard/.hjsg/目录
     * @param context
     * @param dirPath /mnt/sdcard/.hjsg/目录下的文件夹路径
     * @return 目录路径，失败时返回null
     */
    public static String getGameExternalStorageDirectory(Context context, String dirPath){
    	String path = null;
    	if (AndroidUtil.isSDCardEnable()){
    		
            File file = null;
            // With dirPath "save" the path ends in ".hjsg/save/"; with an empty string the
            // trailing separator is skipped, so the base ".hjsg/" is returned.
            path = Environment.getExternalStorageDirectory() + File.separator + ".hjsg" + File.separator + dirPath + ((null == dirPath || dirPath.length() <= 0)? "": File.separator);
			file = new File(path);
    		
    		if(!file.exists()){
    			Log.i(AndroidUtil.class.getSimpleName(), file.getAbsolutePath() + "目录不存在,马上创建");
    			
    			// Returns null when the folder is missing and mkdirs fails; an existing folder is
    			// returned unchanged.
    			boolean status = file.mkdirs();
    			if (!status){
    				path = null;
    			}
    		}
    	}
    	return path;
    }

    /**
     * 从AndroidManifest.xml文件中获取指定字段
     * @param context
     * 				Context对象
     * @param key
     * 				meta-data的键
     * @return
     */
    public static String getApplicationMetaDataFromAndroidManifestFile(Context context, String key){
    	String result = "";
    	try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// Any meta-data value is turned into text with String.valueOf, and a missing key gives
			// "". If the app has no meta-data, bundle is null and the resulting
			// NullPointerException is caught below, which also gives "".
			result = bundle.get(key) == null ? "" : String.valueOf(bundle.get(key));
			LogUtil.i(AndroidUtil.class.getSimpleName(), result);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
    	return result;
    }

    public static int getDBVersion(Context context, String DBVersionKey){
    	int dbVersion;
    	try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			LogUtil.i(AndroidUtil.class.getSimpleName(), "bundle=" + bundle);
			// Bundle.getInt returns 0 when the key is missing or its value is not an int.
			dbVersion = bundle.getInt(DBVersionKey);
		} catch (Exception e) {
			e.printStackTrace();
			// When the lookup fails, the result is the day of month plus the zero-based month plus
			// the year; for example, day 15 of the third month adds 15 + 2 to the year number.
			dbVersion = Calendar.getInstance().get(Calendar.DATE) + Calendar.getInstance().get(Calendar.MONTH) + Calendar.getInstance().get(Calendar.YEAR);
		}
    	return dbVersion;
    }
    
	// 安装apk
	public static void installApk(Activity activity, File file) throws FileNotFoundException {
        // A null or missing file throws before any intent is built.
        if (null == file || !file.exists()) {
            throw new FileNotFoundException("文件不存在");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type asks the system to open the file with an installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    // 获取SD卡剩余空间大小
    public static long getFreeSpaceOnSd() {
    	// Returns 0 when external storage is not writable.
    	long freeSpace = 0;
    	if (isSDCardEnable()){
			// 磁盘剩余空间
	        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        // The 1L makes the product long: 2,000,000 available blocks × 4096 bytes =
	        // 8,192,000,000, which is beyond int range.
	        freeSpace = 1L * stat.getAvailableBlocks() * stat.getBlockSize();
    	}
        return freeSpace;
    }

    // 打印系统分区的大小信息
    public static void readSystem() {
        // Gives the same sizes as HJSG's readSystem, but any exception from StatFs is caught and
        // printed.
        try {
			File root = Environment.getRootDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Log.d(AndroidUtil.class.getSimpleName(), "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
			Log.d(AndroidUtil.class.getSimpleName(), "可用的block数目:" + availCount + ",可用大小:" + availCount * blockSize / 1024 + "KB");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}

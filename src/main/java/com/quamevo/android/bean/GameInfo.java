/*
 * Collects device and app facts for the running game into one process-wide instance. That instance
 * is created eagerly in a static field and reached through getInstance, since the constructor is
 * private. initGameInfo fills it from the Context using AndroidUtil helpers, the manifest
 * meta-data, the package manager and the telephony service, then returns it. Until that call, or a
 * setter call, every String getter returns null and getFreeSpaceOnSd returns 0. The public setters
 * let other code overwrite any field later, and Serializable lets the object be passed in Intents
 * or Bundles.
 */
package com.quamevo.android.bean;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quamevo.android.utils.AndroidUtil;

import java.io.Serializable;

public class GameInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 4780851353633494437L;
	/**
	 * Eager singleton: built when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static GameInfo gameInfo = new GameInfo();
	private String gameName;
	private String iMEI;
	private String macAddr;
	private String uid;
	private String token;
	private String versionName;
	private String versionCode;
	private String channel;
	private String packagePath;
	private String gameExternalStorageDirectory;
	private long freeSpaceOnSd;
	public String getPackagePath() {
		return packagePath;
	}
	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}
	public String getGameExternalStorageDirectory() {
		return gameExternalStorageDirectory;
	}
	public void setGameExternalStorageDirectory(
			String gameExternalStorageDirectory) {
		this.gameExternalStorageDirectory = gameExternalStorageDirectory;
	}
	public long getFreeSpaceOnSd() {
		return freeSpaceOnSd;
	}
	public void setFreeSpaceOnSd(long freeSpaceOnSd) {
		this.freeSpaceOnSd = freeSpaceOnSd;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getIMEI() {
		return iMEI;
	}
	public void setIMEI(String imei) {
		iMEI = imei;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String _uid) {
		uid = _uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String _token) {
		token = _token;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String _versionName) {
		versionName = _versionName;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String _macAddr) {
		macAddr = _macAddr;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String _versionCode) {
		versionCode = _versionCode;
	}
	public String getGameChannel() {
		return channel;
	}

	public void setGameChannel(String _channel) {
		channel = _channel;
	}

	public static GameInfo getInstance(){
		return gameInfo;
	}
	
	private GameInfo(){
	}
	
	/**
	 * Every value is written into getInstance(), not into this, so the shared instance is filled
	 * whichever GameInfo the method is called on.
	 */
	public GameInfo initGameInfo(Context context){
		String gameExternalStorageDirectory = AndroidUtil.getGameExternalStorageDirectory(context);
		// A null or empty storage directory is stored as "" so this field is never null after
		// initialization.
		if(TextUtils.isEmpty(gameExternalStorageDirectory)){
			gameExternalStorageDirectory = "";
		}
		GameInfo.getInstance().setGameExternalStorageDirectory(gameExternalStorageDirectory);
		GameInfo.getInstance().setFreeSpaceOnSd(AndroidUtil.getFreeSpaceOnSd());
		GameInfo.getInstance().setMacAddr(AndroidUtil.getLocalMacAddress(context));
		// The channel comes from the manifest meta-data key UMENG_CHANNEL, and whatever the helper
		// returns is stored unchanged.
		String channel = AndroidUtil.getApplicationMetaDataFromAndroidManifestFile(context, "UMENG_CHANNEL");
		GameInfo.getInstance().setGameChannel(channel);
		// Stays 0 if the version lookup throws, so versionCode is then stored as the string "0"
		// instead of aborting initialization.
		int versionCode = 0;
		try{
			versionCode = AndroidUtil.getVersionCode(context);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(GameInfo.class.getSimpleName(), "获取versionCode失败");
		}
		GameInfo.getInstance().setPackagePath(context.getPackageCodePath());
		GameInfo.getInstance().setVersionCode(String.valueOf(versionCode));
		GameInfo.getInstance().setVersionName(AndroidUtil.getVersionName(context));
		// The app label is resolved through the package manager and trimmed, so surrounding
		// whitespace from the manifest label is dropped.
		GameInfo.getInstance().setGameName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString().trim());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID comes straight from the telephony service and is stored without checking.
		String phoneid = tm.getDeviceId();
		GameInfo.getInstance().setIMEI(phoneid);
		// Logs the channel, storage directory, free space and package path under the caller's
		// class name, for checking initialization in logcat.
		Log.i(context.getClass().getSimpleName(),"channel is ["+channel+"],GameExternalStorageDirectory="+gameExternalStorageDirectory+"-->freeSpaceOnSd="+GameInfo.getInstance().getFreeSpaceOnSd()+",packagePath="+GameInfo.getInstance().getPackagePath());
		return GameInfo.getInstance();
	}
}

/*
 * Static bridge that reads device and game data from the GameInfo singleton and writes uid and
 * token back into it. It also runs actions that need the activity: opening the store page, opening
 * a URL, and scheduling or cancelling a daily broadcast alarm. The activity comes from setContext,
 * which HJSG.onCreate calls; the three activity-based methods use mActivity directly, so they must
 * not run before that. Two native methods are declared here, one of which applies update patches.
 */
package com.quamevo.android.jni;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zctech.android.receiver.NotificationBroadcastReceiver;
import com.quamevo.android.bean.GameInfo;
import com.quamevo.android.hjsg.HJSG;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ZCJniHelper{

    /**
     * The one activity reference used by gotoGooglePlay, openUrl and showNotification; it stays
     * null until setContext runs.
     */
    private static HJSG mActivity = null;

    public static void setContext(HJSG context){
    	mActivity = context;
    }
    
    // 当前包路径
    public static String getPackagePath() {
    	return GameInfo.getInstance().getPackagePath();
    }
    	
    // 获取存储空间剩余大小（MB）
    public static int getFreeSpaceOnSd() {
    	// GameInfo reports bytes; two integer divisions by 1024 give whole megabytes, truncated,
    	// so 8,192,000,000 bytes becomes 7812 MB.
    	return (int) (GameInfo.getInstance().getFreeSpaceOnSd() / 1024 / 1024);
    }
    	
    // 获取/mnt/sdcard/.hjsg/目录
    public static String getGameExternalStorageDirectory() {
    	return GameInfo.getInstance().getGameExternalStorageDirectory();
    }
    	
    // 获取mac地址
    public static String getMacAddr() {
    	return GameInfo.getInstance().getMacAddr();
    }
    	
    // 获取游戏渠道
    public static String getGameChannel() {
    	return GameInfo.getInstance().getGameChannel();
    }
    	
    // 获取游戏版本号
    public static String getGameVersionCode() {
    	return GameInfo.getInstance().getVersionCode();
    }
    	
    // 获取游戏版本名称
    public static String getGameVersionName() {
    	return GameInfo.getInstance().getVersionName();
    }
    
    public static void setUserUid(String uid){
    	GameInfo.getInstance().setUid(uid);
    	// Logs the value read back from GameInfo, not the argument.
    	Log.i(ZCJniHelper.class.getSimpleName(), "uid=" + GameInfo.getInstance().getUid());
    }
    
    public static void setUserToken(String token){
    	GameInfo.getInstance().setToken(token);
    	// The token value itself is never written to the log.
    	Log.i(ZCJniHelper.class.getSimpleName(), "token set");
    }
    
    // 获取IMEI
    public static String getIMEI(){
    	Log.i(ZCJniHelper.class.getSimpleName(), "IMEI=" + GameInfo.getInstance().getIMEI());
    	return GameInfo.getInstance().getIMEI();
    }
    
    public static String getGameName(){
    	Log.i(ZCJniHelper.class.getSimpleName(), "getGameName=" + GameInfo.getInstance().getGameName());
    	return GameInfo.getInstance().getGameName();
    }
    
    public static void gotoGooglePlay(){
    	// A market-scheme URI for this app's own package name; ACTION_VIEW lets the system choose
    	// a handler, and startActivity throws if none exists.
    	final String url =  "market://details?id=" + mActivity.getPackageName();  
        Log.i(ZCJniHelper.class.getSimpleName(),"url="+url);  
        Uri uri = Uri.parse(url);  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        mActivity.startActivity(it);
    }
    
    public static void openUrl(String url){
    	Log.i(ZCJniHelper.class.getSimpleName(),"openUrl="+url);  
        Uri uri = Uri.parse(url);  
        Intent it = new Intent(Intent.ACTION_VIEW,uri);  
        it.setData(uri);  
        mActivity.startActivity(it);
    }
    
    @SuppressLint("SimpleDateFormat")
	public static void showNotification(final String name){
    	// The calendar starts at the current moment, and the year, month and day fields are set to
    	// today's values.
    	Calendar c = Calendar.getInstance();  
    	c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));   
    	c.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));  
    	c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));  
    	// A lenient Calendar rolls hour 24 over to midnight at the start of the next day, so with
    	// minutes and seconds at zero the first trigger is the coming midnight.
    	c.set(Calendar.HOUR_OF_DAY, 24);  
    	c.set(Calendar.MINUTE, 0);  
    	c.set(Calendar.SECOND, 0);  
    	SimpleDateFormat bikeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	System.out.println("bike--will->"+bikeDate.format(c.getTime()));
    	AlarmManager am =  (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);  
    	// Each call uses request code 0 and the same receiver intent, so the system matches the
    	// same pending intent; a cancel removes the alarm set earlier, and scheduling again
    	// replaces it.
    	PendingIntent pi = PendingIntent.getBroadcast(mActivity  
    	       , 0, new Intent(mActivity,NotificationBroadcastReceiver.class),  
    	       4194304);  
    	// Only the exact string "cancel" cancels; any other name schedules the alarm, and name is
    	// not used otherwise. A null name throws here.
    	if(name.equals("cancel")){
    		am.cancel(pi);
    		System.out.println("bike--->cancel-->");
    	}else{
    		System.out.println("bike--->setRepeating-->");
    		// RTC_WAKEUP wakes the device at wall-clock time, and the broadcast then repeats once
    		// a day.
    		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),  
    		        AlarmManager.INTERVAL_DAY, pi);
    	}
    }
    
    /**应用补丁包
     * @param oldPackagePath  旧包位置
     * @param newPackagePath  新包位置
     * @param patchPath   补丁
     */
    public static native int nativeApplayPatch(String oldPackagePath, String newPackagePath, String patchPath);

    public static native void nativeSet360Code(String packageName);
	
}

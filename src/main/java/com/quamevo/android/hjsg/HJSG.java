/*
 * Game activity that loads two native libraries and, on creation, connects the plugin layer,
 * analytics, push and shared game info. It then starts an update check whose patch step runs in
 * native code. onCreate stores this activity in ZCJniHelper, and later static calls there depend
 * on that reference. onResume, onPause and onDestroy pass lifecycle events to analytics, and to a
 * static SDK object held by the plugin wrapper when that object is set.
 */
package com.quamevo.android.hjsg;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.zctech.push.PushUtil;
import com.quamevo.android.base.BaseActivity;
import com.quamevo.android.base.MyCallback;
import com.quamevo.android.bean.GameInfo;
import com.quamevo.android.dialog.ZCUmengDialog;
import com.quamevo.android.jni.ZCJniHelper;
import com.quamevo.android.utils.LogUtil;
import com.quamevo.android.utils.NetUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.DangLeWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class HJSG extends Cocos2dxActivity{
	static {
        // The static block runs once when the class loads, so both native libraries are in memory
        // before onCreate or any native call runs.
        System.loadLibrary("hjsg");
		System.loadLibrary("patch_tool");
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Right after the base activity is created, the plugin layer gets this activity and the
		// shared GL surface view.
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		
		// Stops the screen from turning off while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 检测是否连接到网络，若无网络，打开无线网络设置界面
        if(!NetUtil.CheckNetwork(this)){
        	// This only opens the settings screen; startup goes on without waiting for a
        	// connection.
        	NetUtil.openWilessSetting(this);
        }
        
        // 初始化友盟统计
        ZCUmengDialog.show(this);
        
        // 开启推送服务
        PushUtil.pushInit(this);

        // 将activity保存到GameInfo中，并初始化游戏信息
        GameInfo.getInstance().initGameInfo(this);
        // 将activity保存到ZCJniHelper中
        ZCJniHelper.setContext(this);
        
        // 获取apk包的路径
        Log.i(HJSG.class.getSimpleName(), "getPackageCodePath是:[" + this.getPackageCodePath() + "]");
        
        // 获取apk显示在界面上的名字
        Log.i(HJSG.class.getSimpleName(), "getApplicationInfo().loadLabel是:[" + this.getApplicationInfo().loadLabel(this.getPackageManager()) +"]");

        LogUtil.i(HJSG.class.getSimpleName(), "getFilesDir是:[" + this.getFilesDir() + "]");
        LogUtil.i(HJSG.class.getSimpleName(), "缓存目录是:[" + Cocos2dxHelper.getCocos2dxWritablePath() + "]");
        
        // 当前游戏版本
        Log.i(HJSG.class.getSimpleName(), "versionName:[" + GameInfo.getInstance().getVersionName() + "]");
        // 当前安装的apk位置
        LogUtil.i(HJSG.class.getSimpleName(), "this.getPackageResourcePath()=" + this.getPackageResourcePath());
        
        // Starts an update check with the current version code and channel. When a patch is used,
        // the callback passes the old package path, new package path and patch path to native code
        // and returns its integer result unchanged.
        BaseActivity.checkUpdate(this, "http://update.example/index.php?", GameInfo.getInstance().getVersionCode(), GameInfo.getInstance().getGameChannel(), new MyCallback (){

			@Override
			public Integer onCallback(String oldPackageFullPath,
					String newPackFullPath, String patch) {
				return ZCJniHelper.nativeApplayPatch(oldPackageFullPath, newPackFullPath, patch);
			}
    		
    	}, false);
        
        readSystem();
    }

    // 打印系统分区的大小信息
    private void readSystem() {
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        // With 4096-byte blocks and 262144 blocks, the total is 4096 × 262144 / 1024 = 1048576 KB;
        // the math is done in long, so it cannot overflow int.
        Log.d(HJSG.class.getSimpleName(), "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
        Log.d(HJSG.class.getSimpleName(), "可用的block数目：:" + availCount + ",可用大小:" + availCount * blockSize / 1024 + "KB");
    }
    
    // 生命周期中同步友盟统计和当乐SDK
    @Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking needs an onResume and onPause pair for each visible period.
		MobclickAgent.onResume(this);
		// The SDK object is static and may be unset, so it is checked before each call.
		if (DangLeWrapper.mDownjoy != null) {
            DangLeWrapper.mDownjoy.resume(this);
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	if(DangLeWrapper.mDownjoy != null){
    		DangLeWrapper.mDownjoy.pause();
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// After destroy the static reference is cleared, so later resume and pause calls skip it
    	// until it is set again.
    	if (DangLeWrapper.mDownjoy!=null) {
    		DangLeWrapper.mDownjoy.destroy();
    		DangLeWrapper.mDownjoy = null;
    	}
    }
}

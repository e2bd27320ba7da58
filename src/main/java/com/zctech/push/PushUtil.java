/*
 * Sets ZCJniHelper's context, then asks it to show the daily notification.
 */
package com.zctech.push;

import com.quamevo.android.hjsg.HJSG;
import com.quamevo.android.jni.ZCJniHelper;

/**
 * 推送服务：没有推送服务器，开启推送就是设置每日提醒
 */
public class PushUtil {

	public static void pushInit(HJSG activity) {
		ZCJniHelper.setContext(activity);
		ZCJniHelper.showNotification("daily");
	}
}

/*
 * Posts one notification each time a broadcast arrives, titled with the app's label and opening
 * the HJSG activity when tapped.
 */
package com.zctech.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamevo.android.hjsg.HJSG;

/**
 * 每日提醒：ZCJniHelper.showNotification 设置的闹钟每天零点广播到这里，发出一条通知，点击打开游戏
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		// Request code 0 and no flags mean every broadcast reuses the same PendingIntent.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, HJSG.class), 0);
		// The notify id 1 is fixed, so a new notification replaces an unread earlier one instead
		// of stacking.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText("新的一天开始了，快回来领取今天的奖励吧！")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}

/*
 * Installs a ZCUmengUpdateListener bound to the given context, then starts UmengUpdateAgent's
 * update check.
 */
package com.quamevo.android.dialog;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * 友盟自动更新：有更新时由 ZCUmengUpdateListener 显示 zc_update_dialog
 */
public class ZCUmengDialog {

	public static void show(Context context) {
		UmengUpdateAgent.setUpdateListener(new ZCUmengUpdateListener(context));
		UmengUpdateAgent.update(context);
	}
}

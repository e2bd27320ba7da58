/*
 * Info logging that callers can leave in place, because the DEBUG flag decides whether anything is
 * output.
 */
package com.quamevo.android.utils;

import android.util.Log;

import com.quamevo.constants.BaseConstant;

public class LogUtil {

	/** 只在调试模式（BaseConstant.DEBUG）下输出 */
	public static void i(String tag, String msg) {
		if (BaseConstant.DEBUG)
			Log.i(tag, msg);
	}
}

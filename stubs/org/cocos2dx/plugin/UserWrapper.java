/* Stand-in for cocos2d-x plugin-x's UserWrapper: the native side is not here, so each result is logged. */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
	public static final int	ACTION_RET_LOGIN_SUCCEED	= 0;
	public static final int	ACTION_RET_LOGIN_FAILED		= 1;
	public static final int	ACTION_RET_LOGOUT_SUCCEED	= 2;

	public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
		Log.i("UserWrapper", ret + " " + msg);
	}
}

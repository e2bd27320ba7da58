/* Stand-in for cocos2d-x plugin-x's IAPWrapper: the native side is not here, so each result is logged. */
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	public static final int	PAYRESULT_SUCCEED	= 0;
	public static final int	PAYRESULT_FAIL		= 1;

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		Log.i("IAPWrapper", ret + " " + msg);
	}
}

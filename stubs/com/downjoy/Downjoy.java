/*
 * Stand-in for the Downjoy (Dangle) sign-in and payment SDK. No service is asked: login fails unless a
 * test's own call to setAccount gave it an account, and payment answers unpaid unless a test's own call
 * to setPaid(true) made it pay.
 */
package com.downjoy;

import android.content.Context;
import android.os.Bundle;

public class Downjoy {
	private static String	token;
	private static String	mid;
	private static boolean	paid;
	private static int		orders;

	public static void setAccount(String djToken, String djMid) {
		token = djToken;
		mid = djMid;
	}

	public static void setPaid(boolean pays) {
		paid = pays;
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
		return new Downjoy();
	}

	public void openLoginDialog(Context context, CallbackListener listener) {
		if (token == null) {
			listener.onLoginError(new DownjoyError("no account"));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("dj_token", token);
		bundle.putString("dj_mid", mid);
		listener.onLoginSuccess(bundle);
	}

	public void logout(Context context, CallbackListener listener) {
		listener.onLogoutSuccess();
	}

	public void openPaymentDialog(Context context, float price, String productName, String orderId, CallbackListener listener) {
		if (paid)
			listener.onPaymentSuccess("DJ" + (++orders));
		else
			listener.onPaymentError(new DownjoyError("unpaid"), orderId);
	}

	public void resume(Context context) {
	}

	public void pause() {
	}

	public void destroy() {
	}
}

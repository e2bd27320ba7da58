/*
 * Login plugin for the same SDK. configDeveloperInfo initializes the shared SDK instance from four
 * devInfo keys. login opens the SDK dialog on the main thread, and outcomes go to
 * UserWrapper.onActionResult. A successful login stores the token and mid, which getSessionID and
 * getDangLeMid return; both are null until then.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.DownjoyError;

import java.util.Hashtable;

public class UserDangle implements InterfaceUser {
	public UserDangle mAdapter = null;
	public Context mContext = null;
	public String mToken;
	public String mMid;

	public UserDangle(Context context) {
		mContext = context;
		mAdapter = this;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {

		String merchantId = devInfo.get("merchantId");
		String appId = devInfo.get("appId");
		String serverSeqNum = devInfo.get("serverSeqNum");
		String appKey = devInfo.get("appKey");

		// This must run before login or logout, because both dereference DangLeWrapper.mDownjoy.
		DangLeWrapper.initSDK(mContext, merchantId, appId, serverSeqNum, appKey);
	}

	@Override
	public void login() {
		System.out.println("hk   dangle  login");
		// The dialog is opened inside a Runnable handed to PluginWrapper.runOnMainThread, not on
		// the calling thread.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				DangLeWrapper.mDownjoy.openLoginDialog(mContext,
						new CallbackListener() {
							@Override
							public void onLoginSuccess(Bundle bundle) {
								// These are this object's fields; DangLeWrapper's static mToken
								// and mMid are not written here.
								mToken = bundle.getString("dj_token");
								mMid = bundle.getString("dj_mid");
								System.out.println("hk dangle  login");
								UserWrapper.onActionResult(mAdapter,
										UserWrapper.ACTION_RET_LOGIN_SUCCEED,
										"Login Success");
							}

							@Override
							public void onLoginError(DownjoyError error) {
								UserWrapper.onActionResult(mAdapter,
										UserWrapper.ACTION_RET_LOGIN_FAILED,
										"Login failed");
							}

							@Override
							public void onError(Error error) {
								// A generic Error maps to the same failure code and message as an
								// SDK login error.
								UserWrapper.onActionResult(mAdapter,
										UserWrapper.ACTION_RET_LOGIN_FAILED,
										"Login failed");
							}

						});
			}
		});
	}

	public String getDangLeMid() {
		return mMid;
	}

	@Override
	public void logout() {
		DangLeWrapper.mDownjoy.logout(mContext, new CallbackListener() {

			@Override
			public void onLogoutSuccess() {
				UserWrapper.onActionResult(mAdapter,
						UserWrapper.ACTION_RET_LOGOUT_SUCCEED,
						"Logout Success");
			}

			// Neither logout error path calls UserWrapper; only success reports a result.
			@Override
			public void onError(Error error) {
			}

			@Override
			public void onLogoutError(DownjoyError error) {

			}

		});

	}

	@Override
	public boolean isLogined() {
		return false;
	}

	@Override
	public String getSessionID() {
		return mToken;
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
}

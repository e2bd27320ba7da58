/*
 * Stand-in for the Umeng update service's UmengUpdateAgent. No service is asked: update answers the
 * listener on the main thread with "no update" (1) unless a test's own call to setResponse gave it a
 * response, which it answers with 0. startDownload keeps the response it was asked to download.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener	listener;
	private static UpdateResponse		response;
	private static UpdateResponse		downloading;

	public static void setResponse(UpdateResponse updateResponse) {
		response = updateResponse;
	}

	public static UpdateResponse getDownloading() {
		return downloading;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		final UpdateResponse answer = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (current != null)
					current.onUpdateReturned(answer == null ? 1 : 0, answer);
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse updateResponse) {
		downloading = updateResponse;
	}
}

/*
 * Runs a Callable on a WeakAsyncTask and delivers its result or exception to callbacks on the main
 * thread, optionally behind a ProgressDialog. The public methods only choose flags for execute.
 * The background stage records any exception, and onPostExecute reads it. Cancellation, whether it
 * comes from the dialog or from a cancel call, reaches the same path as a CancelledException.
 */
package com.quamevo.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.quamevo.android.base.BaseActivity.CancelledException;
import com.quamevo.android.base.Callback;
import com.quamevo.android.base.WeakAsyncTask;

import java.util.concurrent.Callable;

/**
 * BaseActivity 中 doWeakAsync 系列方法的静态版本，供不是 BaseActivity 的 Activity（如 Cocos2dxActivity）使用。
 */
public class AsyncHttpUtil {

	public static <T> WeakAsyncTask<Void, Void, T, Activity> doWeakAsyncWithOutNotice(Activity activity, Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		// Shows no dialog and never finishes the activity; the task is returned so the caller can
		// cancel it.
		return execute(activity, null, false, false, false, false, pCallable, pCallback, pExceptionCallback);
	}

	public static <T> void doWeakAsync(Activity activity, boolean ifFinishActivity, Callable<T> pCallable, Callback<T> pCallback) {
		// Shows a dialog with no message; a failure has no callback and can only finish the
		// activity.
		execute(activity, null, true, ifFinishActivity, false, true, pCallable, pCallback, null);
	}

	public static <T> void doWeakAsync(Activity activity, String message, boolean ifFinishActivity, boolean canceledOnTouchOutside, boolean needsDimBackground, Callable<T> pCallable,
			Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		execute(activity, message, true, ifFinishActivity, canceledOnTouchOutside, needsDimBackground, pCallable, pCallback, pExceptionCallback);
	}

	/**
	 * @param showDialog 运行期间显示进度对话框（带 message），取消对话框即取消任务
	 * @param ifFinishActivity 出错时结束 activity
	 */
	private static <T> WeakAsyncTask<Void, Void, T, Activity> execute(Activity activity, final String message, final boolean showDialog, final boolean ifFinishActivity,
			final boolean canceledOnTouchOutside, final boolean needsDimBackground, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		WeakAsyncTask<Void, Void, T, Activity> task = new WeakAsyncTask<Void, Void, T, Activity>(activity) {
			private ProgressDialog	mPD;
			private Exception		mException;

			@Override
			protected void onPreExecute(Activity target) {
				if (showDialog && target != null) {
					mPD = new ProgressDialog(target);
					mPD.setMessage(message);
					mPD.setCanceledOnTouchOutside(canceledOnTouchOutside);
					mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog, with back or with an outside touch when
							// allowed, cancels the task and interrupts its thread.
							cancel(true);
						}
					});
					if (!needsDimBackground)
						mPD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					mPD.show();
				}
			}

			@Override
			protected T doInBackground(Activity target, Void... params) {
				try {
					return pCallable.call();
				}
				catch (Exception e) {
					// Any Exception, checked or not, is kept for onPostExecute instead of escaping
					// the worker thread, and the result becomes null.
					e.printStackTrace();
					mException = e;
					return null;
				}
			}

			@Override
			protected void onCancelled() {
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so routing
				// it here still dismisses the dialog and reports the cancellation.
				onPostExecute(null);
			}

			@Override
			protected void onPostExecute(Activity target, T result) {
				if (mPD != null) {
					mPD.setOnCancelListener(null);
					mPD.dismiss();
				}
				// Cancellation wins over a result, so a cancelled task reports CancelledException
				// even if the Callable returned.
				if (isCancelled())
					mException = new CancelledException();
				// A collected or finishing activity gets no callback at all, neither success nor
				// error.
				if (target == null || target.isFinishing())
					return;
				if (mException == null) {
					pCallback.onCallback(result);
				}
				else {
					if (pExceptionCallback != null)
						pExceptionCallback.onCallback(mException);
					if (ifFinishActivity)
						target.finish();
				}
			}
		};
		task.execute();
		return task;
	}
}

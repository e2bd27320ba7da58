/*
 * Wraps AsyncTask so that each stage gets the target as read from a weak reference at that moment,
 * which lets a finished Activity be collected while the task runs. The three AsyncTask stage
 * methods are final and forward to overloads that take the target, and only doInBackground must be
 * implemented.
 */
package com.quamevo.android.base;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 弱引用目标的 AsyncTask：目标（通常是 Activity）交给各阶段的方法，已回收时为 null。
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
	private final WeakReference<WeakTarget>	mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		onPreExecute(mTarget.get());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final Result doInBackground(Params... params) {
		return doInBackground(mTarget.get(), params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		onPostExecute(mTarget.get(), result);
	}

	protected void onPreExecute(WeakTarget target) {
	}

	@SuppressWarnings("unchecked")
	protected abstract Result doInBackground(WeakTarget target, Params... params);

	protected void onPostExecute(WeakTarget target, Result result) {
	}
}

package com.quamevo.android.base;

/**
 * 回调：BaseActivity 的回调重写 onCallback，BaseDialogFactory 的回调重写 excute；excute 交给 onCallback。
 */
public abstract class Callback<T> {

	public void onCallback(T pCallbackValue) {
	}

	/**
	 * With no values the callback gets null. Any values after the first are dropped.
	 */
	@SuppressWarnings("unchecked")
	public void excute(T... values) {
		onCallback(values.length > 0 ? values[0] : null);
	}
}

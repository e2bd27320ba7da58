/*
 * Base ActivityGroup for the app's screens: onCreate makes the window title-less and fullscreen,
 * and sends the user to wireless settings when no network is found. Two helpers run a Callable on
 * a WeakAsyncTask tied to an activity, one behind a spinning loading dialog and one silently, and
 * hand the result to a Callback or the error to an exception Callback. The static checkUpdate
 * fetches version info and then branches into a patch update (download, checks, optional MD5
 * check, binary merge, install), a full-package dialog, or a resource update prompt. Each of these
 * steps is chained through AsyncHttpUtil tasks and their callbacks.
 */
package com.quamevo.android.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.zctech.android.R;
import com.quamevo.android.api.BaseUpdateAPI;
import com.quamevo.android.bean.ResourceInfo;
import com.quamevo.android.bean.UpdateVersionInfo;
import com.quamevo.android.dialog.BaseDialogFactory;
import com.quamevo.android.utils.AndroidUtil;
import com.quamevo.android.utils.AsyncHttpUtil;
import com.quamevo.android.utils.BsPatch;
import com.quamevo.android.utils.FileUtil;
import com.quamevo.android.utils.MD5Util;
import com.quamevo.android.utils.NetUtil;
import com.quamevo.constants.BaseConstant;

import java.io.File;
import java.util.concurrent.Callable;

@SuppressWarnings("deprecation")
public class BaseActivity extends ActivityGroup {
	public static final String	TOKEN_TAG	= "TOKEN";
	public static final String	SERVER_TAG	= "SERVER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before a content view is set, so subclasses have to
		// call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 判断当前网络是否可用
		boolean isNetwork = NetUtil.CheckNetwork(this);
		// Creation goes on after the settings screen opens; nothing here waits for the user to
		// come back or checks the network again.
		if (!isNetwork) {
			Log.i(BaseActivity.class.getSimpleName(), "no networking");
			NetUtil.openWilessSetting(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Passes a null exception callback, so with this overload failures and cancellation reach no
	 * caller code.
	 */
	public <T> void doWeakAsync(Activity activity, boolean ifFinishActivity, final int pTitleResID, final int pMessageResID, final int pErrorMessageResID, final Callable<T> pCallable,
			final Callback<T> pCallback) {
		doWeakAsync(activity, ifFinishActivity, pTitleResID, pMessageResID, pErrorMessageResID, pCallable, pCallback, null);
	}

	public <T> void doWeakAsync(Activity activity, boolean ifFinishActivity, final int pTitleResID, final int pMessageResID, final int pErrorMessageResID, final Callable<T> pCallable,
			final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		WeakAsyncTask<Void, Void, T, Activity> a = new WeakAsyncTask<Void, Void, T, Activity>(activity) {
			private Dialog					mPD;
			private Exception				mException	= null;

			private RotateAnimation			anim;
			private View					loading_layout;

			@Override
			protected void onPreExecute(final Activity target) {
				super.onPreExecute(target);
				loading_layout = LayoutInflater.from(target).inflate(R.layout.loading_layout, null);
				// The loading dialog is sized to the full display width and height in pixels.
				mPD = BaseDialogFactory.createDialog(target, false, true, loading_layout, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
				// Pivot is the view's centre; one full turn takes 1000 ms at constant speed and
				// repeats until the animation is cleared.
				anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 从0到360度旋转,相对X,Y轴0.5的位置
																			// 开始
				anim.setDuration(1000);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.RESTART);
				loading_layout.findViewById(R.id.loading_circle).startAnimation(anim);
				// When the user cancels the dialog, the task is cancelled and the spinner stopped,
				// and mPD is set to null so that onPostExecute skips cancelling it a second time.
				mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
						loading_layout.clearAnimation();
						loading_layout.findViewById(R.id.loading_circle).clearAnimation();
						loading_layout = null;
						mPD.setOnCancelListener(null);
						mPD = null;
					}
				});
				mPD.show();

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Sends cancellation through onPostExecute with a null target: isCancelled() turns
				// it into a CancelledException, the success callback is skipped because target is
				// null, and pExceptionCallback receives the exception.
				onPostExecute(null, null);
			}

			@Override
			public T doInBackground(final Activity target, final Void... params) {
				T result = null;
				try {
					// Any exception is kept in mException instead of being rethrown, and the
					// result stays null; onPostExecute later decides which callback runs.
					result = pCallable.call();
				}
				catch (Exception e) {
					mException = e;
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void onPostExecute(final Activity target, final T result) {
				// Cancellation replaces any stored result or error with a CancelledException.
				if (this.isCancelled())
					mException = new CancelledException();
				if (mPD != null)
					mPD.cancel();
				if (mException == null) {
					// The success callback runs only while the activity is alive, but the
					// exception callback runs whatever the activity's state.
					if (target != null && !target.isFinishing())
						pCallback.onCallback(result);
				}
				else {
					if (pExceptionCallback != null) {
						pExceptionCallback.onCallback(mException);
					}
				}
			}

		};
		a.execute();
	}

	/**
	 * Returns the running task so the caller can cancel it; no dialog is shown.
	 */
	public <T> WeakAsyncTask<Void, Void, T, Activity> doWeakAsyncWithOutNotice(Activity activity, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		WeakAsyncTask<Void, Void, T, Activity> a = new WeakAsyncTask<Void, Void, T, Activity>(activity) {
			private Exception	mException	= null;

			@Override
			protected void onPreExecute(final Activity target) {
				super.onPreExecute(target);
			}

			@Override
			protected void onPostExecute(final Activity target, final T result) {
				super.onPostExecute(target, result);
				// All delivery is gated on a live activity: if it is finishing, neither callback
				// runs.
				if (target != null && !target.isFinishing()) {
					if (this.isCancelled())
						mException = new CancelledException();
					if (mException == null) {
						pCallback.onCallback(result);
					}
					else {
						if (pExceptionCallback != null)
							pExceptionCallback.onCallback(mException);
					}
					mException = null;
				}
			}

			@Override
			protected T doInBackground(final Activity target, final Void... params) {
				T result = null;
				try {
					result = pCallable.call();
				}
				catch (Exception e) {
					mException = e;
					e.printStackTrace();
				}
				return result;
			}
		};
		return (WeakAsyncTask<Void, Void, T, Activity>) a.execute();
	}

	/**
	 * Marker exception that the task helpers pass to exception callbacks when a task was
	 * cancelled.
	 */
	public static class CancelledException extends Exception {
		private static final long	serialVersionUID	= -78123211381435596L;
	}

	// ## 设置全屏

	/**
	 * 进入全屏
	 */
	protected void enterFullScreenStatus() {
		// Adds the fullscreen flag through the window attributes, then lets the layout extend past
		// the screen decorations.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 隐藏状态栏
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 退出全屏
	 */
	protected void exitFullScreenStatus() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Asks the update server for the version state of versionCode on channel; doCallback, when not
	 * null, replaces the built-in patch merge; needsUpdateResources enables the resource check
	 * when no version update is reported.
	 */
	public static void checkUpdate(final Activity activity, final String uc_url, final String versionCode, final String channel, final MyCallback doCallback, final boolean needsUpdateResources) {

		AsyncHttpUtil.doWeakAsyncWithOutNotice(activity, new Callable<UpdateVersionInfo>() {

			@Override
			public UpdateVersionInfo call() throws Exception {
				return BaseUpdateAPI.getUpdateVersionInfo(uc_url, versionCode, channel);
			}
		}, new Callback<UpdateVersionInfo>() {
			final String	TAG	= "checkUpdate";

			@Override
			public void onCallback(final UpdateVersionInfo pCallbackValue) {
				// A null result makes the check end with no prompt.
				if (pCallbackValue == null) {
					return;
				}
				// Only status 1 leads to a version update; any other status falls through to the
				// resource check.
				if (pCallbackValue.getStatus() == 1) {
					// Type 1 with a patch package takes the patch path, type 2 with a complete
					// package shows the full download dialog, and other combinations are only
					// logged.
					if (pCallbackValue.getType() == 1 && pCallbackValue.getPatchPackage() != null) {
						BaseDialogFactory.createUpdatePatchDialog(activity, pCallbackValue.getPatchPackage(), new Callback<File>() {
							// 下载成功后会传过来一个补丁文件，如果是失败的，会传进来一个null

							public void onCallback(final File patchFile) {
								// Checks run in order: download failure, then an unreadable
								// installed apk, then free space; the first that fails shows its
								// toast.
								long size = AndroidUtil.getFreeSpaceOnSd();
								String packagePath = activity.getApplicationInfo().sourceDir;
								final File old = new File(packagePath);
								Log.i(TAG, "old.length=" + old.length());
								boolean isFailed = false;
								if (patchFile == null) {
									Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
									isFailed = true;
								}
								else if (!old.canRead()) {
									Toast.makeText(activity, "无法进行补丁更新，建议下载完整安装包！", Toast.LENGTH_LONG).show();
									isFailed = true;
								}
								else if (size <= 209715200L + old.length()) {
									Toast.makeText(activity, "SD卡空间不足，无法安装补丁", Toast.LENGTH_LONG).show();
									isFailed = true;
								}
								// Any failed check falls to the else branch, which offers the
								// complete package when the server supplied one.
								if (!isFailed && patchFile != null) {
									try {
										final String md5 = pCallbackValue.getPatchPackage().getMD5();
										Log.i(TAG, "md5=" + md5);
										// With a null or empty MD5 from the server, verification
										// is skipped and the merge starts directly.
										if (md5 == null || "".equals(md5) || md5.length() <= 0) {// 服务器没给出md5，就跳过md5验证阶段
											patch(patchFile, old);
										}
										else {
											// The patch file's MD5 is computed off the UI thread
											// and compared by exact, case-sensitive string
											// equality.
											AsyncHttpUtil.doWeakAsync(activity, false, new Callable<String>() {
												public String call() throws Exception {
													return MD5Util.getFileMD5(patchFile.getAbsolutePath());
												}
											}, new Callback<String>() {
												public void onCallback(String patchFileMD5) {
													if (md5.equals(patchFileMD5)) {
														patch(patchFile, old);
													}
													else {
														if (pCallbackValue.getCompletePackage() != null) {
															BaseDialogFactory.createUpdateVersionDialog(activity, pCallbackValue.getCompletePackage()).show();
														}
														Toast.makeText(activity, "文件校验失败，建议下载完整包", Toast.LENGTH_LONG).show();
													}
												}
											});
										}
									}
									catch (Exception e) {
										e.printStackTrace();
									}
								}
								else {
									if (pCallbackValue.getCompletePackage() != null) {
										BaseDialogFactory.createUpdateVersionDialog(activity, pCallbackValue.getCompletePackage()).show();
									}
								}

							}

							final void patch(final File patchFile, final File old) {
								// With no storage directory available, a toast is the only outcome
								// and nothing is merged.
								final String newPackagePath = AndroidUtil.getGameExternalStorageDirectory(activity, "apks");
								if (newPackagePath == null) {
									Toast.makeText(activity, "没有位置存放文件", Toast.LENGTH_LONG).show();
								}
								else {
									final String newPackageFileName = FileUtil.getFileNameNoEx(patchFile.getName());
									// The output path is the directory string plus the name from
									// FileUtil.getFileNameNoEx plus ".apk", with no separator
									// added between them.
									final String newPackageFileAbsolutePath = newPackagePath + newPackageFileName + ".apk";

									Log.i(TAG, "老版本包放在：" + old.getAbsolutePath());
									Log.i(TAG, "补丁文件放在：" + patchFile.getAbsolutePath());
									Log.i(TAG, "合并后的安装包将放在：" + newPackageFileAbsolutePath);

									AsyncHttpUtil.doWeakAsync(activity, "正在处理安装补丁...", false, false, true, new Callable<Integer>() {
										public Integer call() throws Exception {
											// A supplied doCallback does the merge instead of
											// BsPatch, and its return value is read with the same
											// codes.
											if (doCallback != null) {
												return doCallback.onCallback(old.getAbsolutePath(), newPackageFileAbsolutePath, patchFile.getAbsolutePath());
											}
											return BsPatch.patch(old, newPackageFileAbsolutePath, patchFile.getAbsolutePath());
										}
									}, new Callback<Integer>() {
										public void onCallback(Integer ret) {
											Log.i(TAG, "ret=" + ret);
											// A return of 1 means the merge succeeded, so the
											// merged apk is installed; any exception from
											// installApk is shown as a missing file.
											if (ret == 1) {
												try {
													File file = new File(newPackageFileAbsolutePath);
													AndroidUtil.installApk(activity, file);
												}
												catch (Exception e) {
													e.printStackTrace();
													Toast.makeText(activity, "安装包文件不存在", Toast.LENGTH_LONG).show();
												}
											}
											else {
												if (pCallbackValue.getCompletePackage() != null) {
													BaseDialogFactory.createUpdateVersionDialog(activity, pCallbackValue.getCompletePackage()).show();
												}
												// Any code other than 1 offers the complete package;
												// -2 reports an unreadable patch and all other codes
												// a generic error.
												if (ret == -2) {
													Toast.makeText(activity, "补丁文件无法读取", Toast.LENGTH_LONG).show();
												}
												else {
													Toast.makeText(activity, "补丁文件出现未知错误", Toast.LENGTH_LONG).show();
												}
											}
										}
									}, new Callback<Exception>() {
										// Runs when the merge Callable throws, so the user is told
										// to download the patch again.
										@Override
										public void onCallback(Exception pCallbackValue) {
											pCallbackValue.printStackTrace();
											Toast.makeText(activity, "补丁合并阶段出现错误，想为安全，您可能需要重新下载补丁再次尝试合并", Toast.LENGTH_LONG).show();
										}
									});

								}
							}

						}).show();
					}
					else if (pCallbackValue.getType() == 2 && pCallbackValue.getCompletePackage() != null) {
						BaseDialogFactory.createUpdateVersionDialog(activity, pCallbackValue.getCompletePackage()).show();
					}
					else {
						Log.i(TAG, "pCallbackValue.getType()=" + pCallbackValue.getType());
					}
				}
				else if (needsUpdateResources) {
					// Resource info is fetched in a second silent task, only after the version
					// check found no update.
					AsyncHttpUtil.doWeakAsyncWithOutNotice(activity, new Callable<ResourceInfo>() {
						@Override
						public ResourceInfo call() throws Exception {
							return BaseUpdateAPI.getResourceUpdateInfo(uc_url, versionCode);
						}
					}, new Callback<ResourceInfo>() {
						@Override
						public void onCallback(final ResourceInfo pCallbackValue) {
							if (pCallbackValue != null) {
								SharedPreferences sp = activity.getSharedPreferences(BaseConstant.SHAREDPREFERENCES_SETTING_FILE_NAME, Context.MODE_PRIVATE);
								// The resource prompt appears only while the preference flag says
								// resources have not been downloaded, and touching outside the
								// dialog does not close it.
								boolean hasDownloadedResource = sp.getBoolean(BaseConstant.KEY_RESOURCE_DOANLOADED, false);
								Dialog dialog = null;
								if (!hasDownloadedResource) {
									if (dialog == null || !dialog.isShowing()) {
										dialog = BaseDialogFactory.createUpdateResourceDialog(activity, pCallbackValue);
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									}
								}
							}
						}
					}, new Callback<Exception>() {
						// Failures of the resource lookup are ignored.
						@Override
						public void onCallback(Exception pCallbackValue) {
						}
					});
				}
			}

		}, new Callback<Exception>() {
			// Errors from the version-info request are only printed.
			@Override
			public void onCallback(Exception pCallbackValue) {
				pCallbackValue.printStackTrace();
			}
		});
	}

}

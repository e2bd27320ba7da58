/*
 * Builds dialogs for the game. It has two frame variants, dimmed and undimmed, plus a generic
 * content dialog and three AlertDialogs that offer a patch, an app update or a resource update.
 * Each update dialog's download button picks a target file under the game storage directory and
 * wraps it in a FileDownloader. It then hands the downloader to doDowanloadProgressAsync, which
 * shows a ProgressDialog, downloads on a background thread and reports a percentage. That method
 * finally calls back with the result, with -1 on cancel or failure, or with the exception. A force
 * value of 1, or a resource status of 2, makes the dialog non-cancelable, and its cancel button
 * then finishes the activity.
 */
package com.quamevo.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zctech.android.R;
import com.quamevo.android.base.Callback;
import com.quamevo.android.bean.ResourceInfo;
import com.quamevo.android.bean.UpdateVersionItem;
import com.quamevo.android.download.DownloadProgressListener;
import com.quamevo.android.download.FileDownloader;
import com.quamevo.android.utils.AndroidUtil;
import com.quamevo.android.utils.FileUtil;
import com.quamevo.android.utils.LogUtil;
import com.quamevo.android.utils.ZipUtil;
import com.quamevo.exception.SDErrorException;
import com.quamevo.exception.ServerNoResponseException;

import java.io.File;
import java.io.IOException;

public abstract class BaseDialogFactory {

	/**
	 * 无边框,背景变暗
	 */
	protected static DefaultDialog createDialogWithoutBounds(Context context){
		// Uses the R.style.dialog theme, then adds FLAG_DIM_BEHIND so the activity behind is
		// darkened.
		DefaultDialog dialog = new DefaultDialog(context, R.style.dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 0.5 darkens the background halfway. The edited params only take effect once they are
		// passed back through setAttributes.
		lp.dimAmount=0.5f;
		dialog.getWindow().setAttributes(lp);
		// The back key still cancels the dialog, but touches outside it are ignored unless a
		// caller changes this.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * 无边框无灰色效果
	 */
	protected static DefaultDialog createDialogWithoutDimBackground(Context context){
		DefaultDialog dialog = new DefaultDialog(context, R.style.dialog_not_dim_bg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * When contentViewWidth and contentViewHeight are both 0, the view keeps its own layout
	 * params. Otherwise they become RelativeLayout params, for example 600 and 400 pixels, or the
	 * MATCH_PARENT and WRAP_CONTENT constants.
	 */
	public static DefaultDialog createDialog(Context context,
		      boolean canceledOnTouchOutside,
		      boolean needsDimBackground,
		      View contentView,
		      int contentViewWidth,
		      int contentViewHeight){
		final DefaultDialog desDialog;
		if (needsDimBackground) {
			desDialog = BaseDialogFactory.createDialogWithoutBounds(context);
		} else {
			desDialog = BaseDialogFactory.createDialogWithoutDimBackground(context);
		}
		if (contentViewWidth == 0 && contentViewHeight == 0) {
			desDialog.setContentView(contentView);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		 			contentViewWidth, contentViewHeight);
			desDialog.setContentView(contentView, params);
		}
		desDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// Cancel cleanup requests a GC and detaches both listeners, dropping the references they
		// hold to the dialog.
		desDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				System.gc();
				desDialog.setOnCancelListener(null);
				desDialog.setOnDismissListener(null);
			}
		});
		// Dismissing routes into cancel(), so the cleanup above runs whether the dialog is
		// cancelled or dismissed.
		desDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				desDialog.cancel();
			}
		});
		return desDialog;
	}

	public static Dialog createUpdatePatchDialog(final Activity activity,final UpdateVersionItem patchUpdateInfo, final Callback<File> successCallback) {
		// With force 1 the back key cannot close the dialog, so the user must choose a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
	    .setTitle(R.string.update)
	    .setMessage(Html.fromHtml(patchUpdateInfo.getMessage()))
	    .setCancelable(patchUpdateInfo.getForce() !=1);
		// Without a non-blank download address, only a close button is added and nothing is
		// downloaded.
		if(patchUpdateInfo.getAddr()!=null&&!"".equals(patchUpdateInfo.getAddr().trim())){
			// The update action sits on the negative button and Cancel on the positive one, which
			// places them on the sides this layout expects.
			builder.setNegativeButton(R.string.update, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 200*1024*1024 is 209,715,200 bytes. With less free space than that, the
					// download is refused before any file is created.
					if (AndroidUtil.getFreeSpaceOnSd() < 200*1024*1024) {
						Toast.makeText(activity, "sd卡空间不足，无法下载安装补丁", Toast.LENGTH_LONG).show();
						return;
					}
					String sdcardPath = AndroidUtil.getGameExternalStorageDirectory(activity);
					// The target name is the fixed prefix plus the patch version, so each version
					// gets its own file in the game storage directory.
					String saveFileName = "hjsg_patch_"+patchUpdateInfo.getVersion();
					File saveFile = new File(sdcardPath,saveFileName);
					try {
						final FileDownloader fileDownloader = new FileDownloader(activity, patchUpdateInfo.getAddr(), saveFile, 1);
						doDowanloadProgressAsync(activity, activity.getString(R.string.download),patchUpdateInfo.getForce() !=1, fileDownloader, new Callback<Long>() {

							@Override
							public void excute(Long... results) {
								// -1 comes from the cancelled path of doDowanloadProgressAsync, so
								// the partial file is deleted.
								if (results[0] == -1) {
									fileDownloader.getDownloadFile().delete();
									Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
								}else{
									// successCallback may be null, and then a finished download is
									// simply left on disk.
									if(successCallback!=null){
										successCallback.excute(fileDownloader.getDownloadFile());
									}
								}
							}

						}, new Callback<Exception>() {
							@Override
							public void excute(Exception... exception) {
								if(exception[0] instanceof SDErrorException){
									Toast.makeText(activity,  "sd卡空间不足", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(activity,R.string.net_error_try_again,Toast.LENGTH_LONG).show();
					} catch (ServerNoResponseException e) {
						e.printStackTrace();
						Toast.makeText(activity, "下载服务器没有反应！", Toast.LENGTH_LONG).show();
					} catch (SDErrorException e) {
						e.printStackTrace();
						Toast.makeText(activity, "sd卡空间不足或者无法读取", Toast.LENGTH_LONG).show();
					}
				}
			})
		    .setPositiveButton(R.string.Cancel, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With force 1, declining finishes the activity. Any other value just lets the
					// dialog close.
					switch (patchUpdateInfo.getForce()) {
					case 1:
						activity.finish();
						break;
		          default:
		              break;
					}
				}
			});
		}else{
			builder.setNegativeButton(R.string.close, null);
		} 
		return builder.create();
	}
	
	public static Dialog createUpdateVersionDialog(final Activity activity,final UpdateVersionItem updateInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
	    .setTitle(R.string.update)
	    .setMessage(Html.fromHtml(updateInfo.getMessage()))
	    .setCancelable(updateInfo.getForce() !=1);
		if(updateInfo.getAddr()!=null&&!"".equals(updateInfo.getAddr().trim())){
			builder.setNegativeButton(R.string.update, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						String saveFileName = "hjsg"+updateInfo.getVersion()+".apk";
						File saveFile;
						String sdcardPath = AndroidUtil.getGameExternalStorageDirectory(activity);
						// Without a storage directory, the APK goes into the app-private "temp"
						// directory created by getDir.
						if (sdcardPath == null) {
							File dir = activity.getDir("temp", Context.MODE_PRIVATE);
							saveFile = new File(dir.getAbsolutePath(), saveFileName);
						} else {
							saveFile = new File(sdcardPath, "/"+saveFileName);
						}
						final FileDownloader fileDownloader = new FileDownloader(activity, updateInfo.getAddr(), saveFile, 3);
						doDowanloadProgressAsync(activity, activity.getString(R.string.download),updateInfo.getForce() !=1, fileDownloader,new Callback<Long>() {
									@Override
									public void excute(Long... results) {
										if (results[0] == -1) {
											fileDownloader.getDownloadFile().delete();
											Toast.makeText(
													activity,
													activity.getString(R.string.server_error),
													Toast.LENGTH_LONG).show();
										} else {
											// Makes the file readable by everyone so the package
											// installer, running in another process, can open it
											// even from the private directory.
											fileDownloader.getDownloadFile().setReadable(true, false);
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											// A VIEW intent with the APK MIME type hands the file
											// to the system installer.
											intent.setDataAndType(Uri.fromFile(fileDownloader.getDownloadFile()),"application/vnd.android.package-archive");
											activity.startActivity(intent);
										}
									}

								}, new Callback<Exception>() {
									@Override
									public void excute(Exception... exception) {
										if(exception[0] instanceof SDErrorException){
											Toast.makeText(activity, "SD卡空间不足", Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
										}
									}
								});
					} catch (Exception e) {
						Toast.makeText(activity,"服务器返回的下载地址有误", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			})
		    .setPositiveButton(R.string.Cancel, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (updateInfo.getForce()) {
					case 1:
						activity.finish();
						break;
		          default:
		              break;
					}
				}
			});
		}else{
			builder.setNegativeButton(R.string.close, null);
		} 
		return builder.create();
	}
	
	public static Dialog createUpdateResourceDialog(final Activity activity,final ResourceInfo updateInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
	    .setTitle(R.string.resource_update)
	    .setMessage(Html.fromHtml(updateInfo.getDescription()))
	    .setCancelable(updateInfo.getStatus() !=2);
		if(updateInfo.getUrl()!=null&&!"".equals(updateInfo.getUrl().trim())){
			builder.setNegativeButton(R.string.download_now, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The offer dialog is closed first so only the progress dialog stays on
						// screen during the download.
						dialog.cancel();
						LogUtil.i("BaseActivity", "download url:"+updateInfo.getUrl().toString());
						// The fixed name means each resource download overwrites the previous
						// resource.zip.
						String saveFileName = "resource.zip";
						File saveFile;
						String sdcardPath = AndroidUtil.getGameExternalStorageDirectory(activity);
						if (sdcardPath == null) {
							File dir = activity.getDir("temp", Context.MODE_PRIVATE);
							saveFile = new File(dir.getAbsolutePath(), saveFileName);
							LogUtil.i("BaseActivity", "没有SDCARD，将下载文件保存至:["+saveFile.getAbsolutePath()+"/"+saveFileName);
						} else {
							saveFile = new File(sdcardPath, "/"+saveFileName);
							LogUtil.i("BaseActivity", "有SDCARD，将下载文件保存至:["+sdcardPath+"/"+saveFileName);
						}
						final FileDownloader fileDownloader = new FileDownloader(activity, updateInfo.getUrl(), saveFile, 2);
						doDowanloadProgressAsync(activity, activity.getString(R.string.resource_update),updateInfo.getStatus() !=2, fileDownloader,new Callback<Long>() {
									@Override
									public void excute(Long... results) {
										if (results[0] == -1) {
											fileDownloader.getDownloadFile().delete();
											Toast.makeText(
													activity,
													activity.getString(R.string.server_error),
													Toast.LENGTH_LONG).show();
										} else {
											// The downloaded file's content goes through
											// FileUtil.leftStr2FileWithAutoline together with the
											// resource directory, and the result is handed to
											// ZipUtil.unzipAsync.
											String zipContent = FileUtil.getFileContent(fileDownloader.getDownloadFile());
											try {
												LogUtil.i("BaseActivity", "开始解压文件")  ;
												String tempResourceDir  = AndroidUtil.getResourceDir(activity);
												ZipUtil.unzipAsync(activity, FileUtil.leftStr2FileWithAutoline(zipContent, tempResourceDir));
											} catch (IOException e) {
												e.printStackTrace();
												Toast.makeText(activity, "资源文件写入失败", Toast.LENGTH_LONG).show();
											}
										}
									}

								}, new Callback<Exception>() {
									@Override
									public void excute(Exception... exception) {
										if(exception[0] instanceof SDErrorException){
											// Free bytes divided by 1024.0f and then by 1024 gives
											// megabytes as a float. For example, 52,428,800 bytes
											// shows as 50.0.
											Toast.makeText(activity, "SD卡空间不足，剩余"+AndroidUtil.getFreeSpaceOnSd()/1024.0f/1024+"MB空间", Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
										}
									}
								});
					} catch (Exception e) {
						// The outer catch repeats the storage-space check, because
						// SDErrorException can also be thrown while the downloader is built.
						if(e instanceof SDErrorException){
							Toast.makeText(activity, "SD卡空间不足，剩余"+AndroidUtil.getFreeSpaceOnSd()/1024.0f/1024+"MB空间", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
						}
						e.printStackTrace();
					}
				}
			})
		    .setPositiveButton(R.string.download_later, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (updateInfo.getStatus()) {
					case 2:
						activity.finish();
						break;
		          default:
		              break;
					}
				}
			})
			.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}else{
			builder.setNegativeButton(R.string.close, null);
		} 
		return builder.create();
	}
	
	protected static <T> void doDowanloadProgressAsync(final Activity activity,String title,final boolean cancelable,final FileDownloader fileDownloader,final Callback<Long> pCallback,final Callback<Exception> pExceptionCallback){
		// The task owns its ProgressDialog and stores any download exception, so onCancelled can
		// tell a user cancel from a failure.
		new AsyncTask<String, Long, Long>(){
			private ProgressDialog progressDialog;
			private Exception exception;
			@Override
			protected void onPreExecute() {
				this.progressDialog = new ProgressDialog(activity);
				this.progressDialog.setCancelable(cancelable);
				// The cancel listener is attached only for cancelable downloads. It cancels the
				// task with interruption.
				if(cancelable){
					this.progressDialog.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
				this.progressDialog.show();
			}
			@Override
			protected Long doInBackground(String... params) {
				try {
					return fileDownloader.download(new DownloadProgressListener(){
						@Override
						public void onDownloadSize(long size) {
							long result = size;
							// Turns bytes into a percentage of the total. For example, 512,000 of
							// 2,048,000 bytes gives 25. When the total is 0 or unknown, the raw
							// byte count is published unchanged.
							if (fileDownloader.getDownloadSize()>0) {
								result  = size* 100/ fileDownloader.getDownloadSize();
							}
							publishProgress(result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The exception is stored and the task cancelled, so AsyncTask runs
					// onCancelled instead of onPostExecute. The 0 returned below is then never
					// delivered.
					exception = e;
					cancel(true);
				}
				return 0l;
			}
			
			@Override
			protected void onProgressUpdate(Long... values) {
				// The maximum is reset on every update so the bar always reads as 0–100.
				progressDialog.setMax(100);
				progressDialog.setTitle("下载进度:"+values[0]+"%");
				progressDialog.setProgress(values[0].intValue());
			}
			
			@Override
			protected void onCancelled() {
				// Reuses onPostExecute to dismiss the progress dialog and send -1 to pCallback.
				// The exception callback then runs only when a stored exception caused the cancel,
				// not on a user cancel.
				onPostExecute(-1l);
				if (pExceptionCallback!=null && exception!=null) {
					pExceptionCallback.excute(exception);
				}
			}
			 
			 
			@Override
			protected void onPostExecute(Long result) {
				this.progressDialog.dismiss();
				// pCallback is called without a null check, so every caller must pass one.
				pCallback.excute(result);
			}
		}.execute();
	}
	
}

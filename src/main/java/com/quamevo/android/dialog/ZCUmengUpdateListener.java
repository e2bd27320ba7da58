/*
 * Listens for Umeng update-check results and, when an update is available, shows a custom dialog.
 * The dialog lists the full and incremental package sizes, the version and the update log, with
 * buttons to start the Umeng download or to close. Every other status is only logged.
 */
package com.quamevo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zctech.android.R;

class ZCUmengUpdateListener implements UmengUpdateListener {
	/**
	 * Used for inflating the layout, creating the dialog and starting the download, so it must
	 * stay valid while the dialog is shown.
	 */
	private final Context zcContext;// 是上下文
	
	ZCUmengUpdateListener(Context context) { // 有参数构造
		zcContext = context;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		Log.e("bike", "updateStatus--->" + updateStatus);
		switch (updateStatus) {
		// Status 0 means an update exists. Every other status is only logged.
		case 0: // 有更新
			LayoutInflater inflater = LayoutInflater.from(zcContext);
			View view = inflater.inflate(R.layout.zc_update_dialog, null);
			final Dialog dialog = new Dialog(zcContext, R.style.dialog);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			WindowManager manager = dialog.getWindow().getWindowManager();
			Display display = manager.getDefaultDisplay();
			// Each side is 70% of the screen. For example, 1080×1920 gives 756 wide and 1344 high.
			p.height = (int) (display.getHeight() * 0.7); // 高度设置为屏幕的0.7
			p.width = (int) (display.getWidth() * 0.7); // 宽度设置为屏幕的0.7
			dialog.show();
			// Applied after the first show, this replaces the window attributes with a fresh
			// LayoutParams that carries only this width and height.
			dialogWindow.setAttributes(p);
			dialog.setContentView(view);

			String html = "";
			// target_size is in bytes. Whole megabytes are shown with a floor of 1, so 3,500,000
			// bytes shows as 3417 kb/3mb, and 500,000 shows as 488 kb/1mb.
			long mb = Long.valueOf(updateInfo.target_size) / 1024 / 1024;
			html += "<font size='8' color='blue'>新包总大小：" + Integer.valueOf(updateInfo.target_size) / 1024 + " kb/"
					+ ((mb < 1) ? 1 : mb) + "mb</font><br />";

			// The incremental size line appears only when size is present. It is shown in kb with
			// a floor of 1, so 300 bytes shows as 1 kb.
			if (updateInfo.size != null && updateInfo.size.length() > 0) {
				long size = Long.valueOf(updateInfo.size) / 1024;
				html += "<font size='8' color='red'>仅需下载：" + ((size < 1) ? 1 : size) + " kb</font><br />";
			}

			Log.e(ZCUmengDialog.class.getSimpleName(), "upDateInfo.proto_ver--->" +
					updateInfo.proto_ver + ",upDateInfo.version=" +
					updateInfo.version + "upDateInfo.size=" +
					updateInfo.size + "upDateInfo.target_size=" +
					updateInfo.target_size + "upDateInfo.origin=" +
					updateInfo.origin + "upDateInfo.new_md5=" +
					updateInfo.new_md5 + "upDateInfo.patch_md5=" +
					updateInfo.patch_md5 + "upDateInfo.path=" +
					updateInfo.path);

			html += "<font size='8' color='blue'>版本号：" + updateInfo.version + "</font><br />";
			// The update log is appended as-is, so any HTML in it is rendered by Html.fromHtml
			// below.
			html += updateInfo.updateLog;

			Log.e(ZCUmengDialog.class.getSimpleName(), "html=" + html);

			Button umeng_update_id_ok = (Button) dialog.findViewById(R.id.umeng_update_id_ok);
			umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passes the whole update response to the Umeng agent, which performs the
					// download.
					UmengUpdateAgent.startDownload(zcContext, updateInfo);

					dialog.dismiss();
				}
			});
			Button umeng_update_id_cancel = (Button) dialog.findViewById(R.id.umeng_update_id_cancel);
			umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			TextView tv = (TextView) dialog.findViewById(R.id.umeng_update_content);
			// Long update logs can be scrolled inside the fixed-size dialog.
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv.setText(Html.fromHtml(html, null, null));

			dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕其他区域不会消失
			// Neither the back key nor an outside touch closes the dialog, so only the two buttons
			// can close it.
			dialog.setCancelable(false);
			dialog.show();

			break;
		default:
			break;
		}
	}
	
}

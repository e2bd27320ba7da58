/*
 * Checks the update dialog built from an UpdateResponse that UmengUpdateAgent is primed with,
 * including its content, its OK (download) and cancel buttons, and that no dialog appears without
 * a response.
 */
package com.quamevo.android.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.zctech.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZCUmengDialogTest {

	/**
	 * Primes the update answer with the given patch size, shows the dialog on a fresh activity and
	 * returns the latest dialog, or null if none was shown.
	 */
	private Dialog show(String size) {
		UpdateResponse response = new UpdateResponse();
		// The first test expects 3145728 bytes to appear as "3072 kb/3mb": 3145728 / 1024 = 3072
		// and 3145728 / 1048576 = 3.
		response.target_size = "3145728";
		response.size = size;
		response.version = "2.0";
		response.updateLog = "new heroes";
		UmengUpdateAgent.setResponse(response);
		ZCUmengDialog.show(Robolectric.buildActivity(Activity.class).setup().get());
		// UmengUpdateAgent.update posts its answer to the main looper, so the queue is drained
		// before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString();
	}

	@Test
	public void offersTheUpdateAndDownloadsIt() {
		// 1048576 / 1024 = 1024, the "1024 kb" the content must contain.
		Dialog dialog = show("1048576");
		String text = text(dialog);
		assertTrue(text, text.contains("3072 kb/3mb") && text.contains("1024 kb") && text.contains("2.0") && text.contains("new heroes"));
		dialog.findViewById(R.id.umeng_update_id_ok).performClick();
		// startDownload records the response it was handed, so its update log shows which response
		// the OK button downloaded.
		assertEquals("new heroes", UmengUpdateAgent.getDownloading().updateLog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelEmptySizeAndNoUpdate() {
		Dialog dialog = show("");
		// With an empty size, this phrase must not appear in the content.
		assertFalse(text(dialog), text(dialog).contains("仅需下载"));
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(UmengUpdateAgent.getDownloading());

		// Clears the dialog kept from the first half, so the null check below sees only dialogs
		// shown after it.
		ShadowDialog.reset();
		// With no response, the update answer is status 1 with a null response, and the test
		// expects no dialog at all.
		UmengUpdateAgent.setResponse(null);
		ZCUmengDialog.show(Robolectric.buildActivity(Activity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}

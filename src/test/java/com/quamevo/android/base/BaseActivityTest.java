/*
 * Checks BaseActivity's doWeakAsync helpers under Robolectric. The loading dialog shows while the
 * Callable runs and closes on the result, failures and cancelling reach the exception callback,
 * and the quiet variant shows no dialog. A CountDownLatch holds the background Callable so the
 * dialog can be inspected while it runs, and results go into a thread-safe list that Host.waitFor
 * polls.
 */
package com.quamevo.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.animation.RotateAnimation;

import com.quamevo.android.Host;
import com.zctech.android.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private final BaseActivity	activity	= Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final List<Object>	got			= new CopyOnWriteArrayList<>();

	/**
	 * The result callback and the exception callback both append to got, so tests tell them apart
	 * by the type of the value.
	 */
	private <T> Callback<T> into() {
		return new Callback<T>() {
			@Override
			public void onCallback(T value) {
				got.add(value);
			}
		};
	}

	private Dialog startBlocked(CountDownLatch release, boolean fails) {
		// The Callable blocks on release, so the dialog returned below is still showing when the
		// test looks at it.
		activity.doWeakAsync(activity, false, 0, 0, 0, () -> {
			release.await();
			if (fails)
				throw new IOException("lost");
			return "done";
		}, into(), into());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void doWeakAsyncShowsTheLoadingDialogUntilTheResult() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		Dialog dialog = startBlocked(release, false);
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.loading_circle).getAnimation() instanceof RotateAnimation);
		release.countDown();
		Host.waitFor(() -> !got.isEmpty());
		assertEquals(List.of("done"), got);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exceptionsAndCancellingGoToTheExceptionCallback() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		startBlocked(release, true);
		release.countDown();
		Host.waitFor(() -> !got.isEmpty());
		// remove empties got, so the next waitFor waits for the cancelled task's own report.
		assertEquals("lost", ((IOException) got.remove(0)).getMessage());

		// This latch is never released, so the only way the task ends is by cancelling the loading
		// dialog, which must report a CancelledException.
		startBlocked(new CountDownLatch(1), false).cancel();
		Host.waitFor(() -> !got.isEmpty());
		assertTrue(got.get(0) instanceof BaseActivity.CancelledException);
	}

	@Test
	public void doWeakAsyncWithOutNoticeShowsNoDialog() throws Exception {
		assertTrue(activity.doWeakAsyncWithOutNotice(activity, () -> "quiet", into(), into()) instanceof WeakAsyncTask);
		Host.waitFor(() -> !got.isEmpty());
		assertEquals(List.of("quiet"), got);
		assertNull(ShadowDialog.getLatestDialog());
	}
}

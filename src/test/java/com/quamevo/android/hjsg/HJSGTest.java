/*
 * Drives the HJSG activity through Robolectric and checks the results. It covers the game info
 * that startup fills in, the update request sent to a local Host through an HTTP proxy, and the
 * update dialog. It also checks that lifecycle calls are forwarded to the Downjoy instance and to
 * MobclickAgent, as well as the ZCJniHelper getters and actions, the daily alarm and notification,
 * and the jump to wireless settings when there is no network. GameInfo.getInstance,
 * DangLeWrapper.mDownjoy, MobclickAgent.calls and the UmengUpdateAgent response are static, so
 * each test sets the parts it reads.
 */
package com.quamevo.android.hjsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.downjoy.Downjoy;
import com.quamevo.android.Host;
import com.quamevo.android.base.BaseActivity;
import com.quamevo.android.bean.GameInfo;
import com.quamevo.android.jni.ZCJniHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.zctech.android.receiver.NotificationBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HJSGTest {
	private final Application	app	= RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The phone-state permission lets the device ID be read, which is checked later as the
		// IMEI; a mounted card makes the external storage paths apply.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void startsTheGame() throws Exception {
		Host host = new Host().serve("update", "{\"status\":0}");
		// While the proxy is set, plain HTTP requests go to the local Host whatever their host
		// name; the port is whatever follows the last colon of the Host's URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", host.url("").replaceAll(".*:", ""));
		UpdateResponse response = new UpdateResponse();
		response.target_size = "1024";
		response.version = "1.1";
		// A non-null response makes the update answer status 0, so the activity has an update to
		// show in a dialog.
		UmengUpdateAgent.setResponse(response);
		// The list is static and so keeps entries from earlier tests; clearing it lets the exact
		// sequence be checked below.
		MobclickAgent.calls.clear();
		ActivityController<HJSG> controller = Robolectric.buildActivity(HJSG.class).setup();
		HJSG activity = controller.get();
		// Both the dialog and the HTTP request arrive asynchronously, so the test waits for both
		// before unsetting the proxy and stopping the Host.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && !host.requests.isEmpty());
		System.clearProperty("http.proxyHost");
		host.stop();

		GameInfo info = GameInfo.getInstance();
		assertEquals("official", info.getGameChannel());
		assertEquals("1", info.getVersionCode());
		assertEquals("1.0", info.getVersionName());
		assertEquals("HJSG", info.getGameName());
		assertEquals(activity.getPackageCodePath(), info.getPackagePath());
		// Through a proxy the request line carries the absolute URL, which is why the whole
		// address is matched.
		assertTrue(host.requests.get(0), host.requests.get(0).matches("GET http://update.example/index.php\\?.*"));
		assertTrue(host.requests.get(0).contains("versionCode=1") && host.requests.get(0).contains("channel=official"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		List<String> sdk = new ArrayList<>();
		// Swapped in after startup, so only the lifecycle calls made from here on are recorded.
		org.cocos2dx.plugin.DangLeWrapper.mDownjoy = new Downjoy() {
			public void resume(Context context) { sdk.add("resume"); }
			public void pause() { sdk.add("pause"); }
			public void destroy() { sdk.add("destroy"); }
		};
		controller.pause().resume().pause().stop().destroy();
		// setup already resumed the activity, so the first recorded call is pause; stop adds
		// nothing, and destroy both records itself and clears the field.
		assertEquals(List.of("pause", "resume", "pause", "destroy"), sdk);
		assertNull(org.cocos2dx.plugin.DangLeWrapper.mDownjoy);
		// The first onResume comes from setup, which happened after the list was cleared.
		assertEquals(List.of("onResume HJSG", "onPause HJSG", "onResume HJSG", "onPause HJSG"), MobclickAgent.calls);
	}

	@Test
	public void jniHelperGivesTheGameInfo() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// With 4096-byte blocks, 51200 available blocks come to 209715200 bytes, which is 200 MB,
		// the value expected below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 51200, 51200);
		HJSG activity = Robolectric.buildActivity(HJSG.class).setup().get();
		GameInfo info = GameInfo.getInstance();

		assertEquals(info.getPackagePath(), ZCJniHelper.getPackagePath());
		assertEquals(200, ZCJniHelper.getFreeSpaceOnSd());
		assertEquals(Environment.getExternalStorageDirectory() + "/.hjsg/", ZCJniHelper.getGameExternalStorageDirectory());
		assertEquals(info.getMacAddr(), ZCJniHelper.getMacAddr());
		assertEquals("official", ZCJniHelper.getGameChannel());
		assertEquals("1", ZCJniHelper.getGameVersionCode());
		assertEquals("1.0", ZCJniHelper.getGameVersionName());
		assertEquals("860000000000001", ZCJniHelper.getIMEI());
		assertEquals("HJSG", ZCJniHelper.getGameName());
		// Uid and token set through the helper must come back from the GameInfo singleton.
		ZCJniHelper.setUserUid("u1");
		ZCJniHelper.setUserToken("t1");
		assertEquals("u1", info.getUid());
		assertEquals("t1", info.getToken());
		ZCJniHelper.openUrl("http://news.example/");
		assertEquals(Uri.parse("http://news.example/"), shadowOf(activity).getNextStartedActivity().getData());
		ZCJniHelper.gotoGooglePlay();
		// Started activities are queued, so this is the intent after the URL one.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zctech.android", market.getDataString());
	}

	@Test
	public void dailyNotificationAtMidnight() {
		Robolectric.buildActivity(HJSG.class).setup();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Tomorrow at 00:00:00 with the milliseconds left unset, which is why trigger times are
		// compared in whole seconds.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(midnight.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(NotificationBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// "cancel" must remove the alarm, and "daily" must leave exactly one alarm, not a second
		// one beside another.
		ZCJniHelper.showNotification("cancel");
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		ZCJniHelper.showNotification("daily");
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// The receiver is run directly with an empty intent; the notification it posts must be
		// titled HJSG and open HJSG.
		new NotificationBroadcastReceiver().onReceive(app, new Intent());
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("HJSG", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(HJSG.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkOpensWirelessSettings() {
		// A null active network stands for no connection; both HJSG and a plain BaseActivity must
		// then start the wireless settings screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HJSG game = Robolectric.buildActivity(HJSG.class).setup().get();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(base).getNextStartedActivity().getAction());
	}
}

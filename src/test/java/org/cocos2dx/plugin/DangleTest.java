/*
 * Tests the Dangle user and payment plug-ins against Downjoy. Login succeeds only after
 * Downjoy.setAccount, and payment only after Downjoy.setPaid(true). The results are read back from
 * the logs that UserWrapper and IAPWrapper write under their own tags. Setup configures the
 * developer info twice and requires the shared DangLeWrapper.mDownjoy to stay the same instance.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.downjoy.Downjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DangleTest {
	private final Activity	activity	= Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void configure() {
		Hashtable<String, String> devInfo = new Hashtable<>(Map.of("merchantId", "1", "appId", "2", "serverSeqNum", "3", "appKey", "k"));
		new UserDangle(activity).configDeveloperInfo(devInfo);
		// A second configDeveloperInfo must keep the Downjoy already made, not replace it.
		Downjoy first = DangLeWrapper.mDownjoy;
		new UserDangle(activity).configDeveloperInfo(devInfo);
		assertSame(first, DangLeWrapper.mDownjoy);
	}

	/**
	 * Drains the main looper so results posted there are logged, then returns every message for
	 * the tag in order; the log keeps growing within a test.
	 */
	private static List<String> results(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> results = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			results.add(item.msg);
		return results;
	}

	@Test
	public void loginAndLogout() {
		UserDangle user = new UserDangle(activity);
		user.login();
		// No account is set yet, so the login dialog reports an error and the failure code is
		// logged.
		assertEquals(List.of(UserWrapper.ACTION_RET_LOGIN_FAILED + " Login failed"), results("UserWrapper"));
		Downjoy.setAccount("token-1", "mid-1");
		user.login();
		// Index 1 because the earlier failure is still the first log entry.
		assertEquals(UserWrapper.ACTION_RET_LOGIN_SUCCEED + " Login Success", results("UserWrapper").get(1));
		assertEquals("token-1", user.getSessionID());
		assertEquals("mid-1", user.getDangLeMid());
		user.logout();
		assertEquals(UserWrapper.ACTION_RET_LOGOUT_SUCCEED + " Logout Success", results("UserWrapper").get(2));
	}

	@Test
	public void payment() {
		IAPOnlineDL iap = new IAPOnlineDL(activity);
		Hashtable<String, String> info = new Hashtable<>(Map.of("productName", "gems", "price", "6", "extInfo", "order-1"));
		iap.payForProduct(info);
		// On failure the logged message is the order id handed to the payment dialog, here the
		// extInfo "order-1".
		String fail = IAPWrapper.PAYRESULT_FAIL + " ";
		assertEquals(List.of(fail + "order-1"), results("IAPWrapper"));
		Downjoy.setPaid(true);
		iap.payForProduct(info);
		// The success message is Downjoy's order number, "DJ" plus its static order counter, which
		// gives DJ1 on the first paid order.
		assertEquals(List.of(fail + "order-1", IAPWrapper.PAYRESULT_SUCCEED + " DJ1"), results("IAPWrapper"));
	}
}

/*
 * Exercises the update flow end to end against a Host on loopback, using Robolectric shadows for
 * storage, free space, dialogs, toasts and started activities. The helpers load the server
 * answers, start BaseActivity.checkUpdate and wait for its alert. Tests then press buttons and
 * check the install Intent, the file written under .hjsg, or the settings flag. The remaining
 * tests drive FileDownloader, HttpUtils and the update dialog directly.
 */
package com.quamevo.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.quamevo.android.Host;
import com.quamevo.android.bean.UpdateVersionItem;
import com.quamevo.android.dialog.BaseDialogFactory;
import com.quamevo.android.download.FileDownloader;
import com.quamevo.android.jni.ZCJniHelper;
import com.quamevo.android.utils.MD5Util;
import com.quamevo.exception.SDErrorException;
import com.quamevo.exception.ServerNoResponseException;
import com.quamevo.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import io.sigpipe.jbsdiff.Diff;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own server and port, and
	 * tearDown stops it.
	 */
	private final Host	host	= new Host();
	private Activity	activity;
	private File		sd;

	/**
	 * Needed only because the Host field initializer can throw IOException.
	 */
	public UpdateTest() throws Exception {
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// Registers ample free space for the SD directory so that FileDownloader's space check
		// passes.
		ShadowStatFs.registerStats(sd, 1000000, 1000000, 1000000);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private AlertDialog checkUpdate(MyCallback callback) throws Exception {
		// The URL ends with ? as the update server expects; unlike offerResources, the last
		// argument is false here.
		BaseActivity.checkUpdate(activity, host.url("/index.php?"), "1", "official", callback, false);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent nextStarted() throws Exception {
		// peek waits without consuming the Intent, then get takes it so a later check sees the
		// next one.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private File installFullPackage() throws Exception {
		byte[] apk = "the whole new package".getBytes();
		// The JSON keys are unquoted and the strings single-quoted, which org.json accepts; force
		// 0 makes the update optional.
		host.serve("/app.apk", apk).serve("update", "{status:1,type:2,completePackage:{message:'<b>New</b> version',force:0,addr:'" + host.url("/app.apk") + "',version:'2.0'}}");
		AlertDialog dialog = checkUpdate(null);
		// The HTML in the message is rendered, so only its text is compared.
		assertEquals("New version", shadowOf(dialog).getMessage().toString());
		// Here the negative button starts the download, as the ProgressDialog that follows shows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		return file;
	}

	@Test
	public void downloadsAndInstallsTheFullPackage() throws Exception {
		// With storage mounted, the package lands in .hjsg on the SD directory, named hjsg plus
		// the version.
		assertEquals(new File(sd, ".hjsg/hjsg2.0.apk"), installFullPackage());
	}

	@Test
	public void withoutExternalStorageTheInstallerCanReadThePackage() throws Exception {
		// With storage removed, the package goes to the app's private temp dir instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File apk = new File(activity.getDir("temp", 0), "hjsg2.0.apk");
		ShadowStatFs.registerStats(apk.getParentFile(), 1000, 1000, 1000);
		// The file is created owner-only first, so the last assertion proves the flow made it
		// readable by others for the installer.
		Files.createFile(apk.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		assertEquals(apk, installFullPackage());
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
	}

	@Test
	public void fullPackageDialogButtons() throws Exception {
		UpdateVersionItem item = new UpdateVersionItem();
		item.setMessage("m");
		item.setAddr("http://127.0.0.1:9/app.apk");
		// With force 1, the positive button is expected to finish the activity.
		item.setForce(1);
		AlertDialog forced = (AlertDialog) BaseDialogFactory.createUpdateVersionDialog(activity, item);
		forced.show();
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(activity::isFinishing);

		// A blank address leaves only a close button: the negative button becomes the close button
		// and the positive one is GONE.
		item.setAddr(" ");
		AlertDialog closeOnly = (AlertDialog) BaseDialogFactory.createUpdateVersionDialog(activity, item);
		closeOnly.show();
		assertEquals("关闭", closeOnly.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, closeOnly.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	private byte[] patchUpdate(MyCallback callback, String md5) throws Exception {
		File old = new File(sd, "old.apk");
		byte[] oldBytes = "version one of the game package, with its code and data".getBytes();
		byte[] newBytes = "version two of the game package, with more code and its data".getBytes();
		Files.write(old.toPath(), oldBytes);
		// Pointing sourceDir at the old file makes it the installed package the patch is applied
		// to.
		activity.getApplicationInfo().sourceDir = old.getPath();
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(oldBytes, newBytes, patch);
		// A local copy of the patch supplies the MD5 the server advertises, unless the test passes
		// its own value.
		Files.write(new File(sd, "p").toPath(), patch.toByteArray());
		host.serve("/p.patch", patch.toByteArray()).serve("/app.apk", newBytes);
		host.serve("update", "{status:1,type:1,patchPackage:{message:'patch',addr:'" + host.url("/p.patch") + "',version:'2',md5:'"
				+ (md5 != null ? md5 : MD5Util.getFileMD5(new File(sd, "p").getPath())) + "'},completePackage:{message:'full',addr:'" + host.url("/app.apk") + "',version:'2'}}");
		checkUpdate(callback).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return newBytes;
	}

	private void assertInstalled(byte[] newBytes) throws Exception {
		Intent install = nextStarted();
		File file = new File(install.getData().getPath());
		// Patched packages go to .hjsg/apks with the name hjsg_patch_ plus the version.
		assertEquals(new File(sd, ".hjsg/apks/hjsg_patch_2.apk"), file);
		assertArrayEquals(newBytes, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void appliesThePatchWithBsPatch() throws Exception {
		assertInstalled(patchUpdate(null, null));
	}

	@Test
	public void appliesThePatchWithTheGivenCallback() throws Exception {
		Class.forName("com.quamevo.android.hjsg.HJSG");
		List<String> calls = new ArrayList<>();
		byte[] newBytes = patchUpdate((oldPath, newPath, patch) -> {
			calls.add(newPath);
			// Records each call and delegates to the JNI merger; exactly one call shows that the
			// given callback did the merge.
			return ZCJniHelper.nativeApplayPatch(oldPath, newPath, patch);
		}, null);
		assertInstalled(newBytes);
		assertEquals(1, calls.size());
	}

	@Test
	public void wrongMd5OffersTheFullPackage() throws Exception {
		// 0123 cannot match a real MD5, so the check fails and a toast suggests the full package.
		patchUpdate(null, "0123");
		Host.waitFor(() -> "full".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("文件校验失败，建议下载完整包", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownOrMissingShowsNothing() throws Exception {
		BaseActivity.checkUpdate(activity, host.url("/index.php?"), "1", "official", null, false);
		// First pass: update has no stored answer, so Host returns 404 and no dialog may appear.
		Host.waitFor(() -> !host.requests.isEmpty());
		Host.settle();
		// Second pass: the server is stopped, so the connection fails and still nothing shows.
		host.stop();
		BaseActivity.checkUpdate(activity, host.url("/index.php?"), "1", "official", null, false);
		Host.settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void httpUtilsCalls() throws Exception {
		host.serve("/a.txt", "body");
		InputStream in = HttpUtils.doGetReturnStream(host.url("/a.txt"));
		assertEquals("body", new String(in.readAllBytes()));
		// A 404 makes doGetReturnStream return null instead of throwing.
		assertNull(HttpUtils.doGetReturnStream(host.url("/missing")));
		assertEquals("body", HttpUtils.doGetReturnString(host.url("/a.txt")));
		Map<String, String> params = new HashMap<>(Map.of("name", "a b"));
		// The POST is echoed, so the encoded form comes back, and "a b" arrives as a+b.
		assertEquals("name=a+b", HttpUtils.doGetSendPost("m", host.url("/post"), params));
		assertTrue(params.isEmpty());
		host.stop();
		params.put("name", "c");
		// With the server stopped, the call still returns without throwing and still clears
		// params.
		HttpUtils.doSendPost("m", host.url("/post"), params);
		assertTrue(params.isEmpty());
	}

	@Test
	public void fileDownloaderRangesAndErrors() throws Exception {
		host.serve("/f", "0123456789".getBytes());
		File save = new File(sd, "dl/f");
		// Three threads on 10 bytes give blocks of 4: the ranges 0-3, 4-7 and 8-9 that the request
		// log checks below.
		FileDownloader downloader = new FileDownloader(activity, host.url("/f"), save, 3);
		assertEquals(10, downloader.getDownloadSize());
		List<Long> progress = new ArrayList<>();
		assertEquals(10, downloader.download(progress::add));
		assertEquals("0123456789", new String(Files.readAllBytes(save.toPath())));
		// Progress values are running totals, so the last one equals the full size.
		assertEquals(Long.valueOf(10), progress.get(progress.size() - 1));
		assertTrue(host.requests.containsAll(List.of("GET /f bytes=0-3", "GET /f bytes=4-7", "GET /f bytes=8-9")));

		// Zero available blocks in dl make any non-empty file too big.
		ShadowStatFs.registerStats(new File(sd, "dl"), 1, 0, 0);
		assertThrows(SDErrorException.class, host.url("/f"), save);
		// The parent path runs through a file and cannot be made, which is also an
		// SDErrorException.
		assertThrows(SDErrorException.class, host.url("/f"), new File(save, "below-a-file"));
		// The 404 is not 200, so it counts as a server error.
		assertThrows(ServerNoResponseException.class, host.url("/missing"), save);
		host.stop();
		// A stopped server makes getResponseCode fail, which maps to ServerNoResponseException.
		assertThrows(ServerNoResponseException.class, host.url("/f"), save);
	}

	/**
	 * Builds a one-thread downloader and expects it to throw exactly the given type.
	 */
	private void assertThrows(Class<?> expected, String url, File save) throws Exception {
		try {
			new FileDownloader(activity, url, save, 1);
			fail();
		}
		catch (SDErrorException | ServerNoResponseException e) {
			assertEquals(expected, e.getClass());
		}
	}

	private AlertDialog offerResources(int status) throws Exception {
		// The binary entry holds 0, 0xff, 10 and 13, which a text charset or line-end conversion
		// would change.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("a.txt"));
		out.write("first".getBytes());
		out.putNextEntry(new ZipEntry("sub/b.bin"));
		out.write(new byte[] { 0, (byte) 0xff, 10, 13 });
		out.close();
		// status 0 is not the has-update value, so the flow moves on to the resource check.
		host.serve("update", "{status:0}").serve("/res.zip", zip.toByteArray());
		host.serve("resource", "{description:'new art',status:" + status + ",url:'" + host.url("/res.zip") + "'}");
		// The true argument asks for the resource check as well.
		BaseActivity.checkUpdate(activity, host.url("/index.php?"), "1", "official", null, true);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void downloadsAndUnpacksTheResources() throws Exception {
		AlertDialog dialog = offerResources(1);
		assertEquals("new art", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		SharedPreferences setting = activity.getSharedPreferences("setting", 0);
		// Waits on the flag that is set once unpacking has succeeded.
		Host.waitFor(() -> setting.getBoolean("resource_downloaded", false));
		File dir = new File(sd, ".hjsg/resource");
		assertEquals("first", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		assertArrayEquals(new byte[] { 0, (byte) 0xff, 10, 13 }, Files.readAllBytes(new File(dir, "sub/b.bin").toPath()));

		ShadowDialog.reset();
		int asked = host.requests.size();
		BaseActivity.checkUpdate(activity, host.url("/index.php?"), "1", "official", null, true);
		// Two more requests, update and resource, show the check ran; the absence of any dialog
		// then shows the resources are not offered again.
		Host.waitFor(() -> host.requests.size() == asked + 2);
		Host.settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void requiredResourcesLaterFinishesTheGame() throws Exception {
		// With status 2 the resources are required, and the positive button is expected to finish
		// the activity.
		offerResources(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(activity::isFinishing);
	}
}

/*
 * Drives the login screen and the account screens reached from it through Robolectric, against the
 * test server that AppTestCase holds. It checks toasts, alert dialogs, started activities and
 * services, and what the server stores. Helpers build LoginActivity with its permissions granted,
 * follow the activity a screen started, and wait for a toast or a dialog by its exact text. Tests
 * chain screens by building each one from the intent its predecessor started. Server data such as
 * the version's "min" and "latest" is edited before the screen opens, so that the login reply and
 * the version check see it.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.soltevia.android.AppTestCase;
import com.soltevia.android.service.AlarmTaskService;
import com.soltevia.android.service.AppUpgradeService;
import com.soltevia.android.service.SolteViaPushService;
import com.soltevia.server.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** From the login screen: log in, upgrade, permissions, register, find and reset the password. */
public class AccountTest extends AppTestCase {
	/**
	 * The login screen of the current test: set by open(), or built directly when permissions must
	 * be denied first.
	 */
	private LoginActivity login;

	/**
	 * Permissions are granted before setup so the screen does not stop to request them; setup()
	 * runs create through resume, so work the screen starts on opening is already under way when
	 * this returns.
	 */
	private void open() {
		shadowOf(app).grantPermissions(LoginActivity.PERMISSIONS);
		login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
	}

	/**
	 * Takes the activity from last started (which also removes it from the shadow's queue), checks
	 * it targets c, and builds c from that same intent so its extras carry over.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Waits for the latest toast to read exactly text, then resets the toast record so a later
	 * call cannot be satisfied by this same toast.
	 */
	private static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/**
	 * Scans every dialog shown so far for an AlertDialog with exactly this message; the
	 * one-element array lets the lambda hand the match back, and with several matches the last in
	 * the shown list wins.
	 */
	private static AlertDialog dialog(String message) throws InterruptedException {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * button is a DialogInterface.BUTTON_* constant; idling the main looper lets the click's
	 * handlers and posted work finish before the caller checks.
	 */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Besides the main screen having been started from login, the login screen must be finishing,
	 * so back cannot return to it.
	 */
	private void enterMain() throws InterruptedException {
		mainStartedBy(login);
		assertTrue(login.isFinishing());
	}

	/**
	 * A manual login stores member 1001 and starts the alarm service and then the push service; a
	 * fresh screen with the user cleared logs in from the saved credentials without asking for
	 * permissions, and a late version reply still starts MainActivity only once.
	 */
	@Test
	public void logInThenAutoLogIn() throws Exception {
		signIn("13800000001", "123456");
		assertEquals("1001", app.getUserInfo().getMemberid());
		assertEquals(AlarmTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SolteViaPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With no user set, only the saved credentials can log the next screen in.
		app.setUserInfo(null);
		open(); // the saved name and password log in by themselves
		assertNull(shadowOf(login).getLastRequestedPermission());
		waitFor(() -> app.getUserInfo() != null);
		// Calls the screen's private version check directly so a second version reply arrives
		// after the login's own.
		ReflectionHelpers.callInstanceMethod(login, "isCheckVersion"); // a version reply after the login's
		replied();
		// Running the main looper 3 seconds ahead lets work posted with a delay up to then fire.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(login).getNextStartedActivity()); // the main screen starts once
	}

	/**
	 * Empty fields, a wrong password and a too-old app version each refuse the login, and the user
	 * stays null.
	 */
	@Test
	public void loginStatuses() throws Exception {
		open();
		click(login, R.id.btn_login);
		toast("请输入账号或密码");
		type(login, R.id.et_userName, "13800000001");
		type(login, R.id.et_passWord, "654321");
		click(login, R.id.btn_login);
		toast("用户名或密码错误");
		// Raising the server's minimum version to 6.0 makes the next login reply refuse this build
		// with a dialog instead of a toast.
		server.state().data.getJSONObject("version").put("min", "6.0");
		click(login, R.id.btn_login);
		dialog("当前旧版本已经禁止登录,请下载最新版本软件");
		assertNull(app.getUserInfo());
	}

	/**
	 * Taking the offered upgrade starts AppUpgradeService with the server's file URL; the service
	 * is run by hand, its notification text is followed, and the stored file's size is checked,
	 * first for a reply with a length and then for one without.
	 */
	@Test
	public void upgradeDownloadsTheNamedFile() throws Exception {
		server.state().data.getJSONObject("version").put("latest", "5.4");
		open();
		// With latest at 5.4 the release notes are shown; the negative button is the one that
		// starts the download.
		press(dialog("1. 修复已知问题\n2. 优化订单列表"), DialogInterface.BUTTON_NEGATIVE);
		Intent upgrade = shadowOf(app).getNextStartedService();
		assertEquals(server.baseUrl() + "/files/soltevia.apk", upgrade.getStringExtra("url"));
		// buildService does not run the intent on its own; create and startCommand with start id 1
		// run the download.
		Robolectric.buildService(AppUpgradeService.class, upgrade).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("正在下载，请耐心等待", text(nm));
		waitFor(() -> text(nm).startsWith("下载失败")); // the file is not an APK signed like the app
		// Though the notification reports failure, all 131072 bytes stay on external storage under
		// soltevia/.
		assertEquals(131072, new File(Environment.getExternalStorageDirectory(), "soltevia/soltevia.apk").length());
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // sends no length
		chunked.createContext("/", ex -> {
			// A response length of 0 makes HttpServer use chunked transfer encoding, so the client
			// gets no Content-Length and must read to the end.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				// 150000 zero bytes, a size other than the first file's, so the size check below
				// tells the two downloads apart.
				out.write(new byte[150000]);
			}
		});
		chunked.start();
		upgrade.putExtra("url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/soltevia.apk");
		// The same intent with the new URL, run under start id 2.
		Robolectric.buildService(AppUpgradeService.class, upgrade).create().startCommand(0, 2);
		waitFor(() -> text(nm).startsWith("下载失败"));
		chunked.stop(0);
		// The download without a length is written in full to the same path, replacing the
		// 131072-byte file.
		assertEquals(150000, new File(Environment.getExternalStorageDirectory(), "soltevia/soltevia.apk").length());
	}

	/**
	 * Reads the text of the notification with id 1, the id both downloads update.
	 */
	private static String text(NotificationManager nm) {
		return String.valueOf(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * While a download is running, a manual login goes straight to the main screen with no upgrade
	 * dialog; without one, auto-login shows the release notes, and their positive button leads on
	 * to the main screen.
	 */
	@Test
	public void upgradeDecisionAtLogin() throws Exception {
		server.state().data.getJSONObject("version").put("latest", "5.4");
		app.setApkdowning(true); // a download is running: no dialog, straight on
		open();
		type(login, R.id.et_userName, "13800000001");
		type(login, R.id.et_passWord, "123456");
		click(login, R.id.btn_login);
		enterMain();
		app.setApkdowning(false);
		app.setUserInfo(null);
		open(); // auto-login: the offered upgrade is asked about, "later" goes on
		dialog("1. 修复已知问题\n2. 优化订单列表");
		// The dialog stays up while the auto-login completes; the button is pressed only once the
		// user is set.
		waitFor(() -> app.getUserInfo() != null);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		enterMain();
	}

	/**
	 * Denied permissions are requested together; a denial of the first opens another activity and
	 * the help dialog, whose positive button opens this app's settings; a denial of only the later
	 * ones, and a cancelled request with empty arrays, each bring the help dialog back.
	 */
	@Test
	public void deniedPermissionsShowHelp() throws Exception {
		shadowOf(app).denyPermissions(LoginActivity.PERMISSIONS);
		login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(LoginActivity.PERMISSIONS, asked);
		// The result is handed in by hand, with one DENIED entry for the first permission only.
		login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode, asked, new int[] { PackageManager.PERMISSION_DENIED });
		// Taking this start off the queue lets the next check see the settings screen's intent.
		shadowOf(login).getNextStartedActivity(); // the system's permission screen
		press(dialog(app.getString(R.string.string_help_text)), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
		shadowOf(app).grantPermissions(asked[0]); // only a later one refused
		int[] results = new int[asked.length];
		// Filling from index 1 leaves results[0] at 0, which is PERMISSION_GRANTED, matching the
		// grant just given to asked[0].
		Arrays.fill(results, 1, results.length, PackageManager.PERMISSION_DENIED);
		for (int[] answer : new int[][] { results, {} }) { // {}: the request was cancelled
			// Clearing the shown dialogs makes each pass find a newly shown help dialog, not the
			// earlier one.
			ShadowDialog.reset();
			login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode, answer.length == 0 ? new String[0] : asked, answer);
			dialog(app.getString(R.string.string_help_text));
		}
	}

	/**
	 * Registration from the login screen: the code the server issued for the number is typed in,
	 * registering logs the new user in and opens the profile screen, and the login screen fills in
	 * the new password when a canceled result comes back.
	 */
	@Test
	public void registerThenProfile() throws Exception {
		open();
		click(login, R.id.btn_userregister);
		// The register screen is started for a result, so its intent comes from the for-result
		// queue and is used again below to deliver that result.
		Intent i = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, i).setup().get();
		type(reg, R.id.et_userTel, "13700000007");
		click(reg, R.id.btn_getSafeCode);
		waitFor(() -> server.state().code("13700000007") != null);
		type(reg, R.id.et_userCode, server.state().code("13700000007"));
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.btn_register);
		waitFor(reg::isFinishing);
		assertEquals(UserInfoUpdateActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13700000007", app.getUserInfo().getUsername());
		// Even RESULT_CANCELED with no data brings the password back into the field.
		shadowOf(login).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals("abc123", text(login, R.id.et_passWord));
	}

	/**
	 * An already registered number gets no code, and registering with a code the server never
	 * issued fails.
	 */
	@Test
	public void registerRefusals() throws Exception {
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(reg, R.id.et_userTel, "13800000001");
		click(reg, R.id.btn_getSafeCode);
		toast("该手机号已注册");
		type(reg, R.id.et_userCode, "123456");
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.btn_register);
		toast("注册失败");
	}

	/**
	 * Password recovery: a code is sent for a matching name and phone, the code is checked, the
	 * new password is set, the server stores its MD5 hash, and the user is sent back to login.
	 */
	@Test
	public void findAndResetPassword() throws Exception {
		open();
		click(login, R.id.btn_finpasswrod);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_userName, "13800000002");
		type(find, R.id.et_userTel, "13800000002");
		click(find, R.id.btn_getSafeCode);
		// The disabled name field marks the code request as done; before that the server may hold
		// no code to read.
		waitFor(() -> !find.findViewById(R.id.et_userName).isEnabled());
		type(find, R.id.et_securite_code, server.state().code("13800000002"));
		click(find, R.id.btn_findPwd);
		waitFor(find::isFinishing);
		UpdatePasswordActivity upd = next(find, UpdatePasswordActivity.class);
		type(upd, R.id.et_pwd1, "abcdef");
		type(upd, R.id.et_pwd2, "abcdef");
		click(upd, R.id.btn_updatePwd);
		toast("密码重置成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(upd).getNextStartedActivity().getComponent().getClassName());
		// The server keeps Backend.md5 of the text, so member 1002 now holds the hash of abcdef.
		assertEquals(Backend.md5("abcdef"), server.state().member("1002").getString("password"));
	}

	/**
	 * An unknown name is refused for both the code and the check, a name whose phone differs is
	 * refused, and the update screen refuses a name that never passed the code check.
	 */
	@Test
	public void findPasswordRefusals() throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.et_userName, "nobody");
		type(find, R.id.et_userTel, "13800000002");
		type(find, R.id.et_securite_code, "123456");
		click(find, R.id.btn_getSafeCode);
		toast("用户名不存在");
		click(find, R.id.btn_findPwd);
		toast("用户名不存在");
		type(find, R.id.et_userName, "13800000001");
		click(find, R.id.btn_findPwd);
		toast("手机号不一致");
		// Opening the update screen directly with a userName extra skips the code step.
		Intent i = new Intent(app, UpdatePasswordActivity.class).putExtra("userName", "13800000001");
		UpdatePasswordActivity upd = Robolectric.buildActivity(UpdatePasswordActivity.class, i).setup().get();
		type(upd, R.id.et_pwd1, "abcdef");
		type(upd, R.id.et_pwd2, "abcdef");
		click(upd, R.id.btn_updatePwd); // no code checked for this name
		toast("修改失败");
	}

	/**
	 * A screen restored from saved state, after the user was cleared as if the process had died,
	 * logs member 1001 in again.
	 */
	@Test
	public void restoredScreenKeepsTheUser() throws Exception {
		signIn("13800000001", "123456");
		Bundle state = new Bundle();
		Robolectric.buildActivity(FindPasswordActivity.class).setup().saveInstanceState(state);
		app.setUserInfo(null); // the process was ended in the background
		// setup(state) hands the saved bundle to the new screen's creation and restore.
		Robolectric.buildActivity(FindPasswordActivity.class).setup(state);
		assertEquals("1001", app.getUserInfo().getMemberid());
	}
}

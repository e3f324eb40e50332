/*
 * Tests the push service against the test server's broker. A started service must subscribe to the
 * worker's own topic, or to the public topic when no login is stored, and each published message
 * must become a notification. Its title, text, sound and tap Intent depend on the message's parts
 * split at [*]. Taps are replayed through LoginActivity to see which screen or tab it forwards to.
 * Each test must call startPush before publishing, and stopPush destroys the service afterwards.
 */
package com.soltevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TabHost;

import com.soltevia.android.AppTestCase;
import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.MainActivity;
import com.soltevia.android.activity.R;
import com.soltevia.android.activity.SysNoticeActivity;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The push service subscribes to the login's topics and turns each message into a notification. */
public class SolteViaPushServiceTest extends AppTestCase {
	/**
	 * Set by startPush and destroyed after every test.
	 */
	private ServiceController<SolteViaPushService> push;

	/** starts the service as LoginActivity does and waits until it has subscribed to topic */
	private void startPush(String topic) throws InterruptedException {
		// The loop below gives the broker up to 1000 × 10 ms = 10 s to record a connect; if none
		// arrives it just goes on to wait for the subscription.
		push = Robolectric.buildService(SolteViaPushService.class, new Intent(app, SolteViaPushService.class)).create()
				.startCommand(0, 0);
		// the service subscribes on the main looper: run it only once the broker has set the connection up
		// (Moquette 0.17 drops a SUBSCRIBE that overtakes that)
		for (int i = 0; i < 1000 && server.state().data.getJSONArray("connects").isEmpty(); i++)
			Thread.sleep(10);
		waitFor(() -> server.state().data.getJSONArray("subscriptions").contains(topic));
	}

	@After
	public void stopPush() {
		// Runs after every test; it throws if the test never called startPush, as push is then
		// null.
		push.destroy();
	}

	/** waits for the notification showing text */
	private Notification shown(String text) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array, because the lambda may only write into an effectively final holder;
		// it keeps the first notification whose text matches.
		Notification[] n = new Notification[1];
		waitFor(() -> (n[0] = shadowOf(nm).getAllNotifications().stream()
				.filter(m -> text.equals(m.extras.getString(Notification.EXTRA_TEXT))).findFirst().orElse(null)) != null);
		return n[0];
	}

	private Uri sound(int raw) {
		// A raw resource's Uri carries the package name and the integer resource id, which is the
		// form the notification's sound is compared in.
		return Uri.parse("android.resource://" + app.getPackageName() + "/" + raw);
	}

	@Test
	public void reassignedOrderReachesTheNewWorkerAndItsTapOpensTheInstallTab() throws Exception {
		signIn("13800000002", "123456");
		startPush("dengshifu/member/1002");
		// Moving order 101 to worker 1002 is expected to make the server publish a transfer notice
		// on 1002's topic.
		new OtherAPI().changeworker(app, "1002", "101", new SolteViaAsyncHttpResponseHandler() {
		});
		// The text is the order's TradeTid and TradeAddress followed by 已转给您.
		String text = "订单" + server.state().order("101").getString("TradeTid") + " "
				+ server.state().order("101").getString("TradeAddress") + " 已转给您";
		Notification n = shown(text);
		assertEquals("转单通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(sound(R.raw.newserverdingdan), n.sound);
		// Opening the sound proves the raw resource exists, not just that the Uri matches.
		assertNotNull(app.getContentResolver().openInputStream(n.sound));

		// Each tap goes to LoginActivity, which forwards to the screen the Intent asks for.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, tap);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		staysOn(login);
		TabHost tabs = start(MainActivity.class, main).findViewById(android.R.id.tabhost);
		assertEquals(2, tabs.getCurrentTab()); // requestCode 3: the install tab

		// Type 2 is a system notice, and its tap is forwarded to SysNoticeActivity.
		server.publish("dengshifu/member/1002", "系统公告[*]明日停电检修[*]2");
		login = start(LoginActivity.class, shadowOf(shown("明日停电检修").contentIntent).getSavedIntent());
		assertEquals(SysNoticeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		staysOn(login);
	}

	/** the tapped screen stays: the signed-in login screen starts nothing more, also past the 2 s a login waits */
	private static void staysOn(LoginActivity login) throws InterruptedException {
		replied();
		// Idling three seconds runs anything the login screen scheduled after its 2 s wait, so a
		// late second start would show up here.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void eachTypeHasItsSoundAndRequestCodeOnThePublicTopic() throws Exception {
		startPush("dengshifu/public"); // no stored topics
		// Indexed by type minus 1: types 1 and 6 share the new-order sound and code 3, types 2, 4
		// and 5 give code 6, and type 3 gives code 5.
		int[] sounds = { R.raw.newserverdingdan, R.raw.newsysgonggao, R.raw.cancelserverdingdan, R.raw.chaoshiweiyuyue,
				R.raw.chaoshidingdan, R.raw.newserverdingdan };
		int[] codes = { 3, 6, 5, 6, 6, 3 };
		for (int type = 1; type <= 6; type++) {
			// type 6 has no [*] type part: it counts as type 1
			server.publish("dengshifu/public", "标题" + type + "[*]内容" + type + (type < 6 ? "[*]" + type : ""));
			Notification n = shown("内容" + type);
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals("标题" + type, n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(sound(sounds[type - 1]), n.sound);
			assertEquals(codes[type - 1], tap.getIntExtra("requestCode", -1));
			// Only types 3 to 5 carry the body as contentMsg in the tap Intent.
			assertEquals(type >= 3 && type <= 5 ? "内容" + type : null, tap.getStringExtra("contentMsg"));
		}
		// A message without [*] keeps its whole text as the body and gets the default title, no
		// sound and no requestCode.
		server.publish("dengshifu/public", "没有分隔的消息");
		Notification n = shown("没有分隔的消息");
		assertEquals("网盛灯保姆", n.extras.getString(Notification.EXTRA_TITLE));
		assertNull(n.sound);
		assertEquals(-1, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("requestCode", -1));
	}
}

/*
 * Covers screens outside the order lists: ringtone choice and the alarm-clock page in settings,
 * the feedback form, the web-page screens, sign-up and entry into customer-service chat, and the
 * full-screen picture viewer. Each test starts its activity directly with the shared start helper.
 * It then checks the views, shared preferences, database, server state or started intents that
 * follow. Private fields and SDK state are read or reset with ReflectionHelpers where the screen
 * offers no other way to observe them.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.ChatClient;
import com.soltevia.android.AppTestCase;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.AlarmTask;
import com.soltevia.android.ui.ChatActivity;
import com.soltevia.android.util.deskclock.DeskClockMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Settings, feedback, web pages, customer-service chat, picture viewer. */
public class OtherScreensTest extends AppTestCase {

	/**
	 * Opens the ringtone list by tapping its row and returns the dialog that tap created. It is
	 * used both before and after the settings screen is restarted.
	 */
	private static AlertDialog ringList(Activity settings) {
		settings.findViewById(R.id.rl_push_ring).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void settingsPreviewAndKeepTheRingtoneAndOpenTheAlarmClock() throws Exception {
		SettingActivity settings = start(SettingActivity.class, null);
		AlertDialog list = ringList(settings);
		shadowOf(list).clickOnItem(3);
		// The preview plays through the activity's private SoundPool field, read by reflection,
		// and item 3 is expected to play ring2.
		SoundPool pool = ReflectionHelpers.getField(settings, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ring2));
		list.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		shadowOf(settings.getMainLooper()).idle();
		SharedPreferences prefs = app.getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);
		// Confirming stores both the list index and the raw resource id; the second visit reads
		// the index back and checks item 3.
		assertEquals(3, prefs.getInt("ringing_checkedid", -1));
		assertEquals(R.raw.ring2, prefs.getInt("pushringing", -1));

		settings = start(SettingActivity.class, null);
		list = ringList(settings);
		assertEquals(3, list.getListView().getCheckedItemPosition());
		list.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定 keeps the choice
		shadowOf(settings.getMainLooper()).idle();
		assertEquals(R.raw.ring2, prefs.getInt("pushringing", -1));

		AlarmTask task = new AlarmTask();
		// The task date is today's, formatted yyyy-MM-dd, so the clock screen's message for today
		// includes it on whatever day the test runs.
		task.setInstallTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		task.setTaskNum("2");
		SolteViaSQLiteOpenHelper.getInstance(app).addAllAlarmTask(java.util.Collections.singletonList(task));
		settings.findViewById(R.id.rl_settime).performClick();
		Activity clock = start(DeskClockMainActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("今天(" + task.getInstallTime() + ")有2个安装任务", text(clock, R.id.tv_alarmTaskMsg));
	}

	@Test
	public void feedbackNeedsTitleAndContentAndReachesTheServer() throws Exception {
		signIn("13800000001", "123456");
		TicklingActivity a = start(TicklingActivity.class, null);
		ArrayList<View> submit = new ArrayList<>();
		// The submit button is found by its text anywhere in the window. Each rejected tap is
		// checked through its toast.
		a.getWindow().getDecorView().findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
		submit.get(0).performClick();
		assertEquals("请输入反馈标题", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_title, "派单太晚");
		submit.get(0).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// No opinion reaches the server while a field is missing.
		assertEquals(0, server.state().data.getJSONArray("opinions").size());
		type(a, R.id.et_content, "希望提前一天派单");
		submit.get(0).performClick();
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject o = server.state().data.getJSONArray("opinions").getJSONObject(0);
		// The stored opinion carries member id 1001, the signed-in member, along with the title
		// and content typed above.
		assertEquals("1001 派单太晚 希望提前一天派单", o.getString("memberid") + " " + o.getString("title") + " " + o.getString("content"));
	}

	/**
	 * All three web screens use the wv_sysnotice WebView, so one helper reads the last URL each
	 * one loaded.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_sysnotice)).getLastLoadedUrl();
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		signIn("13800000001", "123456");
		assertEquals("http://www.lightco.example/mobile/companyinfo.php", loaded(start(AboutUsActivity.class, null)));
		assertEquals("http://www.notice-host.example/mobile/gonggao.php", loaded(start(SysNoticeActivity.class, null)));
		String own = "http://www.school-portal.example/mobile/gongxueyuan.php?memberid=1001";
		assertEquals(own, loaded(start(SchoolActivity.class, null)));
		Intent i = new Intent(app, SchoolActivity.class);
		// A local file address in NewUrl is not loaded, and the screen falls back to its own page,
		// while a server address is used as given. The same intent is reused, so the second
		// putExtra replaces the first.
		assertEquals(own, loaded(start(SchoolActivity.class, i.putExtra("NewUrl", "file:///sdcard/x.html"))));
		String rule = server.baseUrl() + "/files/rule.html";
		assertEquals(rule, loaded(start(SchoolActivity.class, i.putExtra("NewUrl", rule))));
	}

	@Test
	public void chatSignsUpAndOpensWithTheOrderSummary() throws Exception {
		signIn("13800000001", "123456");
		// Clearing the SDK's current user makes it look as if this device never signed in, which
		// sends LoginActivitySdk down the sign-up path.
		ReflectionHelpers.setField(ChatClient.getInstance(), "currentUser", null); // never signed in before
		String order = "吸顶灯\n客户:吴女士\n价格:80";
		Intent i = new Intent(app, LoginActivitySdk.class).putExtra("message_to", 0).putExtra("orderInfo", order);
		Activity sdk = start(LoginActivitySdk.class, i);
		assertTrue(ChatClient.getInstance().isLoggedInBefore());
		// Once the client is logged in, LoginActivitySdk finishes and hands over to ChatActivity,
		// with the order summary passed along.
		assertTrue(sdk.isFinishing());
		Activity chat = start(ChatActivity.class, shadowOf(sdk).getNextStartedActivity());
		assertEquals("与客服聊天中...", text(chat, R.id.tv_title));
		assertEquals("咨询订单:\n" + order, text(chat, R.id.tv_chatcontent));
		// The second pass clears the user again after the sign-up, so signing in alone must be
		// enough to reach the chat.
		ReflectionHelpers.setField(ChatClient.getInstance(), "currentUser", null); // signed up before, not signed in now
		sdk = start(LoginActivitySdk.class, i);
		assertTrue(ChatClient.getInstance().isLoggedInBefore());
		assertEquals(ChatActivity.class.getName(), shadowOf(sdk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pictureViewerLoadsItsPictureAndClosesOnTouch() throws Exception {
		Intent i = new Intent(app, ShowPicActivity.class).putExtra("picpath", server.baseUrl() + "/files/seed1.png");
		ShowPicActivity a = start(ShowPicActivity.class, i);
		ImageView pic = a.findViewById(R.id.img_pic);
		waitFor(() -> pic.getDrawable() != null);
		assertEquals(16, pic.getDrawable().getIntrinsicWidth());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to finish the viewer.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(a.isFinishing());
	}
}

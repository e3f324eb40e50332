/*
 * Drives three signed-in screens against the test server: the service statistics page, the
 * settlement list and the fourth tab of MainActivity, ending with a logout. Each test signs in,
 * starts its activity and polls with waitFor until the asynchronous load has filled a view. It
 * then compares the view text with values read from the server's own state, so the expected
 * figures follow the seed data rather than fixed constants. The logout test first stores an alarm
 * task, then checks that logout cleared it and the saved credentials. It registers an activity
 * whose finish throws, which stops the logout before the process exits.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.AppTestCase;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.AlarmTask;
import com.soltevia.android.util.mpnet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Service statistics, settlements, my-info tab and logout. */
public class MyInfoScreensTest extends AppTestCase {

	@Test
	public void serviceStatisticsShowTheServersFiguresAndOpenTheRuleLinks() throws Exception {
		signIn("13800000001", "123456");
		SeviceDataActivity a = start(SeviceDataActivity.class, null);
		waitFor(() -> text(a.findViewById(R.id.tv_totalScore)).length() > 0);
		// Calls the same server handler the screen loads from and reads the expected numbers out
		// of its reply, so no seed figure is written into the test.
		JSONObject s = server.state().call("service_v2", "fuwudata", new JSONObject().fluentPut("memberid", "1001"));
		assertEquals(s.getJSONObject("count").getString("7"), text(a.findViewById(R.id.tv_totalScore)));
		assertEquals(s.getJSONObject("count").getString("1"), text(a.findViewById(R.id.tv_subscriberate)));
		assertEquals("投诉率/" + s.getJSONObject("basedata").getString("5") + "分", text(a.findViewById(R.id.tv_customercomplaintrate1)));
		assertEquals(View.GONE, a.findViewById(R.id.btn_moreinfo1).getVisibility());
		a.findViewById(R.id.btn_moreinfo4).performClick();
		Intent school = shadowOf(a).getNextStartedActivity();
		assertEquals(SchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/files/rule.html", school.getStringExtra("NewUrl"));
	}

	@Test
	public void settlementsShowTotalsOperatorRowsAndPageOn() throws Exception {
		signIn("13800000001", "123456");
		for (int i = 0; i < 8; i++)
			server.state().data.getJSONArray("orders").add(new JSONObject().fluentPut("TradeId", "30" + i).fluentPut("state", 7)
					.fluentPut("worker", "1001").fluentPut("TradeAprices", "10").fluentPut("TradeType", "1"));
		BalanceListActivity a = start(BalanceListActivity.class, null);
		waitFor(() -> a.findViewById(R.id.ll_balance_top).isShown());
		assertEquals("360", text(a.findViewById(R.id.tv_price2)));
		assertEquals("10", text(a.findViewById(R.id.tv_order2)));
		assertEquals("200", text(a.findViewById(R.id.tv_price1)));
		assertEquals("1", text(a.findViewById(R.id.tv_order3)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yunying).getVisibility());
		ListView list = a.findViewById(R.id.lv_yichanglist);
		list.setSelection(7); // scrolls to the end of the first page
		// Each poll advances the main looper by 20 ms so that work posted with a delay can run.
		// The wait ends once the adapter holds 10 rows, that is, once rows were added after the
		// scroll to the end.
		waitFor(() -> {
			shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return list.getAdapter().getCount() == 10;
		});
	}

	@Test
	public void myInfoTabShowsTheMemberOpensItsRowsAndLogsOut() throws Exception {
		Intent started = signIn("13800000002", "123456");
		mpnet.userpicrefresh = mpnet.mainpicrefresh = true; // as at the app's start
		// A task stored for 2030-01-01 lets the end of the test prove that logout empties the
		// alarm tasks: the count for that date must then be 0.
		SolteViaSQLiteOpenHelper db = SolteViaSQLiteOpenHelper.getInstance(app);
		AlarmTask task = new AlarmTask();
		task.setInstallTime("2030-01-01");
		task.setTaskNum("2");
		db.addTask(task);
		MainActivity main = start(MainActivity.class, started);
		// The avatar appears in both the title bar and the tab content under the same id
		// tv_titlepic, so each container is searched on its own and must show a picture whose tag
		// ends with the seed file name.
		for (int home : new int[] { R.id.ll_title, R.id.realtabcontent }) { // the avatar is a picture on the server
			waitFor(() -> ((ImageView) main.findViewById(home).findViewById(R.id.tv_titlepic)).getDrawable() != null);
			assertTrue(main.findViewById(home).findViewById(R.id.tv_titlepic).getTag().toString().endsWith("/files/seed1.png"));
		}
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Tab index 3 is the fourth tab. Later lookups go through its fragment's view because ids
		// such as tv_titlepic also exist in the title bar.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		waitFor(() -> main.findViewById(R.id.tv_hello) != null && text(main.findViewById(R.id.tv_hello)).length() > 0);
		View my = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
		assertEquals("李师傅", text(my.findViewById(R.id.tv_username)));
		assertTrue(text(my.findViewById(R.id.tv_hello)).endsWith("好，李师傅！"));
		assertEquals("0", text(my.findViewById(R.id.tv_completenum)));
		assertEquals(server.state().call("member", "memberinfo", new JSONObject().fluentPut("memberid", "1002"))
				.getJSONObject("memberinfo").getString("welldone"), text(my.findViewById(R.id.tv_score)));
		ImageView avatar = my.findViewById(R.id.tv_titlepic);
		waitFor(() -> avatar.getDrawable().getIntrinsicWidth() == 16); // the server's 16 px picture
		// Rows and screens are paired by index. getNextStartedActivity consumes each start, so
		// every iteration reads the activity its own click opened.
		int[] rows = { R.id.rl_updatemyinfo, R.id.rl_tickling, R.id.rl_about, R.id.rl_setting };
		Class<?>[] screens = { UserInfoUpdateActivity.class, TicklingActivity.class, AboutUsActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		my.findViewById(R.id.rl_exit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定退出登录吗？", shadowOf(confirm).getTitle().toString());
		// loginOut ends the process with System.exit after closeActivity: an activity that cannot
		// finish, listed last, stops it there so that the JVM lives on
		app.addActivity(new Activity() {
			@Override
			public void finish() {
				// The distinct message lets the catch below tell this throw apart from any other
				// IllegalStateException.
				throw new IllegalStateException("exit");
			}
		});
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		try {
			// Idling runs the posted logout work, which must reach the throwing activity added
			// above; returning normally means logout never got there.
			shadowOf(main.getMainLooper()).idle();
			fail("logout went on past closeActivity");
		} catch (IllegalStateException e) {
			assertEquals("exit", e.getMessage());
		}
		SharedPreferences prefs = app.getSharedPreferences("soltevia_config", 0);
		// Each read defaults to null, and concatenation turns null into the text null. The sum is
		// therefore the empty string only if all three keys hold empty strings; three missing keys
		// would give nullnullnull.
		assertEquals("", prefs.getString("userName", null) + prefs.getString("passWord", null) + prefs.getString("userId", null));
		assertFalse(prefs.getBoolean("isAutoLogin", true));
		assertEquals(0, db.getCurrDateAlarmTaskNum("2030-01-01"));
		assertTrue(main.isFinishing());
	}
}

/*
 * Drives MainActivity after a login: the four tabs and the title-bar controls each shows, search
 * and refresh on the task tab, and the home tab's counts, avatar and tiles. It also covers how
 * onNewIntent routes an intent's requestCode extra to a tab, a pager page or a reload. route()
 * delivers such an intent through the controller and idles the main looper so the switch is done
 * before the checks.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Main tabs, title bars, search and refresh; home summary and tiles; routing of the requestCodes that reach onNewIntent. */
public class MainActivityTest extends MainScreenCase {

	/**
	 * Home shows the customer service button and hides search; the task tab (1) shows search and
	 * refresh with 107 and 109, which a phone number or a name filters; clearing the box restores
	 * both, and refresh picks up 108 once it shares 107's time.
	 */
	@Test
	public void tabsTitlesSearchAndRefresh() throws Exception {
		main("13800000001", "123456");
		FragmentTabHost host = a.findViewById(android.R.id.tabhost);
		assertEquals(4, host.getTabWidget().getTabCount());
		assertNotNull(a.findViewById(R.id.ib_laixikefu));
		View search = a.findViewById(R.id.ll_search);
		assertFalse(search.isShown());
		tab(1);
		assertNull(a.findViewById(R.id.ib_laixikefu));
		assertEquals("今日任务", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(search.isShown() && a.findViewById(R.id.ib_refresh).isShown());
		ListView lv = a.findViewById(R.id.lv_order);
		shows(lv, "107", "109");
		EditText box = a.findViewById(R.id.e_search);
		box.setText("13700000109");
		shadowOf(a).setCurrentFocus(box);
		a.findViewById(R.id.b_search).performClick();
		shows(lv, "109");
		box.setText("吴");
		a.findViewById(R.id.b_search).performClick();
		shows(lv, "107");
		// Clearing the box restores the full list without a tap on search.
		box.setText("");
		shows(lv, "107", "109");
		// With 107's TradeAcreated, 108 joins today's tasks on the next load.
		server.state().order("108").put("TradeAcreated", server.state().order("107").getString("TradeAcreated"));
		a.findViewById(R.id.ib_refresh).performClick();
		relayout(lv); // before the reply
		shows(lv, "107", "108", "109");
		tab(3);
		assertFalse(a.findViewById(R.id.ib_refresh).isShown());
	}

	/**
	 * Home shows 6 exceptions, the name, the score and 3 completed; with no orders on the server a
	 * pause and resume clears the count; each tile starts its screen, and the myinfo and
	 * serviceorder tiles come back through onNewIntent to switch tabs.
	 */
	@Test
	public void homeShowsSummaryAndTilesOpenTheirScreens() throws Exception {
		main("13800000001", "123456");
		View home = a.findViewById(R.id.realtabcontent);
		TextView count = home.findViewById(R.id.exceptionnum), name = home.findViewById(R.id.tv_username);
		waitFor(() -> count.isShown() && name.length() > 0);
		// The score is compared with the server's own memberinfo rather than a fixed number.
		JSONObject info = server.state().call("member", "memberinfo", JSON.parseObject("{memberid:'1001'}")).getJSONObject("memberinfo");
		assertEquals("6", count.getText().toString());
		assertEquals("张师傅", name.getText().toString());
		assertEquals(info.getString("welldone"), ((TextView) home.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("3", ((TextView) home.findViewById(R.id.tv_completenum)).getText().toString());
		assertNotNull(((ImageView) home.findViewById(R.id.tv_titlepic)).getDrawable());
		JSONArray orders = server.state().data.getJSONArray("orders");
		// The orders are swapped out for an empty array and put back below once the count has
		// gone.
		server.state().data.put("orders", new JSONArray());
		main.pause().resume(); // no exceptions left: the count goes
		waitFor(() -> count.length() == 0);
		replied();
		server.state().data.put("orders", orders);
		titleAvatarShows();
		int[] tiles = {R.id.exceptionlist, R.id.servicedata, R.id.balancecentrality, R.id.school};
		Class<?>[] screens = {ExceptionActivity.class, SeviceDataActivity.class, BalanceListActivity.class, SchoolActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		FragmentTabHost host = a.findViewById(android.R.id.tabhost);
		home.findViewById(R.id.myinfo).performClick();
		// The tile starts MainActivity again; delivering that intent to the running activity is
		// what switches the tab.
		main.newIntent(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.tabmyinfo), host.getCurrentTabTag());
		tab(0);
		titleAvatarShows(); // a new title bar
		home.findViewById(R.id.serviceorder).performClick();
		main.newIntent(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.tabbalance), host.getCurrentTabTag());
	}

	/** the member's avatar (bundled picture 1) in the home title bar */
	private void titleAvatarShows() throws InterruptedException {
		waitFor(() -> ((ImageView) a.findViewById(R.id.ll_title).findViewById(R.id.tv_titlepic)).getDrawable() != null);
	}

	/**
	 * requestCode 1 opens the task tab even before it was shown, 3 opens the orders tab and resets
	 * its pager to page 0, and 9 and 5 reload the answer list (type 6) and the task list, each
	 * dropping the order whose state was changed.
	 */
	@Test
	public void newIntentsRouteByRequestCode() throws Exception {
		main("13800000001", "123456");
		FragmentTabHost host = a.findViewById(android.R.id.tabhost);
		route(1); // before the task tab was ever shown
		assertEquals(a.getString(R.string.tabpending), host.getCurrentTabTag());
		shows((ListView) a.findViewById(R.id.lv_order), "107", "109");
		route(3);
		assertEquals(a.getString(R.string.tabbalance), host.getCurrentTabTag());
		pager().getViewPager().setCurrentItem(2);
		route(3);
		// A second route(3) from page 2 puts the pager back on page 0.
		assertEquals(0, pager().getViewPager().getCurrentItem());
		pager().getViewPager().setCurrentItem(4);
		BaseFragment answer = list(6);
		shows(answer.lv_order, "110");
		server.state().order("110").put("state", 7);
		route(9);
		shows(answer.lv_order);
		tab(1);
		ListView lv = a.findViewById(R.id.lv_order);
		shows(lv, "107", "109");
		server.state().order("107").put("state", 6);
		route(5);
		shows(lv, "109");
	}

	private void route(int requestCode) {
		main.newIntent(new Intent(a, MainActivity.class).putExtra("requestCode", requestCode));
		ShadowLooper.idleMainLooper();
	}
}

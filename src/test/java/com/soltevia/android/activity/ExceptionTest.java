/*
 * Checks the exception overview reached from the main screen's tile: its six counts, and for each
 * the list it opens, with title and trade ids. It also checks row actions in those lists and in
 * CustomDialogYiChang, and paging and reloading in ExceptionListActivity. Server orders are edited
 * first so the counts match the expected arrays. Each list is built from the intent the overview
 * started, and edit screens' results are handed back by hand.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CustomDialogYiChang;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The exception overview's six counts, each opening its list (OrderNormalAdapterYiChang, CustomDialogYiChang); back returns to the overview; paging past a failed page, reloading on a result. */
public class ExceptionTest extends MainScreenCase {

	@Test
	public void countsOpenTheirListsAndBackReturns() throws Exception {
		// These edits give 104 an old TradeKcreated and mark 103 and 108 jiaji, which the counts
		// and lists below expect: 104 in the second list, 103 and 108 in the urgent one.
		server.state().order("104").put("TradeKcreated", "2020-01-01 08:00");
		server.state().order("103").put("jiaji", "1");
		server.state().order("108").put("jiaji", "1");
		main("13800000001", "123456");
		a.findViewById(R.id.exceptionlist).performClick();
		Activity overview = Robolectric.buildActivity(ExceptionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		int[] rows = {R.id.rl_overtime_noorders, R.id.rl_overtime_subscribe, R.id.rl_needtel_subscribetime,
				R.id.rl_late_remindercome, R.id.rl_urgent_order, R.id.rl_reminderfinish_order};
		int[] values = {R.id.tv_overtime_noordersvalue, R.id.tv_overtime_subscribevalue, R.id.tv_needtel_subscribetimevalue,
				R.id.tv_late_remindercomevalue, R.id.tv_urgent_ordervalue, R.id.tv_reminderfinish_ordervalue};
		// counts[i], lists[i] and titles[i] all belong to rows[i] and values[i]; the urgent list
		// is index 4.
		String[] counts = {"1", "2", "1", "1", "3", "1"};
		String[][] lists = {{"101"}, {"103", "104"}, {"105"}, {"107"}, {"102", "103", "108"}, {"109"}};
		String[] titles = {"超过12小时未接单", "超过12小时未预约", "需联系客户预约时间", "已迟到催上门", "加急订单", "催完成订单"};
		// Only the sixth value is waited for; the loop then reads all six without waiting.
		waitFor(() -> ((TextView) overview.findViewById(values[5])).length() > 0);
		Activity list = null, urgent = null;
		for (int i = 0; i < 6; i++) {
			assertEquals(counts[i], ((TextView) overview.findViewById(values[i])).getText().toString());
			overview.findViewById(rows[i]).performClick();
			// After the loop, list holds the last one, the reminder-finish list showing 109.
			list = Robolectric.buildActivity(ExceptionListActivity.class, shadowOf(overview).getNextStartedActivity()).setup().get();
			assertEquals(titles[i], text(list, R.id.tv_title));
			shows((ListView) list.findViewById(R.id.lv_yichanglist), lists[i]);
			if (i == 4)
				urgent = list;
		}
		ListView lv = urgent.findViewById(R.id.lv_yichanglist); // a reused row's 更多 opens the order it shows
		// getView for position 2 with the first child as convertView makes the adapter rebind a
		// used row; its button must open 108, the order it now shows, with position 2.
		lv.getAdapter().getView(2, lv.getChildAt(0), lv).findViewById(R.id.btn_moreinfo).performClick();
		Intent more = shadowOf(urgent).getNextStartedActivity();
		assertEquals("108", more.getStringExtra("TradeId"));
		assertEquals(2, more.getIntExtra("position", -1));
		lv = list.findViewById(R.id.lv_yichanglist);
		lv.getChildAt(0).findViewById(R.id.ll_Install_tel).performClick(); // a call cancelled while it waits is not placed
		callCancelled(list);
		lv.getChildAt(0).findViewById(R.id.btn_moreinfo).performClick();
		Activity detail = Robolectric.buildActivity(CustomDialogYiChang.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("冯女士", text(detail, R.id.tv_tradeLinkman));
		assertEquals("修改时间", text(detail, R.id.btn_order_right));
		// A type-1 detail for 109 built directly, with the phone number its call button uses.
		Activity task = Robolectric.buildActivity(CustomDialogYiChang.class, new Intent(list, CustomDialogYiChang.class)
				.putExtra("orderType", 1).putExtra("TradeId", "109").putExtra("MobilePhone", "13700000109")).setup().get();
		click(task, R.id.btn_Install_tel); // the same from a type-1 detail
		callCancelled(list);
		// With the queue cleared, the null check below sees only what the second tap starts.
		shadowOf(list).clearNextStartedActivities(); // the order leaves the list while its detail is open: a tap then acts on no other order
		click(detail, R.id.btn_order_right);
		IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		// State 6 takes 109 out of this list on the reload that the OK result triggers, leaving it
		// empty.
		server.state().order("109").put("state", 6);
		shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
		shows(lv);
		click(detail, R.id.btn_order_right);
		// The detail is still open, but its button now starts nothing.
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		list.findViewById(R.id.ib_back).performClick();
		assertEquals(ExceptionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	/**
	 * Twenty copies of 103 (ids 300 to 319) make the type-1 list load in pages of 8; page 2 fails
	 * once, the next scroll to the bottom loads it (16), another loads the rest (21), and a
	 * canceled result from a row reloads from the first page (8).
	 */
	@Test
	public void aFailedPageLoadsOnTheNextScrollAndAResultReloads() throws Exception {
		JSONArray orders = server.state().data.getJSONArray("orders");
		for (int i = 0; i < 20; i++)
			orders.add(((JSONObject) server.state().order("103").clone()).fluentPut("TradeId", "" + (300 + i)));
		main(WORKER, PASS);
		Activity list = Robolectric.buildActivity(ExceptionListActivity.class, new Intent(a, ExceptionListActivity.class).putExtra("YiChangType", "1")).setup().get();
		ListView lv = list.findViewById(R.id.lv_yichanglist);
		waitFor(() -> ids(lv).size() == 8);
		serverFails();
		// Selecting the last row asks for the next page.
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper();
		waitFor(() -> !((ExceptionListActivity) list).isLoading); // the page 2 request has failed
		server.pointApp();
		// Scrolling to the top and back down asks for page 2 again; 16 rows follow, so the failed
		// page is retried rather than skipped.
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> ids(lv).size() == 16);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> ids(lv).size() == 21);

		lv.getChildAt(0).findViewById(R.id.ll_order_right).performClick();
		// started() idles the looper and confirms a dialog if no screen was started yet.
		IntentForResult r = started(list);
		shadowOf(list).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		relayout(lv); // before the reply
		// After the reload only the first page of 8 is shown.
		waitFor(() -> ids(lv).size() == 8);
	}
}

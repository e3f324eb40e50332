/*
 * Checks rows of the order lists for a worker and for a manager: the task row's install, call and
 * map actions, accepting a pending order, paged loading with reused rows, and the reassign button.
 * The lists are read only after shows or waitFor has let the asynchronous loads settle. Each
 * action is checked through the intent it started.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Today's tasks (type 1), accepting an order (type 2), the lists' paging and reused rows, and the manager-only reassign button. */
public class OrderListTest extends MainScreenCase {

	@Test
	public void taskRowGoesInstallingCallsAndNavigates() throws Exception {
		main("13800000001", "123456");
		tab(1);
		ListView lv = a.findViewById(R.id.lv_order);
		shows(lv, "107", "109");
		View row = lv.getChildAt(0);
		assertEquals("去安装", ((TextView) row.findViewById(R.id.tv_order_right)).getText().toString());
		row.findViewById(R.id.ll_order_right).performClick();
		ok();
		IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(InstallingActivity.class.getName(), go.intent.getComponent().getClassName());
		// Request code 5 is the install flow, and the order travels as a serialized OrderInfo
		// extra.
		assertEquals(5, go.requestCode);
		assertEquals("107", ((OrderInfo) go.intent.getSerializableExtra("orderInfo")).getTradeId());
		row.findViewById(R.id.ll_Install_tel).performClick();
		ok();
		// The call is placed only after a wait, so the looper is advanced 3 seconds before the
		// started intent is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000107", call.getDataString());
		// Clearing the started intents keeps the earlier call from passing the cancelled-call
		// check below.
		shadowOf(a).clearNextStartedActivities();
		row.findViewById(R.id.ll_Install_tel).performClick(); // cancelled while it waits: no call
		callCancelled(a);
		row.findViewById(R.id.ll_location_navigation).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("107", ((OrderInfo) map.getSerializableExtra("orderInfo")).getTradeId());
	}

	@Test
	public void acceptedOrderMovesToTheBookingPage() throws Exception {
		main("13800000001", "123456");
		tab(2);
		pager();
		main.recreate(); // turned: the pages come back from the saved state
		// recreate replaces the activity instance, so the activity and the pager are fetched
		// again; the old references belong to the destroyed instance.
		a = main.get();
		InstallFragment pages = pager();
		ListView pending = pages.getPendingOrderFragment().lv_order;
		shows(pending, "101", "102");
		View row = pending.getChildAt(0);
		assertEquals("立即接单", ((TextView) row.findViewById(R.id.tv_order_right)).getText().toString());
		row.findViewById(R.id.ll_order_right).performClick();
		ok();
		waitFor(() -> pages.getViewPager().getCurrentItem() == 1);
		assertEquals(3, server.state().order("101").getIntValue("state"));
		shows(pending, "102");
		ListView booking = pages.getPendingConfirmOrderFragment().lv_order;
		shows(booking, "101", "103", "104");
		// Workers get no reassign area on booking rows; onlyManagersGetTheReassignButton checks
		// the manager's side.
		assertFalse(booking.getChildAt(0).findViewById(R.id.ll_order_middle).isShown());
	}

	@Test
	public void pagedListLoadsOnScrollAndReusedRowsKeepTheirOrder() throws Exception {
		JSONArray orders = server.state().data.getJSONArray("orders");
		// Twenty copies of the first order get ids 300 to 319 and distinct mobiles, for example i
		// = 12 gives 137000003012. A reused row that shows stale data would then be caught.
		for (int i = 0; i < 20; i++)
			orders.add(((JSONObject) orders.getJSONObject(0).clone()).fluentPut("TradeId", "" + (300 + i)).fluentPut("TradeMobile", "1370000030" + i));
		main("13800000001", "123456");
		tab(2);
		ListView pending = pager().getPendingOrderFragment().lv_order;
		// Pages hold 8 rows. The 2 seed orders plus 20 copies make the list grow 8, 16, 22, and
		// the footer stays while more rows can load.
		waitFor(() -> ids(pending).size() == 8);
		assertEquals(1, pending.getFooterViewsCount());
		for (int i = 1; i < 6; i++) { // reused rows: 客服 sends the order a row now shows
			pending.setSelection(i);
			ShadowLooper.idleMainLooper();
		}
		View row = pending.getChildAt(0);
		row.findViewById(R.id.tv_call).performClick();
		String mobile = ((TextView) row.findViewById(R.id.tv_tradeMobile)).getText().toString();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("orderInfo").contains("手机:" + mobile));
		row.findViewById(R.id.btn_moreinfo).performClick(); // and 更多 the row it shows
		// The position extra must match the row's current position, not the one it had when first
		// bound.
		assertEquals(pending.getPositionForView(row), shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));
		for (int n : new int[] {16, 22}) {
			pending.setSelection(pending.getCount() - 1);
			waitFor(() -> ids(pending).size() == n);
		}
		pending.setSelection(pending.getCount() - 1);
		waitFor(() -> pending.getFooterViewsCount() == 0);
		// A new intent with requestCode 3 reloads the first page even after the list reached its
		// end.
		tab(1); // at the end of the list a push tap (requestCode 3) still reloads it
		main.newIntent(new Intent(a, MainActivity.class).putExtra("requestCode", 3));
		waitFor(() -> ids(pending).size() == 8);
	}

	@Test
	public void onlyManagersGetTheReassignButton() throws Exception {
		main("13900000009", "654321");
		tab(2);
		ListView booking = pager().getPendingConfirmOrderFragment().lv_order;
		shows(booking, "103", "104");
		View middle = booking.getChildAt(0).findViewById(R.id.ll_order_middle);
		assertTrue(middle.isShown());
		middle.performClick();
		IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UpdateOrderSubscribeWorkerActivity.class.getName(), go.intent.getComponent().getClassName());
		assertEquals(3, go.intent.getIntExtra("resultCode", -1));
	}
}

/*
 * Drives SubscribeActivity, where the worker calls a customer and records how the booking went, as
 * started from MainActivity's order lists. It then checks the order the server stored and the list
 * MainActivity moves the order into once the result is handed back. call() opens the screen and
 * confirms the call, submit() chooses an outcome and finishes, and pick() sets the time popup.
 * Each test hands the result back with back() before checking the lists and the pager page.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Booking, rebooking: SubscribeActivity and where MainActivity puts the order after it. */
public class BookingTest extends MainScreenCase {

	/** the booking screen as a row starts it, once the call to the customer is confirmed */
	SubscribeActivity call(Intent i) {
		// Called with no rows; the booking test later provides a row for the dialed number.
		provide("call_log");
		SubscribeActivity s = start(SubscribeActivity.class, i);
		click(s, R.id.btn_subscribe_start);
		ok();
		return s;
	}

	/**
	 * outcome is the view id of an outcome radio button such as R.id.rb_subscibe_succ; if the
	 * screen refuses and stays open, the wait for finishing fails.
	 */
	SubscribeActivity submit(SubscribeActivity s, int outcome) throws Exception {
		click(s, outcome);
		click(s, R.id.btn_subscribe_finish);
		waitFor(s::isFinishing);
		return s;
	}

	/**
	 * A booking from the first row of the to-confirm list (type 3, requestCode 1) stores the call
	 * length, a changed address and the picked time with state 5; the order moves to the top of
	 * list 5, one order stays in the to-confirm list, and the pager moves to page 2.
	 */
	@Test
	public void bookingMovesTheOrderToTheInstallList() throws Exception {
		main(WORKER, PASS);
		tab(2);
		BaseFragment confirm = list(3);
		IntentForResult r = tap(confirm, 0, R.id.ll_order_right);
		assertEquals(1, r.requestCode);
		SubscribeActivity s = call(r.intent);
		String id = confirm.getListOrder().get(0).getTradeId(), mobile = text(s, R.id.tv_tradeMobile);
		// Running the looper 3 seconds ahead lets the delayed dial fire, starting a tel: intent
		// for the customer's number.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("tel:" + mobile, shadowOf(s).getNextStartedActivity().getDataString());
		// A call-log row for the dialed number whose 65 reappears below as the stored CallLong.
		provide("call_log", new Object[] { "", mobile, System.currentTimeMillis(), 65, 2 });

		click(s, R.id.btn_change_address);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.et_change_address)).setText("文三路9号");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once a newer alert dialog is the latest, the address dialog has moved on, and ok()
		// confirms that newer one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		ok();
		click(s, R.id.btn_location);
		// The map button's intent carries the order with the new address, so the change is kept on
		// the screen too.
		assertEquals("文三路9号", ((OrderInfo) shadowOf(s).getNextStartedActivity().getSerializableExtra("orderInfo")).getTradeAddress());

		click(s, R.id.rb_subscibe_succ); // opens the time popup
		// Tomorrow at 10:30.
		String time = pick(s, 1, 10, 30);
		submit(s, R.id.rb_subscibe_succ);
		JSONObject o = server.state().order(id);
		// The stored booking time equals what the screen showed, the state is 5 and the address is
		// the changed one.
		assertEquals(time + " 5 文三路9号", o.getString("TradeAcreated") + " " + o.get("state") + " " + o.get("TradeAddress"));
		assertEquals("65", o.getJSONArray("calls").getJSONObject(0).get("CallLong"));

		back(a, r, s);
		assertEquals(id, list(5).getListOrder().getFirst().getTradeId());
		assertEquals(1, confirm.getListOrder().size());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, pager().getViewPager().getCurrentItem());
	}

	/**
	 * Rebooking from the no-time list (type 4, requestCode 7) gives order 105 state 5 and moves
	 * it, with the picked time, to the top of list 5.
	 */
	@Test
	public void rebookingFromTheNoTimeList() throws Exception {
		main(WORKER, PASS);
		tab(2);
		IntentForResult r = tap(list(4), 0, R.id.ll_order_right);
		assertEquals(7, r.requestCode);
		SubscribeActivity s = call(r.intent);
		click(s, R.id.rb_subscibe_succ);
		String time = pick(s, 2, 9, 0);
		submit(s, R.id.rb_subscibe_succ);
		assertEquals(5, server.state().order("105").getIntValue("state"));

		back(a, r, s);
		OrderInfo moved = list(5).getListOrder().getFirst();
		assertEquals("105 " + time, moved.getTradeId() + " " + moved.getTradeAcreated());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, pager().getViewPager().getCurrentItem());
	}

	/**
	 * The time popup's limits: before 06:00 and after 23:00 are refused, more than 7 days ahead is
	 * refused, a time before the popup opened is refused, and today is refused for order 103 but
	 * allowed for 104.
	 */
	@Test
	public void timeRules() throws Exception {
		signIn(WORKER, PASS);
		// order 103 may not be booked for today (MsfHexiao "1"), 104 may
		SubscribeActivity s = call(new Intent().putExtra("orderInfo", order(0)));
		click(s, R.id.rb_subscibe_succ);
		String early = "凌晨6点前和晚上23点后的时间不能选择";
		assertEquals(early, pick(s, 1, 5, 59));
		assertEquals(early, pick(s, 1, 23, 1));
		assertEquals("您选择的时间大于系统最大限制7天,请重新选择", pick(s, 8, 9, 0));
		openedAtNoon(s);
		assertTrue(pick(s, 0, 11, 59).startsWith("不能选择过去的时间"));
		assertEquals("不能选择今天,请重新选择", pick(s, 0, 12, 0));
		// Day 7 at 06:00 is accepted, so both limits include their edge: the earliest hour and the
		// 7th day.
		assertEquals(day(7) + " 06:00", pick(s, 7, 6, 0));
		SubscribeActivity other = call(new Intent().putExtra("orderInfo", order(1)));
		click(other, R.id.rb_subscibe_succ);
		openedAtNoon(other);
		// Order 104 may be booked for today, up to 23:00 inclusive.
		assertEquals(day(0) + " 23:00", pick(other, 0, 23, 0));
	}

	/** today's picks are checked against the time the popup opened at: here 12:00, whatever the hour of the run */
	private static void openedAtNoon(SubscribeActivity s) {
		// The names must match SubscribeActivity's fields; ReflectionHelpers fails if no such
		// field exists.
		ReflectionHelpers.setField(s, "currentHour", 12);
		ReflectionHelpers.setField(s, "currentMinute", 0);
	}

	/** row i of the seeded worker's booking list (type 3) as the server lists it */
	OrderInfo order(int i) {
		// Asks the server's service_v2 list handler for member 1001's type-3 list and parses row i
		// into an OrderInfo, the extra the booking screen is started with.
		JSONObject q = JSON.parseObject("{memberid:'1001',typeid:3}");
		return server.state().call("service_v2", "list", q).getJSONArray("tradeinfo").getObject(i, OrderInfo.class);
	}

	/**
	 * The other outcomes: a failed submit keeps the screen; not reached leaves the order with a
	 * 9999 call record; not renovated delays up to 30 days and moves the order to list 4 on page
	 * 3; a cancel sets state 0; without phone permissions a help dialog appears.
	 */
	@Test
	public void outcomeCodesAndTheirLists() throws Exception {
		main(WORKER, PASS);
		tab(2);
		BaseFragment confirm = list(3);
		IntentForResult r = tap(confirm, 1, R.id.ll_order_right); // 104
		// the server fails: the progress dialog goes and the screen stays for another try
		SubscribeActivity failed = call(r.intent);
		click(failed, R.id.rb_subscibe_noconn);
		serverFails();
		click(failed, R.id.btn_subscribe_finish);
		// failed.dialog is the screen's progress dialog; the wait ends once it exists and is no
		// longer showing.
		waitFor(() -> failed.dialog != null && !failed.dialog.isShowing());
		server.pointApp();
		assertFalse(failed.isFinishing());
		// not reached: "9999" with no call in today's log, no result, the order stays
		SubscribeActivity s = submit(call(r.intent), R.id.rb_subscibe_noconn);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		JSONObject o = server.state().order("104");
		// State 3, isyuyue 9999 and CallLong -1: a call record is stored even with no call in the
		// log.
		assertEquals("3 9999 -1", o.get("state") + " " + o.getJSONArray("calls").getJSONObject(0).get("isyuyue") + " "
				+ o.getJSONArray("calls").getJSONObject(0).get("CallLong"));

		// not renovated: at most max_next_day (30) days, then the no-time list
		s = call(r.intent);
		click(s, R.id.rb_subscibe_norenovation);
		type(s, R.id.et_noreadysubscribe_time, "31");
		click(s, R.id.btn_subscribe_finish);
		// 31 is one over max_next_day; the toast is checked without waiting, so the refusal comes
		// on the click itself.
		assertEquals("您输入的天数大于系统最大限制30天,请重新输入", ShadowToast.getTextOfLatestToast());
		type(s, R.id.et_noreadysubscribe_time, "5");
		submit(s, R.id.rb_subscibe_norenovation);
		assertEquals("5", shadowOf(s).getResultIntent().getStringExtra("tradeIsyuyue"));
		// State 4, TradeIsyuyue 5 and a next contact date 5 days from today.
		assertEquals("4 5 " + day(5), o.get("state") + " " + o.get("TradeIsyuyue") + " " + o.getString("nextyuyue").substring(0, 10));
		back(a, r, s);
		// 104 left the to-confirm list, so 103 is now its first row.
		assertEquals("103", confirm.getListOrder().getFirst().getTradeId());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(3, pager().getViewPager().getCurrentItem());
		assertEquals("104", list(4).getListOrder().getFirst().getTradeId());

		// the customer cancels: confirmed in a dialog, the order leaves the lists
		s = call(tap(confirm, 0, R.id.ll_order_right).intent);
		click(s, R.id.rb_subscibe_nocancel);
		click(s, R.id.btn_subscribe_finish);
		ok();
		waitFor(s::isFinishing);
		assertEquals(0, server.state().order("103").getIntValue("state"));

		// without the phone permissions: help, with quit or the app's settings
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
		s = start(SubscribeActivity.class, r.intent);
		click(s, R.id.btn_subscribe_start);
		assertEquals(app.getString(R.string.help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}

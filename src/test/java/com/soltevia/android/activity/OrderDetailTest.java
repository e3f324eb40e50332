/*
 * Opens the order detail, a CustomDialog activity started from a list row's more-info button, for
 * three kinds of row and checks what it shows and does. The detail is built with Robolectric from
 * the intent that the list's screen started, so it runs as a separate activity while the list
 * stays live underneath. Its actions show up on the screen that opened it, which is why started
 * intents and dialogs are read from there.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.valmedex.custom.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order detail (CustomDialog) from a list row: fields, up to three photos, the type's actions. */
public class OrderDetailTest extends MainScreenCase {

	@Test
	public void detailShowsOrderPhotosAndActions() throws Exception {
		String pic = server.baseUrl() + "/files/seed";
		// Order 110 gets four photos, alternating seed1 and seed2. The detail shows up to three,
		// and its third slot must hold the third URL, a seed1 picture.
		server.state().order("110").put("photos", JSONArray.parseArray("['" + pic + "1.png','" + pic + "2.png','" + pic + "1.png','" + pic + "2.png']"));
		main(WORKER, PASS);
		tab(1); // a task's detail: the call, cancelled while it waits, is not placed
		ListView tasks = a.findViewById(R.id.lv_order);
		shows(tasks, "107", "109");
		tasks.getChildAt(0).findViewById(R.id.btn_moreinfo).performClick();
		Activity detail = Robolectric.buildActivity(CustomDialog.class, shadowOf(a).getNextStartedActivity()).setup().get();
		click(detail, R.id.btn_Install_tel);
		callCancelled(a);
		tab(2);
		ListView answer = pager().getPendingAnswerOrderFragment().lv_order;
		// Page 4 of the pager holds the pending-answer list, where order 110 is the only row.
		pager().getViewPager().setCurrentItem(4);
		shows(answer, "110");
		answer.getChildAt(0).findViewById(R.id.btn_moreinfo).performClick();
		detail = Robolectric.buildActivity(CustomDialog.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("吸顶灯", text(detail, R.id.title));
		assertEquals("褚先生", text(detail, R.id.tv_tradeLinkman));
		assertEquals("13700000110", text(detail, R.id.tv_tradeMobile));
		assertEquals("杭州市西湖区文三路110号", text(detail, R.id.tv_address));
		assertEquals("吸顶灯1盏", text(detail, R.id.tv_details));
		ImageView third = detail.findViewById(R.id.img_pic3);
		waitFor(() -> third.getDrawable() != null);
		assertEquals(pic + "1.png", third.getTag());
		third.performClick();
		Intent show = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowPicActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(pic + "1.png", show.getStringExtra("picpath"));
		assertEquals("我要反馈", text(detail, R.id.btn_order_right));
		detail.findViewById(R.id.btn_order_right).performClick();
		ok();
		// The feedback screen is started for a result, with request code 9, by the screen that
		// opened the detail, not by the detail, and the detail closes.
		IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(InstallingActivity.class.getName(), go.intent.getComponent().getClassName());
		assertEquals(9, go.requestCode);
		assertTrue(detail.isFinishing());
		// accepting from the detail of a pending order
		pager().getViewPager().setCurrentItem(0);
		ListView pending = pager().getPendingOrderFragment().lv_order;
		shows(pending, "101", "102");
		pending.getChildAt(0).findViewById(R.id.btn_moreinfo).performClick();
		detail = Robolectric.buildActivity(CustomDialog.class, shadowOf(a).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.btn_order_right).performClick();
		ok();
		waitFor(detail::isFinishing);
		// Accepting order 101 sets its state to 3 and moves the pager to page 1, leaving 102 alone
		// on the pending list.
		assertEquals(3, server.state().order("101").getIntValue("state"));
		assertEquals(1, pager().getViewPager().getCurrentItem());
		shows(pending, "102");
		// accepted from its row while its detail is open: the detail's button then acts on no other order
		pager().getViewPager().setCurrentItem(0);
		shows(pending, "102");
		pending.getChildAt(0).findViewById(R.id.btn_moreinfo).performClick();
		detail = Robolectric.buildActivity(CustomDialog.class, shadowOf(a).getNextStartedActivity()).setup().get();
		pending.getChildAt(0).findViewById(R.id.ll_order_right).performClick();
		ok();
		shows(pending);
		// The latest dialog is captured before the detail's button is tapped. Getting the same
		// instance back proves the stale detail opened no new confirmation.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		click(detail, R.id.btn_order_right);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Exercises order actions reached from the lists against the test server: changing an
 * installation's time and memo, reporting a failed installation with photos chosen in the app's
 * picker, uploading installation proof and confirming with the customer's code, and a manager
 * reassigning an order. Each flow taps a list row, starts the activity named by the intent that
 * tap started, submits, and waits for that activity to finish. It then checks both the order
 * stored on the server and the list once the result has been returned. Orders are named by the
 * seed TradeIds noted beside each list.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.imagechange.PhotoActivity;
import com.soltevia.android.imagechange.ShowImageActivity;
import com.soltevia.android.imagechange.WorkerListAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Install list actions, install proof and feedback, reassign, photo picker. */
public class OrderActionsTest extends MainScreenCase {

	@Test
	public void changeTimeAndMemoOnTheInstallList() throws Exception {
		main(WORKER, PASS);
		tab(2);
		// Row 1 of this list is order 108, which is why the server checks below read order 108.
		BaseFragment install = list(5); // 107, 108, 109
		IntentForResult r = tap(install, 1, R.id.ll_order_right);
		// Request code 3 is the one the list uses for the time change; the same IntentForResult is
		// handed back later.
		assertEquals(3, r.requestCode);
		UpdateOrderSubscribeTimeActivity t = start(UpdateOrderSubscribeTimeActivity.class, r.intent);
		click(t, R.id.btn_update_time);
		String time = pick(t, 2, 14, 0);
		type(t, R.id.et_update_ordersubtime_reason, "客户出差");
		click(t, R.id.btn_ordersubtime_submit);
		// Submission is asynchronous, so the server is read only once the activity has finished.
		waitFor(t::isFinishing);
		assertEquals(time, server.state().order("108").getString("TradeAcreated"));
		back(a, r, t); // updates the row, and the pager's move to the install page reloads it
		// The size check makes sure the reload kept all three rows, not just that row 1 changed.
		waitFor(() -> install.getListOrder().size() == 3 && time.equals(install.getListOrder().get(1).getTradeAcreated()));

		r = tap(install, 1, R.id.ll_memo);
		UpdateOrderSubscribeMemoActivity m = start(UpdateOrderSubscribeMemoActivity.class, r.intent);
		type(m, R.id.et_update_ordersubtime_reason, "带梯子");
		click(m, R.id.btn_ordersubtime_submit);
		waitFor(m::isFinishing);
		assertEquals("带梯子", server.state().order("108").getString("Tradebeizhu"));
		back(a, r, m); // reloads the list
		waitFor(() -> install.getListOrder().size() == 3 && "带梯子".equals(install.getListOrder().get(1).getTradebeizhu()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real, as on a phone
	public void pickedPhotosGoWithTheFailureReport() throws Exception {
		main(WORKER, PASS);
		tab(2);
		IntentForResult r = tap(list(5), 0, R.id.ll_Install_fail); // 107
		InstallFailTicklingActivity f = start(InstallFailTicklingActivity.class, r.intent);
		click(f, R.id.btn_albumselect);
		IntentForResult pick = started(f);
		// With storage reported as removed, the picker builds no grid, and finishing it still
		// returns a dataList, an empty one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShowImageActivity s = start(ShowImageActivity.class, pick.intent); // no storage: no grid
		click(s, R.id.btn_show);
		click(s, R.id.btn_finish);
		assertEquals(0, shadowOf(s).getResultIntent().getStringArrayListExtra("dataList").size());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted but the media query is empty: the grid still gets an adapter with
		// zero cells, so the wait is on the adapter and not on the count.
		provide("media"); // no pictures
		ShowImageActivity none = start(ShowImageActivity.class, pick.intent);
		waitFor(() -> ((GridView) none.findViewById(R.id.child_grid)).getAdapter() != null);
		assertEquals(0, ((GridView) none.findViewById(R.id.child_grid)).getCount());

		String[] p = { jpeg("1.jpg"), jpeg("2.jpg"), jpeg("3.jpg") };
		// The three media rows point at real JPEG files, so NATIVE graphics can decode thumbnails
		// from them.
		provide("media", new Object[] { 1, "1.jpg", p[0], 651 }, new Object[] { 2, "2.jpg", p[1], 651 },
				new Object[] { 3, "3.jpg", p[2], 651 });
		s = start(ShowImageActivity.class, pick.intent);
		GridView grid = (GridView) s.findViewById(R.id.child_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getCount()); // newest first
		View cell = grid.getAdapter().getView(0, null, grid);
		// The cell height is 110 px because the host density is 1, and the decoded thumbnail is
		// expected to be 40 px wide.
		assertEquals(110, cell.getLayoutParams().height); // 110dp at the host's density 1
		assertEquals(40, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.child_image)).getDrawable()).getBitmap().getWidth());
		// With newest first, position 0 holds p[2] and position 2 holds p[0]. Fresh views are
		// fetched for each click because getView gets no view to reuse. Deleting the first pick in
		// the preview drops p[2], so only p[0] remains.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_image).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.child_image).performClick();
		click(s, R.id.btn_show); // preview: drop the first picked
		IntentForResult v = started(s);
		PhotoActivity ph = start(PhotoActivity.class, v.intent);
		click(ph, R.id.photo_bt_del);
		click(ph, R.id.photo_bt_enter);
		back(s, v, ph);
		click(s, R.id.btn_finish);
		assertEquals(Arrays.asList(p[0]), shadowOf(s).getResultIntent().getStringArrayListExtra("dataList"));

		back(f, pick, s);
		((RadioButton) f.findViewById(R.id.rb_merchant_reasons)).setChecked(true);
		type(f, R.id.et_content, "顶面无法打孔");
		click(f, R.id.btn_submit);
		waitFor(f::isFinishing);
		// The checked merchant-reasons option is stored as type 2. The expected line reads 107 for
		// the order, 2 for the type, then the description and 1 photo.
		JSONObject fail = server.state().data.getJSONArray("failures").getJSONObject(0);
		assertEquals("107 2 顶面无法打孔 1", fail.get("tradeid") + " " + fail.get("type") + " " + fail.get("description") + " "
				+ fail.getJSONArray("photos").size());
		// The result names list 5, the install list the report was started from.
		assertEquals(5, shadowOf(f).getResultIntent().getIntExtra("orderType", 0));
	}

	@Test
	public void installProofThenTheCustomersCode() throws Exception {
		main(WORKER, PASS);
		tab(1);
		ListView tasks = (ListView) a.findViewById(R.id.lv_order);
		waitFor(() -> tasks.getAdapter() != null && tasks.getCount() == 2); // 107, 109
		tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.ll_order_right).performClick();
		IntentForResult r = started(a);
		assertEquals(5, r.requestCode);
		InstallingActivity inst = start(InstallingActivity.class, r.intent);
		// The local photo count is taken before the upload, so the check after it proves that
		// exactly one row was added for order 107.
		int stored = SolteViaSQLiteOpenHelper.getInstance(app).getListPhotoByOrderId("107").size();
		click(inst, R.id.btn_albumselect);
		IntentForResult pick = started(inst);
		ArrayList<String> photos = new ArrayList<>(Arrays.asList(jpeg("a.jpg")));
		// The picker is skipped: its result, holding one photo, is delivered straight to
		// InstallingActivity, and that starts the upload.
		shadowOf(inst).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("dataList", photos));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(stored + 1, SolteViaSQLiteOpenHelper.getInstance(app).getListPhotoByOrderId("107").size());
		type(inst, R.id.et_length, "120");
		type(inst, R.id.et_width, "80");
		click(inst, R.id.btn_submit);
		waitFor(inst::isFinishing);
		JSONObject o = server.state().order("107");
		// The expected values are, in order: state 6, length 120, width 80, TradeFankuiid 1, and
		// one photo on the order.
		assertEquals("6 120 80 1 1", o.get("state") + " " + o.get("length_diaoding") + " " + o.get("width_diaoding") + " "
				+ o.get("TradeFankuiid") + " " + o.getJSONArray("photos").size());
		back(a, r, inst);
		// After the result returns, today's task list shrinks from two orders to one.
		waitFor(() -> tasks.getAdapter().getCount() == 1);

		// feedback (list 6): the customer's code finishes the order
		tab(2);
		BaseFragment answer = list(6); // 107, 110
		r = tap(answer, 0, R.id.ll_order_right);
		// Request code 9 marks the feedback flow, which uses the same InstallingActivity with its
		// security code field.
		assertEquals(9, r.requestCode);
		inst = start(InstallingActivity.class, r.intent);
		type(inst, R.id.et_securite_code, "1070");
		click(inst, R.id.btn_submit);
		// A wrong code keeps the activity open with an error toast; 1071 then moves order 107 to
		// state 7.
		waitFor(() -> "验证码错误或订单状态不符".equals(ShadowToast.getTextOfLatestToast()));
		type(inst, R.id.et_securite_code, "1071");
		click(inst, R.id.btn_submit);
		waitFor(inst::isFinishing);
		assertEquals(7, server.state().order("107").getIntValue("state"));
		back(a, r, inst);
		// Order 107 leaves the feedback list, and 110 is the only row left.
		waitFor(() -> answer.getListOrder().size() == 1 && "110".equals(answer.getListOrder().getFirst().getTradeId()));
	}

	@Test
	public void managerHandsAnOrderToAnotherWorker() throws Exception {
		main("13900000009", "654321");
		tab(2);
		BaseFragment confirm = list(3); // 103 (worker 1001), 104
		IntentForResult r = tap(confirm, 0, R.id.ll_order_middle);
		// Setting the static id before the screen starts tests that a value left from an earlier
		// visit does not count as a choice: submitting without a tap still shows the
		// missing-worker dialog.
		UpdateOrderSubscribeWorkerActivity.RWorkerId = 1002; // picked on an earlier visit
		UpdateOrderSubscribeWorkerActivity w = start(UpdateOrderSubscribeWorkerActivity.class, r.intent);
		LinearLayout workers = (LinearLayout) w.findViewById(R.id.bzGridView);
		waitFor(() -> workers.getChildCount() == 2); // 1002 and a spacer
		click(w, R.id.btn_ordersubtime_submit);
		assertEquals("没有选择转单工人!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		workers.getChildAt(0).performClick();
		click(w, R.id.btn_ordersubtime_submit);
		waitFor(w::isFinishing);
		assertEquals("1002", server.state().order("103").getString("worker"));
		// The reassignment also records a push on the new worker's topic. Result code 3 matches
		// the resultCode extra the booking list passes when it opens this screen.
		assertEquals("dengshifu/member/1002", server.state().data.getJSONArray("pushes").getJSONObject(0).get("topic"));
		assertEquals(3, shadowOf(w).getResultCode());
		back(a, r, w);
		assertEquals("104", confirm.getListOrder().getFirst().getTradeId());
		// the worker rows of WorkerListAdapter: a tapped row picks its own worker
		List<Map<String, String>> data = Arrays.asList(Collections.singletonMap("id", "1001"), Collections.singletonMap("id", "1002"));
		WorkerListAdapter adapter = new WorkerListAdapter(w, data, 0, new String[] {"id"}, new int[] {R.id.WorkerId});
		LinearLayout rows = new LinearLayout(w);
		for (int i = 0; i < 2; i++) {
			LinearLayout row = new LinearLayout(w);
			row.addView(new RadioButton(w));
			row.getChildAt(0).setId(R.id.WorkerName);
			row.addView(new TextView(w));
			row.getChildAt(1).setId(R.id.WorkerId);
			rows.addView(adapter.getView(i, row, rows));
		}
		// Clicking the second row must set the static field to 1002 and check that row's radio
		// button.
		rows.getChildAt(1).performClick();
		assertEquals(1002, UpdateOrderSubscribeWorkerActivity.RWorkerId);
		assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.WorkerName)).isChecked());
	}
}

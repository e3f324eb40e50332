package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.soltevia.android.AppTestCase;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.util.mpnet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** MainActivity after a login, with what the order-screen tests look at: tabs, lists, row actions, the results. */
abstract class MainScreenCase extends AppTestCase {
	static final String WORKER = "13800000001", PASS = "123456";
	ActivityController<MainActivity> main;
	MainActivity a;

	/** logs in and follows the login screen to the main screen */
	MainActivity main(String user, String pass) throws Exception {
		Intent started = signIn(user, pass);
		mpnet.mobile = mpnet.linkman = "";
		mpnet.mainpicrefresh = true;
		main = Robolectric.buildActivity(MainActivity.class, started).setup();
		return a = main.get();
	}

	/** taps a tab (1 tasks, 2 orders) */
	void tab(int i) {
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** the order pager once every page's load has finished (BaseFragment dismisses its dialog by the reload flag then) */
	InstallFragment pager() throws InterruptedException {
		InstallFragment p = (InstallFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.tabbalance))
				.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
		waitFor(() -> {
			for (BaseFragment f : new BaseFragment[] {p.getPendingOrderFragment(), p.getPendingConfirmOrderFragment(),
					p.getPendingInstallOrderFragment(), p.getPendingNoTimeOrderFragment(), p.getPendingAnswerOrderFragment()})
				if (f == null || f.currPage == 1)
					return false;
			return true;
		});
		return p;
	}

	/** the orders page of a list type (2..6), once loaded */
	BaseFragment list(int type) throws Exception {
		waitFor(() -> {
			BaseFragment f = (BaseFragment) BaseFragment.mapFragment.get(type);
			return f != null && f.getActivity() == a && f.taskAdapter != null && !f.isLoading;
		});
		return (BaseFragment) BaseFragment.mapFragment.get(type);
	}

	/** the trade ids the list shows */
	static List<String> ids(ListView lv) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) != null)
				ids.add(((OrderInfo) lv.getAdapter().getItem(i)).getTradeId());
		return ids;
	}

	/** waits until the list shows exactly these orders */
	static void shows(ListView lv, String... want) throws InterruptedException {
		try {
			waitFor(() -> ids(lv).equals(Arrays.asList(want)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(want), ids(lv));
		}
	}

	/** lays the list out again a pixel lower without measuring it, as when a view above it changes */
	static void relayout(ListView lv) {
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
	}

	/** confirms the call just asked for, cancels the progress dialog while it waits: no call is placed past the 3 s */
	static void callCancelled(Activity from) {
		ok();
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(from).getNextStartedActivity());
	}

	/** points the app at a path the server does not serve: its requests fail (404) until pointApp() */
	void serverFails() {
		System.setProperty("soltevia.server", server.baseUrl() + "/down");
	}

	/** taps a view of row i of a list and confirms the dialog if one asks; the screen it starts */
	IntentForResult tap(BaseFragment list, int i, int id) {
		list.taskAdapter.getView(i, null, list.lv_order).findViewById(id).performClick();
		return started(a);
	}

	static IntentForResult started(Activity from) {
		ShadowLooper.idleMainLooper();
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		if (r == null) {
			ok();
			r = shadowOf(from).getNextStartedActivityForResult();
		}
		return r;
	}

	/** gives the screen's result back to the activity that started it */
	static void back(Activity to, IntentForResult r, Activity from) {
		shadowOf(to).receiveResult(r.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * In the open time popup picks a day (days from today) and a time and taps OK: the toast it
	 * shows, or else the time the screen took.
	 */
	static String pick(Activity s, int days, int hour, int minute) {
		View v = shadowOf(s.getApplication()).getLatestPopupWindow().getContentView();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		((DatePicker) v.findViewById(R.id.dp_test)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		TimePicker t = (TimePicker) v.findViewById(R.id.tp_test);
		t.setHour(hour);
		t.setMinute(minute);
		ShadowToast.reset();
		v.findViewById(R.id.tv_ok).performClick();
		return ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : text(s, R.id.et_subscribe_time);
	}

	static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return String.format("%tF", c);
	}

	/** a camera photo on the phone's storage */
	static String jpeg(String name) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}
}

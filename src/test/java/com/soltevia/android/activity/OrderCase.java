package com.soltevia.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soltevia.android.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** The order screens as MainActivity joins them: its lists, the row actions and the results. */
abstract class OrderCase extends AppTestCase {
	static final String WORKER = "13800000001", PASS = "123456";
	MainActivity main;

	/** signs in and opens the main screen on a tab (1 tasks, 2 orders) */
	void main(String user, String pass, int tab) throws Exception {
		signIn(user, pass);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		ShadowLooper.idleMainLooper();
	}

	/** the orders page of a list type (2..6), once loaded */
	BaseFragment list(int type) throws Exception {
		waitFor(() -> {
			BaseFragment f = (BaseFragment) BaseFragment.mapFragment.get(type);
			return f != null && f.getActivity() == main && f.taskAdapter != null && !f.isLoading;
		});
		return (BaseFragment) BaseFragment.mapFragment.get(type);
	}

	/** taps a view of row i of a list and confirms the dialog if one asks; the screen it starts */
	IntentForResult tap(BaseFragment list, int i, int id) {
		list.taskAdapter.getView(i, null, list.lv_order).findViewById(id).performClick();
		return started(main);
	}

	ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.pager);
	}

	IntentForResult started(Activity a) {
		ShadowLooper.idleMainLooper();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		if (r == null) {
			ok();
			r = shadowOf(a).getNextStartedActivityForResult();
		}
		return r;
	}

	/** "确定" of the latest dialog (the app puts it on the negative button) */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** gives the screen's result back to the activity that started it */
	static void back(Activity to, IntentForResult r, Activity from) {
		shadowOf(to).receiveResult(r.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * In the open time popup picks a day (days from today) and a time and taps OK: the toast it
	 * shows, or else the time the screen took.
	 */
	String pick(Activity a, int days, int hour, int minute) {
		View v = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		((DatePicker) v.findViewById(R.id.dp_test)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		TimePicker t = (TimePicker) v.findViewById(R.id.tp_test);
		t.setHour(hour);
		t.setMinute(minute);
		ShadowToast.reset();
		v.findViewById(R.id.tv_ok).performClick();
		return ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : text(a.getWindow().getDecorView(), R.id.et_subscribe_time);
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

	/** a phone's content provider (call log, media store) holding the given rows */
	static void provide(String authority, Object[]... rows) {
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(columns);
				for (Object[] r : rows)
					c.addRow(r);
				return c;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
	}
}

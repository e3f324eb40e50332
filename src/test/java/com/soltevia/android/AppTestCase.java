package com.soltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.MainActivity;
import com.soltevia.android.activity.MyApplication;
import com.soltevia.android.activity.R;
import com.soltevia.android.http.SolteViaAsyncHttpClient;
import com.soltevia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server replacement runs in-process for each test with the app's
 * settings pointed at it; the app is the manifest's MyApplication. Also the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;
	protected MyApplication app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		server.pointApp();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws InterruptedException {
		try {
			replied(); // the app's client is shared: no request of this test is retried into the next one
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds: the HTTP replies arrive on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Runs the main looper until the app's HTTP requests have all had their replies handled. */
	protected static void replied() throws InterruptedException {
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SolteViaAsyncHttpClient.class, "client"), "threadPool");
		Thread.sleep(10);
		waitFor(() -> pool.getActiveCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	/** Logs in on the login screen (account, password, 登录) with the app's permissions granted; the MainActivity it starts. */
	protected Intent signIn(String userName, String passWord) throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		replied(); // the version check: a later reply would go on to the main screen a second time
		type(login, R.id.et_userName, userName);
		type(login, R.id.et_passWord, passWord);
		click(login, R.id.btn_login);
		return mainStartedBy(login);
	}

	/** Runs a login screen whose login succeeds on past the 2 s it then waits; the MainActivity it starts. */
	protected Intent mainStartedBy(LoginActivity login) throws InterruptedException {
		waitFor(() -> app.getUserInfo() != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent main = shadowOf(login).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities(); // the same start is also listed as one for no result
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** "确定" of the latest dialog (the app puts it on the negative button) */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A phone's content provider holding the given rows (call log, media store); as the media
	 * store, a scanned file keeps its file:// address.
	 */
	protected static void provide(String authority, Object[]... rows) {
		ContentProvider provider = new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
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
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, provider);
	}
}

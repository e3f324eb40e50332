package com.soltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.MyApplication;
import com.soltevia.android.activity.R;
import com.soltevia.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts from its manifest (MyApplication, the launcher LoginActivity) on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnLoginScreen() throws Exception {
		StubServer server = StubServer.start(0);
		server.pointApp();
		try {
			Application app = RuntimeEnvironment.getApplication();
			assertTrue(app instanceof MyApplication);
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
			Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
			assertEquals("登录", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
			assertTrue(login.findViewById(R.id.et_userName).isShown() && login.findViewById(R.id.et_passWord).isShown());
		} finally {
			server.stop();
		}
	}
}

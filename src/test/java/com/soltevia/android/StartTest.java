/*
 * Checks that the app starts from its manifest: the application is MyApplication, the launch
 * intent names LoginActivity, and starting it shows the login button and both input fields.
 */
package com.soltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.MyApplication;
import com.soltevia.android.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest (MyApplication, the launcher LoginActivity) on the login screen. */
public class StartTest extends AppTestCase {

	@Test
	public void appStartsOnLoginScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The launcher activity is resolved through the package manager, as a device does, instead
		// of being hard-coded.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = start(LoginActivity.class, launch);
		assertEquals("登录", text(login, R.id.btn_login));
		// isShown also requires every ancestor to be visible, so this checks that the fields are
		// really on screen, not just present in the layout.
		assertTrue(login.findViewById(R.id.et_userName).isShown() && login.findViewById(R.id.et_passWord).isShown());
	}
}

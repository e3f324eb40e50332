package com.soltevia.android;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.activity.MyApplication;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;
import com.soltevia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the server replacement runs in-process for each test with the app's
 * settings pointed at it; the app is the manifest's MyApplication.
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
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the HTTP replies arrive on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Logs in through UserAPI (checklogin) and keeps the session as LoginActivity does on status 1. */
	protected UserInfo signIn(String userName, String passWord) throws InterruptedException {
		final JSONObject[] reply = new JSONObject[1];
		new UserAPI().login(app, userName, passWord, new SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}
		});
		waitFor(() -> reply[0] != null);
		JSONObject info = reply[0].getJSONObject("userinfo");
		UserInfo userInfo = reply[0].getObject("userinfo", UserInfo.class);
		mpnet.UserIsManage = info.getString("ismanage");
		mpnet.UserId = userInfo.getMemberid();
		mpnet.max_next_day = info.getString("max_next_day");
		mpnet.max_yuyue_day = info.getString("max_yuyue_day");
		app.getSharedPreferences("soltevia_config", Context.MODE_PRIVATE).edit()
				.putString("userId", userInfo.getMemberid()).putString("userName", userName)
				.putString("passWord", passWord).putString("subscribearr", reply[0].getString("subscribearr")).commit();
		app.setUserInfo(userInfo);
		return userInfo;
	}
}

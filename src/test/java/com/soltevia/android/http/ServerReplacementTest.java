package com.soltevia.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.server.Backend;
import com.soltevia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The server replacement's rules that log-in and the order lists rest on, through the app's HTTP client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerReplacementTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		server.pointApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static JSONObject post(String action, Object... keyValues) throws InterruptedException {
		Map<String, Object> body = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			body.put((String) keyValues[i], keyValues[i + 1]);
		final JSONObject[] reply = new JSONObject[1];
		SolteViaAsyncHttpClient.post(RuntimeEnvironment.getApplication(), "action=" + action, JSON.toJSONString(body),
				new SolteViaAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						reply[0] = response;
					}
				});
		for (int i = 0; i < 500 && reply[0] == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(action, reply[0]);
		return reply[0];
	}

	@Test
	public void loginChecksTheMd5OfThePassword() throws Exception {
		assertEquals(0, post("checklogin", "username", "13800000001", "password", Backend.md5("12345"), "clientversion", "5.3")
				.getIntValue("status"));
		JSONObject ok = post("checklogin", "username", "13800000001", "password", Backend.md5("123456"), "clientversion", "5.3");
		assertEquals(1, ok.getIntValue("status"));
		assertEquals("1001", ok.getJSONObject("userinfo").getString("memberid"));
		assertEquals("[\"dengshifu/public\",\"dengshifu/member/1001\"]", ok.getString("subscribearr"));
	}

	@Test
	public void acceptMovesAnOrderFromList2To3AndListsArePaged() throws Exception {
		JSONObject pending = post("list", "memberid", "1001", "typeid", 2, "page", 1, "pagenum", 1);
		assertEquals(2, pending.getIntValue("pageSize"));
		assertEquals("101", pending.getJSONArray("tradeinfo").getJSONObject(0).getString("TradeId"));
		assertEquals(1, post("done", "tradeid", "101", "typeid", 0).getIntValue("result"));
		assertEquals(1, post("list", "memberid", "1001", "typeid", 2, "page", 1, "pagenum", 8).getIntValue("count"));
		assertEquals(3, post("list", "memberid", "1001", "typeid", 3, "page", 1, "pagenum", 8).getIntValue("count"));
		assertEquals(3, server.state().order("101").getIntValue("state"));
	}
}

package com.soltevia.android.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.AppTestCase;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.test.TestHttp;

import org.junit.Test;

/** TestHttp.login posts its sample as the form field json to the test server Config names. */
public class TestHttpTest extends AppTestCase {

	@Test
	public void loginPostsTheSampleAsFieldJson() throws Exception {
		new TestHttp().login(app, new SolteViaAsyncHttpResponseHandler() {
		});
		waitFor(() -> !server.state().data.getJSONArray("testposts").isEmpty());
		assertEquals(JSON.parse("{\"id\":123,\"type\":12,\"json\":{\"success\":true,\"msg\":\"ok\"}}"),
				server.state().data.getJSONArray("testposts").get(0));
	}
}

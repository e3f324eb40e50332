package com.soltevia.android.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The install finish (done, long form) sends the ceiling's length and width under their own keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderAPITest {

	@Test
	public void installFinishSendsLengthAndWidthUnderTheirKeys() throws Exception {
		StubServer server = StubServer.start(0);
		server.pointApp();
		try {
			final int[] result = {-1};
			new OrderAPI().updateOrderStauts(RuntimeEnvironment.getApplication(), "107", 1, null, "120", "60", "2", "0", "1", "", "",
					new SolteViaAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject o) {
							result[0] = o.getIntValue("result");
						}
					});
			for (int i = 0; i < 500 && result[0] < 0; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			JSONObject order = server.state().order("107");
			assertEquals(1, result[0]);
			assertEquals("120", order.getString("length_diaoding"));
			assertEquals("60", order.getString("width_diaoding"));
		} finally {
			server.stop();
		}
	}
}

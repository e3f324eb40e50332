package com.soltevia.android.service;

import android.content.Intent;
import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.soltevia.android.AppTestCase;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * A fix is sent as gpsmap with jing = longitude, wei = latitude. The AMap client that the service
 * starts gives no fix under Robolectric (README), so the fix is handed to the listener the service
 * registered, as the client does on the main thread.
 */
public class UpdateLocationTest extends AppTestCase {

	@Test
	public void fixIsReportedAsLongitudeAndLatitude() throws Exception {
		signIn("13800000001", "123456");
		ServiceController<UpdateLocation> service = Robolectric.buildService(UpdateLocation.class,
				new Intent(app, UpdateLocation.class)).create().startCommand(0, 0);
		AMapLocation failed = new AMapLocation("lbs"); // no signal: 0/0 with an error code
		failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CELL);
		service.get().onLocationChanged(failed);
		replied();
		assertFalse(server.state().data.getJSONObject("positions").containsKey("1001"));
		Location fix = new Location("gps");
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		service.get().onLocationChanged(new AMapLocation(fix));
		JSONObject positions = server.state().data.getJSONObject("positions");
		waitFor(() -> positions.containsKey("1001")
				&& "120.15/30.27".equals(positions.getJSONObject("1001").getString("jing") + "/"
						+ positions.getJSONObject("1001").getString("wei")));
		service.destroy();
	}
}

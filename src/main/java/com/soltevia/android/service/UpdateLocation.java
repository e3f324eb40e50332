package com.soltevia.android.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that reports the device position for the saved user. It is only started,
 * never bound.
 */
public class UpdateLocation extends Service implements AMapLocationListener {

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private String userId;
	private SharedPreferences sf;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 更新GPS
		try {
			sf = getSharedPreferences("soltevia_config", Activity.MODE_PRIVATE);
			userId = sf.getString("userId", null);
			// With no saved userId nothing is set up, so no location client or timer exists.
			if (!TextUtils.isEmpty(userId)) {
				init();
				locationClient = new AMapLocationClient(getApplicationContext());
				locationOption = new AMapLocationClientOption();

				// 设置定位模式
				locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				locationClient.setLocationListener(this);
				// 设置定位参数
				locationOption.setOnceLocation(true);
				// 定位参数设置
				initOption();
				locationClient.setLocationOption(locationOption);
				locationClient.startLocation();


				// Scheduled only after locationClient is started, because the task calls
				// startLocation on it.
				timer = new Timer();
				myTimerTask = new MyTimerTask();
				// Runs once at once, then every 30 minutes (30 * 60 * 1000 = 1,800,000 ms). Each
				// run asks for one fix.
				timer.schedule(myTimerTask, 0, 30 * 60 * 1000);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// timer stays null when no userId was saved.
		if (timer != null) {
			timer.cancel();
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Each fix (a failed request, with its error code set, is not one) sends latitude and longitude as strings with the saved userId. Exceptions are
		// swallowed so a failed send does not stop the service.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			try {
				String address = amapLocation.getAddress();
				double jing = amapLocation.getLongitude();
				double wei = amapLocation.getLatitude();
				OtherAPI otherAPI = new OtherAPI();
				otherAPI.updateGpsInfo(this, userId, String.valueOf(jing), String.valueOf(wei), new SolteViaAsyncHttpResponseHandler() {
				});
			} catch (Exception e) {
			}
		}
	}

	private void init() {
		try {
			locationClient = new AMapLocationClient(getApplicationContext());
			locationOption = new AMapLocationClientOption();

			// 设置定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * <h1 color='red'>定位参数设置</h1>
	 * <p>
	 * NeedAddress：需要地址信息。
	 * </p>
	 * <p>
	 * GpsFirst：不强制优先使用 GPS 定位。
	 * </p>
	 * <p>
	 * Interval：定位间隔为 LOCATION_UPDATE_MIN_TIME 毫秒。
	 * </p>
	 */
	private void initOption() {
		try {
			locationOption.setNeedAddress(true);
			locationOption.setGpsFirst(false);
			// 10 s interval (1000 * 10 = 10,000 ms).
			locationOption.setInterval(LOCATION_UPDATE_MIN_TIME);
		} catch (Exception e) {
		}
	}

	public static final long LOCATION_UPDATE_MIN_TIME = 1000 * 10;
	private Timer timer;
	private MyTimerTask myTimerTask;

	class MyTimerTask extends java.util.TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread and needs locationClient to be non-null.
			locationClient.startLocation();
		}
	}
}

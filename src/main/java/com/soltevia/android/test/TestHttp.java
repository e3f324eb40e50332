package com.soltevia.android.test;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.Config;
import com.soltevia.android.util.MyLog;

import java.util.HashMap;

public class TestHttp {

	/** http请求的超时时间，目前暂定为10秒 */
	private static final int TIMEOUT = 10 * 1000;
	private static final String TAG = "NaviAsyncHttpClient";
	/**
	 * One client shared by every instance. The static block sets its 10 s timeout once, when the
	 * class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); //实例化对象
	private static final String HEADER = "application/json;charset=UTF-8";

	static {
		client.setTimeout(TIMEOUT); //设置链接超时
	}

	/** post方式提交，将json字符串作为请求参数json
	 * 
	 * @param context
	 * @param url
	 * @param requestJson
	 * @param responseHandler */
	public void post(Context context, String url, String requestJson, SolteViaAsyncHttpResponseHandler responseHandler) {
		try {
			RequestParams params = new RequestParams();
			// The whole JSON text is sent as one form field named "json", not as a raw body.
			params.put("json", requestJson);
			client.post(context, url, params, responseHandler);
		} catch (Exception e) {
			// Only errors raised while building or starting the request reach here. Response
			// failures go to responseHandler.
			MyLog.e(TAG, "post error：" + e.toString());
		}
	}

	/** 登录
	 * 
	 * @param context
	 * @param responseHandler */
	public void login(Context context, SolteViaAsyncHttpResponseHandler responseHandler) {
		// Sample request: id 123, type 12, and a ResponseJson with success true and msg "ok". It
		// is logged, then posted.
		HashMap<String, Object> m = new HashMap<String, Object>();
		ResponseJson json = new ResponseJson();
		json.setSuccess(true);
		json.setMsg("ok");
		m.put("id", 123);
		m.put("type", 12);
		m.put("json", json);
		MyLog.v("test", JSON.toJSONString(m));
		post(context, Config.testServer() + "/yeswaymovepay/service/getOrderList.do", JSON.toJSONString(m), responseHandler);
	}
}

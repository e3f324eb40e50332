/*
 * Sends asynchronous POST requests to fixed PHP endpoints under the server base URL from
 * Config.server(), all through one shared static AsyncHttpClient whose timeout is set to 10000 ms
 * once, when the class loads. The JSON variants wrap the body as a UTF-8 StringEntity with the
 * JSON content type, and the upload variant sends RequestParams instead. Each reply goes to the
 * given SolteViaAsyncHttpResponseHandler.
 */
package com.soltevia.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.soltevia.android.util.Config;
import com.soltevia.android.util.MyLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class SolteViaAsyncHttpClient {

	private static final String TAG = "NaviAsyncHttpClient";

	private static final String HEADER = "application/json;charset=UTF-8";  
	
	/**
	 * Shared by every request, so the timeout set below applies to all calls made through this
	 * class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		client.setTimeout(10000);
	}

	/**
	 * 发送post请求
	 * @param context
	 * @param serviceUrl
	 * @param requestJson
	 * @param callback
	 */
	public static void post(Context context, String serviceUrl, String requestJson, SolteViaAsyncHttpResponseHandler callback) {
		try {

			// serviceUrl is appended raw after the '?', so the caller supplies the whole query
			// string, e.g. "action=list" gives .../service_v2.php?action=list; if UTF-8 encoding
			// fails, the error is only logged, the request is not sent and the callback is never
			// called.
			client.post(context, Config.server() + "/mobile/service_v2.php?"+serviceUrl, new StringEntity(requestJson, "UTF-8"), HEADER, callback);
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "post error："+e.toString());
		}
	}

	public static void post(Context context, String serviceUrl, RequestParams params ,  SolteViaAsyncHttpResponseHandler callback) {

		try {
			// Unlike the JSON variants, serviceUrl follows "action=upload" directly, so any extra
			// parameters must start with '&'; any exception is only logged and the callback gets
			// nothing.
			client.post(context,Config.server() + "/mobile/service_upload.php"+ "?action=upload"+serviceUrl, params, callback);

		} catch (Exception e) {
			MyLog.e(TAG, "post error："+e.toString());
		}
	}
	
	
	
	//向member接口发送POST请求
	public static void postnew(Context context, String serviceUrl, String requestJson, SolteViaAsyncHttpResponseHandler callback) {
		try {

			client.post(context, Config.server() + "/mobile/member.php?"+serviceUrl, new StringEntity(requestJson, "UTF-8"), HEADER, callback);
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "post error："+e.toString());
		}
	}
	
	
	/**
	 * 仅用于发送GPS信息
	 * @param context
	 * @param requestJson
	 * @param callback
	 */
	public static void postgps(Context context,  String requestJson, SolteViaAsyncHttpResponseHandler callback) {
		try {
			client.post(context, Config.server() + "/mobile/service_gps.php?action=gpsmap", new StringEntity(requestJson, "UTF-8"), HEADER, callback);
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "post error："+e.toString());
		}
	}

	/**
	 * 仅用于发送msfcheck请求
	 * @param context
	 * @param requestJson
	 * @param callback
	 */
	public static void postmsfcheck(Context context,  String requestJson, SolteViaAsyncHttpResponseHandler callback) {
		try {
			client.post(context, Config.server() + "/mobile/service_msfcheck.php?action=msfcheck", new StringEntity(requestJson, "UTF-8"), HEADER, callback);
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "post error："+e.toString());
		}
	}

}

/*
 * Builds and sends the app's miscellaneous server requests: photo upload, feedback, worker change,
 * GPS updates, address change, ads, category names, listening tasks, worker lists, verification
 * codes, version check and area lookups. Every method first calls the inherited
 * isNetworkConnected(context, true) and returns without sending when it is false, so the handler
 * then gets no callback. Apart from the upload, each method puts the call's fields and a fresh
 * NtspHeader under "ntspheader" into a HashMap. It serializes the map with fastjson and passes the
 * string to SolteViaAsyncHttpClient with an "action=..." selector, or to postgps or postmsfcheck,
 * which take no selector. Nothing is returned; results reach the caller only through the handler.
 */
package com.soltevia.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.http.SolteViaAsyncHttpClient;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 其他接口
 * 
 */
public class OtherAPI extends BaseAPI {
	/**
	 * Log tag passed to MyLog.v for the JSON bodies most of these methods log before posting.
	 */
	private static final String TAG = "OtherAPI";
	/**
	 * 上传身份证 照片信息
	 * 
	 * @param context
	 * @param memberid
	 * @param tradeid
	 * @param fankuiid
	 * @param created
	 * @param pic1
	 * @param cardpic
	 * @param handler
	 */
	public void uploadFile(Context context, String memberid, String tradeid, String fankuiid,String created, File pic1,
			File cardpic, SolteViaAsyncHttpResponseHandler handler) {

		if (!isNetworkConnected(context, true)) {
			return;
		}
		// Unlike the JSON methods, this one sends form parameters through RequestParams, so the
		// header has to be turned into a JSON string by hand here; the text fields go in as given.
		RequestParams params = new RequestParams();
		NtspHeader ntspHeader = new NtspHeader();
		params.put("ntspheader", JSON.toJSONString(ntspHeader));
		params.put("memberid", memberid);
		params.put("tradeid", tradeid);
		params.put("fankuiid", fankuiid);
		params.put("created", created);

	    // If attaching pic1 throws FileNotFoundException, the cardpic step is skipped too, yet the
	    // post below still goes out with whatever was already added.
	    try {
	    	// Each photo is attached only when non-null, so either picture can be sent alone; with
	    	// both null the post carries just the text fields.
	    	if(pic1!=null){
    	        params.put("pic1", pic1);
	    	}
			if(cardpic!=null){
				params.put("cardpic", cardpic);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// This call uses the post overload that takes RequestParams rather than a JSON string.
		SolteViaAsyncHttpClient.post(context, "action=upload", params, handler);
	}

	/**
	 * 意见反馈
	 * @param context
	 * @param userId
	 * @param content
	 * @param handler
	 */
	public void sendMessage(Context context,String userId,String title,String content,SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", userId);
		userLoginMap.put("title", title);
		userLoginMap.put("content", content);
		// The same map is serialized once for the log and again for the post, so both show the
		// same body. By fastjson's default, map entries whose value is null are left out, so a
		// null title or content drops that key rather than sending null.
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=opinion",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 当前订单换工人接口
	 * 
	 * @param context
	 * @param userId
	 * @param tradeid
	 * @param handler
	 */
	public void changeworker(Context context, String userId,
			String tradeid, SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", userId);
		userLoginMap.put("tradeid", tradeid);

		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=changeworker",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 更新gps接口
	 * 
	 * @param context
	 * @param userId
	 * @param jing
	 * @param wei
	 * @param handler
	 */
	public void updateGpsInfo(Context context, String userId, String jing,
			String wei, SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", userId);
		userLoginMap.put("jing", jing);
		userLoginMap.put("wei", wei);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		// postgps takes no action selector; where the body is posted is decided inside
		// SolteViaAsyncHttpClient.
		SolteViaAsyncHttpClient.postgps(context,
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 修改工单地址接口
	 * 
	 * @param context
	 * @param address
	 * @param tradeid
	 * @param handler
	 */
	public void changeaddress(Context context, String address, String tradeid,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("tradeid", tradeid);
		// Unlike the other requests here, no memberid is sent; the order is identified only by
		// tradeid.
		userLoginMap.put("address", address);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=changeaddress",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 获取广告
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getadvier(Context context, String userId,String ismanage,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", userId);
		// ismanage is forwarded unchanged; showallclassname sends the same memberid and ismanage
		// pair to a different action.
		userLoginMap.put("ismanage", ismanage);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=advier",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 获取所有分类名称
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void showallclassname(Context context, String userId,String ismanage,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", userId);
		userLoginMap.put("ismanage", ismanage);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=showallclassname",
				JSON.toJSONString(userLoginMap), handler);
	}
	
	/**
	 * 获取所有在线听单接口
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getAllAlarmTask(Context context, String userId,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ntspheader", new NtspHeader());
		requestMap.put("memberid", userId);
		MyLog.v(TAG, JSON.toJSONString(requestMap));
		// Only the header and memberid are sent, with no further filter fields.
		SolteViaAsyncHttpClient.post(context, "action=getAllAlarmTask",
				JSON.toJSONString(requestMap), handler);
	}

	/**
	 * 获取所有找师傅接口
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getAllWorker(Context context, String userId, String tradeid,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ntspheader", new NtspHeader());
		requestMap.put("memberid", userId);
		requestMap.put("tradeid", tradeid);
		MyLog.v(TAG, JSON.toJSONString(requestMap));
		// The method is named getAllWorker, but the action it sends is moreworker.
		SolteViaAsyncHttpClient.post(context, "action=moreworker",
				JSON.toJSONString(requestMap), handler);
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param userName
	 * @param handler
	 */
	public void getSecurityCode(Context context, String userName,
			String mobile, SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		// username and mobile both go in the body; a null one is omitted under fastjson's default
		// null handling.
		userLoginMap.put("username", userName);
		userLoginMap.put("mobile", mobile);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=getcode",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 查看版本更新
	 * 
	 * @param context
	 * @param handler
	 */
	public void checkVersion(Context context, String version,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();

		// Unlike its neighbours, this method makes no MyLog.v call, so the version-check body is
		// not logged.
		map.put("clientversion", version);
		map.put("ntspheader", new NtspHeader());
		SolteViaAsyncHttpClient.post(context, "action=checkversion",
				JSON.toJSONString(map), handler);
	}

	/**
	 * 获取省，市，区
	 * 
	 * @param context
	 * @param fid
	 * @param handler
	 */
	public void get_more_area(Context context, String fid,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("fid", fid);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		// This method posts the get_province_city action, while getMoreArea below posts
		// get_more_area. Both send only fid, so choose the method by the action needed.
		SolteViaAsyncHttpClient.post(context, "action=get_province_city",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 获取省，市，区
	 * 
	 * @param context
	 * @param fid
	 * @param handler
	 */
	public void getMoreArea(Context context, String fid,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ntspheader", new NtspHeader());
		requestMap.put("fid", fid);
		MyLog.v(TAG, JSON.toJSONString(requestMap));
		SolteViaAsyncHttpClient.post(context, "action=get_more_area",
				JSON.toJSONString(requestMap), handler);
	}

	/**
	 * Sends memberid and tradeid through postmsfcheck, which, like postgps, takes no action
	 * selector; the result goes only to the handler.
	 */
	public void getmsfcheck(Context context, String userId, String tradeid,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ntspheader", new NtspHeader());
		requestMap.put("memberid", userId);
		requestMap.put("tradeid", tradeid);
		MyLog.v(TAG, JSON.toJSONString(requestMap));
		SolteViaAsyncHttpClient.postmsfcheck(context,
				JSON.toJSONString(requestMap), handler);
	}
}

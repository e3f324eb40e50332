/*
 * Wraps the order-related server calls. Each method builds a HashMap body with a fresh NtspHeader
 * under "ntspheader" plus its own fields, serializes it with fastjson, logs it under TAG and posts
 * it with an "action=..." selector and the caller's handler. Each method first runs the inherited
 * isNetworkConnected with the toast enabled; when that returns false nothing is posted and the
 * handler is never called. Results reach the caller only through the handler. The list and count
 * calls also send the static mpnet.UserIsManage, read at call time.
 */
package com.soltevia.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.http.SolteViaAsyncHttpClient;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.MyLog;
import com.soltevia.android.util.mpnet;

import java.util.HashMap;

public class OrderAPI extends BaseAPI {
	/**
	 * Tag for the verbose log line holding each request's JSON body.
	 */
	private static final String TAG = "OrderAPI";

	/**
	 * Requests one page of orders filtered by typeid, linkman and mobile. typeid, page and pagenum
	 * are primitives, so they always serialize as numbers, while the Integer parameters of the
	 * other list calls can be null.
	 */
	public void getOrderList(Context mContext, String user_id, int typeid,
			int page, int pagenum, String linkman, String mobile,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		// With the toast enabled, an offline user sees why nothing happens, and the method returns
		// with no callback at all.
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			// Each request gets a new NtspHeader; its contents come from its own constructor, not
			// from this class.
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("typeid", typeid);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			// This reads shared static state at call time, so a change to mpnet.UserIsManage
			// affects later requests, not ones already posted.
			mHashMap.put("ismanage", mpnet.UserIsManage);
			mHashMap.put("mobile", mobile);
			// By default fastjson leaves out map entries whose value is null, so a null linkman or
			// mobile removes that key from the body instead of sending null.
			mHashMap.put("linkman", linkman);
			// The map is serialized twice, once for the log and once for the post; nothing changes
			// it in between, so the logged text matches the body sent.
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			// The post is asynchronous: this method returns before any response, and the handler
			// receives the outcome later.
			SolteViaAsyncHttpClient.post(mContext, "action=list",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same shape as getOrderList without the filters: it sends memberid, page, pagenum and
	 * ismanage to action notelists. A null Integer page or pagenum drops that key from the JSON.
	 */
	public void getNoteList(Context mContext, String user_id, Integer page,
			Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=notelists",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same body as getNoteList, sent to action yuyue12; only the action string differs.
	 */
	public void getYuYue12List(Context mContext, String user_id, Integer page,
			Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=yuyue12",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same body again, sent to action weijiedan; the method name and the action string differ, so
	 * trace server behavior by the action.
	 */
	public void getjiedan12List(Context mContext, String user_id, Integer page,
			Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=weijiedan",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same paged body for action yuyuetime.
	 */
	public void getYuYueTimeList(Context mContext, String user_id,
			Integer page, Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=yuyuetime",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same paged body for action dolate.
	 */
	public void getDoLateList(Context mContext, String user_id, Integer page,
			Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=dolate",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same paged body for action jiaji.
	 */
	public void getJiaJiList(Context mContext, String user_id, Integer page,
			Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=jiaji",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Same paged body for action wancheng.
	 */
	public void getWanChengList(Context mContext, String user_id,
			Integer page, Integer pagenum,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("page", page);
			mHashMap.put("pagenum", pagenum);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=wancheng",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Count request: typeid is sent under the key "type", not "typeid" as in getOrderList, and no
	 * paging fields are included.
	 */
	public void GetYiChangNum(Context mContext, String user_id, int typeid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("type", typeid);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext,
					"action=getyichangnum", JSON.toJSONString(mHashMap),
					mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends only the header, memberid and ismanage to action fuwudata.
	 */
	public void fuwudata(Context mContext, String user_id,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("ismanage", mpnet.UserIsManage);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=fuwudata",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends only the header and tradeid to action msfhexiaocheck; unlike the list calls it carries
	 * neither memberid nor ismanage.
	 */
	public void getMsfhexiaoCheck(Context mContext, String tradeid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext,
					"action=msfhexiaocheck", JSON.toJSONString(mHashMap),
					mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends memberid and tradeid to action information, without ismanage.
	 */
	public void getInformation(Context mContext, String user_id, String tradeid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=information",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends tradeid and tid to action loadimage; whatever the server returns reaches only the
	 * handler.
	 */
	public void getLoadImage(Context mContext, String tradeid, String tid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("tid", tid);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=loadimage",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Full completion report posted to action done. certificatecode goes under "typeid", the
	 * measurement and feedback strings go under keys ending in _diaoding, and fankuiid keeps its
	 * own name. Each String is passed on as given, so null ones are left out of the JSON.
	 */
	public void updateOrderStauts(Context mContext, String tradeid,
			int certificatecode, String customPhone, String length,
			String width, String count, String abnormity, String isdelold,
			String content, String fankuiid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("typeid", certificatecode);
			mHashMap.put("length_diaoding", length);
			mHashMap.put("width_diaoding", width);
			mHashMap.put("count_diaoding", count);
			mHashMap.put("abnormity_diaoding", abnormity);
			mHashMap.put("isdelold_diaoding", isdelold);
			mHashMap.put("content_diaoding", content);
			mHashMap.put("fankuiid", fankuiid);
			// cusmobile is sent only when certificatecode is 2. For example, certificatecode 1
			// with any customPhone gives a body with no cusmobile key, and customPhone is ignored.
			if (certificatecode == 2) {
				mHashMap.put("cusmobile", customPhone);
			}
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=done",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Short form of the overload above: same action done and same cusmobile rule, without the
	 * _diaoding and fankuiid fields.
	 */
	public void updateOrderStauts(Context mContext, String tradeid,
			int certificatecode, String customPhone,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("typeid", certificatecode);
			if (certificatecode == 2) {
				mHashMap.put("cusmobile", customPhone);
			}
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=done",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Builds the same keys and the same action as the short updateOrderStauts, so as written the
	 * two send identical requests for identical arguments.
	 */
	public void updateTaobaoStauts(Context mContext, String tradeid,
			int certificatecode, String customPhone,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("typeid", certificatecode);
			if (certificatecode == 2) {
				mHashMap.put("cusmobile", customPhone);
			}
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=done",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Posts to action jiedans. time is sent under "acreated", and CallTime and CallLong keep their
	 * capitalized names as JSON keys, because fastjson writes map keys as given.
	 */
	public void subscribeOrder(Context mContext, String tradeid,
			String user_id, String time, String nospeak, String isyuyue,
			String nextdate, String CallTime, String CallLong,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("acreated", time);
			mHashMap.put("nospeak", nospeak);
			mHashMap.put("isyuyue", isyuyue);
			mHashMap.put("nextdate", nextdate);
			mHashMap.put("CallTime", CallTime);
			mHashMap.put("CallLong", CallLong);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=jiedans",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Posts the new time under "acreated" and the text under "upcontent" to action updatetime.
	 */
	public void updateOrderSubTime(Context mContext, String tradeid,
			String user_id, String time, String content,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("acreated", time);
			mHashMap.put("upcontent", content);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=updatetime",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends addbeizhu under the same key, with memberid and tradeid, to action addbeizhu.
	 */
	public void updateOrderSubMemo(Context mContext, String tradeid,
			String user_id, String addbeizhu,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("memberid", user_id);
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("addbeizhu", addbeizhu);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=addbeizhu",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Final step: securityCode is sent under the key "verify" to action alldone.
	 */
	public void installFinish(Context mContext, String tradeid,
			String securityCode,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("verify", securityCode);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=alldone",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Status query by tradeid alone, sent to action findstatus.
	 */
	public void checkOrderStatus(Context mContext, String tradeid,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=findstatus",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Posts errorinfo to action tradeerror. trade_price_update below uses the same action with
	 * different fields, so the body's keys are the only difference between the two requests.
	 */
	public void installTickling(Context mContext, String tradeid,
			String errorinfo,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("errorinfo", errorinfo);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=tradeerror",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}

	/**
	 * Sends tradeid with pics, type and description to action tradeerror; pics is a single String
	 * and is sent exactly as the caller passes it.
	 */
	public void trade_price_update(Context mContext, String tradeid,
			String pics, String type, String description,
			SolteViaAsyncHttpResponseHandler mAsyncHttpResponseHandler) {
		if (isNetworkConnected(mContext, true)) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ntspheader", new NtspHeader());
			mHashMap.put("tradeid", tradeid);
			mHashMap.put("pics", pics);
			mHashMap.put("type", type);
			mHashMap.put("description", description);
			MyLog.v(TAG, JSON.toJSONString(mHashMap));
			SolteViaAsyncHttpClient.post(mContext, "action=tradeerror",
					JSON.toJSONString(mHashMap), mAsyncHttpResponseHandler);
		}
	}
}

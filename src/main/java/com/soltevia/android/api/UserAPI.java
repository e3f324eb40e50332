/*
 * Sends the account requests: login, password change and recovery, registration code and its
 * check, and reading and updating member profiles. Each method returns without sending when the
 * inherited isNetworkConnected(context, true) is false. Otherwise it fills a HashMap with a fresh
 * NtspHeader and the call's fields, serializes it with fastjson and posts it with an "action=..."
 * selector. login, updatePwd, findPwd and getUserInfo use post; the other methods use postnew. The
 * outcome is delivered only to the handler.
 */
package com.soltevia.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.http.SolteViaAsyncHttpClient;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.Md5Util;
import com.soltevia.android.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public class UserAPI extends BaseAPI {
	/**
	 * Tag for MyLog.v output. login, updatePwd and yanzheng make no log call, so their password
	 * fields are never written to the log.
	 */
	private static final String TAG = "UserAPI";

	/**
	 * 登陆请求
	 * 
	 * @param context
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 * @param handler
	 *            异步请求回调handler
	 */
	public void login(Context context, String userName, String passWord,
			SolteViaAsyncHttpResponseHandler handler) {

		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("username", userName);
		// The password is replaced by the result of Md5Util.GetMD5Code before it goes in the body.
		// clientversion is the fixed literal "5.3", not a value read at run time.
		userLoginMap.put("password", Md5Util.GetMD5Code(passWord));
		userLoginMap.put("clientversion", "5.3");
		SolteViaAsyncHttpClient.post(context, "action=checklogin",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 修改密码接口
	 * 
	 * @param context
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 * @param handler
	 *            异步请求回调handler
	 */
	public void updatePwd(Context context, String userName, String passWord,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("username", userName);
		// userpwd carries passWord exactly as passed, without the GetMD5Code step that login
		// applies, so its form is up to the caller.
		userLoginMap.put("userpwd", passWord);
		SolteViaAsyncHttpClient.post(context, "action=updatepwd",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 找回密码
	 * 
	 * @param context
	 * @param userName
	 * @param mobile
	 * @param verify
	 * @param handler
	 */
	public void findPwd(Context context, String userName, String mobile,
			String verify, SolteViaAsyncHttpResponseHandler handler) {

		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}

		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("username", userName);
		userLoginMap.put("mobile", mobile);
		// All three fields are sent as given; a null one is left out of the JSON by fastjson's
		// default rather than sent as null.
		userLoginMap.put("verify", verify);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		SolteViaAsyncHttpClient.post(context, "action=findpwd",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 注册，验证码接口
	 * 
	 * @param context
	 * @param mobile
	 * @param handler
	 */
	public void zhuce(Context context, String mobile,
			SolteViaAsyncHttpResponseHandler handler) {
		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}

		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("mobile", mobile);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		// Sends only the mobile number, through postnew, the same client method that yanzheng
		// uses.
		SolteViaAsyncHttpClient.postnew(context, "action=zhuce",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 注册前验证码验证接口
	 * 
	 * @param context
	 * @param mobile
	 * @param userpass
	 * @param verify
	 * @param handler
	 */
	public void yanzheng(Context context, String mobile, String userpass,
			String verify, SolteViaAsyncHttpResponseHandler handler) {

		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}

		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		// userpass is sent as passed, with no GetMD5Code step.
		userLoginMap.put("userpass", userpass);
		userLoginMap.put("mobile", mobile);
		userLoginMap.put("verify", verify);
		SolteViaAsyncHttpClient.postnew(context, "action=yanzheng",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 查看用户资料接口
	 * 
	 * @param context
	 * @param memberid
	 * @param handler
	 */
	public void memberinfo(Context context, String memberid,
			SolteViaAsyncHttpResponseHandler handler) {

		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}

		Map<String, Object> userLoginMap = new HashMap<String, Object>();
		userLoginMap.put("ntspheader", new NtspHeader());
		userLoginMap.put("memberid", memberid);
		MyLog.v(TAG, JSON.toJSONString(userLoginMap));
		// Sends the same body over the same postnew path as getUserInfoNew; only the action
		// differs, memberinfo versus memberinfos.
		SolteViaAsyncHttpClient.postnew(context, "action=memberinfo",
				JSON.toJSONString(userLoginMap), handler);
	}

	/**
	 * 更新用户基本资料请求
	 * 
	 * @param context
	 * @param userId
	 * @param userInfo
	 * @param handler
	 */
	public void updateUserInfo(Context context, String userId,
			UserInfo userInfo, SolteViaAsyncHttpResponseHandler handler) {
		// 判断网络情况，如果没有，提示
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("ntspheader", new NtspHeader());
		// memberid comes from the userId argument, not from userInfo. Every later field
		// dereferences userInfo, so a null userInfo throws NullPointerException before anything is
		// sent, while null getter results only drop their keys.
		userMap.put("memberid", userId);
		userMap.put("username", userInfo.getUsername());// 用户名
		userMap.put("telphone", userInfo.getTelphone());// 固话号码
		userMap.put("mobile", userInfo.getMobile());// 手机号码
		userMap.put("email", userInfo.getEmail());// 邮箱
		userMap.put("address", userInfo.getAddress());// 详细地址
		userMap.put("qq", userInfo.getQq());// QQ号码
		userMap.put("ismanage", userInfo.getIsmanage());// 存资料状态
		userMap.put("truename", userInfo.getTruename());// 真实姓名
		userMap.put("truename2", userInfo.getTruename2());// 真实姓名
		userMap.put("mobile1", userInfo.getMobile1());// 备用号码
		userMap.put("cardid", userInfo.getCardid());
		userMap.put("bigclassid", userInfo.getBigclassid());// 存放大类
		userMap.put("doarea", userInfo.getDoarea());// 存放区域
		userMap.put("diangongzheng", userInfo.getDiangongzheng());// 是否有电工证
		userMap.put("gongling", userInfo.getGongling());
		userMap.put("baoxian", userInfo.getBaoxian());// 是否有保险
		userMap.put("gongzhong", userInfo.getGongzhong());// 是否有工种
		userMap.put("zhibaojin", userInfo.getZhibaojin());// 是否有质保金
		userMap.put("bankname", userInfo.getBankname());// 银行名称
		userMap.put("bankusername", userInfo.getBankusername());// 银行账户名
		userMap.put("banknumber", userInfo.getBanknumber());// 银行卡号
		userMap.put("touxiang1", userInfo.getTouxiang1());// 头像
		userMap.put("province", userInfo.getProvince());
		userMap.put("city", userInfo.getCity());
		userMap.put("area", userInfo.getArea());
		userMap.put("start_time", userInfo.getStart_time());
		userMap.put("end_time", userInfo.getEnd_time());
		userMap.put("town", userInfo.getTown());// 小镇
		// The full map is logged before the post, bank and cardid fields included.
		MyLog.v(TAG, JSON.toJSONString(userMap));
		SolteViaAsyncHttpClient.postnew(context, "action=updateinfo",
				JSON.toJSONString(userMap), handler);
	}

	/**
	 * 从后台获取基本资料接口
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getUserInfo(Context context, String userId,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("ntspheader", new NtspHeader());
		userMap.put("memberid", userId);
		MyLog.v(TAG, JSON.toJSONString(userMap));
		SolteViaAsyncHttpClient.post(context, "action=xiugai",
				JSON.toJSONString(userMap), handler);
	}

	/**
	 * 从后台获取用户信息
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getUserInfoNew(Context context, String userId,
			SolteViaAsyncHttpResponseHandler handler) {
		if (!isNetworkConnected(context, true)) {
			return;
		}
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("ntspheader", new NtspHeader());
		userMap.put("memberid", userId);
		MyLog.v(TAG, JSON.toJSONString(userMap));
		// Sends the same body as getUserInfo, which uses the xiugai action over post; this method
		// uses memberinfos over postnew.
		SolteViaAsyncHttpClient.postnew(context, "action=memberinfos",
				JSON.toJSONString(userMap), handler);
	}
}

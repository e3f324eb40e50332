package com.soltevia.android.util;

/**
 * 全局会话数据: 登录时写入, 各页面读取
 *
 */
public class mpnet {
	/** 登录用户的会员id */
	public static String UserId;
	/** 是否管理员, "1"为管理员 */
	public static String UserIsManage = "0";
	/** 最多可预约到几天后, 登录时由服务器给出 */
	public static String max_next_day = "0";
	/** 最多可改约几天, 登录时由服务器给出 */
	public static String max_yuyue_day = "0";
	/** 订单列表按联系人/手机号搜索的条件 */
	public static String linkman = "";
	public static String mobile = "";
	/** 头像需要重新加载(首页/我的) */
	public static boolean mainpicrefresh = true;
	public static boolean userpicrefresh = true;
	/** 用户总积分 */
	public static int usertotalscore;
}

/*
 * Builds the customer-service chat objects: the visitor's profile from the logged-in user and the
 * queue identity from a queue name.
 */
package com.soltevia.android.widget;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.soltevia.android.entity.UserInfo;

/**
 * 客服聊天的访客信息和技能组
 *
 */
public class DemoMessageHelper {

	/** 访客信息: 昵称为用户名, 电话为手机号 */
	public static VisitorInfo createVisitorInfo(UserInfo userInfo) {
		VisitorInfo info = new VisitorInfo();
		// A null user gives a VisitorInfo with no nickname or phone set, instead of failing.
		if (userInfo != null) {
			info.nickName(userInfo.getUsername()).phone(userInfo.getMobile());
		}
		return info;
	}

	/** 技能组 */
	public static QueueIdentityInfo createQueueIdentity(String queueName) {
		return new QueueIdentityInfo(queueName);
	}
}

/*
 * Builds the Intent that opens a chat screen: each setter stores one value as an extra on a
 * holding Intent and returns the builder, and build() copies those extras onto a new Intent for
 * the chosen target class.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

/**
 * Stand-in for the helpdesk chat SDK's chat-screen intent builder
 * (com.hyphenate.helpdesk.easeui.util.IntentBuilder). build() returns an Intent for the target
 * class with what was set, under the extras named below.
 */
public class IntentBuilder {

	public static final String EXTRA_VISITOR_INFO = "visitorInfo";
	public static final String EXTRA_SERVICE_IM_NUMBER = "serviceIMNumber";
	public static final String EXTRA_SCHEDULE_QUEUE = "scheduleQueue";
	public static final String EXTRA_TITLE_NAME = "titleName";
	public static final String EXTRA_SHOW_USER_NICK = "showUserNick";
	public static final String EXTRA_BUNDLE = "bundle";

	private final Context context;
	private final Intent extras = new Intent();
	private Class<?> targetClass;

	public IntentBuilder(Context context) {
		this.context = context;
	}

	public IntentBuilder setTargetClass(Class<?> targetClass) {
		this.targetClass = targetClass;
		return this;
	}

	public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
		extras.putExtra(EXTRA_VISITOR_INFO, visitorInfo);
		return this;
	}

	public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
		extras.putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
		return this;
	}

	public IntentBuilder setScheduleQueue(QueueIdentityInfo queue) {
		extras.putExtra(EXTRA_SCHEDULE_QUEUE, queue);
		return this;
	}

	public IntentBuilder setTitleName(String titleName) {
		extras.putExtra(EXTRA_TITLE_NAME, titleName);
		return this;
	}

	public IntentBuilder setShowUserNick(boolean showUserNick) {
		extras.putExtra(EXTRA_SHOW_USER_NICK, showUserNick);
		return this;
	}

	public IntentBuilder setBundle(Bundle bundle) {
		extras.putExtra(EXTRA_BUNDLE, bundle);
		return this;
	}

	public Intent build() {
		return new Intent(context, targetClass).putExtras(extras);
	}
}

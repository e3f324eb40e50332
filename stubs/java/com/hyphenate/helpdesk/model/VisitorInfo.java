package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * Stand-in for the helpdesk chat SDK's visitor information (name and phone shown to the service
 * agent), which IntentBuilder.setVisitorInfo takes.
 */
public class VisitorInfo implements Serializable {

	private String nickName;
	private String phone;

	public VisitorInfo nickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public VisitorInfo phone(String phone) {
		this.phone = phone;
		return this;
	}
}

package com.hyphenate.chat;

/**
 * Stand-in for the helpdesk chat SDK's official account (com.hyphenate.chat.OfficialAccount).
 */
public class OfficialAccount {

	private final String name;

	OfficialAccount(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

package com.hyphenate.chat;

/**
 * Stand-in for the helpdesk chat SDK's conversation (com.hyphenate.chat.Conversation): its
 * official account is the service number it was opened with.
 */
public class Conversation {

	private final OfficialAccount officialAccount;

	Conversation(String id) {
		officialAccount = new OfficialAccount(id);
	}

	public OfficialAccount officialAccount() {
		return officialAccount;
	}
}

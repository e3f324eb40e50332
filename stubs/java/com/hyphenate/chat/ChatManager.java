package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the helpdesk chat SDK's conversation manager (com.hyphenate.chat.ChatManager):
 * one conversation per service number.
 */
public class ChatManager {

	private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();

	public Conversation getConversation(String id) {
		Conversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new Conversation(id);
			conversations.put(id, conversation);
		}
		return conversation;
	}
}

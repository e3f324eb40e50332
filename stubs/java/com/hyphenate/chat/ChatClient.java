package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the helpdesk chat SDK's client (com.hyphenate.chat.ChatClient), which no registry
 * serves. It keeps the registered accounts and the logged-in account in memory and answers the
 * callbacks at once.
 */
public class ChatClient {

	/** Broadcast action of an incoming call (extras from, type, to). */
	public static final String ACTION_INCOMING_CALL = "com.hyphenate.action.incomingcall";

	private static final ChatClient instance = new ChatClient();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final ChatManager chatManager = new ChatManager();
	private String currentUser;

	public static ChatClient getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public void register(String username, String password, Callback callback) {
		if (accounts.containsKey(username)) {
			callback.onError(203, "user already exists");
			return;
		}
		accounts.put(username, password);
		callback.onSuccess();
	}

	public void login(String username, String password, Callback callback) {
		if (password == null || !password.equals(accounts.get(username))) {
			callback.onError(204, "user or password wrong");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public ChatManager chatManager() {
		return chatManager;
	}
}

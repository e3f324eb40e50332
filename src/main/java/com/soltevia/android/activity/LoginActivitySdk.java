/*
 * Opens a customer-service chat. onCreate reads the img_selected, message_to and orderInfo extras,
 * then goes straight to toChatActivity if the chat client reports an earlier login; otherwise it
 * registers an account named after the stored user name and logs in with it. Registration error
 * 203 also leads to login, while every other registration or login error shows a toast and
 * finishes. toChatActivity builds the chat intent on the UI thread with visitor info, queue and
 * bundle, then finishes this activity.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.ui.ChatActivity;
import com.soltevia.android.util.Preferences;
import com.soltevia.android.widget.DemoMessageHelper;

public class LoginActivitySdk extends BaseActivity {
	private static final String TAG = "LoginActivitySdk";

	private int selectedIndex = -1;// 选择默认的提交
	/**
	 * Taken from the "message_to" extra; toChatActivity forwards it to the chat screen under the
	 * key "img_selected".
	 */
	private int messageToIndex = -1;// 留言提交

	private ProgressDialog progressDialog;
	/**
	 * Set true when login starts and cleared if the user cancels the progress dialog; both login
	 * callbacks do nothing while it is false.
	 */
	private boolean progressShow;

	String ChatActivityTitle;

	private int orderIndex;
	private String orderInfo;

	/** 登录页面 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		selectedIndex = intent.getIntExtra("img_selected", -1);
		messageToIndex = intent.getIntExtra("message_to", -1);
		orderInfo = intent.getStringExtra("orderInfo");

		if (ChatClient.getInstance().isLoggedInBefore()) {
			progressDialog = getProgressDialog();
			progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));
			progressDialog.show();

			toChatActivity();
		} else {
			createRandomAccountThenLoginChatServer();
		}
		ChatActivityTitle = getMyApplication().getUserInfo().getUsername();
	}

	private void createRandomAccountThenLoginChatServer() {
		final String account = Preferences.getInstance().getUserName();
		progressDialog = getProgressDialog();
		progressDialog.setMessage(getString(R.string.system_is_regist));
		progressDialog.show();
		// A fixed password literal is used for both registration and login. UI work is posted with
		// runOnUiThread so it runs on the main thread whichever thread delivers the callback.
		ChatClient.getInstance().register(account, "123456", new com.hyphenate.helpdesk.callback.Callback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "demo register success");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login(account, "123456");
					}
				});
			}

			@Override
			public void onError(final int errorCode, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Only 203 goes on to login and returns early; codes 2, 202, 205 and any
						// other value show their own toast, and then the activity finishes.
						if (errorCode == 2) {
							Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode == 203) {
							// 账号已注册过：直接登录
							login(account, "123456");
							return;
						} else if (errorCode == 202) {
							Toast.makeText(getApplicationContext(), R.string.no_register_authority, Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode == 205) {
							Toast.makeText(getApplicationContext(), R.string.illegal_user_name, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), R.string.register_user_fail, Toast.LENGTH_SHORT)
									.show();
						}
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	private ProgressDialog getProgressDialog() {
		// Created once and reused, so registration and login share one dialog and its cancel
		// listener.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
		}
		return progressDialog;
	}

	/**
	 * login
	 */
	private void login(final String uname, String upwd) {

		progressShow = true;
		progressDialog = getProgressDialog();
		progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));
		// The dialog may still be showing from the registration step, so it is shown only if it is
		// not already up.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		ChatClient.getInstance().login(uname, upwd, new com.hyphenate.helpdesk.callback.Callback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "demo login success!");
				// No runOnUiThread here, because toChatActivity posts its own work to the UI
				// thread.
				if (progressShow) {
					toChatActivity();
				}

			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "login fail,code:" + code + ",error:" + error);
				// After a cancel, a failed login is only logged, and the activity stays open.
				if (progressShow) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(LoginActivitySdk.this,
									getResources().getString(R.string.is_contact_customer_failure_seconed),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});

	}

	private void toChatActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing a dialog of a finishing activity is skipped, since its window may
				// already be going away.
				if (!LoginActivitySdk.this.isFinishing()) {
					progressDialog.dismiss();
				}

				// 启动关联到的会话页面，可根据自己的需求修改
				String queueName = "APP小助手";// 技能组名称
				orderIndex = messageToIndex;

				Bundle bundle = new Bundle();
				bundle.putInt("img_selected", orderIndex);
				bundle.putString("orderInfo", orderInfo);

				// The conversation is looked up by the stored customer-service account, the same
				// account passed to setServiceIMNumber below.
				Conversation conversation = ChatClient.getInstance().chatManager()
						.getConversation(Preferences.getInstance().getCustomerAccount());
				if (conversation.officialAccount() != null) {
					conversation.officialAccount().getName();
				}

				// Api具体使用请查看开发者文档
				UserInfo userInfo = getMyApplication().getUserInfo();
				Intent intent = new IntentBuilder(LoginActivitySdk.this)
						.setTargetClass(ChatActivity.class)// 设置Activity
						.setVisitorInfo(DemoMessageHelper.createVisitorInfo(userInfo))// 设置访客信息
						.setServiceIMNumber(Preferences.getInstance().getCustomerAccount())// 开发者后台的IM 接待分组
																								// 服务号
						.setScheduleQueue(DemoMessageHelper.createQueueIdentity(queueName))// 技能组名称
						.setTitleName("与客服聊天中...").setShowUserNick(true)// 昵称、手机号、邮箱是否显示，或只显示其中之一 true为显示
						.setBundle(bundle).build();

				startActivity(intent);

				// Finishing here means Back from the chat returns to the screen that opened this
				// one, not to this one.
				LoginActivitySdk.this.finish();
			}
		});

	}

}

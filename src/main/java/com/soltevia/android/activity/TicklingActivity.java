/*
 * Feedback form: the user types a title and content, and sendMessage, which takes a View so it can
 * serve as a click handler, checks both fields and posts them with the member id through OtherAPI.
 * The handler opens a progress dialog in onStart. When "result" is 1, onSuccess shows a success
 * toast and closes the form; any other value shows a failure toast and keeps the text for another
 * try. The dialog is dismissed both in onSuccess and, null-checked, in onFinish.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class TicklingActivity extends BaseActivity {
	private EditText et_title, et_content;
	/**
	 * Set in the handler's onStart and closed by onSuccess and onFinish.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickling);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.setTitleView(getApplication().getString(R.string.tickling));
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_content = (EditText) this.findViewById(R.id.et_content);
	}

	public void sendMessage(View v) {
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		// The title is checked first, so when both fields are empty only the title prompt is
		// shown; each return stops the request from being sent.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入反馈标题", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String userId = this.getMyApplication().getUserInfo()
					.getMemberid();
			OtherAPI otherAPI = new OtherAPI();
			otherAPI.sendMessage(this, userId, title, content,
					new SolteViaAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject o) {
							super.onSuccess(o);
							// The dialog is closed before the result is read, and onFinish
							// dismisses it again.
							dialog.dismiss();
							// A missing "result" key reads as 0, which takes the failure branch.
							int result = o.getIntValue("result");
							if (result == 1) {
								Toast.makeText(TicklingActivity.this, "提交成功",
										Toast.LENGTH_SHORT).show();
								TicklingActivity.this.finish();
							} else {
								Toast.makeText(TicklingActivity.this,
										"提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, JSONObject o) {
							// Only delegates; no toast is shown on failure, and onFinish still
							// closes the dialog.
							super.onFailure(error, o);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// also closes the dialog when the request fails
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							dialog = ProgressDialog
									.show(TicklingActivity.this, null, "提交中...");
							dialog.show();
						}

					});
		}

	}
}

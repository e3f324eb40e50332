/*
 * Edits an order's memo. onCreate reads the OrderInfo, list index, result code and request code
 * from the intent and pre-fills the text field with the order's current memo. Submitting non-empty
 * text calls updateOrderSubMemo, which sends the text with the order id and member id through
 * OrderAPI. When "result" is 1, the activity returns the index, codes and a fixed subscribeTime
 * extra with result code 2 and finishes; otherwise it shows a toast. A progress dialog opened in
 * onStart is closed in onFinish.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class UpdateOrderSubscribeMemoActivity extends BaseActivity {

	private Button btn_submit;
	private EditText et_reason;
	/**
	 * From the "orderInfo" extra; onCreate reads its memo, while updateOrderSubMemo sends nothing
	 * when it is null.
	 */
	private OrderInfo orderInfo;
	/**
	 * List position echoed back to the caller on success; -1 when the extra is absent.
	 */
	private int currIndex;
	/**
	 * Echoed back under "requestCode"; -1 when absent.
	 */
	private int requestCode;
	/**
	 * Read from the "resultCode" extra, default 0, and returned under the "orderType" key.
	 */
	private int resultCode;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateordermemo);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		currIndex = intent.getIntExtra("currIndex", -1);

		resultCode = intent.getIntExtra("resultCode", 0);
		requestCode = intent.getIntExtra("requestCode", -1);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.setTitleView("修改备注");
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		et_reason = (EditText) this
				.findViewById(R.id.et_update_ordersubtime_reason);
		btn_submit = (Button) this.findViewById(R.id.btn_ordersubtime_submit);
		btn_submit.setOnClickListener(this);

		// Pre-fills the field so the user edits the existing memo rather than retyping it.
		et_reason.setText(orderInfo.getTradebeizhu());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ordersubtime_submit:
			String reason = et_reason.getText().toString();
			// Empty text only shows a long toast, and no request is made.
			if (TextUtils.isEmpty(reason)) {
				Toast.makeText(this, "请输入备注内容", Toast.LENGTH_LONG).show();
			} else {
				updateOrderSubMemo(reason);
			}
			break;
		default:
			break;
		}
	}

	public void updateOrderSubMemo(String beizhu) {
		String userId = this.getMyApplication().getUserInfo().getMemberid();
		// With no order, no request is sent and no dialog appears.
		if (orderInfo != null) {
			String orderId = orderInfo.getTradeId();
			OrderAPI orderAPI = new OrderAPI();
			orderAPI.updateOrderSubMemo(this, orderId, userId, beizhu,
					new SolteViaAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject o) {
							super.onSuccess(o);
							int result = o.getIntValue("result");
							if (result == 1) {
								Intent intent = new Intent();
								// The caller gets the index, "orderType" and "requestCode" it
								// supplied, plus a fixed "subscribeTime" string.
								intent.putExtra("currIndex", currIndex);

								intent.putExtra("orderType", resultCode);
								intent.putExtra("requestCode", requestCode);
								intent.putExtra("subscribeTime", "wwwwwwwwwwwwww");
								// The caller has to check for result code 2 here, not RESULT_OK.
								setResult(2, intent);
								finish();
							} else {
								Toast.makeText(UpdateOrderSubscribeMemoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(Throwable error, JSONArray a) {
							// Only delegates; no toast is shown, and onFinish still closes the
							// dialog.
							super.onFailure(error, a);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the dialog opened in onStart, after success or failure.
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							super.onStart();
							dialog = ProgressDialog
									.show(UpdateOrderSubscribeMemoActivity.this, null, "处理中...");
							dialog.show();
						}

					});
		}
	}

}

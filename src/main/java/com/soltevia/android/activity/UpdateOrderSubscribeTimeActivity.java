/*
 * Lets the user pick a new appointment time in a popup and submit it, with a reason, for the order
 * in the intent. showTimePicker keeps the chosen date and time in one Calendar; the two picker
 * listeners update it, and the OK button checks it before writing it into et_time as yyyy-MM-dd
 * HH:mm. Submit requires both fields and sends that text through updateOrderSubTime, which on
 * result 1 returns result code 4 with currIndex and the new time.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 修改预约时间: 用与预约页相同的时间选择器选新时间(6:00-23:00, 不早于现在, 不晚于max_yuyue_day天后),
 * 填写原因后提交(updatetime), 成功以结果码4返回currIndex和subscribeTime.
 */
public class UpdateOrderSubscribeTimeActivity extends BaseActivity {

	private OrderInfo orderInfo;
	private int currIndex;
	private EditText et_time;
	private EditText et_reason;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateordertime);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		currIndex = intent.getIntExtra("currIndex", -1);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("修改预约时间");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tradeAcreated)).setText("原预约时间: " + orderInfo.getTradeAcreated());
		et_time = (EditText) findViewById(R.id.et_subscribe_time);
		et_reason = (EditText) findViewById(R.id.et_update_ordersubtime_reason);
		// The time field itself opens the picker, as the button does.
		et_time.setOnClickListener(this);
		findViewById(R.id.btn_update_time).setOnClickListener(this);
		findViewById(R.id.btn_ordersubtime_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.et_subscribe_time:
		case R.id.btn_update_time:
			showTimePicker();
			break;
		case R.id.btn_ordersubtime_submit:
			if (TextUtils.isEmpty(et_time.getText().toString())) {
				Toast.makeText(this, "请选择新的预约时间", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(et_reason.getText().toString())) {
				Toast.makeText(this, "请输入修改原因", Toast.LENGTH_LONG).show();
			} else {
				updateOrderSubTime(et_time.getText().toString(), et_reason.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private void showTimePicker() {
		View view = View.inflate(this, R.layout.dialog_select_time, null);
		final Calendar now = Calendar.getInstance();
		// Trimming seconds and milliseconds makes now a whole minute, so a pick in the current
		// minute is not counted as past.
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		// pick starts equal to now, so pressing OK without touching either picker tests the
		// current minute.
		final Calendar pick = (Calendar) now.clone();
		((DatePicker) view.findViewById(R.id.dp_test)).setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onChange(int year, int month, int day, int day_of_week) {
				// The date picker's month is 1-based and Calendar's is 0-based, hence month - 1.
				pick.set(year, month - 1, day);
			}
		});
		((TimePicker) view.findViewById(R.id.tp_test)).setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onChange(int hour, int minute) {
				pick.set(Calendar.HOUR_OF_DAY, hour);
				pick.set(Calendar.MINUTE, minute);
			}
		});
		final PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.showAtLocation(et_time, Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minutes since midnight: 6:00 is 360 and 23:00 is 1380, and both are allowed,
				// while 23:01 (1381) is refused.
				int minutes = pick.get(Calendar.HOUR_OF_DAY) * 60 + pick.get(Calendar.MINUTE);
				Calendar last = (Calendar) now.clone();
				// last becomes midnight at the start of the day max_yuyue_day + 1 days from today.
				// With "3" and today as day D, last is D+4 at 00:00, so the latest time passing
				// every check is D+3 at 23:00.
				last.add(Calendar.DATE, Integer.valueOf(mpnet.max_yuyue_day) + 1);
				last.set(Calendar.HOUR_OF_DAY, 0);
				last.set(Calendar.MINUTE, 0);
				if (minutes < 6 * 60 || minutes > 23 * 60) {
					Toast.makeText(getApplicationContext(), "凌晨6点前和晚上23点后的时间不能选择", Toast.LENGTH_SHORT).show();
				} else if (!pick.before(last)) {
					Toast.makeText(getApplicationContext(), "您选择的时间大于系统最大限制" + mpnet.max_yuyue_day + "天,请重新选择", Toast.LENGTH_SHORT).show();
				} else if (pick.before(now)) {
					Toast.makeText(getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
				} else {
					et_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(pick.getTime()));
					// The popup stays open after any rejected pick and closes only once a time is
					// accepted.
					pw.dismiss();
				}
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	/**
	 * time is final because the response handler puts it into the result intent.
	 */
	public void updateOrderSubTime(final String time, String reason) {
		String userId = this.getMyApplication().getUserInfo().getMemberid();
		new OrderAPI().updateOrderSubTime(this, orderInfo.getTradeId(), userId, time, reason,
				new SolteViaAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject o) {
						super.onSuccess(o);
						if (o.getIntValue("result") == 1) {
							Intent intent = new Intent();
							intent.putExtra("currIndex", currIndex);
							intent.putExtra("subscribeTime", time);
							setResult(4, intent);
							finish();
						} else {
							Toast.makeText(UpdateOrderSubscribeTimeActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						// Shown when the request starts and closed in onFinish; both methods use
						// the shared dialog field.
						dialog = ProgressDialog.show(UpdateOrderSubscribeTimeActivity.this, null, "处理中...");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}
				});
	}
}

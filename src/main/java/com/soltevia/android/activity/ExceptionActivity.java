/*
 * Shows how many of the member's orders fall into each exception category and lets the user open
 * the matching list. onCreate binds seven clickable rows and their count labels and sends all
 * their clicks to onClick. It then calls loadingyichangnum with the logged-in member's id. That
 * request keeps a progress dialog up while it runs, and its response fills the first six labels
 * from a count object keyed "1" to "6". Each row click starts another activity and finishes this
 * one, and onActivityResult repeats the count request.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class ExceptionActivity extends BaseActivity{

	/**
	 * Clickable rows, one per category, each paired by position with the count label of the same
	 * name in the next field list.
	 */
	private RelativeLayout rl_overtime_noorders,//超时未接单
						   rl_overtime_subscribe,//超时未预约
						   rl_needtel_subscribetime,//预约需电话确认时间
						   rl_late_remindercome,//超时提醒到货
						   rl_urgent_order,//紧急订单
						   rl_reminderfinish_order,//提醒完成
						   rl_cancel_order;//取消订单
	
	/**
	 * Count labels filled in loadingyichangnum, the first from response key "1" through the sixth
	 * from key "6".
	 */
	private TextView tv_overtime_noordersvalue,//超时未接单
					 tv_overtime_subscribevalue,//超时未预约
					 tv_needtel_subscribetimevalue,//预约需电话确认时间
					 tv_late_remindercomevalue,//超时提醒到货
					 tv_urgent_ordervalue,//紧急订单
					 tv_reminderfinish_ordervalue,//提醒完成
					 tv_cancel_ordervalue;//取消订单
	
	private SharedPreferences spf;
	/**
	 * Created in onStart and dismissed in onFinish of each count request, so every reload replaces
	 * it with a new dialog.
	 */
	public ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		
		spf = getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);
		((TextView) this.findViewById(R.id.tv_title)).setText("异常订单");
		
		//返回键
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		// ib_back is not declared in this class, so this is the field inherited from BaseActivity,
		// and its click also lands in onClick.
		ib_back.setOnClickListener(this);
		
		rl_overtime_noorders = (RelativeLayout) this.findViewById(R.id.rl_overtime_noorders);
		rl_overtime_subscribe = (RelativeLayout) findViewById(R.id.rl_overtime_subscribe);
		rl_needtel_subscribetime = (RelativeLayout) findViewById(R.id.rl_needtel_subscribetime);
		rl_late_remindercome = (RelativeLayout) findViewById(R.id.rl_late_remindercome);
		rl_urgent_order = (RelativeLayout) findViewById(R.id.rl_urgent_order);
		rl_reminderfinish_order = (RelativeLayout) findViewById(R.id.rl_reminderfinish_order);
		rl_cancel_order = (RelativeLayout) findViewById(R.id.rl_cancel_order);
		
		tv_overtime_noordersvalue = (TextView) this.findViewById(R.id.tv_overtime_noordersvalue);
		tv_overtime_subscribevalue = (TextView) findViewById(R.id.tv_overtime_subscribevalue);
		tv_needtel_subscribetimevalue = (TextView) findViewById(R.id.tv_needtel_subscribetimevalue);
		tv_late_remindercomevalue = (TextView) findViewById(R.id.tv_late_remindercomevalue);
		tv_urgent_ordervalue = (TextView) findViewById(R.id.tv_urgent_ordervalue);
		tv_reminderfinish_ordervalue = (TextView) findViewById(R.id.tv_reminderfinish_ordervalue);
		tv_cancel_ordervalue = (TextView) findViewById(R.id.tv_cancel_ordervalue);
		
		// All seven rows share this activity as their listener, so onClick tells them apart by
		// view id.
		rl_overtime_noorders.setOnClickListener(this);
		rl_overtime_subscribe.setOnClickListener(this);
		rl_needtel_subscribetime.setOnClickListener(this);
		rl_late_remindercome.setOnClickListener(this);
		rl_urgent_order.setOnClickListener(this);
		rl_reminderfinish_order.setOnClickListener(this);
		rl_cancel_order.setOnClickListener(this);
		
		// Relies on the application already holding user info, and the same lookup is repeated in
		// onActivityResult and the cancel-order branch.
		String userId = getMyApplication().getUserInfo().getMemberid();
		loadingyichangnum(userId);
	}
	
	/**
	 * 请求异常数量
	 */
	public void loadingyichangnum(String userId){
		
		new OrderAPI().GetYiChangNum(this, userId, 1, new SolteViaAsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Shown before the request goes out and kept in the field so that onFinish can
				// dismiss it.
				dialog = ProgressDialog.show(ExceptionActivity.this, null, "加载中...");
				dialog.show();
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The count value is read as a string and parsed again into an object, e.g.
				// {"1":"3","2":"0",...} sets the first label to 3 and the second to 0.
				JSONObject counts = JSONObject.parseObject(response.getString("count"));
				tv_overtime_noordersvalue.setText(counts.getString("1"));
				tv_overtime_subscribevalue.setText(counts.getString("2"));
				tv_needtel_subscribetimevalue.setText(counts.getString("3"));
				tv_late_remindercomevalue.setText(counts.getString("4"));
				tv_urgent_ordervalue.setText(counts.getString("5"));
				tv_reminderfinish_ordervalue.setText(counts.getString("6"));
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// On failure the labels keep their previous text and nothing is shown to the user
				// beyond the dialog closing.
				super.onFailure(e, errorResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Depends on onStart having assigned dialog earlier for this same request.
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_overtime_noorders://超时未接单
			
			Intent intent = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			// List type codes start at 0 while count keys start at 1, so the row counted under key
			// "1" opens type "0", and so on up to "5".
			intent.putExtra("YiChangType", "0");
			startActivity(intent);
			// Finishing here removes this screen, so backing out of the list does not return to
			// it.
			finish();
			
			break;
		case R.id.rl_overtime_subscribe://超时未预约
			
			Intent intent1 = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			intent1.putExtra("YiChangType", "1");
			startActivity(intent1);
			finish();
			
			break;
		case R.id.rl_needtel_subscribetime://预约需电话确认
			
			Intent intent2 = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			intent2.putExtra("YiChangType", "2");
			startActivity(intent2);
			finish();
			
			break;
		case R.id.rl_late_remindercome://超时提醒到货
			
			Intent intent3 = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			intent3.putExtra("YiChangType", "3");
			startActivity(intent3);
			finish();
			
			break;
		case R.id.rl_urgent_order://紧急订单
			
			Intent intent4 = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			intent4.putExtra("YiChangType", "4");
			startActivity(intent4);
			finish();
			
			break;
		case R.id.rl_reminderfinish_order://提醒完成
			
			Intent intent5 = new Intent(ExceptionActivity.this,ExceptionListActivity.class);
			intent5.putExtra("YiChangType", "5");
			startActivity(intent5);
			finish();
			
			break;
		case R.id.rl_cancel_order://取消订单

			// The cancelled-orders row opens SchoolActivity instead, passing under NewUrl a web
			// page address that ends with the member id.
			Intent intent6 = new Intent(ExceptionActivity.this, SchoolActivity.class);
			intent6.putExtra("NewUrl", "http://www.soltevia.example/mobile/fail_data.php?memberid=" + getMyApplication().getUserInfo().getMemberid());
			startActivity(intent6);
			finish();
			
			break;
		case R.id.ib_back:
			
			finish();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 当从下一个Activty返回时会调用此方法
	 * 在此方法里重新加载异常数量
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the member id again, so each return shows a new dialog and refreshes the six
		// labels.
		String userId = getMyApplication().getUserInfo().getMemberid();
		loadingyichangnum(userId);
	}
	
}

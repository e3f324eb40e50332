/*
 * Shows a member's service scores: onCreate binds six metric rows, the total score view and six
 * link views, then calls fuwudata with the logged-in member's id. The request handler opens a
 * progress dialog in onStart, fills every row from the four JSON sections of the response in
 * onSuccess, and closes the dialog in onFinish. Link views get a URL as their view tag only when
 * the response supplies a non-empty one, and onClick passes that tag to SchoolActivity as the
 * "NewUrl" extra. The dialog field is shared by the handler's callbacks, so onFinish depends on
 * onStart having created it.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class SeviceDataActivity extends BaseActivity {
	/**
	 * Member id read from the application's user info in onCreate and sent as the only request
	 * parameter.
	 */
	private String userId;
	/**
	 * Progress dialog created in the handler's onStart and dismissed in its onFinish.
	 */
	public ProgressDialog dialog;
	/**
	 * One link per metric row: btn_moreinfo takes the "baseurl" key "1", btn_moreinfo1 key "2",
	 * and so on up to btn_moreinfo5 with key "6".
	 */
	private TextView btn_moreinfo, btn_moreinfo1, btn_moreinfo2, btn_moreinfo3,
			btn_moreinfo4, btn_moreinfo5;
	/**
	 * Value views filled from the response's "count" object, keys "1" to "6" in declaration order.
	 */
	private TextView tv_subscriberate, tv_comeontimerate, tv_writeoffrate,
			tv_finishrate, tv_customercomplaintrate, tv_exceptiontimelyrate;

	/**
	 * Score views showing "name/score" text built from the "basename" and "basedata" objects,
	 * using the same key numbering as the value views.
	 */
	private TextView tv_subscriberate1, tv_comeontimerate1, tv_writeoffrate1,
			tv_finishrate1, tv_customercomplaintrate1, tv_exceptiontimelyrate1;

	/**
	 * Filled from "count" key "7", the one key not tied to a row.
	 */
	private TextView tv_totalScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedata);
		((TextView) findViewById(R.id.tv_title)).setText("服务数据");

		// The back button is handled in onClick, which finishes the activity.
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_subscriberate = (TextView) findViewById(R.id.tv_subscriberate);
		tv_comeontimerate = (TextView) findViewById(R.id.tv_comeontimerate);
		tv_writeoffrate = (TextView) findViewById(R.id.tv_writeoffrate);
		tv_finishrate = (TextView) findViewById(R.id.tv_finishrate);
		tv_customercomplaintrate = (TextView) findViewById(R.id.tv_customercomplaintrate);
		tv_exceptiontimelyrate = (TextView) findViewById(R.id.tv_exceptiontimelyrate);

		tv_subscriberate1 = (TextView) findViewById(R.id.tv_subscriberate1);
		tv_comeontimerate1 = (TextView) findViewById(R.id.tv_comeontimerate1);
		tv_writeoffrate1 = (TextView) findViewById(R.id.tv_writeoffrate1);
		tv_finishrate1 = (TextView) findViewById(R.id.tv_finishrate1);
		tv_customercomplaintrate1 = (TextView) findViewById(R.id.tv_customercomplaintrate1);
		tv_exceptiontimelyrate1 = (TextView) findViewById(R.id.tv_exceptiontimelyrate1);

		// Each link registers this activity as its listener, so its clicks reach the switch in
		// onClick.
		btn_moreinfo = (TextView) findViewById(R.id.btn_moreinfo);
		btn_moreinfo.setOnClickListener(this);
		btn_moreinfo1 = (TextView) findViewById(R.id.btn_moreinfo1);
		btn_moreinfo1.setOnClickListener(this);
		btn_moreinfo2 = (TextView) findViewById(R.id.btn_moreinfo2);
		btn_moreinfo2.setOnClickListener(this);
		btn_moreinfo3 = (TextView) findViewById(R.id.btn_moreinfo3);
		btn_moreinfo3.setOnClickListener(this);
		btn_moreinfo4 = (TextView) findViewById(R.id.btn_moreinfo4);
		btn_moreinfo4.setOnClickListener(this);
		btn_moreinfo5 = (TextView) findViewById(R.id.btn_moreinfo5);
		btn_moreinfo5.setOnClickListener(this);
		tv_totalScore = (TextView)this.findViewById(R.id.tv_totalScore);
		// The request is sent last, after every view it writes has been bound, because onSuccess
		// sets text on all of them.
		userId = getMyApplication().getUserInfo().getMemberid();
		fuwudata(userId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each link case sends the URL stored in its own tag; the tag is set only when the
		// response gave a non-empty URL for that row.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_moreinfo:
			Intent schoolIntent = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent.putExtra("NewUrl", (String) btn_moreinfo.getTag());
			startActivity(schoolIntent);
			break;
		case R.id.btn_moreinfo1:
			Intent schoolIntent1 = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent1.putExtra("NewUrl", (String) btn_moreinfo1.getTag());
			startActivity(schoolIntent1);
			break;
		case R.id.btn_moreinfo2:
			Intent schoolIntent2 = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent2.putExtra("NewUrl", (String) btn_moreinfo2.getTag());
			startActivity(schoolIntent2);
			break;
		case R.id.btn_moreinfo3:
			Intent schoolIntent3 = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent3.putExtra("NewUrl", (String) btn_moreinfo3.getTag());
			startActivity(schoolIntent3);
			break;
		case R.id.btn_moreinfo4:
			Intent schoolIntent4 = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent4.putExtra("NewUrl", (String) btn_moreinfo4.getTag());
			startActivity(schoolIntent4);
			break;
		case R.id.btn_moreinfo5:
			Intent schoolIntent5 = new Intent(SeviceDataActivity.this,
					SchoolActivity.class);
			schoolIntent5.putExtra("NewUrl", (String) btn_moreinfo5.getTag());
			startActivity(schoolIntent5);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this screen uses no result from other activities.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 服务数据
	 * 
	 * @param userId
	 */
	public void fuwudata(String userId) {
		// The dialog is opened in onStart and closed in onFinish, whichever of success or failure
		// comes between them.
		OrderAPI orderAPI = new OrderAPI();
		orderAPI.fuwudata(this, userId,
				new SolteViaAsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(
								SeviceDataActivity.this, null, "加载中...");
						dialog.show();
					}

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						// Each section arrives as a JSON string field and is parsed on its own
						// into an object keyed "1", "2" and so on.
						JSONObject count = JSONObject.parseObject(json
								.getString("count"));
						JSONObject basename = JSONObject
								.parseObject(json.getString("basename"));
						JSONObject basedata = JSONObject
								.parseObject(json.getString("basedata"));
						JSONObject baseurl = JSONObject.parseObject(json
								.getString("baseurl"));

						// For key "1", basename "A" and basedata "10" give the text "A/10分".
						tv_subscriberate1.setText(basename.getString("1") + "/"
								+ basedata.getString("1") + "分");
						tv_comeontimerate1.setText(basename.getString("2")
								+ "/" + basedata.getString("2") + "分");
						tv_writeoffrate1.setText(basename.getString("3") + "/"
								+ basedata.getString("3") + "分");
						tv_finishrate1.setText(basename.getString("4") + "/"
								+ basedata.getString("4") + "分");
						tv_customercomplaintrate1.setText(basename
								.getString("5") + "/" + basedata.getString("5")
								+ "分");
						tv_exceptiontimelyrate1.setText(basename
								.getString("6") + "/" + basedata.getString("6")
								+ "分");

						// A row's link gets its URL tag and is made visible only for a non-empty
						// string; for "" the view keeps its layout visibility and has no tag.
						if (!baseurl.getString("1").equals("")) {
							btn_moreinfo.setVisibility(View.VISIBLE);
							btn_moreinfo.setTag(baseurl.getString("1"));
						}

						if (!baseurl.getString("2").equals("")) {
							btn_moreinfo1.setVisibility(View.VISIBLE);
							btn_moreinfo1.setTag(baseurl.getString("2"));
						}

						if (!baseurl.getString("3").equals("")) {
							btn_moreinfo2.setVisibility(View.VISIBLE);
							btn_moreinfo2.setTag(baseurl.getString("3"));
						}
						if (!baseurl.getString("4").equals("")) {
							btn_moreinfo3.setVisibility(View.VISIBLE);
							btn_moreinfo3.setTag(baseurl.getString("4"));
						}
						if (!baseurl.getString("5").equals("")) {
							btn_moreinfo4.setVisibility(View.VISIBLE);
							btn_moreinfo4.setTag(baseurl.getString("5"));
						}
						if (!baseurl.getString("6").equals("")) {
							btn_moreinfo5.setVisibility(View.VISIBLE);
							btn_moreinfo5.setTag(baseurl.getString("6"));
						}

						// Keys "1" to "6" line up with the six rows, in the same order as the
						// score views.
						tv_subscriberate.setText(count.getString("1"));
						tv_comeontimerate.setText(count.getString("2"));
						tv_writeoffrate.setText(count.getString("3"));
						tv_finishrate.setText(count.getString("4"));
						tv_customercomplaintrate.setText(count.getString("5"));
						tv_exceptiontimelyrate.setText(count.getString("6"));
						tv_totalScore.setText(count.getString("7"));
						
					}

					@Override
					public void onFailure(Throwable error, JSONObject json) {
						// Failure only delegates, so the views keep whatever text the layout gave
						// them.
						super.onFailure(error, json);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog once the request ends, on success or failure.
						dialog.dismiss();
					}

				});
	}

}

/*
 * Lets the user pick a replacement worker for an order and submit the change. onCreate reads the
 * order, the list index and a result code from the launching Intent. LoadWorkerList then fetches
 * the workers for the order's trade id and builds one row per worker, each holding a RadioButton
 * whose view id is the worker id, with thin grey spacer TextViews between rows. Tapping a row or
 * its button runs SetCheckTrue, which records the id in the static RWorkerId and unchecks every
 * other button, so only one worker can be chosen without a RadioGroup. The submit button refuses
 * while RWorkerId is 0; otherwise updateOrderWorker sends the change and, on result 1, returns
 * currIndex and the order type to the caller and finishes.
 */
package com.soltevia.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.entity.WorkerInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.imagechange.WorkerListAdapter;

import java.util.List;

public class UpdateOrderSubscribeWorkerActivity extends BaseActivity {

	/**
	 * Selected worker id, where 0 means nothing is chosen; written by SetCheckTrue and by
	 * setViewId.
	 */
	public static int RWorkerId;
	public static int WorkerId1;
	public static View WorkerView;
	/**
	 * Both values are copied from the launching Intent (default -1) and sent back unchanged in the
	 * result.
	 */
	public static int currIndex;
	public static int resultCode;
	/**
	 * Container whose children alternate between a worker row and a spacer TextView; SetCheckTrue
	 * depends on this layout.
	 */
	private LinearLayout ListViewWorker;

	private EditText et_time;
	private EditText et_reason;
	private Button btn_select_time;
	private Button btn_submit;

	private ProgressDialog dialog;
	private OrderInfo orderInfo;

	private WorkerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dobz);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		currIndex = intent.getIntExtra("currIndex", -1);
		resultCode = intent.getIntExtra("resultCode", -1);
		// The field is static and outlives a single screen, so it is reset here; otherwise the
		// submit check could pass with a choice made on an earlier visit.
		RWorkerId = 0;

		// 设置标题栏
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(
				R.string.updateordersubscribeworker));

		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		ListViewWorker = (LinearLayout) findViewById(R.id.bzGridView);

		// Must run after orderInfo is read above, because the request uses the order's trade id.
		LoadWorkerList();

		btn_submit = (Button) findViewById(R.id.btn_ordersubtime_submit);
		btn_submit.setOnClickListener(this);

	}

	/**
	 * Reads userId from the "soltevia_config" preferences and does nothing when it is missing or
	 * empty; on result 1 it parses "workerlist" into WorkerInfo objects and rebuilds the
	 * container, and any other result leaves the container as it was.
	 */
	public void LoadWorkerList() {

		SharedPreferences sp = getSharedPreferences("soltevia_config",
				MODE_PRIVATE);
		String userId = sp.getString("userId", null);

		if (!TextUtils.isEmpty(userId)) {

			OtherAPI api = new OtherAPI();

			api.getAllWorker(this, userId, orderInfo.getTradeId(),
					new SolteViaAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							int result = response.getIntValue("result");
							if (result == 1) {

								List<WorkerInfo> listWorker = JSON
										.parseArray(response
												.getString("workerlist"),
												WorkerInfo.class);

								WindowManager wm = (WindowManager) UpdateOrderSubscribeWorkerActivity.this
										.getSystemService(Context.WINDOW_SERVICE);

								int width = wm.getDefaultDisplay().getWidth();
								int cellWidth = dpToPx(
										UpdateOrderSubscribeWorkerActivity.this,
										10);// 计算cell的宽
								// Clears earlier rows so that a reload does not duplicate them.
								ListViewWorker.removeAllViews();

								// For n workers the container gets 2n children, a row at each even
								// index and a spacer at each odd one; 3 workers give 6 children.
								for (int i = 0; i < listWorker.size(); i++) {

									WorkerInfo workerInfo = listWorker
											.get(i);
									LinearLayout rl = new LinearLayout(
											UpdateOrderSubscribeWorkerActivity.this);
									rl.setBackgroundResource(R.drawable.tb_line);
									rl.setGravity(Gravity.CENTER_VERTICAL);
									LayoutParams relLayoutParams = new LayoutParams(
											LayoutParams.MATCH_PARENT, 160);
									rl.setLayoutParams(relLayoutParams);
									// The whole 160px-high row is clickable, not only the button
									// inside it.
									rl.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SetCheckTrue(v);

										}
									});

									RadioButton temp = new RadioButton(
											UpdateOrderSubscribeWorkerActivity.this);
									// The worker id string is parsed to an int and becomes the
									// view id, which is how SetCheckTrue reads the selection back;
									// a non-numeric id throws NumberFormatException.
									temp.setId(Integer.valueOf(workerInfo
											.getId()));
									temp.setText(workerInfo.getAreaName()
											+ workerInfo.getTrueName());
									LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									LP_WW.setMargins(10, 10, 0, 0);
									temp.setLayoutParams(LP_WW);
									temp.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SetCheckTrue(v);

										}
									});

									rl.addView(temp);
									ListViewWorker.addView(rl);

									TextView tv = new TextView(
											UpdateOrderSubscribeWorkerActivity.this);
									tv.setBackgroundColor(Color
											.parseColor("#f0f0f0"));
									LayoutParams tvlLayoutParams = new LayoutParams(
											LayoutParams.MATCH_PARENT, 15);
									tv.setLayoutParams(tvlLayoutParams);
									ListViewWorker.addView(tv);

								}

							}

						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ordersubtime_submit:
			// 0 is the "nothing chosen" value set in onCreate, so the user gets an alert instead
			// of a request.
			if (RWorkerId == 0) {
				AlertDialog.Builder buildertemp = new AlertDialog.Builder(this);
				buildertemp.setTitle("没有选择转单工人!");
				buildertemp.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				buildertemp.show();
			} else {
				updateOrderWorker(String.valueOf(RWorkerId));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the chosen worker id with the order's trade id, and does nothing when orderInfo is
	 * null. A progress dialog is created in onStart and dismissed in onFinish.
	 */
	public void updateOrderWorker(String WorkerId) {

		String userId = getMyApplication().getUserInfo().getMemberid();

		if (orderInfo != null) {
			OtherAPI api = new OtherAPI();
			api.changeworker(this, WorkerId, orderInfo.getTradeId(),
					new SolteViaAsyncHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							int result = response.getIntValue("result");
							// Only result 1 counts as success; every other value shows a failure
							// toast and keeps the screen open.
							switch (result) {
							case 1:
								Intent intent = new Intent();
								intent.putExtra("currIndex", currIndex);
								intent.putExtra("orderType", resultCode);
								// The code received from the caller is used both as the activity
								// result code and as the "orderType" extra.
								setResult(resultCode, intent);
								finish();

								break;
							default:
								Toast.makeText(
										UpdateOrderSubscribeWorkerActivity.this,
										"转单失败", Toast.LENGTH_LONG).show();
								break;
							}
						}

						@Override
						public void onFailure(Throwable e,
								JSONArray errorResponse) {
							super.onFailure(e, errorResponse);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							super.onStart();
							dialog = ProgressDialog.show(
									UpdateOrderSubscribeWorkerActivity.this,
									null, "处理中...");
							dialog.show();

						}

					});
		}
	}

	/**
	 * Static setter for the selection fields; calling it replaces whatever RWorkerId SetCheckTrue
	 * recorded.
	 */
	public static void setViewId(int RWorkerId1, int WorkerId, View WorkerView) {
		RWorkerId = RWorkerId1;
		WorkerId1 = WorkerId;
		UpdateOrderSubscribeWorkerActivity.WorkerView = WorkerView;
	}

	/**
	 * Multiplies by the display density and truncates, so 10 dp at density 2.75 gives 27.5, then
	 * 27.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp);
	}

	private void SetCheckTrue(View v) {

		// Accepts either a row or its button. For a row, it takes the first child as the
		// RadioButton and checks it; a button that is tapped directly checks itself. It then
		// stores the button's id and walks the container.
		if (v instanceof LinearLayout || v instanceof RadioButton) {
			int count = ListViewWorker.getChildCount();
			if (v instanceof LinearLayout) {
				v = ((LinearLayout) v).getChildAt(0);
				((RadioButton) v).setChecked(true);
			}
			RWorkerId = v.getId();
			for (int i = 0; i < count; i++) {
				// Only the spacers match here, because the rows are LinearLayouts, which are not
				// TextViews.
				if (ListViewWorker.getChildAt(i) instanceof TextView) {
					;
				} else {
					LinearLayout view = (LinearLayout) ListViewWorker
							.getChildAt(i);
					View view1 = view.getChildAt(0);
					// Unchecks every row whose button differs from the chosen one, so at most one
					// stays checked.
					if (view1.getId() != v.getId()) {
						((RadioButton) view1).setChecked(false);
					}
				}
			}

		}

	}
}

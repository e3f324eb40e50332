/*
 * Finishes an installation order in one of two modes, chosen by requestCode from the intent: 9 for
 * feedback, and any other value (default 5) for installation. Picked photos are uploaded at once
 * through HttpMultipartPost. Submit stays blocked until fankuiid is non-empty, either taken from
 * the order or set through setFankuiid. Submit then calls OrderAPI with the verification code in
 * mode 9, or with the ceiling measurements and flags otherwise, and FinishHandler returns
 * currIndex with result code 2 on success. FinishHandler's onStart and onFinish share the progress
 * dialog field.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.entity.PhotoInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.imagechange.ChildAdapter;
import com.soltevia.android.imagechange.ShowImageActivity;
import com.soltevia.android.uploadwithprogress.http.HttpMultipartPost;
import com.soltevia.android.util.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 安装/反馈: requestCode 5 (今日任务去安装) 上传安装照片并填写吊顶信息后完成安装(done);
 * requestCode 9 (待反馈) 上传照片并以客户验证码确认完成(alldone). 完成后把currIndex交回MainActivity.
 */
public class InstallingActivity extends BaseActivity {

	private OrderInfo orderInfo;
	private int currIndex;
	private int requestCode;
	private String fankuiid;
	private GridView gv_photo;
	private EditText et_length, et_width, et_count, et_content, et_verify;
	private CheckBox cb_abnormity, cb_isdelold;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installing);

		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		currIndex = intent.getIntExtra("currIndex", -1);
		requestCode = intent.getIntExtra("requestCode", 5);
		// 之前上传过照片的订单沿用它的反馈id
		fankuiid = orderInfo.getTradeFankuiid() == null ? "" : orderInfo.getTradeFankuiid();

		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_typeProductname)).setText(orderInfo.getTypeProductname());
		((TextView) findViewById(R.id.tv_tradeContent)).setText("安装内容: " + orderInfo.getTradeContent());
		((TextView) findViewById(R.id.tv_tradeLinkman)).setText("联系人: " + orderInfo.getTradeLinkman());
		((TextView) findViewById(R.id.tv_tradeMobile)).setText("电话: " + orderInfo.getTradeMobile());
		((TextView) findViewById(R.id.tv_tradeAddress)).setText("地址: " + orderInfo.getTradeAddress());
		((TextView) findViewById(R.id.tv_tradedatetime)).setText("预约时间: " + orderInfo.getTradeAcreated());
		((TextView) findViewById(R.id.tv_tradeMasscontent)).setText("买家留言: " + orderInfo.getTradeMasscontent());

		et_length = (EditText) findViewById(R.id.et_length);
		et_width = (EditText) findViewById(R.id.et_width);
		et_count = (EditText) findViewById(R.id.et_count);
		et_content = (EditText) findViewById(R.id.et_content);
		et_verify = (EditText) findViewById(R.id.et_securite_code);
		cb_abnormity = (CheckBox) findViewById(R.id.cb_abnormity);
		cb_isdelold = (CheckBox) findViewById(R.id.cb_isdelold);
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		findViewById(R.id.btn_albumselect).setOnClickListener(this);
		TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// Mode 9 hides the ceiling fields and shows the verification-code box in their place.
		if (requestCode == 9) {
			setTitleView("安装反馈");
			findViewById(R.id.tl_diaoding).setVisibility(View.GONE);
			et_verify.setVisibility(View.VISIBLE);
			btn_submit.setText("确认完成");
		} else {
			setTitleView("安装");
		}
		initGridView();
	}

	/** 显示本订单已上传的照片 (install_photo表) */
	public void initGridView() {
		// Reads the paths recorded for this order in the local database, so the grid shows every
		// photo recorded for the order, not only those picked in this session.
		List<String> pathes = new ArrayList<String>();
		for (PhotoInfo photoInfo : SolteViaSQLiteOpenHelper.getInstance(this).getListPhotoByOrderId(orderInfo.getTradeId())) {
			pathes.add(photoInfo.getPicAddress());
		}
		// Resource id 0 is never inflated because getView is overridden. Each cell is a new
		// ImageView 200 pixels high, holding the bitmap ChildAdapter.decode returns, and
		// convertView is not reused.
		gv_photo.setAdapter(new ArrayAdapter<String>(this, 0, pathes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(InstallingActivity.this);
				imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(ChildAdapter.decode(getItem(position), 200));
				return imageView;
			}
		});
	}

	public void setFankuiid(String fankuiid) {
		this.fankuiid = fankuiid;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_albumselect:
			Intent intent = new Intent(this, ShowImageActivity.class);
			// Always starts the picker with an empty list, so each pick uploads only the newly
			// chosen photos.
			intent.putExtra("dataList", new ArrayList<String>());
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_submit:
			// Both modes require uploaded photos first; only the installation request sends
			// fankuiid itself.
			if (TextUtils.isEmpty(fankuiid)) {
				Toast.makeText(this, "请先上传安装照片", Toast.LENGTH_LONG).show();
			} else if (requestCode == 9) {
				if (TextUtils.isEmpty(et_verify.getText().toString())) {
					Toast.makeText(this, "请输入客户验证码", Toast.LENGTH_LONG).show();
				} else {
					new OrderAPI().installFinish(this, orderInfo.getTradeId(), et_verify.getText().toString(), new FinishHandler());
				}
			} else {
				// Sends status 1 with the length, width and count exactly as typed, with no checks
				// on them; the two checkboxes go as "1" or "0".
				new OrderAPI().updateOrderStauts(this, orderInfo.getTradeId(), 1, orderInfo.getTradeMobile(),
						et_length.getText().toString(), et_width.getText().toString(), et_count.getText().toString(),
						cb_abnormity.isChecked() ? "1" : "0", cb_isdelold.isChecked() ? "1" : "0",
						et_content.getText().toString(), fankuiid, new FinishHandler());
			}
			break;
		default:
			break;
		}
	}

	/** 选好的照片立即上传, 成功后HttpMultipartPost记入install_photo并回调initGridView/setFankuiid */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> dataList = data.getStringArrayListExtra("dataList");
			if (dataList != null && dataList.size() > 0) {
				// Creates the upload directory if it is missing before the upload starts.
				new File(Config.App.UPLOAD_PIC_PATH).mkdirs();
				String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				// this.requestCode is needed because the parameter of the same name holds the
				// picker's code 1; uploads in mode 9 are tagged "2" and all others "1".
				new HttpMultipartPost(this, dataList, getMyApplication().getUserInfo().getMemberid(),
						orderInfo.getTradeId(), fankuiid, created, this.requestCode == 9 ? "2" : "1", "false").execute();
			}
		}
	}

	class FinishHandler extends SolteViaAsyncHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject o) {
			super.onSuccess(o);
			// Only result 1 counts as success; result code 2 carries currIndex back to the caller
			// before the activity closes.
			if (o.getIntValue("result") == 1) {
				Toast.makeText(InstallingActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("currIndex", currIndex);
				setResult(2, intent);
				finish();
			} else {
				// In mode 9 a failure is reported as a wrong code or a wrong order state.
				Toast.makeText(InstallingActivity.this, requestCode == 9 ? "验证码错误或订单状态不符" : "提交失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			// Shown when the request starts and closed in onFinish; both methods use the shared
			// dialog field.
			dialog = ProgressDialog.show(InstallingActivity.this, null, "处理中...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}
	}
}

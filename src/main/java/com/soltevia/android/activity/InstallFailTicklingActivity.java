/*
 * Collects an install-failure report for the order named in the starting intent: a reason chosen
 * from a RadioGroup, a text description, and photos picked in ShowImageActivity. Submit checks
 * that a reason and a description are present, then hands them, with the photo paths, currIndex
 * and requestCode, to HttpInstallFailPost.
 */
package com.soltevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevia.android.imagechange.ShowImageActivity;
import com.soltevia.android.uploadwithprogress.http.HttpInstallFailPost;

import java.util.ArrayList;

/**
 * 安装失败反馈: 失败原因(type, 1起按列表顺序), 说明和照片经HttpInstallFailPost上传(upload_fail),
 * 成功后由它设置结果并关闭本页.
 */
public class InstallFailTicklingActivity extends BaseActivity {

	private String orderId;
	private int currIndex;
	private int requestCode;
	private RadioGroup rg_type;
	private EditText et_content;
	private TextView tv_photo;
	private ArrayList<String> dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installfail_tickling);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		currIndex = intent.getIntExtra("currIndex", -1);
		requestCode = intent.getIntExtra("requestCode", -1);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("安装失败反馈");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tradeid)).setText("订单号: " + orderId);
		rg_type = (RadioGroup) findViewById(R.id.rg_subscribe);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_photo = (TextView) findViewById(R.id.tv_temp);
		findViewById(R.id.btn_albumselect).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_albumselect:
			Intent intent = new Intent(this, ShowImageActivity.class);
			// Sends the current photo list to the picker; onActivityResult replaces the list with
			// what comes back.
			intent.putExtra("dataList", dataList);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_submit:
			// With nothing checked the id is -1, findViewById returns null, indexOfChild gives -1
			// and type becomes 0, which the next check rejects; checking the second child gives
			// type 2. The index counts every child of the group, so the radio buttons must be its
			// direct children.
			int type = rg_type.indexOfChild(findViewById(rg_type.getCheckedRadioButtonId())) + 1;
			String description = et_content.getText().toString();
			if (type == 0) {
				Toast.makeText(this, "请选择失败原因", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(description)) {
				Toast.makeText(this, "请输入失败说明", Toast.LENGTH_LONG).show();
			} else {
				// requestCode here is the field read from the starting intent, not the picker's
				// code; type is sent as text, for example "2".
				new HttpInstallFailPost(this, dataList, orderId, "" + type, description, currIndex, requestCode).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			dataList = data.getStringArrayListExtra("dataList");
			tv_photo.setText("已选择" + dataList.size() + "张照片");
		}
	}
}

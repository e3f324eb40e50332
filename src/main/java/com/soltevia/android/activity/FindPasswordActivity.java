/*
 * Lets a user recover a password in two steps: first request a security code for a user name and
 * phone number, then submit the name, phone and received code. Each button click is checked in
 * onClick and then handed to getSecuritycode or findPwd. Those methods send the request through an
 * API object with an asynchronous response handler, whose callbacks run back in this activity and
 * read the integer "result" field of the JSON reply. On success the flow moves to
 * UpdatePasswordActivity with the user name and mobile, and this screen closes.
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

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class FindPasswordActivity extends BaseActivity {
	/**
	 * The user name and phone fields are read by both buttons; the code field is read only when
	 * finding the password.
	 */
	private EditText et_userName,et_securite_code,et_userTel;
	private Button btn_getSafeCode,btn_findPwd;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.findpassword));
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		et_userName=(EditText) findViewById(R.id.et_userName);
		et_securite_code=(EditText) findViewById(R.id.et_securite_code);
		et_userTel=(EditText) findViewById(R.id.et_userTel);
		btn_getSafeCode=(Button) findViewById(R.id.btn_getSafeCode);
		btn_findPwd=(Button) findViewById(R.id.btn_findPwd);
		btn_getSafeCode.setOnClickListener(this);
		btn_findPwd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class sees every click first, including ib_back, which the switch below does
		// not handle.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_getSafeCode: {
			String userName=et_userName.getText().toString();
			// TextUtils.isEmpty is true for null or "", so a value of only spaces passes this
			// check and is sent as is.
			if(TextUtils.isEmpty(userName)){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			String UserTel=et_userTel.getText().toString();
			if(TextUtils.isEmpty(UserTel)){
				Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The code field is not checked here, since the code has not been sent yet.
			getSecuritycode(userName, UserTel);
			break;
		}

		case R.id.btn_findPwd: {//点击找回密码
			String userName=et_userName.getText().toString();
			String userTel=et_userTel.getText().toString();
			// Checks run in order name, phone, code; the first empty one shows its toast and stops
			// before any request.
			if(TextUtils.isEmpty(userName)){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(userTel)){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			String getcode=et_securite_code.getText().toString();
			if(TextUtils.isEmpty(getcode)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			findPwd(userName,userTel,getcode);
			break;
		}
		default:
			break;
		}
		
	}
	// 根据用户名和手机号找回密码
		private void findPwd(final String userName,final String mobile,String code) {
			UserAPI userapi=new UserAPI();
			userapi.findPwd(this, userName, mobile, code,new SolteViaAsyncHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// fastjson's getIntValue gives 0 when the key is absent, so a reply without
					// "result" is reported as an unknown user name.
					int result = response.getIntValue("result");
					switch (result) {
					// Result 1 opens the update screen with the name and mobile as extras, then
					// finishes so Back does not return here; values other than 1, 0 and 10 show
					// nothing.
					case 1:
						Intent intent = new Intent(FindPasswordActivity.this, UpdatePasswordActivity.class);
						intent.putExtra("userName", userName);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
						finish();
						break;
					case 0:
						Toast.makeText(FindPasswordActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
						break;
					case 10:
						Toast.makeText(FindPasswordActivity.this, "手机号不一致", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();					
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					super.onFailure(arg0, arg1);
				}
			});
		}
		// 获取安全码
		private void getSecuritycode(String userName, String mobile) {
			OtherAPI otherAPI=new OtherAPI();
			otherAPI.getSecurityCode(this, userName, mobile,new SolteViaAsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					int result = response.getIntValue("result");
					// On success the user name field is locked so the name the code was sent for
					// stays in place; the phone field stays editable.
					if (result == 1) {
						et_userName.setEnabled(false);
						Toast.makeText(FindPasswordActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(FindPasswordActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					super.onFailure(arg0, arg1);
				}
			});
		}
}

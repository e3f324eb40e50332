/*
 * Lets a user set a new password for the account name passed in the "userName" extra. onClick
 * checks that both fields are non-empty and equal before updatePwd sends the request. Result 1
 * opens LoginActivity and closes this screen; 0 and any other result show a toast and leave the
 * user here to retry.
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
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

public class UpdatePasswordActivity extends BaseActivity {

	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button btn_updatePwd;

	private String userName;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		
		Intent intent=getIntent();
		// Null if the extra is absent; the value is passed to the request without a check.
		userName=intent.getStringExtra("userName");

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.upatepassword));

		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		et_pwd1=(EditText)findViewById(R.id.et_pwd1);
		et_pwd2=(EditText)findViewById(R.id.et_pwd2);
		btn_updatePwd=(Button)findViewById(R.id.btn_updatePwd);
		btn_updatePwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_updatePwd:
			// Checks run in order: first field empty, second field empty, then mismatch. Each
			// failure shows a toast and returns early, so no request is sent.
			String et_pwd1Str = et_pwd1.getText().toString();
			if (TextUtils.isEmpty(et_pwd1Str)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}

			String et_pwd2Str = et_pwd2.getText().toString();
			if (TextUtils.isEmpty(et_pwd2Str)) {
				Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison is exact and sensitive to case and whitespace; unlike registration,
			// no minimum length is enforced here.
			if(!et_pwd1Str.equals(et_pwd2Str)){
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			
			updatePwd(userName,et_pwd1Str);

			break;

		default:
			break;
		}
	}

	private void updatePwd(String userName,String pwd) {
		UserAPI api = new UserAPI();
		api.updatePwd(this, userName,pwd,
				new SolteViaAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result=response.getIntValue("result");
						switch (result) {
						case 0:
							Toast.makeText(
									UpdatePasswordActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(
									UpdatePasswordActivity.this,
									"密码重置成功", Toast.LENGTH_SHORT).show();
							// Sends the user back to the login screen to sign in with the new
							// password, and finish removes this screen from the back stack.
							Intent intent=new Intent(UpdatePasswordActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
							
							break;

						default:
							Toast.makeText(
									UpdatePasswordActivity.this, "未知错误",
									Toast.LENGTH_SHORT).show();
							break;
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

}

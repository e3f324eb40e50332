/*
 * Registers a new account by phone number in two steps and then logs it in. btn_getSafeCode sends
 * the phone number to zhuce, which asks the server for a verification code. btn_register validates
 * the phone, password and code and calls yanzheng, which on result 1 calls login with the suserTel
 * and spassword fields. login fills the static mpnet fields and the application's UserInfo, saves
 * credentials and first-login defaults to "soltevia_config", and opens UserInfoUpdateActivity.
 * btn_showPass switches the password field between plain and masked text.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;

public class UserRegisterActivity  extends BaseActivity{
	
	private ProgressDialog dialog;
	
	private EditText et_userTel;
	private EditText et_userCode;
	private EditText et_passWord;
	private Button btn_getSafeCode;
	private Button btn_register;
	private ImageView btn_showPass;
	
	/**
	 * Set only on a register click and read later by yanzheng's callback; a second click before
	 * the response arrives overwrites them.
	 */
	private String suserTel;
	private String spassword;
	
	/**
	 * Starts false, so the password field begins masked.
	 */
	private Boolean bShowPass=false;//默认不显示密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		
		
		et_userTel=(EditText)findViewById(R.id.et_userTel);
		et_userCode=(EditText)findViewById(R.id.et_userCode);
		et_passWord=(EditText)findViewById(R.id.et_password);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("用户注册");

		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		btn_register=(Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		btn_getSafeCode=(Button)findViewById(R.id.btn_getSafeCode);
		btn_getSafeCode.setOnClickListener(this);
		
		btn_showPass=(ImageView)findViewById(R.id.btn_showPass);
		btn_showPass.setOnClickListener(this);
		
	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_getSafeCode:
			// Kept in a local rather than suserTel, so requesting a code does not change the
			// values used for login.
			String suserTel1 = et_userTel.getText().toString();
			if(TextUtils.isEmpty(suserTel1)){
				Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			zhuce(suserTel1);
						
			break;
		case R.id.btn_register:
			 suserTel = et_userTel.getText().toString();
			if(TextUtils.isEmpty(suserTel)){
				Toast.makeText(this, "请输入用户手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			 spassword = et_passWord.getText().toString();
			if(TextUtils.isEmpty(spassword)){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the lower bound is checked here: a 5-character password is rejected and a
			// 6-character one passes.
			if(spassword.length()<6){
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String suserCode = et_userCode.getText().toString();
			if(TextUtils.isEmpty(suserCode)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			yanzheng(suserTel,spassword,suserCode);	
			
			break;
		case R.id.btn_showPass:
			// Flips the flag. True swaps the icon and shows plain text via
			// HideReturnsTransformationMethod; false restores the mask.
			bShowPass=bShowPass==false?true:false;
			if(bShowPass){
				btn_showPass.setImageDrawable(this.getResources().getDrawable(R.drawable.zcxz_gbxg));
				et_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());	
			}else{
				btn_showPass.setImageDrawable(this.getResources().getDrawable(R.drawable.zcxz));
				et_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());	
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Submits the phone, password and code. Result 1 chains straight into login, and any other
	 * result shows a failure toast.
	 */
	private void yanzheng(String mobile,String userpass, String verify) {
		UserAPI api = new UserAPI();
		api.yanzheng(this, mobile,userpass,verify,new SolteViaAsyncHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					int result=response.getIntValue("result");
					switch (result) {
					case 1:
						Toast.makeText(
								UserRegisterActivity.this, "注册成功,请填写个人信息",
								Toast.LENGTH_SHORT).show();
						login(suserTel, spassword);
						break;
					default:
						Toast.makeText(UserRegisterActivity.this,"注册失败", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Result 1 means the code was sent and 10 means the phone is already registered; any other
	 * result shows no message. This overrides the two-argument onSuccess, not the one-argument
	 * form used by the other requests.
	 */
	private void zhuce(String mobile) {
		UserAPI api = new UserAPI();
		api.zhuce(this, mobile,
				new SolteViaAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int status, JSONObject response) {
						super.onSuccess(status, response);
						int result=response.getIntValue("result");
						switch (result) {
						case 1:
							Toast.makeText(UserRegisterActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
							break;
						case 10:
							Toast.makeText(
									UserRegisterActivity.this, "该手机号已注册",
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
	
	private void login(String userName, String passWord){
		UserAPI api = new UserAPI();
		api.login(this, userName, passWord, new SolteViaAsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog = ProgressDialog.show(UserRegisterActivity.this, null,
						"正在登录...");
				dialog.show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Unlike the other requests, this response is switched on "status" rather than
				// "result".
				int status = response.getInteger("status");
				switch (status) {
				case 1:

					UserInfo userInfo = response.getObject("userinfo",
							UserInfo.class);
					
					JSONObject IsManageTemp=response.getJSONObject("userinfo");
					// The raw userinfo object is read as well, because ismanage, max_next_day and
					// max_yuyue_day are taken as strings, trimmed and stored in static mpnet
					// fields.
					mpnet.UserIsManage=IsManageTemp.getString("ismanage").trim();
					mpnet.UserId=userInfo.getMemberid();
					mpnet.max_next_day=IsManageTemp.getString("max_next_day").trim();
					mpnet.max_yuyue_day=IsManageTemp.getString("max_yuyue_day").trim();

					// 存储工单预约时间
					String subscribearr = response.getString("subscribearr");

					getMyApplication().setUserInfo(userInfo);

					SharedPreferences sf = getSharedPreferences(
							"soltevia_config", MODE_PRIVATE);
					SharedPreferences.Editor edit = sf.edit();
					edit.putString("userId", userInfo.getMemberid());
					edit.putString("userName", userName);
					edit.putString("passWord", passWord);
					edit.putString("subscribearr", subscribearr);

					// Defaults to true when the key is absent, so ringtone defaults are written
					// only on the first login on this device. The flag is then set to false, so
					// later logins keep the user's own ringtone choice.
					boolean isFiristLogin = sf.getBoolean(
							"isFiristLogin", true);
					if (isFiristLogin) {
						edit.putInt("ringing_checkedid", 1);
						edit.putInt("pushringing", R.raw.pizzicato);
					}
					edit.putBoolean("isFiristLogin", false);
					edit.putBoolean("isAutoLogin", true);
					
					// commit writes synchronously, so the values are stored before the next screen
					// opens.
					edit.commit();

					Intent intent = new Intent(UserRegisterActivity.this,
							UserInfoUpdateActivity.class);
					startActivity(intent);
					finish();
					break;
				case 0:
					Toast.makeText(UserRegisterActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(UserRegisterActivity.this, "未知错误", Toast.LENGTH_LONG).show();
					break;
				}
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog being dismissed here was created in onStart.
				dialog.dismiss();
			}

		});
	}
	
	

}

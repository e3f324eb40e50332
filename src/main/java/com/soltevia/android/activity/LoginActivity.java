/*
 * Runs sign-in. onCreate restores saved credentials from the "soltevia_config" preferences and,
 * when a user is already held in the application, may route straight to another screen by the
 * requestCode extra. Otherwise it requests permissions, starts a version check and may log in
 * automatically. A successful login writes the user data to preferences and to static mpnet
 * fields, builds loginIntent, and passes the server's version info to isCheckUpgrade. Both the
 * login and the version-check paths end in action(), which acts only once loginIntent exists and
 * isMainStarted is false, so MainActivity is launched a single time.
 */
package com.soltevia.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.msf.application.MsfSdk;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.entity.LatestVersion;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.service.AlarmTaskService;
import com.soltevia.android.service.AppUpgradeService;
import com.soltevia.android.service.SolteViaPushService;
import com.soltevia.android.util.mpnet;

public class LoginActivity extends BaseActivity {

	/**
	 * Null until a login response with status 1 builds it; action() checks it, so no path reaches
	 * MainActivity before the credentials are accepted.
	 */
	private Intent loginIntent;

	private TextView btn_findpassword;
	private TextView btn_userregister;
	private EditText et_userName;
	private EditText et_passWord;
	private Button btn_login;
	/**
	 * Holds userName, passWord, userId, subscribearr, isAutoLogin and the first-login ringtone
	 * defaults; the same keys are read back here on the next start.
	 */
	private SharedPreferences sf;

	private ProgressDialog dialog;

	private static final int REQUEST_CODE = 0; // 请求码

	// 所需的全部权限
	static final String[] PERMISSIONS = new String[] { "android.permission.CALL_PHONE", "android.permission.CAMERA",
			"android.permission.SEND_SMS", "android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
			"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_EXTERNAL_STORAGE", };
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	private static final int PERMISSION_REQUEST_CODE = 1; // 权限请求码
	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

	/**
	 * Copied from the launching intent's "requestCode" extra; -1 means none was given and nothing
	 * is forwarded to MainActivity.
	 */
	int requestCode = -1;
	String contentMsg = null;
	String titleMsg = null;
	boolean allPermissions = true;
	/**
	 * Set from the login response and read in onFinish; it stays -1 until a response arrives, so a
	 * failed request still dismisses the progress dialog.
	 */
	Integer status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		Intent intentLogin = getIntent();

		// An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought
		// forward, so this instance finishes at once instead of showing a second login screen.
		if ((intentLogin.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		// API 19 及以上设置一个空的 VmPolicy
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// A VmPolicy built from a fresh builder enables no detections, which replaces any
			// VM-wide StrictMode checks set before.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		sf = getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_findpassword = (TextView) findViewById(R.id.btn_finpasswrod);
		btn_userregister = (TextView) findViewById(R.id.btn_userregister);

		et_userName = (EditText) findViewById(R.id.et_userName);
		et_passWord = (EditText) findViewById(R.id.et_passWord);

		btn_login.setOnClickListener(this);
		btn_findpassword.setOnClickListener(this);
		btn_userregister.setOnClickListener(this);

		String userName = null;
		String passWord = null;

		Intent intent = getIntent();
		requestCode = intent.getIntExtra("requestCode", -1);
		contentMsg = intent.getStringExtra("contentMsg");
		titleMsg = intent.getStringExtra("titleMsg");

		MsfSdk.init(myApplication);

		// Becomes true only after a successful login writes it, so the fields stay empty on a
		// first install.
		boolean isAutoLogin = sf.getBoolean("isAutoLogin", false);

		if (isAutoLogin) {
			userName = sf.getString("userName", "");
			passWord = sf.getString("passWord", "");

			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				et_userName.setText(userName);
				et_passWord.setText(passWord);
			}
		}

		// 网络是否连接？
		boolean isNetworkConnected = isNetworkConnected(true);

		// Routing needs a connected network and an application user with a memberid. Codes 1 and 3
		// forward the same code to MainActivity, 5 first shows the titleMsg/contentMsg alert, and
		// 6 opens SysNoticeActivity. Any other value, such as the default -1, falls through to the
		// normal login flow.
		if (isNetworkConnected && getMyApplication().getUserInfo() != null
				&& getMyApplication().getUserInfo().getMemberid() != null) {
			switch (requestCode) {
			case 1:
				Intent myIntent = new Intent(this, MainActivity.class);
				myIntent.putExtra("requestCode", 1);
				startActivity(myIntent);
				finish();
				return;

			case 3:
				Intent mainIntent3 = new Intent(this, MainActivity.class);
				mainIntent3.putExtra("requestCode", 3);
				startActivity(mainIntent3);
				finish();
				return;

			case 5:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon_alert);
				builder.setTitle(titleMsg);
				builder.setMessage(contentMsg);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
						mainIntent.putExtra("requestCode", 5);
						startActivity(mainIntent);
						finish();
					}
				});
				builder.show();
				return;
			case 6:
				Intent sysIntent = new Intent(this, SysNoticeActivity.class);
				startActivity(sysIntent);
				finish();
				return;
			default:
				break;
			}
		}

		mPermissionsChecker = new PermissionsChecker(LoginActivity.this);

		// When any permission is missing, only the version check runs and auto-login is skipped,
		// so the user has to press the login button after answering the permission prompt.
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			requestPermissions(PERMISSIONS);
			isCheckVersion();
		} else {
			// 检查版本是否需要升级
			isCheckVersion();
			// 自动登录
			if (isAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				login(userName, passWord);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 网络是否连接？
			boolean isNetworkConnected = isNetworkConnected(true);
			if (isNetworkConnected) {
				// 获取用户名
				String userName = et_userName.getText().toString();
				// 获取密码
				String passWord = et_passWord.getText().toString();
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
					login(userName, passWord);
				} else {
					Toast.makeText(this, "请输入账号或密码", Toast.LENGTH_LONG).show();
				}
			}
			break;
		// 用户注册
		case R.id.btn_userregister:
			Intent userregisterIntent = new Intent(this, UserRegisterActivity.class);
			// 8888 is matched in onActivityResult to refill the fields after registration.
			startActivityForResult(userregisterIntent, 8888);
			break;
		// 找回密码
		case R.id.btn_finpasswrod:
			Intent findPassIntent = new Intent(this, FindPasswordActivity.class);
			startActivity(findPassIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 8888:
			// resultCode is not checked: the fields are refilled whenever both saved values are
			// non-empty, and are otherwise left as typed.
			String userName = sf.getString("userName", "");
			String passWord = sf.getString("passWord", "");
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				et_userName.setText(userName);
				et_passWord.setText(passWord);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 * @param passWord
	 */
	private void login(final String userName, final String passWord) {

		UserAPI userApi = new UserAPI();
		userApi.login(this, userName, passWord, new SolteViaAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// 0 means wrong credentials, 1 success, 404 an old version barred from logging in;
				// anything else shows a generic error.
				status = response.getInteger("status");
				LatestVersion version = response.getObject("latestversion", LatestVersion.class);

				switch (status) {
				case 0:
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
					break;
				case 1:
					UserInfo userInfo = response.getObject("userinfo", UserInfo.class);

					// The three values come from the raw userinfo object rather than from
					// UserInfo, and each key must be present because trim() is called on the
					// result.
					JSONObject IsManageTemp = response.getJSONObject("userinfo");
					mpnet.UserIsManage = IsManageTemp.getString("ismanage").trim();
					mpnet.UserId = userInfo.getMemberid();
					mpnet.max_next_day = IsManageTemp.getString("max_next_day").trim();
					mpnet.max_yuyue_day = IsManageTemp.getString("max_yuyue_day").trim();

					String subscribearr = response.getString("subscribearr");

					SharedPreferences.Editor edit = sf.edit();
					edit.putString("userId", userInfo.getMemberid());

					edit.putString("userName", userName);
					edit.putString("passWord", passWord);
					edit.putString("subscribearr", subscribearr);

					// The flag defaults to true and is written false just below, so the ringtone
					// defaults are stored on the first successful login only.
					boolean isFiristLogin = sf.getBoolean("isFiristLogin", true);
					if (isFiristLogin) {
						edit.putInt("ringing_checkedid", 1);
						edit.putInt("pushringing", R.raw.pizzicato);
					}
					edit.putBoolean("isFiristLogin", false);

					edit.putBoolean("isAutoLogin", true);
					// commit() writes synchronously, so the saved credentials are in place before
					// MainActivity can start.
					edit.commit();

					getMyApplication().setUserInfo(userInfo);
					loginIntent = new Intent(LoginActivity.this, MainActivity.class);

					// Carries a pending requestCode on to MainActivity, matching what the early
					// routing in onCreate would have passed.
					if (requestCode != -1) {
						loginIntent.putExtra("requestCode", requestCode);
					}
					break;

				// loginIntent stays null on this path, so the later isCheckUpgrade call reaches
				// action() without navigating; the OK button only closes the alert.
				case 404:
					AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
					builder1.setIcon(R.drawable.icon_alert);
					builder1.setTitle("灯保姆升级");
					builder1.setMessage("当前旧版本已经禁止登录,请下载最新版本软件");
					builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder1.show();
					break;
				default:
					Toast.makeText(LoginActivity.this, "未知错误", Toast.LENGTH_LONG).show();
					break;
				}

				// For status 1 this is the step that leads to action(), either directly when no
				// upgrade is offered or from an upgrade dialog button.
				isCheckUpgrade(version);

			}

			@Override
			public void onStart() {
				super.onStart();
				dialog = ProgressDialog.show(LoginActivity.this, null, "正在登录...");
				dialog.show();
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e, errorResponse);
				// Re-runs the version check so an upgrade prompt can still appear, while
				// loginIntent remains null and nothing navigates.
				isCheckVersion();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// On success the dialog is left showing and is dismissed by the delayed handler in
				// startAlarmTaskServie just before MainActivity opens.
				if (status != 1) {
					dialog.dismiss();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// A progress dialog still showing when the activity is destroyed would leak its window, so
		// it is dismissed first.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 开启定时服务
	 */
	private void startAlarmTaskServie() {
		Intent alarmTaskService = new Intent(this, AlarmTaskService.class);
		startService(alarmTaskService);

		// 消息推送服务
		Intent solteViaPushService = new Intent(this, SolteViaPushService.class);
		startService(solteViaPushService);

		// Created from UI callbacks, so the handler runs on the main looper; after 2000 ms it
		// starts loginIntent, closes the progress dialog and finishes this screen, with both
		// services already started.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				startActivity(loginIntent);
				dialog.dismiss();
				finish();
			}
		}.sendMessageDelayed(Message.obtain(), 2000L);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
	}

	/**
	 * Set from the asynchronous callback, so the value isCheckVersion returns is whatever an
	 * earlier response left, false before any has arrived.
	 */
	static boolean isCheckVersiontTemp = false;
	/** 登录与版本检测的回复都会调用 action()，主界面只启动一次 */
	private boolean isMainStarted = false;

	/**
	 * 检测版本，根据返回任务类型显示相应的升级方式
	 * 
	 * @return
	 */
	private boolean isCheckVersion() {
		OtherAPI otherAPI = new OtherAPI();

		otherAPI.checkVersion(this, "5.3", new SolteViaAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int code, JSONObject response) {
				super.onSuccess(code, response);

				// This response names the key "version", whereas the login response uses
				// "latestversion"; both are handled by isCheckUpgrade.
				LatestVersion version = response.getObject("version", LatestVersion.class);
				isCheckVersiontTemp = isCheckUpgrade(version);

			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// 检查版本失败不做任何提示！
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

		return isCheckVersiontTemp;
	}

	/**
	 * 检测版本是否升级
	 *
	 */
	private boolean isCheckUpgrade(final LatestVersion version) {
		// Proceeds without a prompt when no version came back, the upgrade flag is "N" in any
		// case, or an APK download is already running.
		if (version == null || "N".equalsIgnoreCase(version.getUpgrade()) || myApplication.isApkdowning()) {
			// 不需要升级，直接进入主界面
			action();
		} else {

			version.setUpgrade("S");
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setIcon(R.drawable.icon_alert);
			// 普通升级
			if ("S".equalsIgnoreCase(version.getUpgrade())) {
				builder.setTitle("网盛灯保姆更新提示");
				builder.setMessage(version.getIntroduction());
				builder.setNegativeButton("确定更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 启动服务下载新软件
						Intent intentUpgrade = new Intent(LoginActivity.this.getApplication(), AppUpgradeService.class);
						// The download service gets the update URL, and action() continues to the
						// main screen while it runs.
						intentUpgrade.putExtra("url", version.getUrl());
						startService(intentUpgrade);
						action();
					}
				});
				builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消升级，直接进入主界面
						action();
					}
				});
			} else if ("M".equalsIgnoreCase(version.getUpgrade())) {
				// 强制升级
				builder.setTitle("网盛灯保姆更新提示");
				builder.setCancelable(false);
				builder.setMessage(version.getIntroduction());
				builder.setNegativeButton("确定更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentUpgrade = new Intent(LoginActivity.this.getApplication(), AppUpgradeService.class);
						intentUpgrade.putExtra("url", version.getUrl());
						startService(intentUpgrade);
						action();
					}
				});
			}
			builder.show();
			// false means a dialog is now waiting for the user; true means action() was already
			// called.
			return false;

		}
		return true;
	}

	/**
	 * 启动定时服务，跳转到MainActivity
	 */
	private void action() {
		// The guard covers both callers: a version response before login does nothing, and a
		// second call after launch is ignored.
		if (loginIntent != null && !isMainStarted) {
			isMainStarted = true;
			startAlarmTaskServie();
		}
	}

	/**
	 * 请求权限兼容低版本
	 * 
	 * @param permissions
	 */
	private void requestPermissions(String... permissions) {
		// ActivityCompat reports the outcome through onRequestPermissionsResult with
		// PERMISSION_REQUEST_CODE.
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Rechecks the whole PERMISSIONS list through the checker instead of reading
			// grantResults, so a single denial is enough to show the dialog.
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				showMissingPermissionDialog();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);

		// 拒绝, 退出应用
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		});

		// Not cancelable, so the user has to pick quit or settings.
		builder.setCancelable(false);

		builder.show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package:" URI with this app's package name opens its own details page in system
		// settings.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}
}

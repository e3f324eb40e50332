/*
 * Requests a set of runtime permissions for a caller and reports the outcome through the activity
 * result. Callers start it through the static startActivityForResult with the permission names,
 * and it finishes with PERMISSIONS_GRANTED or PERMISSIONS_DENIED. If no permission is missing, it
 * finishes at once without showing the system dialog.
 */
package com.soltevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

/**
 * 权限获取页面: 请求传入的权限, 全部授予时返回PERMISSIONS_GRANTED, 否则PERMISSIONS_DENIED
 *
 */
public class PermissionsActivity extends FragmentActivity {

	public static final int PERMISSIONS_GRANTED = RESULT_OK; // 权限授权
	public static final int PERMISSIONS_DENIED = RESULT_CANCELED; // 权限拒绝(或按返回离开)

	private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
	private static final String EXTRA_PERMISSIONS = "com.soltevia.android.permission.extra_permission"; // 权限参数

	// 启动当前权限页面的公开接口
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// The system dialog is shown only when at least one of the names is not yet granted.
		if (new PermissionsChecker(this).lacksPermissions(permissions)) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		} else {
			allPermissionsGranted(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Success needs the matching request code and every entry equal to PERMISSION_GRANTED;
		// results of [granted, denied] give PERMISSIONS_DENIED.
		boolean granted = requestCode == PERMISSION_REQUEST_CODE;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		allPermissionsGranted(granted);
	}

	private void allPermissionsGranted(boolean granted) {
		setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
		finish();
	}
}

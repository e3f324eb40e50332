/*
 * Base for the API classes: it checks the active network through ConnectivityManager and can warn
 * the user with a long toast.
 */
package com.soltevia.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class BaseAPI {
	/**
	 * 检查网络
	 * **/
	public boolean isNetworkConnected(Context context , boolean isToast) {
		boolean mBoolean = true;;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active network means no connection at all, and isAvailable false covers a network
		// that exists but can't be used; both cases return false.
		if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
			if (isToast) {
				Toast.makeText(context, "当前网络不可用，请开启网络",
						Toast.LENGTH_LONG).show();
			}
			mBoolean = false;
		}
		return mBoolean;
	}
}

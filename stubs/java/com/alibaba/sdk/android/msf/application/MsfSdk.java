package com.alibaba.sdk.android.msf.application;

import android.app.Application;

/**
 * Stand-in for the MSF SDK's entry point (com.alibaba.sdk.android.msf.application.MsfSdk), which
 * no registry serves: init only keeps the application.
 */
public class MsfSdk {

	private static Application application;

	public static void init(Application app) {
		application = app;
	}
}

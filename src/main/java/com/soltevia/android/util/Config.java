package com.soltevia.android.util;

import android.os.Environment;

/**
 * 配置: 服务器地址与本地目录
 * Each server address is read from a Java system property whose default is the address the app
 * was built with, so that a run or a test can point the app at another machine.
 */
public class Config {

	/** 接口服务器 (service_v2.php, member.php, service_gps.php, service_msfcheck.php) */
	public static String server() {
		return System.getProperty("soltevia.server", "http://app.example");
	}

	/** 图片上传服务器 (service_upload.php) */
	public static String uploadServer() {
		return System.getProperty("soltevia.upload", "http://www.install-service.example");
	}

	/** 推送服务器 (MQTT) */
	public static String pushServer() {
		return System.getProperty("soltevia.push", "tcp://203.0.113.1:61613");
	}

	/** 测试接口服务器 (TestHttp) */
	public static String testServer() {
		return System.getProperty("soltevia.test", "http://10.1.2.191:8080");
	}

	public static class App {
		/** 拍照和压缩图片的存放目录 */
		public static final String UPLOAD_PIC_PATH = Environment.getExternalStorageDirectory().getPath()
				+ "/soltevia_upload";
	}
}

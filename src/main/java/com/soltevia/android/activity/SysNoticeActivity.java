/*
 * Shows the system notice page in a WebView, under a title taken from the sysnotice string
 * resource, with a back button registered to this activity's click handling. The page is loaded
 * once, in onCreate.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class SysNoticeActivity extends BaseActivity {
	private WebView wv_sysnotice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysnotice);
		
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.setTitleView(getApplication().getString(R.string.sysnotice));
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		wv_sysnotice = (WebView) findViewById(R.id.wv_sysnotice);
		// JavaScript is on and may open windows by itself, while file access is switched off.
		wv_sysnotice.getSettings().setJavaScriptEnabled(true);
		wv_sysnotice.getSettings().setAllowFileAccess(false);
		wv_sysnotice.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_sysnotice.requestFocus();
		// Loaded once at creation; nothing here reloads the page later.
		wv_sysnotice.loadUrl("http://www.notice-host.example/mobile/gonggao.php");
	}

}

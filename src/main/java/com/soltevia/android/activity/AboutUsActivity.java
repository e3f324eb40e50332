/*
 * Shows the "about us" screen by loading a fixed company-info page into a WebView, under the
 * shared title bar and back button of BaseActivity. JavaScript is on and file access is off. Links
 * the user follows load in the same WebView.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity {

	private WebView wv_sysnotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.aboutus));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		wv_sysnotice = (WebView) findViewById(R.id.wv_sysnotice);
		// JavaScript is enabled, and scripts may open windows without a user gesture.
		wv_sysnotice.getSettings().setJavaScriptEnabled(true);
		wv_sysnotice.getSettings().setAllowFileAccess(false);
		wv_sysnotice.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		wv_sysnotice.requestFocus();
		wv_sysnotice
				.loadUrl("http://www.lightco.example/mobile/companyinfo.php");// 加载需要显示的网页
		// Returning true after loading the URL in this same view keeps followed links inside the
		// WebView instead of handing them to another app.
		wv_sysnotice.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// All click handling, including the back button registered above, is left to BaseActivity.
		super.onClick(v);
	}

}

/*
 * Shows a web page inside an in-app WebView. The address is the "NewUrl" extra when it is a
 * non-empty http or https address; otherwise it is a fixed portal page with the logged-in member
 * id appended. Links tapped in the page then load in the same WebView.
 */
package com.soltevia.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class SchoolActivity extends BaseActivity {

	private WebView wv_sysnotice;

	private String NewUrl;

	private String NewUrlTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("工学院");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		final Bundle bundle = getIntent().getExtras();

		try {
			// If the activity was started without extras, bundle is null and the exception is
			// swallowed, so NewUrlTemp stays null and the default page is used.
			NewUrlTemp= bundle.getString("NewUrl");
		}catch (Exception e) {
		}
		String userId ="";
		userId =getMyApplication().getUserInfo().getMemberid();

		if(NewUrlTemp!=null)
		{

			if(bundle.getString("NewUrl").equals("") || !isWebUrl(bundle.getString("NewUrl")))
			{
				NewUrl="http://www.school-portal.example/mobile/gongxueyuan.php?memberid="+userId;
			}
			else
			{
				NewUrl=bundle.getString("NewUrl");
			}
		}
		else
		{
			NewUrl="http://www.school-portal.example/mobile/gongxueyuan.php?memberid="+userId;
		}

		wv_sysnotice= (WebView)findViewById(R.id.wv_sysnotice);
		wv_sysnotice.getSettings().setJavaScriptEnabled(true);
		wv_sysnotice.getSettings().setAllowFileAccess(true);
		wv_sysnotice.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_sysnotice.requestFocus();
		wv_sysnotice.loadUrl(NewUrl);
		/*
		 * 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为， 使网页用WebView打开
		 */
		wv_sysnotice.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps the navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});


	}

	/**
	 * Accepts only an explicit http or https scheme, in any case; a relative path parses with a
	 * null scheme, and equalsIgnoreCase(null) is false, so it is rejected.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}

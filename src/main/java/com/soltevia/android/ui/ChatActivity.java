/*
 * Sets up the customer-service chat screen from its intent extras: the title, the service number
 * after a 客服 prefix, and an opening text chosen from the optional bundle.
 */
package com.soltevia.android.ui;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltevia.android.activity.BaseActivity;
import com.soltevia.android.activity.R;

/**
 * 客服会话页: 显示会话标题、客服号, 从订单进入时(img_selected >= 0)显示带来的订单信息.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_activity_chat);

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getIntent().getStringExtra("titleName"));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_name)).setText("客服: " + getIntent().getStringExtra("serviceIMNumber"));
		Bundle bundle = getIntent().getBundleExtra("bundle");
		TextView tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
		// getInt falls back to -1, so a missing bundle and a bundle without img_selected both show
		// the greeting. Any value of 0 or more shows the orderInfo that was passed in.
		if (bundle != null && bundle.getInt("img_selected", -1) >= 0) {
			tv_chatcontent.setText("咨询订单:\n" + bundle.getString("orderInfo"));
		} else {
			tv_chatcontent.setText("您好, 请问有什么可以帮您?");
		}
	}
}

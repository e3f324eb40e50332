/*
 * Shows the contact, phone and address of the order passed in the intent, and its navigation
 * button opens whichever map app handles a geo: query for that address.
 */
package com.soltevia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevia.android.entity.OrderInfo;

/**
 * 查看客户地址: 显示联系人、电话和地址, 导航按钮把地址交给系统的地图应用(geo:).
 */
public class SeeMapActivity extends BaseActivity {

	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seemap);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("客户地址");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tradeLinkman)).setText("联系人: " + orderInfo.getTradeLinkman());
		((TextView) findViewById(R.id.tv_tradeMobile)).setText("电话: " + orderInfo.getTradeMobile());
		((TextView) findViewById(R.id.tv_tradeAddress)).setText("地址: " + orderInfo.getTradeAddress());
		findViewById(R.id.btn_location_navigation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_location_navigation) {
			// The point 0,0 with a q parameter asks for a search by address text; Uri.encode
			// escapes spaces and non-ASCII characters so the whole address stays one query value.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(orderInfo.getTradeAddress())));
			// Checking for a handler first avoids the exception startActivity throws when no app
			// can open the URI.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "没有找到地图应用", Toast.LENGTH_LONG).show();
			}
		}
	}
}

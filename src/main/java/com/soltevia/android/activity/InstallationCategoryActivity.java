/*
 * Lets the user pick one of six work types with radio buttons and returns the choice to the
 * calling screen. The starting type comes from the "TypeOfWork" extra and checks the matching
 * button. The group listener keeps typeofwork in step with the checked button. The save button
 * returns the value under the same key with RESULT_OK and closes the screen.
 */
package com.soltevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class InstallationCategoryActivity extends BaseActivity {

	private RadioButton cb_1,cb_2,cb_3,cb_4,cb_5,cb_6;
	/**
	 * Holds the chosen type, 1 to 6; the default is replaced in onCreate by the incoming extra.
	 */
	private int typeofwork=1;
	private RadioGroup rg_typeofwork;
	private ImageButton ib_save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installationcategory);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("选择工种");
		
		Bundle extras = getIntent().getExtras();
		// Extras must be present; a missing key gives 0, which checks no button, and typeofwork
		// stays 0 until the user picks one.
		typeofwork=extras.getInt("TypeOfWork");
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		cb_1=(RadioButton) findViewById(R.id.cb_1);
		cb_2=(RadioButton) findViewById(R.id.cb_2);
		cb_3=(RadioButton) findViewById(R.id.cb_3);
		cb_4=(RadioButton) findViewById(R.id.cb_4);
		cb_5=(RadioButton) findViewById(R.id.cb_5);
		cb_6=(RadioButton) findViewById(R.id.cb_6);
		rg_typeofwork=(RadioGroup) findViewById(R.id.rg_typeofwork);
		rg_typeofwork.setOnCheckedChangeListener(radiogpchange);
		
		
		ib_save = (ImageButton) findViewById(R.id.ib_save);
		ib_save.setVisibility(View.VISIBLE);
		ib_save.setOnClickListener(this);
		
		// Runs after the listener is set, so setChecked also fires it, which writes back the same
		// value.
		initData();
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_save: {
			// The result carries only the current typeofwork, under the same key the screen was
			// opened with.
			Intent intent = new Intent();
			intent.putExtra("TypeOfWork", typeofwork);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
	//初始化数据
	private void initData() {
		// A value outside 1 to 6 leaves every button unchecked.
		switch (typeofwork) {
		case 1:
			cb_1.setChecked(true);
			break;
		case 2:
			cb_2.setChecked(true);
			break;
		case 3:
			cb_3.setChecked(true);
			break;
		case 4:
			cb_4.setChecked(true);
			break;
		case 5:
			cb_5.setChecked(true);
			break;
		case 6:
			cb_6.setChecked(true);
			break;
		}
	}
	// 拼串
	private String getBigClassId() {
		// Builds a comma list of checked numbers in ascending order; for example, with cb_2 and
		// cb_5 checked it gives "2,5", and with none it gives "".
		String BigClassId = "";
		if (cb_1.isChecked()) {
			BigClassId = "1";
		}
		if (cb_2.isChecked()) {
			if (BigClassId.isEmpty()) {
				BigClassId = "2";
			} else {
				BigClassId += ",2";
			}
		}
		if (cb_3.isChecked()) {
			if (BigClassId.isEmpty()) {
				BigClassId = "3";
			} else {
				BigClassId += ",3";
			}
		}
		if (cb_4.isChecked()) {
			if (BigClassId.isEmpty()) {
				BigClassId = "4";
			} else {
				BigClassId += ",4";
			}
		}
		if (cb_5.isChecked()) {
			if (BigClassId.isEmpty()) {
				BigClassId = "5";
			} else {
				BigClassId += ",5";
			}
		}
		if (cb_6.isChecked()) {
			if (BigClassId.isEmpty()) {
				BigClassId = "6";
			} else {
				BigClassId += ",6";
			}
		}
		return BigClassId;
	}
	
	private RadioGroup.OnCheckedChangeListener radiogpchange=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to 1 to 6; an id of -1, sent when the group is cleared,
			// matches none and keeps the previous value.
			if (checkedId==cb_1.getId()) {
				typeofwork=1;
			}else if (checkedId==cb_2.getId()) {
				typeofwork=2;
			}else if (checkedId==cb_3.getId()) {
				typeofwork=3;
			}else if (checkedId==cb_4.getId()) {
				typeofwork=4;
			}else if (checkedId==cb_5.getId()) {
				typeofwork=5;
			}else if (checkedId==cb_6.getId()) {
				typeofwork=6;
			}
			
			
		}
	};
	
}

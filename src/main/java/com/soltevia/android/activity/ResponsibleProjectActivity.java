/*
 * Shows the project classes the server returns for the current user as a checkbox grid, with the
 * caller's chosen ids pre-ticked, and returns the ticked ids. onCreate reads the comma list
 * Bigclassid, then initData requests the classes, and the reply builds the grid. On save,
 * getBigClassId reads the ticked boxes into lAllArrProject and joins them with commas as the
 * BigClassId result. The ids are read straight from the boxes, so the grid must be built before
 * saving.
 */
package com.soltevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.entity.ClassInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目
 *
 */
public class ResponsibleProjectActivity extends BaseActivity{
	private LinearLayout lldoproject;
	private String Bigclassid;//默认选择的项目
	/**
	 * Filled only at save time, from the ticked boxes.
	 */
	public List<String> lAllArrProject = null;//当前项目所有值
	private ImageButton ib_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_responsibleproject);
		tv_title = (TextView) findViewById(R.id.tv_title); 
		setTitleView("负责项目");
		Bundle bundle=getIntent().getExtras();//得到传过来的bundle
		// Comma list of ids such as "2,7"; initData splits it to pre-tick boxes, so the extra must
		// be present.
		Bigclassid =  bundle.getString("Bigclassid");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);	
		lldoproject = (LinearLayout) findViewById(R.id.lldoproject);
		ib_save = (ImageButton) findViewById(R.id.ib_save);
		ib_save.setVisibility(View.VISIBLE);
		ib_save.setOnClickListener(this);
		lAllArrProject = new ArrayList<String>();
		initData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_save:
			 Intent intent = new Intent();
		     intent.putExtra("BigClassId", getBigClassId());
			 setResult(RESULT_OK, intent);
			 finish();
			 break;
		default:
			break;
		}
	}
	@SuppressWarnings("deprecation")
	private void initData(){	
		String userId = getMyApplication().getUserInfo().getMemberid();
		// The request carries the member id and mpnet.UserIsManage; the grid appears only after a
		// reply with result 1.
		new OtherAPI().showallclassname(this, userId, mpnet.UserIsManage, new SolteViaAsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable e,JSONObject errorResponse) {
				// 接口访问失败
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				int result = response.getIntValue("result");
				if (result == 1) {
					// Any earlier grid is cleared so that a repeated reply does not duplicate
					// rows.
					lldoproject.removeAllViews();
					List<ClassInfo> ClassInfoList = new ArrayList<ClassInfo>(
							JSONArray.parseArray(response.getString("classArrInfo"), ClassInfo.class));
					LinearLayout rl1 = null;
					for (int i = 0; i < ClassInfoList.size(); i++) {
						final ClassInfo classInfo = ClassInfoList.get(i);
						// Two boxes per row: an even index opens a new row, and an odd index joins
						// rl1.
						if (i % 2 == 0) {
							LinearLayout rl = new LinearLayout(ResponsibleProjectActivity.this);
							android.widget.LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							rl.setLayoutParams(relLayoutParams);
							lldoproject.addView(rl);
							CheckBox temp = new CheckBox(ResponsibleProjectActivity.this);
							temp.setId(Integer.valueOf(classInfo.getId()));
							temp.setText(classInfo.getClassname());
							LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
									px2sp(ResponsibleProjectActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							temp.setLayoutParams(LP_WW);
							rl.addView(temp);
							rl1 = rl;
							// Pre-ticks by string equality with the class id; e.g. Bigclassid
							// "2,7" ticks classes "2" and "7" but not "07".
							String clazzid[] = Bigclassid.split(",");
							for(String st:clazzid){
								if(st.equals(classInfo.getId())){
									temp.setChecked(true);
								}
							}
						} else {
							CheckBox temp = new CheckBox(ResponsibleProjectActivity.this);
							temp.setId(Integer.valueOf(classInfo.getId()));
							temp.setText(classInfo.getClassname());
							LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
									px2sp(ResponsibleProjectActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							temp.setLayoutParams(LP_WW);
							rl1.addView(temp);
							String clazzid[] = Bigclassid.split(",");
							for(String st:clazzid){
								if(st.equals(classInfo.getId())){
									temp.setChecked(true);
								}
							}
						}
					}
				}				
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	private String getBigClassId(){
		// Adds the ticked ids to lAllArrProject; onClick calls this once, just before finish.
		GetProjectCheckTrue();
		return listToString(lAllArrProject);
	}
	/**
	 * XX像素转XXsp
	 * 
	 * @param pxValue
	 *            : 像素值
	 * @return
	 */
	public int px2sp(Context context, float pxValue) {
		// e.g. 50 px at scaledDensity 3.0 gives (int)(16.67 + 0.5) = 17.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	/**
	 * 当界面点击保存时，获取相应的复选框中的ID
	 */
	private void GetProjectCheckTrue() {
		// Relies on the grid shape built in initData: each child of lldoproject is a row
		// LinearLayout and each row child is a CheckBox. Ids are collected in grid order, so
		// ticked boxes 2 and 7 give "2,7".
		int count = lldoproject.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout vg = (LinearLayout) lldoproject.getChildAt(i);
			int count1 = vg.getChildCount();
			for (int j = 0; j < count1; j++) {
				View v = vg.getChildAt(j);
				if (((CheckBox) v).isChecked()) {
					lAllArrProject.add(String.valueOf(v.getId()));
				}
			}
		}
	}
	/**
	 * 设置本地的复选框为选中
	 * @param v
	 */
	private void SetProjectCheckTrue(View v) {
		// Ticks v when its id is in lAllArrProject and never unticks it.
		for (int i = 0; i < lAllArrProject.size(); i++) {
			if (v.getId() == Integer.valueOf(lAllArrProject.get(i))) {
				((CheckBox) v).setChecked(true);
			}
		}
	}
	/**
	 * 转化为字符串
	 * @param list
	 * @return
	 */
	public  String listToString(List<String> list) {    
	    // null gives null, an empty list gives "", and [2, 7] gives "2,7".
	    if (list == null) {  
	        return null;  
	    }  
	    StringBuilder result = new StringBuilder();  
	    boolean first = true;  
	    for (String string : list) {  
	        if (first) {  
	            first = false;  
	        }else{  
	            result.append(",");  
	        }  
	        result.append(string);  
	    }  
	    return result.toString();  
	}  
}

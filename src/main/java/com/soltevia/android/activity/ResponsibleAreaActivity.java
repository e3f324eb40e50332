/*
 * Lets the user pick responsible areas and their sub-areas (streets) from checkbox grids, and
 * hands the picked ids back to the caller. Area ids arrive as a comma list and the areas as JSON;
 * initData turns them into lAllArrArea and a grid of area boxes. Tapping an area fetches its
 * sub-areas from the server into a street panel, and the panel's buttons fold the street ticks
 * into lAllArrArea and tick or untick the area box. currentSelectCheckBox, AllCheckBoxisinArea and
 * ishaschild carry state from the tap to the reply and the panel buttons, so a panel button
 * expects an area to have been tapped first. Saving returns lAllArrArea joined by commas, together
 * with the unchanged area JSON.
 */
package com.soltevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.entity.CityInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择地区
 *
 */
public class ResponsibleAreaActivity extends BaseActivity{
	
	private LinearLayout lldoarea,llstreet;
	private Button negativeButton,positiveButton;//取消按钮 完成按钮
	private CheckBox cbselectall;//一键多选检查框
	/**
	 * Doarea is the caller's comma-separated list of chosen area ids; cityarr is the JSON array of
	 * areas, handed back unchanged on save.
	 */
	private String Doarea,cityarr;//默认负责的地区
	/**
	 * Ids, as strings, of every chosen area and sub-area; all box ticks are read from and written
	 * back to this list, and save returns it.
	 */
	public List<String> lAllArrArea = null;//当前地区所有值
	/**
	 * Scratch flag: callers reset it to false before a walk over the street boxes, and the walk
	 * sets it true when any street id is chosen.
	 */
	public boolean AllCheckBoxisinArea = false;//判断选项组里面复选框是否有选项是否被选中
	/**
	 * The area box whose sub-areas the street panel shows; it stays null until the first area tap.
	 */
	public CheckBox currentSelectCheckBox = null;//当前点击的地区复选框
	private TextView tv_close;//关闭街道选项组
	private LinearLayout ll_changedoarea;//街道选项组
	/**
	 * Set by the latest sub-area reply: true when the area has sub-areas, which decides whether
	 * onFinish opens the street panel.
	 */
	public Boolean ishaschild = false;//是否有子地区
	private ImageButton ib_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_responsiblearea);
		tv_title = (TextView) findViewById(R.id.tv_title); 
		setTitleView("负责区域");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);	
		ib_save = (ImageButton) findViewById(R.id.ib_save);
		ib_save.setVisibility(View.VISIBLE);
		ib_save.setOnClickListener(this);
		ll_changedoarea = (LinearLayout) findViewById(R.id.ll_changedoarea);
		llstreet = (LinearLayout) findViewById(R.id.llstreet);
		lldoarea = (LinearLayout) findViewById(R.id.lldoarea);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		cbselectall = (CheckBox) findViewById(R.id.cbselectall);//设置全选
		cbselectall.setOnClickListener(this);
		lAllArrArea = new ArrayList<String>();
		Bundle bundle=getIntent().getExtras();//得到传过来的bundle
		Doarea =  bundle.getString("Doarea");	
		cityarr = bundle.getString("cityarr");
		// initData reads lAllArrArea, Doarea and cityarr, so it runs only after all three are set.
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Closing drops the ticks made in the panel; the area box stays ticked only if a listed
		// street was already in lAllArrArea before the panel opened.
		case R.id.tv_close:
			// 关闭街道选择框
			AllCheckBoxisinArea = false;
			GetOldStreetArea(llstreet);// 取得上次选择后的选择项
			if (AllCheckBoxisinArea) {
				currentSelectCheckBox.setChecked(true);
			} else {
				currentSelectCheckBox.setChecked(false);
				// an unticked area is no longer chosen: its id, added by the tap, goes too
				SetChangeStreetAreaTrue(currentSelectCheckBox);
			}
			ll_changedoarea.setVisibility(View.GONE);
			break;
		case R.id.cbselectall:
			// 我要通过cbselectall的选中与否选择下面街道的选中与否
			SetAreaCheck1(llstreet);
			break;
		// Done applies every street tick to lAllArrArea and raises AllCheckBoxisinArea if any
		// street is ticked; e.g. street 11 ticked and street 12 unticked leave 11 in the list and
		// 12 out.
		case R.id.positiveButton:
			// 完成更改街道按钮事件
			AllCheckBoxisinArea = false;
			SetChangeStreetArea(llstreet);
			if (AllCheckBoxisinArea) {
				currentSelectCheckBox.setChecked(true);
			} else {
				currentSelectCheckBox.setChecked(false);
				// No street ticked: this drops the area id, then asks the server for its sub-areas
				// and removes their ids once the reply arrives.
				reMoveAreaStreet(String.valueOf(currentSelectCheckBox.getId()));
			}
			ll_changedoarea.setVisibility(View.GONE);
			break;
		// Cancel is handled the same way as closing the panel.
		case R.id.negativeButton:
			// 取消更改街道按钮事件
			AllCheckBoxisinArea = false;
			GetOldStreetArea(llstreet);// 取得上次选择后的选择项
			if (AllCheckBoxisinArea) {
				currentSelectCheckBox.setChecked(true);
			} else {
				currentSelectCheckBox.setChecked(false);
				SetChangeStreetAreaTrue(currentSelectCheckBox);
			}
			ll_changedoarea.setVisibility(View.GONE);
			break;
		case R.id.ib_save:
			 Intent intent = new Intent();
		     // e.g. lAllArrArea [3, 11] gives "3,11", and an empty list gives "".
		     intent.putExtra("DoareaTemp", listToString(lAllArrArea));
			 intent.putExtra("cityarrTemp", cityarr);
			 setResult(RESULT_OK, intent);
			 finish();
			 break;
		default:
			break;
		}
	}
	/**
	 * 设置全选的值
	 * 
	 * @param v
	 */
	private void SetAreaCheckTrue1(View v) {
		if (cbselectall.isChecked()) {
			((CheckBox) v).setChecked(true);
		} else {
			((CheckBox) v).setChecked(false);
		}
	}

	/**
	 * Sets every leaf view under vg, at any depth, to the select-all box's state; leaves are cast
	 * to CheckBox, and the street rows hold only CheckBoxes.
	 */
	private void SetAreaCheck1(ViewGroup vg) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				SetAreaCheck1((ViewGroup) v);
			} else {
					SetAreaCheckTrue1(v);
				
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void initData(){
		// Ids are added as received, duplicates included; an empty list ("") adds none. Later
		// lookups parse them with Integer.valueOf, so each must be numeric.
		String AllArrArea[] = Doarea.split(",");	
		for(int l=0;l<AllArrArea.length;l++){
			if (AllArrArea[l].length() > 0) {
				lAllArrArea.add(AllArrArea[l]);
			}
		}
		
		// Each area becomes a CheckBox whose view id is its numeric fid, so later lookups match by
		// view id. Boxes go two per row, with a new row at each even index; e.g. 5 areas give rows
		// of 2, 2 and 1.
		List<CityInfo> CityInfoList = new ArrayList<CityInfo>(JSONArray.parseArray(cityarr, CityInfo.class));
		LinearLayout rl1 = null;
		for (int i = 0; i < CityInfoList.size(); i++) {
			final CityInfo cityInfo = CityInfoList.get(i);
			if (i % 2 == 0) {
				LinearLayout rl = new LinearLayout(this);
				android.widget.LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rl.setLayoutParams(relLayoutParams);
				lldoarea.addView(rl);
				CheckBox temp = new CheckBox(this);
				temp.setId(Integer.valueOf(cityInfo.getFid()));
				temp.setText(cityInfo.getF_title());
				// The width is px2sp(50) and the weight is 1.0, so the two boxes in a row share
				// the spare width equally.
				LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
						px2sp(this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				temp.setLayoutParams(LP_WW);
				rl.addView(temp);
				rl1 = rl;				
				// 选择事件
				
				temp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped box is remembered so the panel buttons and the reply know
						// which area they act on.
						currentSelectCheckBox = (CheckBox) v;
						// The tap adds the area id right away, at most once; if the area has no
						// sub-areas and the box ends up unticked, the reply removes the id again.
						boolean isselected = false;
						for (int m = 0; m < lAllArrArea.size(); m++) {
							if (lAllArrArea.get(m).equals(String.valueOf(v.getId()))) {
								isselected = true;
							}
						}
						if(!isselected){
							lAllArrArea.add(String.valueOf(v.getId()));
						}
						// The previous area's streets are cleared before the request, so the panel
						// shows only this area's sub-areas.
						llstreet.removeAllViews();
						new OtherAPI().getMoreArea(ResponsibleAreaActivity.this, String.valueOf(v.getId()), new SolteViaAsyncHttpResponseHandler(){
							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								// 接口访问失败
								super.onFailure(e, errorResponse);
							}

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								int result = response.getIntValue("result");
								// result 1 carries the sub-area list and result 0 means there are
								// none; any other value leaves ishaschild as it was.
								if (result == 1) {
									List<CityInfo> CityInfoList = new ArrayList<CityInfo>(
											JSONArray.parseArray(response.getString("cityarr"), CityInfo.class));
									LinearLayout rl1 = null;
									ishaschild = true;
									for (int i = 0; i < CityInfoList.size(); i++) {
										final CityInfo cityInfo = CityInfoList.get(i);
										if (i % 2 == 0) {
											LinearLayout rl = new LinearLayout(ResponsibleAreaActivity.this);
											android.widget.LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											rl.setLayoutParams(relLayoutParams);
											llstreet.addView(rl);
											CheckBox temp = new CheckBox(ResponsibleAreaActivity.this);
											temp.setId(Integer.valueOf(cityInfo.getFid()));
											temp.setText(cityInfo.getF_title());
											LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
													px2sp(ResponsibleAreaActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
											temp.setLayoutParams(LP_WW);
											rl.addView(temp);
											rl1 = rl;
										} else {
											CheckBox temp = new CheckBox(ResponsibleAreaActivity.this);
											temp.setId(Integer.valueOf(cityInfo.getFid()));
											temp.setText(cityInfo.getF_title());
											LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
													px2sp(ResponsibleAreaActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
											temp.setLayoutParams(LP_WW);
											rl1.addView(temp);
										}
									}
								} else if (result == 0) {
									ishaschild = false;
									// no sub-areas: the box alone says whether the area is chosen
									if (!((CheckBox) v).isChecked()) {
										SetChangeStreetAreaTrue(v);
									}
								}
								
							}

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after the reply: it ticks each street already in
								// lAllArrArea, clears select-all, and shows the panel only when
								// the area has sub-areas.
								SetAreaCheck(llstreet);
								cbselectall.setChecked(false);
								if (ishaschild) {
									ll_changedoarea.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				});
			} else {
				
				CheckBox temp = new CheckBox(this);
				temp.setId(Integer.valueOf(cityInfo.getFid()));
				temp.setText(cityInfo.getF_title());
				LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
						px2sp(this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				temp.setLayoutParams(LP_WW);
				rl1.addView(temp);
				// 选择事件
				
				temp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the even-index box above; only the row it sits in
						// differs.
						currentSelectCheckBox = (CheckBox) v;
						boolean isselected = false;
						for (int m = 0; m < lAllArrArea.size(); m++) {
							if (lAllArrArea.get(m).equals(String.valueOf(v.getId()))) {
								isselected = true;
							}
						}
						if(!isselected){
							lAllArrArea.add(String.valueOf(v.getId()));
						}
						llstreet.removeAllViews();
						
						new OtherAPI().getMoreArea(ResponsibleAreaActivity.this, String.valueOf(v.getId()), new SolteViaAsyncHttpResponseHandler(){
							
							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								// 接口访问失败
								super.onFailure(e, errorResponse);
							}
							@Override
							public void onFinish() {
								super.onFinish();
								SetAreaCheck(llstreet);
								cbselectall.setChecked(false);
								if (ishaschild) {
									ll_changedoarea.setVisibility(View.VISIBLE);
								}
							}
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								int result = response.getIntValue("result");
								if (result == 1) {
									List<CityInfo> CityInfoList = new ArrayList<CityInfo>(
											JSONArray.parseArray(response.getString("cityarr"), CityInfo.class));
									LinearLayout rl1 = null;
									ishaschild = true;
									for (int i = 0; i < CityInfoList.size(); i++) {
										final CityInfo cityInfo = CityInfoList.get(i);
										if (i % 2 == 0) {
											LinearLayout rl = new LinearLayout(ResponsibleAreaActivity.this);
											android.widget.LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											rl.setLayoutParams(relLayoutParams);
											llstreet.addView(rl);
											CheckBox temp = new CheckBox(ResponsibleAreaActivity.this);
											temp.setId(Integer.valueOf(cityInfo.getFid()));
											temp.setText(cityInfo.getF_title());
											LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
													px2sp(ResponsibleAreaActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
											temp.setLayoutParams(LP_WW);
											rl.addView(temp);
											rl1 = rl;
										} else {
											CheckBox temp = new CheckBox(ResponsibleAreaActivity.this);
											temp.setId(Integer.valueOf(cityInfo.getFid()));
											temp.setText(cityInfo.getF_title());
											LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
													px2sp(ResponsibleAreaActivity.this, 50), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
											temp.setLayoutParams(LP_WW);
											rl1.addView(temp);
										}
									}
								} else if (result == 0) {
									ishaschild = false;
									// no sub-areas: the box alone says whether the area is chosen
									if (!((CheckBox) v).isChecked()) {
										SetChangeStreetAreaTrue(v);
									}
								}
								
							}
						});
					}
				});
			}
		}	
		Doarea.split(",");
		// Ticks each area box whose id is in lAllArrArea, which shows the caller's initial choice.
		SetAreaCheck(lldoarea);
		
	}
	/**
	 *  判断复选框是否在上次的选择中
	 * @param v
	 */
	private void GetOldStreetAreaTrue(View v) {
		// Sets AllCheckBoxisinArea when v's id matches any chosen id. It never clears the flag, so
		// the caller resets it before the walk.
		for (int i = 0; i < lAllArrArea.size(); i++) {
			// 比较是否有选中项 有则把allcheckboxisinarea设为true
			if (v.getId() == Integer.valueOf(lAllArrArea.get(i))) {
				// 说明所选复选框在捕获的数组中包含
				AllCheckBoxisinArea = true;
			}
		}
	}
	/**
	 * XX像素转XXsp
	 * 
	 * @param pxValue
	 *            : 像素值
	 * @return
	 */
	public int px2sp(Context context, float pxValue) {
		// e.g. 50 px at scaledDensity 2.0 gives (int)(25 + 0.5) = 25; adding 0.5 before the cast
		// rounds to the nearest value.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	/**
	 * 按复选框的勾选状态更新所选地区
	 * @param v
	 */
	private void SetChangeStreetAreaTrue(View v) {
		// Keeps lAllArrArea in step with v's tick. Unticked removes every copy of its id; ticked
		// adds the id once if it is absent and raises AllCheckBoxisinArea.
		boolean CheckBoxisinArea = false;
		// Removing through the iterator avoids the ConcurrentModificationException that
		// list.remove inside a for-each loop would raise.
		for (Iterator<String> it = lAllArrArea.iterator(); it.hasNext();) {
		    String str = it.next();
		    if (v.getId() == Integer.valueOf(str)) {
				CheckBoxisinArea = true;
				// 复选框未勾选则从lallarrarea中移除
				if (!((CheckBox) v).isChecked()) {
					it.remove();
				}
		    }
		}
		if (((CheckBox) v).isChecked()) {
			AllCheckBoxisinArea = true;
			if (!CheckBoxisinArea) {
				lAllArrArea.add(String.valueOf(v.getId()));
			} 
		}
	}
	/**
	 * 删除地区与街道地区
	 */
	private void reMoveAreaStreet(String reMoveId) {
		// Every copy of the area id is dropped at once; sub-area ids are removed only later, in
		// the reply, and only when result is 1.
		Iterator<String> iterator = lAllArrArea.iterator();
		while (iterator.hasNext()) {
			String str = iterator.next();
			if (reMoveId.equals(str)) {
				iterator.remove();
			}
		}
		new OtherAPI().getMoreArea(ResponsibleAreaActivity.this, reMoveId, new SolteViaAsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable e,
					JSONObject errorResponse) {
				// 接口访问失败
				super.onFailure(e, errorResponse);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				int result = response.getIntValue("result");
				if (result == 1) {
					List<CityInfo> CityInfoList = new ArrayList<CityInfo>(
							JSONArray.parseArray(response.getString("cityarr"), CityInfo.class));
					for (int i = 0; i < CityInfoList.size(); i++) {
						CityInfo cityInfo = CityInfoList.get(i);
						Iterator<String> cityiterator = lAllArrArea.iterator();
						while (cityiterator.hasNext()) {
							String str = cityiterator.next();
							// Ids are compared as strings here, so fid must be written exactly as
							// it is stored in the list.
							if (cityInfo.getFid().equals(str)) {
								cityiterator.remove();
							}
						}
					}
				}
				
			}
		});
	}
	/**
	 * 按街道复选框的勾选状态更新所选地区
	 * @param vg
	 */
	private void SetChangeStreetArea(ViewGroup vg) {
		// Depth-first walk over the street rows that applies each leaf box's tick through
		// SetChangeStreetAreaTrue.
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				SetChangeStreetArea((ViewGroup) v);
			} else {
				SetChangeStreetAreaTrue(v);
			}
		}
	}
	/**
	 * Same walk, but it only reads: it reports through AllCheckBoxisinArea whether any listed
	 * street was chosen before, and leaves the list unchanged.
	 */
	private void GetOldStreetArea(ViewGroup vg) {// 列出所有的复选框
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				GetOldStreetArea((ViewGroup) v);
			} else {
				GetOldStreetAreaTrue(v);
			}
		}
	}
	/**
	 * 设置页面上的复选框为选中
	 * @param v
	 */
	private void SetAreaCheckTrue(View v) {
		// This only ticks and never unticks, so boxes whose ids are not in lAllArrArea keep their
		// current state.
		for (int i = 0; i < lAllArrArea.size(); i++) {
			if (v.getId() == Integer.valueOf(lAllArrArea.get(i))) {
				((CheckBox) v).setChecked(true);
			}
		}
	}
	/**
	 * Walks vg depth-first and applies SetAreaCheckTrue to each leaf box; it is used for the area
	 * grid at start and for the street panel after each reply.
	 */
	private void SetAreaCheck(ViewGroup vg) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				SetAreaCheck((ViewGroup) v);
			} else {
					SetAreaCheckTrue(v);
			}
		}
	}
	/**
	 * 转化为字符串
	 * @param list
	 * @return
	 */
	public  String listToString(List<String> list) {    
	    // Joins with commas and adds no trailing separator: [3, 11] gives "3,11", an empty list
	    // gives "", and null gives null.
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

/*
 * Base screen that subclasses extend: on creation it locks portrait orientation and registers
 * itself with the application object, reports pause and resume to MobclickAgent, and finishes
 * itself when the view with id ib_back is clicked. It keeps the logged-in user's record, which
 * lives on the application object, across activity recreation. onSaveInstanceState copies UserInfo
 * field by field into a serializable UserInfoTemp in the bundle. onRestoreInstanceState turns that
 * back into a UserInfo through a JSON round trip and stores it on the application again. This
 * class never assigns ib_back or tv_title, so a subclass must bind them.
 */
package com.soltevia.android.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.entity.UserInfoTemp;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	

	/**
	 * Cast from getApplication in onCreate unless setMyApplication already supplied one;
	 * subclasses read user info through it.
	 */
	public MyApplication myApplication;
	public ImageButton ib_back;
	public TextView tv_title;
    
    protected void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
		// 强制为竖屏 
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The null check keeps an instance set through setMyApplication before onCreate instead of
		// overwriting it.
		if (myApplication == null)
		{
			myApplication = (MyApplication) this.getApplication();
		}
		
		// Runs on every onCreate, including each recreation after a configuration change or
		// process restore, so addActivity sees each new instance.
		myApplication.addActivity(this);
    }  
	
	protected void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call below, so each visible period of the
		// activity is reported as one session.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available; a null active
	 * network counts as disconnected. isToast only controls whether a long toast is shown when
	 * disconnected; the returned value is the same either way.
	 */
	public boolean isNetworkConnected(boolean isToast)
	{
		boolean bisConnFlag=false;
		 ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if ((mNetworkInfo == null) || (!mNetworkInfo.isAvailable()) )
       {
        	if (isToast)
        	Toast.makeText(BaseActivity.this, "当前网络不可用，请开启网络", Toast.LENGTH_LONG).show();
        }
        else
        {
        	bisConnFlag=true;
        }
        return bisConnFlag;

	}

	public MyApplication getMyApplication() {
		return myApplication;
	}

	public void setMyApplication(MyApplication myApplication) {
		this.myApplication = myApplication;
	}
	
	/**
	 * Acts only on R.id.ib_back and ignores every other id, so a subclass that handles its own
	 * clicks should override this and call super to keep the back button working.
	 */
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存数据,将myApplication中的用户信息写入Bundle
	 * @param savedInstanceState
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// With no user on the application nothing is written, and the bundle carries no
		// "UserInfoTemp" entry.
		if(getMyApplication().getUserInfo()!=null){
			// UserInfoTemp is the Serializable carrier that putSerializable needs; any UserInfo
			// field not copied in the lines below is lost on recreation.
			UserInfoTemp userInfoTemp = new UserInfoTemp();
			userInfoTemp.setAddress(getMyApplication().getUserInfo().getAddress());
			userInfoTemp.setArea(getMyApplication().getUserInfo().getArea());
			userInfoTemp.setAreanames(getMyApplication().getUserInfo().getAreanames());
			userInfoTemp.setBankname(getMyApplication().getUserInfo().getBankname());
			userInfoTemp.setBanknumber(getMyApplication().getUserInfo().getBanknumber());
			userInfoTemp.setBankusername(getMyApplication().getUserInfo().getBankusername());
			userInfoTemp.setBaoxian(getMyApplication().getUserInfo().getBaoxian());
			userInfoTemp.setBaoxian_image(getMyApplication().getUserInfo().getBaoxian_image());
			userInfoTemp.setBigclassid(getMyApplication().getUserInfo().getBigclassid());
			userInfoTemp.setCardid(getMyApplication().getUserInfo().getCardid());
			userInfoTemp.setCity(getMyApplication().getUserInfo().getCity());
			userInfoTemp.setCityarr(getMyApplication().getUserInfo().getCityarr());
			userInfoTemp.setCityname(getMyApplication().getUserInfo().getCityname());
			userInfoTemp.setCitynames(getMyApplication().getUserInfo().getCitynames());
			userInfoTemp.setDiangong_image(getMyApplication().getUserInfo().getDiangong_image());
			userInfoTemp.setDiangongzheng(getMyApplication().getUserInfo().getDiangongzheng());
			userInfoTemp.setDoarea(getMyApplication().getUserInfo().getDoarea());
			userInfoTemp.setEmail(getMyApplication().getUserInfo().getEmail());
			userInfoTemp.setEnd_time(getMyApplication().getUserInfo().getEnd_time());
			userInfoTemp.setTelphone(getMyApplication().getUserInfo().getTelphone());
			userInfoTemp.setGongling(getMyApplication().getUserInfo().getGongling());
			userInfoTemp.setGongzhong(getMyApplication().getUserInfo().getGongzhong());
			userInfoTemp.setId(getMyApplication().getUserInfo().getId());
			userInfoTemp.setIsmanage(getMyApplication().getUserInfo().getIsmanage());
			userInfoTemp.setMemberid(getMyApplication().getUserInfo().getMemberid());
			userInfoTemp.setMobile(getMyApplication().getUserInfo().getMobile());
			userInfoTemp.setMobile1(getMyApplication().getUserInfo().getMobile1());
			userInfoTemp.setPic(getMyApplication().getUserInfo().getPic());
			userInfoTemp.setProvince(getMyApplication().getUserInfo().getProvince());
			userInfoTemp.setProvincename(getMyApplication().getUserInfo().getProvincename());
			userInfoTemp.setProvincenames(getMyApplication().getUserInfo().getProvincenames());
			userInfoTemp.setQq(getMyApplication().getUserInfo().getQq());
			userInfoTemp.setShenfenzheng(getMyApplication().getUserInfo().getShenfenzheng());
			userInfoTemp.setShenfenzheng_back(getMyApplication().getUserInfo().getShenfenzheng_back());
			userInfoTemp.setShenfenzheng_hand(getMyApplication().getUserInfo().getShenfenzheng_hand());
			userInfoTemp.setStart_time(getMyApplication().getUserInfo().getStart_time());
			userInfoTemp.setTelphone(getMyApplication().getUserInfo().getTelphone());
			userInfoTemp.setTouxiang(getMyApplication().getUserInfo().getTouxiang());
			userInfoTemp.setTouxiang1(getMyApplication().getUserInfo().getTouxiang1());
			userInfoTemp.setTown(getMyApplication().getUserInfo().getTown());
			userInfoTemp.setTownnames(getMyApplication().getUserInfo().getTownnames());
			userInfoTemp.setTruename2(getMyApplication().getUserInfo().getTruename2());
			userInfoTemp.setTruename(getMyApplication().getUserInfo().getTruename());
			userInfoTemp.setUsername(getMyApplication().getUserInfo().getUsername());
			userInfoTemp.setZhibaojin(getMyApplication().getUserInfo().getZhibaojin());
			savedInstanceState.putSerializable("UserInfoTemp",  userInfoTemp);
	    }
		// super is called after the user record is added, so the view hierarchy state is saved
		// whether or not a user was present.
		super.onSaveInstanceState(savedInstanceState); 
	}

	/**
	 * 恢复数据
	 * @param savedInstanceState
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			// Serializing the saved UserInfoTemp to JSON and parsing it as UserInfo copies every
			// field whose name matches, so no hand-written copy-back is needed.
			UserInfo userInfoTemp = JSON.parseObject(JSON.toJSONString(savedInstanceState.getSerializable("UserInfoTemp")), UserInfo.class);
			getMyApplication().setUserInfo(userInfoTemp);
		}
	}

	/**
	 * tv_title must already be bound by the subclass when this is called.
	 */
	public void setTitleView(String leave) {
		tv_title.setText(leave);
	}
	
	
}

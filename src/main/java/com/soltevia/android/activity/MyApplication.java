/*
 * Holds app-wide state: the logged-in UserInfo, a list of registered activities and an apk
 * download flag. onCreate initializes Preferences and DemoHelper. Logout resets the saved login
 * settings, deletes stored alarm tasks, finishes every registered activity, clears the user and
 * ends the process.
 */
package com.soltevia.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.util.Preferences;
import com.soltevia.android.widget.DemoHelper;

import java.util.LinkedList;

public class MyApplication extends Application {
  
    public UserInfo userInfo;
    
    /**
     * Filled by addActivity and walked by closeActivity, which finishes each entry.
     */
    public LinkedList<Activity> listActivity = new LinkedList<Activity>();
    
    public boolean apkdowning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        DemoHelper.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {  
       // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load.
       super.attachBaseContext(base);  
       MultiDex.install(this);  
    }  
    
    public void addActivity(Activity activity){
    	listActivity.offer(activity);
    }
    
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Resets the login keys in soltevia_config, with isAutoLogin false and isFiristLogin true,
     * deletes all alarm tasks through the database helper, and then exits.
     */
    public void loginOut() {
        SharedPreferences sf = this.getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor it = sf.edit();
        it.putString("userId", "");
        it.putString("userName", "");
        it.putString("passWord","");
        it.putBoolean("isAutoLogin",false);
        it.putBoolean("isFiristLogin", true);
        it.putString("subscribearr", "");
        it.putString("userismanage", "0");
        // commit writes synchronously, so the reset values are stored before exit ends the
        // process.
        it.commit();
        
        SolteViaSQLiteOpenHelper.getInstance(this).delAllAlarmTask();
        
        this.exit();
    }
    public void exit() {
        // Activities are finished and the user cleared before System.exit(0) terminates the
        // process.
        closeActivity();
        System.exit(0);
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(getPackageName());
    } 
    
    public void closeActivity(){
    	for (Activity activity : listActivity) {
			activity.finish();
		}
    	this.setUserInfo(null);
    }

	public boolean isApkdowning() {
		return apkdowning;
	}

	public void setApkdowning(boolean apkdowning) {
		this.apkdowning = apkdowning;
	}
    
}

/*
 * Background service that, when created, reads the stored user id and, if one exists, schedules a
 * timer task that runs immediately and then every eight hours. Each run asks OtherAPI for that
 * user's alarm tasks. When the response's result field is 1, it parses the alarmtask array into
 * AlarmTask objects and stores them through the SQLite helper singleton. Binding is not supported,
 * and start commands fall through to the default behaviour.
 */
package com.soltevia.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.AlarmTask;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.MyLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * 
 * 下载任务同步服务类
 * @类名称AlarmTaskService  
 */
public class AlarmTaskService extends Service{
	public static final String TAG = "AlarmTaskService";
	private Timer timer;
	private MyTimerTask myTimerTask;
	private SharedPreferences sf;
	private String userId;
	@Override  
	public IBinder onBind(Intent arg0) {  
	    return null;  
	}
	@Override
	public void onCreate(){  
		super.onCreate(); 
        MyLog.v(TAG,"onCreate start");
        try {
			sf = getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);
	        timer = new Timer();
	        myTimerTask = new MyTimerTask();
	        
	        //每八小时同步一次数据
	        userId = sf.getString("userId", null);
	        // The timer is scheduled only when a user id exists; with none, no sync runs until the
	        // service is created again.
	        if (!TextUtils.isEmpty(userId)) {
	        	// Period 8*60*60*1000 = 28,800,000 ms, which fits easily in an int.
	        	timer.schedule(myTimerTask, 0, 8*60*60*1000);
	        	MyLog.v(TAG,"onCreate end");
	        }
		} catch (Exception e) {
		}
	}  
	@Override  
	public void onDestroy(){   
	  super.onDestroy();   
	}  
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);  
	} 
	class MyTimerTask extends TimerTask{  

        @Override  
        public void run() {
			try {
        		OtherAPI otherAPI = new OtherAPI();
				// Uses the userId read once in onCreate, so a later change in preferences is not
				// seen by this task.
				otherAPI.getAllAlarmTask(AlarmTaskService.this, userId, new SolteViaAsyncHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.getIntValue("result");
						// Any result other than 1 leaves the database unchanged.
						if(result == 1){
							List<AlarmTask> listAlarmTask = JSON.parseArray(response.getString("alarmtask"), AlarmTask.class);
							SolteViaSQLiteOpenHelper.getInstance(AlarmTaskService.this).addAllAlarmTask(listAlarmTask);
						}
					}
					@Override
				    public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
			} catch (Exception e1) {
			}
        }
	}
}

/*
 * Settings screen with two rows. One opens DeskClockMainActivity; the other shows a single-choice
 * dialog of eight push ringtones. Tapping an entry previews it through a SoundPool loaded in
 * onCreate. The confirm-labelled button stores the list index and raw resource id in the
 * "soltevia_config" preferences under "ringing_checkedid" and "pushringing". A TimePickerDialog
 * created for SETTIME_FLAG writes the picked time, zero-padded, into a label. The SoundPool is
 * released in onDestroy.
 */
package com.soltevia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soltevia.android.util.deskclock.DeskClockMainActivity;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {

	
	private static final int SETTIME_FLAG=1;
	private LinearLayout rl_settime,rl_push_ring;
	private TextView tv_installtime_value;
	private static final int DEFAULT_DATE=8;  
    private static final int DEFAULT_TIME=00;
	/**
	 * Index 0 is silent; indexes 1 to 7 line up with the soundMap keys and the raw resources
	 * chosen in the dialog.
	 */
	private String[] strarr={"静音","默认铃声","铃声1","铃声2","铃声3","铃声4","铃声5","铃声6"};
	private int checkedid,ringid;
	private SharedPreferences spf;
	private SoundPool soundPool;
	/**
	 * Maps a dialog index (1 to 7) to the SoundPool sound id returned by load.
	 */
	private  HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>(); 
	
	private MediaPlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		spf=getSharedPreferences("soltevia_config", MODE_PRIVATE);
		rl_settime=(LinearLayout) findViewById(R.id.rl_settime);
		rl_push_ring=(LinearLayout) findViewById(R.id.rl_push_ring);
		rl_settime.setOnClickListener(this);
		rl_push_ring.setOnClickListener(this);
		tv_installtime_value=(TextView) findViewById(R.id.tv_installtime_value);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.softsetting));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		
		// Allows up to 10 simultaneous streams on the system stream; sounds load asynchronously,
		// so a very early preview may play nothing.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1, soundPool.load(this, R.raw.pizzicato, 1));
		soundMap.put(2, soundPool.load(this, R.raw.ring1, 1));
		soundMap.put(3, soundPool.load(this, R.raw.ring2, 1));
		soundMap.put(4, soundPool.load(this, R.raw.ring3, 1));
		soundMap.put(5, soundPool.load(this, R.raw.ring4, 1));
		soundMap.put(6, soundPool.load(this, R.raw.ring5, 1));
		soundMap.put(7, soundPool.load(this, R.raw.ring6, 1));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
         Intent intnet;
         
		switch (v.getId()) {
		case R.id.rl_settime:
			intnet = new Intent(this, DeskClockMainActivity.class);
			startActivity(intnet);
			break;
		case R.id.rl_push_ring:
			final int checdid = spf.getInt("ringing_checkedid", 0);
			// checkedid and ringid start from the stored values, so confirming without tapping an
			// entry saves them unchanged.
			checkedid = checdid;
			ringid = spf.getInt("pushringing", 0);
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			builder.setSingleChoiceItems(strarr,checdid , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						ringid=0;
						break;
					case 1:
						ringid=R.raw.pizzicato;
						break;
					case 2:
						ringid=R.raw.ring1;
						break;
					case 3:
						ringid=R.raw.ring2;
						break;
					case 4:
						ringid=R.raw.ring3;
						break;
					case 5:
						ringid=R.raw.ring4;
						break;
					case 6:
						ringid=R.raw.ring5;
						break;
					case 7:
						ringid=R.raw.ring6;
						break;
					default:
						break;
					}
					checkedid=which;
					// Index 0 is silent, so nothing plays. Otherwise the sound for that index
					// plays at 0.1 volume on both channels, once, at normal rate.
					if (which!=0) {
						soundPool.play(soundMap.get(checkedid), 0.1f, 0.1f , 0, 0, 1);
					}
				}
			});
			// This button saves the current checkedid and ringid; commit writes them synchronously
			// before returning.
			builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor edit=spf.edit();
					edit.putInt("ringing_checkedid", checkedid);
					edit.putInt("pushringing", ringid);
					edit.commit();
				}
			});
			// Cancelling leaves the fields changed but unsaved; the next opening reloads the
			// stored values.
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.show();
			
			break;
		}
	}
	
	@Override  
	protected Dialog onCreateDialog(int id){  
	    Dialog dialog = null;  
	    switch (id){  
	        case SETTIME_FLAG:  
	            // Opens at 08:00 in 24-hour mode, using DEFAULT_DATE as the hour and DEFAULT_TIME
	            // as the minute.
	            dialog = new TimePickerDialog(this, onTimeSetListener, DEFAULT_DATE, DEFAULT_TIME, true);  
	            break;  
	    }  
	    return dialog;  
	}
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {  
	    @Override  
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
	    	String Hour = hourOfDay+"";
	    	String Minute = minute+"";
	    	// Pads single digits, e.g. 9 and 5 become "09" and "05", shown as "(09:05)".
	    	if (Hour.length()==1) {
				Hour = "0"+Hour;
			}
	    	if (Minute.length()==1) {
				Minute = "0"+Minute;
			}
	    	String values = Hour+":"+Minute;
	        tv_installtime_value.setText("("+values+")");
	    }  
	}; 
	
	
	/**
	 * ringid is a raw resource id such as the one stored under "pushringing"; 0 means silent and
	 * plays nothing.
	 */
	public void playSound(int ringid) { 
		if (ringid!=0) {
			new MediaPlayer(); 
			player = MediaPlayer.create(this,ringid);// 铃声文件 
			player.start();
		}
	} 

	@Override
	protected void onDestroy() {
		// Frees the loaded preview sounds before the activity is torn down.
		soundPool.release();
		super.onDestroy();
	}
}

package com.soltevia.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TaskFragment extends BaseFragment{
	
	/**
	 * 定义TAG
	 */
	private static final String TAG = "TaskFragment";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
		
		super.initData(1);
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
        return view;  
    }
}

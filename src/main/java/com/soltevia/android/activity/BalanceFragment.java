/*
 * Supplies the value 7 to BaseFragment's initData and otherwise uses the base class's view
 * unchanged.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BalanceFragment extends BaseFragment{
	
	/**
	 * 定义TAG
	 */
	private static final String TAG = "BalanceFragment";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
		
		// Called first, ahead of the base class building the view.
		super.initData(7);
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
        return view;  
    }
}

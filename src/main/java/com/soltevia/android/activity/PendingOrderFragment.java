/*
 * Sets up BaseFragment with initData(2) and the ViewPager passed to its constructor, then
 * delegates view creation. The framework recreates fragments through the no-argument constructor,
 * which leaves viewPager null. SuppressLint silences the lint check against non-default
 * constructors.
 */
package com.soltevia.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ValidFragment")
public class PendingOrderFragment extends BaseFragment {
	private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.initData(2,viewPager);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    public PendingOrderFragment(ViewPager viewPager){
    	this.viewPager = viewPager;
    }  
    public PendingOrderFragment(){
    }
    
    
    
}

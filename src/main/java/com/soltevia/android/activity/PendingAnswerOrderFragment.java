/*
 * Sets up BaseFragment with initData(6) before delegating view creation, so its number is the only
 * difference from the sibling fragments.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PendingAnswerOrderFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.initData(6);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
  
    
}

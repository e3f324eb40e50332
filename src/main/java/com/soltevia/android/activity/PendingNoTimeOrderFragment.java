/*
 * Sets up BaseFragment with initData(4) and then lets BaseFragment build the view, like its
 * sibling fragments.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PendingNoTimeOrderFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.initData(4);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
}

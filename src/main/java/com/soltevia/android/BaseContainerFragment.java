/*
 * Acts as a tab container whose own child FragmentManager holds one page inside
 * R.id.container_framelayout. Subclasses put the root page there from initView, which runs once
 * per instance after the activity is created, and later pages go in through replaceFragment.
 */
package com.soltevia.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevia.android.activity.R;

/**
 * 底部tab的容器: 自己的子FragmentManager里放一个页面, 第一次建好视图时由initView放入
 *
 */
public class BaseContainerFragment extends Fragment {

	private boolean isViewInited = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_container, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The flag makes initView run once per fragment instance, so a view that is built again
		// later does not add the root page a second time.
		if (!isViewInited) {
			isViewInited = true;
			initView();
		}
	}

	/** 放入根页面, 由子类实现 */
	public void initView() {
	}

	/**
	 * 把页面放入容器, tag用来以后找到它
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.container_framelayout, fragment, tag);
		transaction.commit();
		// Runs the commit at once instead of later, so the new page is in place and can be found
		// by its tag when this method returns.
		getChildFragmentManager().executePendingTransactions();
	}
}

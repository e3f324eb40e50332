/*
 * Container whose initView hands a new MyInfoFragment to the inherited replaceFragment, passing
 * false and a fixed name string.
 */
package com.soltevia.android.activity;

import com.soltevia.android.BaseContainerFragment;

public class ContainerMyInfoFragment extends BaseContainerFragment{

	@Override
	public void initView() {
		MyInfoFragment fragment = new MyInfoFragment();
		replaceFragment(fragment, false, "ContainerMyInfoFragment");
	}
}

/*
 * Container whose initView hands a new MainPageFragment to the inherited replaceFragment, passing
 * false and a fixed name string.
 */
package com.soltevia.android.activity;

import com.soltevia.android.BaseContainerFragment;

public class ContainerMainPageFragment extends BaseContainerFragment{

	@Override
	public void initView() {
		MainPageFragment fragment = new MainPageFragment();
		replaceFragment(fragment, false, "ContainerMyInfoFragment");
	}
}

/*
 * Container whose initView hands a new TaskFragment to the inherited replaceFragment, passing
 * false and a fixed name string.
 */
package com.soltevia.android.activity;

import com.soltevia.android.BaseContainerFragment;

public class ContainerTaskFragment extends BaseContainerFragment{

	@Override
	public void initView() {
		TaskFragment fragment = new TaskFragment();
		replaceFragment(fragment, false, "ContainerTaskFragment");
	}
}

/*
 * Container whose initView hands a new InstallFragment to the inherited replaceFragment, passing
 * false and a fixed name string.
 */
package com.soltevia.android.activity;

import com.soltevia.android.BaseContainerFragment;

public class ContainerInstallFragment extends BaseContainerFragment{

	@Override
	public void initView() {
		InstallFragment fragment = new InstallFragment();
		replaceFragment(fragment, false, "ContainerInstallFragment");
	}
}

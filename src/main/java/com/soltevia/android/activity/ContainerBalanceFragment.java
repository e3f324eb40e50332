/*
 * Container whose initView hands a new BalanceFragment to the inherited replaceFragment, passing
 * false and a fixed name string.
 */
package com.soltevia.android.activity;

import com.soltevia.android.BaseContainerFragment;

public class ContainerBalanceFragment extends BaseContainerFragment{

	@Override
	public void initView() {
		BalanceFragment fragment = new BalanceFragment();
		replaceFragment(fragment, false, "ContainerBalanceFragment");
	}
}

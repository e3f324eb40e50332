package com.soltevia.android;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevia.android.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the jobs rest on: the password goes out as lower-case MD5 hex (J2); the order pager's tab strip keeps InstallFragment's page listener (J7-J13). */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

	@Test
	public void passwordIsLowerCaseMd5Hex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.GetMD5Code("123456"));
	}

	@Test
	public void tabStripKeepsPagerListenerAndShowsTitles() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 2; }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			public CharSequence getPageTitle(int p) { return p == 0 ? "待接单" : "待预约"; }
		});
		final int[] selected = {-1};
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int p) { selected[0] = p; }
		});
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(RuntimeEnvironment.getApplication(), null);
		tabs.setViewPager(pager);
		LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
		assertEquals("待预约", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		assertEquals(1, selected[0]);
	}
}

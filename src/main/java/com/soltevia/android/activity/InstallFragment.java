/*
 * Shows five order-status pages (to accept, to book, to install, rebook, to give feedback) in a
 * ViewPager with a sliding tab strip. The root view is built once and cached, so later
 * onCreateView calls only detach it from its old parent and return it. The adapter creates each
 * page fragment on first request and keeps it in a field. It also registers that fragment in its
 * class's static map under a fixed key. Selecting a page, or asking the adapter for a page that
 * already exists, calls loadOrderList and setReload(true) on that page. Two static helpers test
 * strings for digits.
 */
package com.soltevia.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevia.android.PagerSlidingTabStrip;
import com.soltevia.android.util.MyLog;

public class InstallFragment extends Fragment {
	/**
	 * The cached root view keeps the pager, adapter and pages alive across calls to onCreateView.
	 */
	private View view;
	public final static String TAG = "InstallFragment";
	/**
	 * Each page field stays null until getItem first builds that position; the page listener
	 * relies on the page already existing.
	 */
	private PendingOrderFragment pendingOrderFragment;// 待接单
	private PendingConfirmOrderFragment pendingConfirmOrderFragment;// 待预约
	private PendingInstallOrderFragment pendingInstallOrderFragment;// 待安装
	private PendingNoTimeOrderFragment pendingNoTimeOrderFragment;// 再预约界面
	private PendingAnswerOrderFragment pendingAnswerOrderFragment;// 待反馈界面
	/**
	 * Screen metrics used by setTabsValue to turn dp and sp sizes into pixels.
	 */
	private DisplayMetrics dm;
	private ViewPager viewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only the first call inflates and wires the view; later calls reuse everything built
		// here.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_install, null);
			dm = getResources().getDisplayMetrics();
			viewPager = (ViewPager) view.findViewById(R.id.pager);
			tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);		
			// The child fragment manager makes the pages children of this fragment rather than of
			// the activity.
			myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(myPagerAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// 切换到某页时刷新该页的订单列表
					if (position == 0) {
						pendingOrderFragment.loadOrderList();
						pendingOrderFragment.setReload(true);
					} else if (position == 1) {
						pendingConfirmOrderFragment.loadOrderList();
						pendingConfirmOrderFragment.setReload(true);
					} else if (position == 2) {
						pendingInstallOrderFragment.loadOrderList();
						pendingInstallOrderFragment.setReload(true);
					} else if (position == 3) {
						pendingNoTimeOrderFragment.loadOrderList();
						pendingNoTimeOrderFragment.setReload(true);
					} else if (position == 4) {
						pendingAnswerOrderFragment.loadOrderList();
						pendingAnswerOrderFragment.setReload(true);
					}
					MyLog.v(TAG, "currPage:" + 2);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					MyLog.v(TAG, "currPage:" + 2);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					MyLog.v(TAG, "currPage:" + 2);
				}
			});
			// With five pages and a limit of 5, the pager keeps every page alive, so each is built
			// once and not destroyed on swipe.
			viewPager.setOffscreenPageLimit(5);// 设置预加载页面
			tabs.setViewPager(viewPager);
			setTabsValue();
		}
		// A view can have only one parent, so the cached view must be removed from its previous
		// container, or adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter myPagerAdapter;

	/**
	 * Sizes are converted with the screen density. For example, at density 2.0 the 1dp underline
	 * becomes 2px and the 4dp indicator becomes 8px; 16sp at scaled density 2.0 becomes 32px, with
	 * the cast dropping any fraction.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#19bccf"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#19bccf"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The length of this array sets the page count, and its order must match getItem and the
		 * page listener.
		 */
		private final String[] titles = {"待接单", "待预约", "待安装", "再预约", "待反馈"};
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager
			// calls getItem again, which returns the cached fragment and reloads it.
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 4 return null; getCount keeps the pager within that range.
			BaseFragment fragment = null;
			if (position == 0) {
				if (pendingOrderFragment == null) {
					pendingOrderFragment = new PendingOrderFragment(viewPager);
					// Keys 2, 3, 5, 4 and 6 are used for positions 0 to 4 in that order.
					PendingOrderFragment.getMapFragment().put(2,pendingOrderFragment);
				} else {
					// Reuse branch: the same instance is returned, but its order list is loaded
					// again first.
					pendingOrderFragment.loadOrderList();
					pendingOrderFragment.setReload(true);
				}
				fragment = pendingOrderFragment;
			} else if (position == 1) {
				if (pendingConfirmOrderFragment == null) {
					pendingConfirmOrderFragment = new PendingConfirmOrderFragment();
					PendingConfirmOrderFragment.getMapFragment().put(3,pendingConfirmOrderFragment);
				} else {
					pendingConfirmOrderFragment.loadOrderList();
					pendingConfirmOrderFragment.setReload(true);
				}
				fragment = pendingConfirmOrderFragment;
			} else if (position == 2) {
				if (pendingInstallOrderFragment == null) {
					pendingInstallOrderFragment = new PendingInstallOrderFragment();
					PendingInstallOrderFragment.getMapFragment().put(5,pendingInstallOrderFragment);
				} else {
					pendingInstallOrderFragment.loadOrderList();
					pendingInstallOrderFragment.setReload(true);
				}
				fragment = pendingInstallOrderFragment;
			} else if (position == 3) {
				if (pendingNoTimeOrderFragment == null) {
					pendingNoTimeOrderFragment = new PendingNoTimeOrderFragment();
					PendingNoTimeOrderFragment.getMapFragment().put(4,pendingNoTimeOrderFragment);
				} else {
					pendingNoTimeOrderFragment.loadOrderList();
					pendingNoTimeOrderFragment.setReload(true);
				}
				fragment = pendingNoTimeOrderFragment;
			} else if (position == 4) {
				if (pendingAnswerOrderFragment == null) {
					pendingAnswerOrderFragment = new PendingAnswerOrderFragment();
					PendingAnswerOrderFragment.getMapFragment().put(6,pendingAnswerOrderFragment);
				} else {
					pendingAnswerOrderFragment.loadOrderList();
					pendingAnswerOrderFragment.setReload(true);
				}
				fragment = pendingAnswerOrderFragment;
			}
			return fragment;
		}
	}

	/**
	 * For example "123" and "" give true, while "-1" and "1.5" give false; a null argument throws
	 * NullPointerException from matches.
	 */
	public static boolean isNum(String str) {
		// String.matches是一个正则判断。^[0-9]*$:只匹配全部由数字组成的串（含空串），不含小数点。
		return str.matches("^[0-9]*$");
	}
	
	/**
	 * Setting a page through these accessors replaces what the listener and getItem use, but does
	 * not register it in the page class's static map.
	 */
	public PendingOrderFragment getPendingOrderFragment() {
		return pendingOrderFragment;
	}
	public void setPendingOrderFragment(PendingOrderFragment pendingOrderFragment) {
		this.pendingOrderFragment = pendingOrderFragment;
	}
	public PendingConfirmOrderFragment getPendingConfirmOrderFragment() {
		return pendingConfirmOrderFragment;
	}
	public void setPendingConfirmOrderFragment(PendingConfirmOrderFragment pendingConfirmOrderFragment) {
		this.pendingConfirmOrderFragment = pendingConfirmOrderFragment;
	}
	public PendingInstallOrderFragment getPendingInstallOrderFragment() {
		return pendingInstallOrderFragment;
	}
	public void setPendingInstallOrderFragment(PendingInstallOrderFragment pendingInstallOrderFragment) {
		this.pendingInstallOrderFragment = pendingInstallOrderFragment;
	}
	public PendingAnswerOrderFragment getPendingAnswerOrderFragment() {
		return pendingAnswerOrderFragment;
	}
	public void setPendingAnswerOrderFragment(PendingAnswerOrderFragment pendingAnswerOrderFragment) {
		this.pendingAnswerOrderFragment = pendingAnswerOrderFragment;
	}
	public PendingNoTimeOrderFragment getPendingNoTimeOrderFragment() {
		return pendingNoTimeOrderFragment;
	}
	public void setPendingNoTimeOrderFragment(PendingNoTimeOrderFragment pendingNoTimeOrderFragment) {
		this.pendingNoTimeOrderFragment = pendingNoTimeOrderFragment;
	}
	public PagerSlidingTabStrip getTabs() {
		return tabs;
	}
	public void setTabs(PagerSlidingTabStrip tabs) {
		this.tabs = tabs;
	}
	public MyPagerAdapter getMyPagerAdapter() {
		return myPagerAdapter;
	}
	public void setMyPagerAdapter(MyPagerAdapter myPagerAdapter) {
		this.myPagerAdapter = myPagerAdapter;
	}
	public ViewPager getViewPager() {
		return viewPager;
	}
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * Unlike isNum, this accepts a sign ("-12" is true) and rejects "" and null; a value past the
	 * int range, such as "2147483648", gives false because parseInt throws.
	 */
	public static boolean isInteger(String str) {
		boolean flg = false;
		try {
			Integer.parseInt(str);
			flg = true;
		} catch (NumberFormatException e) {
			flg = false;
		}
		return flg;
	}

}

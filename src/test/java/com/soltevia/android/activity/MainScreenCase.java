package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.soltevia.android.AppTestCase;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.util.mpnet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity after a login, with what the order-screen tests look at: tabs, lists, dialogs. */
abstract class MainScreenCase extends AppTestCase {
	ActivityController<MainActivity> main;
	MainActivity a;

	MainActivity main(String user, String pass) throws Exception {
		signIn(user, pass);
		mpnet.mobile = mpnet.linkman = "";
		mpnet.mainpicrefresh = true;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return a = main.get();
	}

	void tab(int i) {
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** the order pager once every page's load has finished (BaseFragment dismisses its dialog by the reload flag then) */
	InstallFragment pager() throws InterruptedException {
		InstallFragment p = (InstallFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.tabbalance))
				.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
		waitFor(() -> {
			for (BaseFragment f : new BaseFragment[] {p.getPendingOrderFragment(), p.getPendingConfirmOrderFragment(),
					p.getPendingInstallOrderFragment(), p.getPendingNoTimeOrderFragment(), p.getPendingAnswerOrderFragment()})
				if (f == null || f.currPage == 1)
					return false;
			return true;
		});
		return p;
	}

	/** the trade ids the list shows */
	static List<String> ids(ListView lv) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) != null)
				ids.add(((OrderInfo) lv.getAdapter().getItem(i)).getTradeId());
		return ids;
	}

	/** waits until the list shows exactly these orders */
	static void shows(ListView lv, String... want) throws InterruptedException {
		try {
			waitFor(() -> ids(lv).equals(Arrays.asList(want)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(want), ids(lv));
		}
	}

	/** the confirm button of the latest dialog (the code puts 确定 on the negative side) */
	static void confirm() {
		((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}

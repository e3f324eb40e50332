/*
 * Hosts the app's four-tab main screen and routes order-list refreshes between its child
 * fragments. onCreate builds the tabs, wires the search box and starts the location service. Each
 * tab change rebuilds the title bar through setTitleView, which also rebinds the refresh button
 * that search, clear and refresh all trigger. onNewIntent and onActivityResult act on request
 * codes and returned extras: they find the tab container by its tag, then the inner fragment by a
 * fixed tag, then reload or edit a list and switch the pager page. The search text is handed to
 * list requests through the static mpnet.mobile and mpnet.linkman fields.
 */
package com.soltevia.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.service.UpdateLocation;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.MyLog;
import com.soltevia.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends BaseActivity {

	public final static String TAG = "MainActivity";
	private FragmentTabHost mTabHost;

	/**
	 * Tab i is built from fragmentArray[i], mImageViewArray[i] and mTextviewArray[i], and the loop
	 * runs to fragmentArray.length, so all three arrays must keep the same length and order.
	 */
	private Class fragmentArray[] = {ContainerMainPageFragment.class, ContainerTaskFragment.class,
			ContainerInstallFragment.class, ContainerMyInfoFragment.class};

	private int mImageViewArray[] = {R.drawable.tab_task, R.drawable.tab_balance, R.drawable.tab_install, R.drawable.tab_myinfo};
	/**
	 * Holds the localized tab labels, which also serve as the tab tags that every
	 * findFragmentByTag and setCurrentTabByTag call uses; it stays null until onCreate fills it.
	 */
	private String mTextviewArray[] = null;

	private LayoutInflater layoutInflater;
	public LinearLayout ll_title;

	private CircleImage tv_titlepic;
	private TextView tv_userName, tv_phone, tv_date, exceptionnum, tv_completenum, tv_score, tv_username;
	private Button b_search;
	private EditText e_search;
	/**
	 * Last non-empty search text, kept so that clearing the box resets the search only once.
	 */
	public String OldSearch="";
	private long mExitTime = 0;
	private long mInteval = 4000; // 退出时间间隔，单位毫秒
	private ImageButton ib_refresh, ib_laixikefu;
	private LinearLayout ll_search;

	// 待办界面
	private ContainerInstallFragment containerInstallFragment = null;
	private InstallFragment installFragment = null;
	private PendingConfirmOrderFragment pendingConfirmOrderFragment = null;
	private PendingOrderFragment pendingOrderFragment = null;
	private PendingInstallOrderFragment pendingInstallOrderFragment = null;
	private PendingNoTimeOrderFragment pendingNoTimeOrderFragment = null;
	private PendingAnswerOrderFragment pendingAnswerOrderFragment = null;

	// 账户界面
	private ContainerBalanceFragment containerBalanceFragment = null;
	private BalanceFragment balanceFragment = null;

	// 任务界面
	private ContainerTaskFragment containerTaskFragment = null;
	private TaskFragment taskFragment = null;

	/**
	 * Order type from the latest activity result; it is reset on every result, and the 2000 ms
	 * delayed handlers read this field when they fire, not the value it had when they were posted.
	 */
	int orderType = -1;

	/**
	 * Builds the screen in this order: labels first, because initView uses them as tab tags and
	 * titles; then views and tabs; then search listeners, the location service and the settings
	 * permission check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_index);
		super.onCreate(savedInstanceState);

		mTextviewArray = new String[]{
				getMyApplication().getString(R.string.tabtask),
				getMyApplication().getString(R.string.tabpending),
				getMyApplication().getString(R.string.tabbalance),
				getMyApplication().getString(R.string.tabmyinfo)
		};

		b_search = (Button) findViewById(R.id.b_search);
		e_search = (EditText) findViewById(R.id.e_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);

		// initView calls setTitleView, which assigns ib_refresh; the search click and the text
		// watcher below call ib_refresh.performClick, so they act on whichever title bar is
		// current.
		initView();

		b_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isNum also matches an empty string, so an empty box clears both filters; for
				// example "13800" becomes the mobile filter and "abc" the linkman filter, while
				// the other field is set to "".
				if (isNum(e_search.getText().toString())) {
					mpnet.mobile = e_search.getText().toString();
					mpnet.linkman = "";

				} else {
					mpnet.mobile = "";
					mpnet.linkman = e_search.getText().toString();

				}
				// Reuses the refresh button's handler so that the current tab's list is reloaded
				// with the new filter, then hides the soft keyboard.
				ib_refresh.performClick();
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		e_search.addTextChangedListener(new EditChangedListener());
		// Starts the UpdateLocation service on every onCreate; startService has no effect on a
		// service that is already running besides delivering the intent again.
		Intent UpdateLocationService = new Intent(this, UpdateLocation.class);
		startService(UpdateLocationService);
		// Settings.System.canWrite exists only from API 23, hence the version guard; on older
		// versions no check is made.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this))
				showMissingPermissionDialog();
		}
	}

	/**
	 * Asks for the given permissions with PERMISSION_REQUEST_CODE, which is 1.
	 */
	private void requestPermissions(String... permissions) {
		ActivityCompat.requestPermissions(this, permissions,PERMISSION_REQUEST_CODE);
	}

	private static final String App_ID = "YOUR_APP_ID";
	private static final int PERMISSION_REQUEST_CODE = 1; // 权限请求码
	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
	static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_SETTINGS};

	/**
	 * Shows a non-cancelable dialog whose only button opens the system write-settings screen for
	 * this package, addressed as "package:" plus the package name.
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage("当前应用缺少系统设置权限。\n\n请点击\"设置\"-\"权限\"-打开系统设置权限。\n\n否则不能正常使用软件");
		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS );
				intent.setData( Uri.parse( PACKAGE_URL_SCHEME + getPackageName() ) );
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( intent );
			}
		});


		// Without a cancel option the user can leave the dialog only through the settings button.
		builder.setCancelable(false);

		builder.show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		// Opens the system details screen for this app, using the same "package:" URI form as the
		// permission dialog.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * 匹配数字
	 */
	public static boolean isNum(String search) {
		// Returns true for strings of ASCII digits only, including the empty string; a null
		// argument throws.
		return search.matches("^[0-9]*$");
	}

	/**
	 * 初始化变量和组件
	 */
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// Type 0 is the task tab's title, matching the tab that is shown first.
		setTitleView(R.layout.title_task, 0);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// setup must run before addTab; the fragments are placed into the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// 得到fragment的个数
		int count = fragmentArray.length;

		// The label is both tag and lookup key, so a label change in resources also changes every
		// tag the activity looks up at runtime.
		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置图标和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_press_bg);
		}

		// On each tab switch, the first and last tabs hide the search row and clear the shared
		// filters, while tabs 1 and 2 show the row and keep the current filter; each tab then
		// rebuilds the title with its own index.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabName) {
				if (!TextUtils.isEmpty(tabName) && mTextviewArray != null) {
					if (tabName.equals(mTextviewArray[0])) {
						ll_search.setVisibility(View.GONE);
						mpnet.mobile = "";
						mpnet.linkman = "";
						setTitleView(R.layout.title_task, 0);
					} else if (tabName.equals(mTextviewArray[1])) {
						ll_search.setVisibility(View.VISIBLE);
						setTitleView(R.layout.title_nomal, 1);
					} else if (tabName.equals(mTextviewArray[2])) {
						ll_search.setVisibility(View.VISIBLE);
						setTitleView(R.layout.title_nomal, 2);
					} else if (tabName.equals(mTextviewArray[3])) {
						mpnet.mobile = "";
						mpnet.linkman = "";
						ll_search.setVisibility(View.GONE);
						setTitleView(R.layout.title_nomal, 3);
					}
				}
			}
		});

		// A launch intent carrying requestCode 3 opens directly on the third tab; any other value
		// leaves the first tab selected.
		int requestCode = getIntent().getIntExtra("requestCode", -1);
		if (requestCode == 3) {
			mTabHost.setCurrentTabByTag(mTextviewArray[2]);
		}
	}

	/**
	 * 给Tab按钮设置图标
	 */
	private View getTabItemView(int index) {
		// Only the icon is set on the indicator view; the label text is not put into it.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		return view;
	}

	/**
	 * Press back twice within mInteval to send the task to the background: presses at 0 ms and
	 * 3000 ms move it back, while presses at 0 ms and 5000 ms only restart the timer. Since
	 * mExitTime starts at 0, the first press always just records the time.
	 */
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - mExitTime > mInteval) {
			mExitTime = System.currentTimeMillis();
		} else {
			moveTaskToBack(false);
		}

	}

	/**
	 * 设置标题栏
	 */
	public void setTitleView(int layout_id, int type) {
		// Replaces the title bar content with the given layout and rebinds tv_title, ib_back and
		// ib_refresh from it; type must be 0 to 3 because it indexes mTextviewArray. Any exception
		// thrown while doing so is caught and dropped, so the tab listener never sees it.
		try {
			View view = layoutInflater.inflate(layout_id, null);

			// 移除标题布局中的所有组件
			ll_title.removeAllViews();
			// 添加标题布局
			ll_title.addView(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			ib_back = (ImageButton) view.findViewById(R.id.ib_back);
			ib_refresh = (ImageButton) view.findViewById(R.id.ib_refresh);

			if (ib_back != null) {
				ib_back.setVisibility(View.GONE);
			}

			// The views below are looked up in the whole activity, not in the inflated title, so
			// they only resolve while a layout that contains them is shown.
			if (type == 0) {
				ib_laixikefu = (ImageButton) findViewById(R.id.ib_laixikefu);
				ib_laixikefu.setOnClickListener(new lxkuButtonOnClickListener());

				tv_userName = (TextView) findViewById(R.id.tv_userName);
				String userName = getMyApplication().getUserInfo().getUsername();
				tv_userName.setText(userName);
				tv_phone = (TextView) findViewById(R.id.tv_userPhone);
				tv_phone.setText(getMyApplication().getUserInfo().getMobile());
				tv_date = (TextView) findViewById(R.id.tv_date);
				exceptionnum = (TextView) findViewById(R.id.exceptionnum);
				tv_completenum = (TextView) findViewById(R.id.tv_completenum);
				tv_score = (TextView) findViewById(R.id.tv_score);
				tv_username = (TextView) findViewById(R.id.tv_username);
				tv_titlepic=(CircleImage)findViewById(R.id.tv_titlepic);
				// Starts the member-info request, whose callback fills the count, score, name and
				// avatar views found just above.
				memberinfo(getMyApplication().getUserInfo().getMemberid());
				// For example, a current date of the 5th of March in year 2024 would be shown as
				// "(2024-03-05)".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(Calendar.getInstance().getTime());
				tv_date.setText("(" + date + ")");
			}

			// Tab 3's title leaves the refresh button as the layout has it; every other type shows
			// it and attaches a new refresh listener.
			if (type != 3) {
				if (ib_refresh != null) {
					ib_refresh.setVisibility(View.VISIBLE);

					ib_refresh.setOnClickListener(new MyRefreshButtonOnClickListener());
				}
			}
			// Title layouts that have no tv_title get no label.
			if (tv_title != null) {
				tv_title.setText(mTextviewArray[type]);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 接收到新的Intent对象
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		int requestCode;
		// 获取请求码
		requestCode = intent.getIntExtra("requestCode", -1);
		// Request codes work as follows. 1 reloads the task list and switches to it; before that
		// tab is first shown it only switches, which loads the list. 5 reloads it only if it is
		// already shown. 3 switches to the install tab and, if its container exists, sets the
		// pending page to 0. 9 reloads the answer list when the install pager is on page 4. 999
		// and 998 only switch tab.
		switch (requestCode) {
			case 1:
				containerTaskFragment = (ContainerTaskFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
				if (null == containerTaskFragment) {
					mTabHost.setCurrentTabByTag(mTextviewArray[1]);
					break;
				}
				taskFragment = (TaskFragment) containerTaskFragment.getChildFragmentManager().findFragmentByTag("ContainerTaskFragment");
				taskFragment.setRequestCode(1);
				taskFragment.loadOrderList();// 重新请求订单列表
				taskFragment.setReload(true);
				mTabHost.setCurrentTabByTag(mTextviewArray[1]);
				break;
			case 5:
				// Reloads only when the task tab is the one currently shown, so a reload request
				// never switches tabs.
				if (mTabHost.getCurrentTabTag() == mTextviewArray[1]) {
					containerTaskFragment = (ContainerTaskFragment) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
					taskFragment = (TaskFragment) containerTaskFragment.getChildFragmentManager().findFragmentByTag("ContainerTaskFragment");
					taskFragment.loadOrderList();
				}
				break;
			case 3:
				// Without this container the install tab has never been shown yet, so switching to
				// it is enough to create and load it.
				containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
				if (null == containerInstallFragment) {
					mTabHost.setCurrentTabByTag(mTextviewArray[2]);
				} else {
					installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
					pendingOrderFragment = installFragment.getPendingOrderFragment();
					pendingOrderFragment.setRequestCode(3);
					mTabHost.setCurrentTabByTag(mTextviewArray[2]);
					pendingOrderFragment.getViewPager().setCurrentItem(0);
				}
				break;
			case 9:
				if (mTabHost.getCurrentTabTag() == mTextviewArray[2]) {
					containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
					installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
					int currentIndex = installFragment.getViewPager().getCurrentItem();
					if (currentIndex == 4) {
						pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
						pendingAnswerOrderFragment.loadOrderList();
						pendingAnswerOrderFragment.setReload(true);
					}
				}
				break;

			case 999:
				mTabHost.setCurrentTabByTag(mTextviewArray[3]);
				break;

			case 998:
				mTabHost.setCurrentTabByTag(mTextviewArray[2]);
				break;
			default:
				break;
		}
	}

	/**
	 * Activity跳转返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared first so that a result without an orderType extra never acts on the previous
		// result's type.
		orderType = -1;
		// A cancelled return from request 5 without data still reloads the task list.
		if (requestCode == 5 && resultCode == RESULT_CANCELED && data == null) {
			containerTaskFragment = (ContainerTaskFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
			taskFragment = (TaskFragment) containerTaskFragment.getChildFragmentManager().findFragmentByTag("ContainerTaskFragment");
			taskFragment.loadOrderList();// 重新请求订单列表
			taskFragment.setReload(true);
		}
		// Every branch below needs a currIndex extra of 0 or more, the position of the order in
		// the list that started the child activity.
		if (data != null) {
			int currIndex = data.getIntExtra("currIndex", -1);
			// Each case first finds the tab container by its label tag, then the inner fragment by
			// a fixed tag, then the page fragment through the install fragment's getters; any
			// exception is logged under TAG, so a failed step leaves the lists as far as they got.
			if (currIndex > -1) {
				switch (requestCode) {
					case 1:
						try {
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager()
									.findFragmentByTag("ContainerInstallFragment");
							pendingConfirmOrderFragment = installFragment.getPendingConfirmOrderFragment();
							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
							orderType = data.getIntExtra("orderType", -1);

							// Stays null when currIndex is past the end of the confirm list.
							OrderInfo orderInfo = null;
							if (pendingConfirmOrderFragment.getListOrder().size() > currIndex) {
								orderInfo = pendingConfirmOrderFragment.getListOrder().get(currIndex);
							}
							// Type 5 either reloads the install list, when subscribeTime equals
							// the fixed marker string, or moves this order to the top of the
							// install list with the returned time; type 4 reloads the no-time list
							// instead.
							if (orderType == 5) {
								String subscribeTime = data.getStringExtra("subscribeTime");
								if (subscribeTime.equals("wwwwwwwwwwwwww")) {
									pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
									pendingInstallOrderFragment.loadOrderList();
									pendingInstallOrderFragment.setReload(true);
								} else {
									orderInfo.setTradeAcreated(subscribeTime);
									orderInfo.setOrderType(5);
									pendingInstallOrderFragment.getListOrder().offerFirst(orderInfo);
								}

							} else if (orderType == 4) {
								pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
								pendingNoTimeOrderFragment.loadOrderList();
								pendingNoTimeOrderFragment.setReload(true);
							}
							// The order leaves the pending-confirm list for any orderType,
							// including one that is neither 4 nor 5.
							pendingConfirmOrderFragment.getListOrder().remove(currIndex);
							pendingConfirmOrderFragment.setOrderInfoNew(null);
							pendingConfirmOrderFragment.getTaskAdapter().notifyDataSetChanged();

							// 延时刷新目标列表并切换页面
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);

									// Runs 2000 ms after the result is handled and uses orderType
									// as it stands at that moment.
									if (orderType == 5) {

										if (pendingInstallOrderFragment != null) {
											try {
												// A non-empty install list is reloaded here, and an
												// exception from the adapter check leads to a reload
												// with the reload flag set; either way the pager
												// then moves to page 2.
												if (pendingInstallOrderFragment.getTaskAdapter().getCount() != 0) {
													pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
													pendingInstallOrderFragment.loadOrderList();
												}
											} catch (Exception ex) {
												pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
												pendingInstallOrderFragment.loadOrderList();
												pendingInstallOrderFragment.setReload(true);
											}
										}
										installFragment.getViewPager().setCurrentItem(2);
									} else if (orderType == 4) {

										if (pendingNoTimeOrderFragment != null) {
											try {
												if (pendingNoTimeOrderFragment.getTaskAdapter().getCount() != 0) {
													// Setting both adapter flags to -1 before redrawing
													// resets the no-time list's row display; an empty
													// list is reloaded instead, and the pager then moves
													// to page 3.
													pendingNoTimeOrderFragment.getTaskAdapter().isShowYesTime=-1;
													pendingNoTimeOrderFragment.getTaskAdapter().isShowNoTime=-1;
													pendingNoTimeOrderFragment.getTaskAdapter().notifyDataSetChanged();
												}
												else {
													pendingNoTimeOrderFragment =installFragment.getPendingNoTimeOrderFragment();
													pendingNoTimeOrderFragment.loadOrderList();
												}
											} catch (Exception ex) {
												pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
												pendingNoTimeOrderFragment.loadOrderList();
												pendingNoTimeOrderFragment.setReload(true);
											}
										}
										installFragment.getViewPager().setCurrentItem(3);
									}
								}
							}.sendMessageDelayed(Message.obtain(), 2000);

						} catch (Exception e) {
							MyLog.v(TAG, e.toString());
						}
						break;
					case 3:
						try {
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager()
									.findFragmentByTag("ContainerInstallFragment");
							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							// Only result code 4 changes anything here: the install-list entry at
							// currIndex gets the returned subscribeTime and the list is redrawn in
							// place, then the pager shows page 2.
							if (resultCode == 4) {

								OrderInfo orderInfo = pendingInstallOrderFragment.getListOrder().get(currIndex);
								String subscribeTimeTemp = data.getStringExtra("subscribeTime");
								orderInfo.setTradeAcreated(subscribeTimeTemp);
								pendingInstallOrderFragment.getListOrder().set(currIndex, orderInfo);
								pendingInstallOrderFragment.getTaskAdapter().notifyDataSetChanged();
								installFragment.getViewPager().setCurrentItem(2);
							}
						} catch (Exception e) {
							MyLog.v(TAG, e.toString());
						}

						break;
					case 5:
						try {
							// Reloads the task list whenever request 5 returns data with a valid
							// currIndex; the case without data is handled before the data check.
							containerTaskFragment = (ContainerTaskFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
							taskFragment = (TaskFragment) containerTaskFragment.getChildFragmentManager().findFragmentByTag("ContainerTaskFragment");
							taskFragment.loadOrderList();// 重新请求订单列表
						} catch (Exception e) {
							MyLog.v(TAG, e.toString());
						}
						break;
					case 7:
						try {
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager()
									.findFragmentByTag("ContainerInstallFragment");
							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
							// Read before removal. The orderType SubscribeActivity returns decides
							// whether it moves to the top of the install list (5) or the no-time
							// list is reloaded (4).
							OrderInfo orderInfo = pendingNoTimeOrderFragment.getListOrder().get(currIndex);
							pendingNoTimeOrderFragment.getListOrder().remove(currIndex);
							pendingNoTimeOrderFragment.getTaskAdapter().notifyDataSetChanged();
							orderType = data.getIntExtra("orderType", -1);

							if (orderType == 5) {
								String subscribeTime = data.getStringExtra("subscribeTime");
								orderInfo.setTradeAcreated(subscribeTime);

								orderInfo.setOrderType(5);
								pendingInstallOrderFragment.getListOrder().offerFirst(orderInfo);
							}

							// After 2000 ms, type 5 redraws the install list, shows pager page 2
							// and marks the no-time list for reload; type 4 reloads the no-time
							// list; other types do nothing beyond the removal already done.
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if (orderType == 5) {
										pendingInstallOrderFragment.getTaskAdapter().notifyDataSetChanged();
										installFragment.getViewPager().setCurrentItem(2);

										pendingNoTimeOrderFragment.setReload(true);
									} else if (orderType == 4) {
										pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
										pendingNoTimeOrderFragment.loadOrderList();
										pendingNoTimeOrderFragment.setReload(true);
									}
								}
							}.sendMessageDelayed(Message.obtain(), 2000);
						} catch (Exception e) {
							MyLog.v(TAG, e.toString());
						}
						break;

					case 9:
						try {
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager()
									.findFragmentByTag("ContainerInstallFragment");
							// Reloads the answer list and marks it for reload, whatever the
							// current pager page is.
							pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
							pendingAnswerOrderFragment.loadOrderList();
							pendingAnswerOrderFragment.setReload(true);
						} catch (Exception e) {
							MyLog.v(TAG, e.toString());
						}

						break;

					default:
						break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests the exception count for the given member, passing 0 as the third argument; the
	 * failure callback only calls super, so the badge keeps its old text.
	 */
	public void loadingyichangnum(String memberid) {
		OrderAPI orderAPI = new OrderAPI();
		orderAPI.GetYiChangNum(this, memberid, 0, new SolteViaAsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The count object is keyed by the string "1". A value of "0" clears the text, but
				// the badge is made visible in both cases.
				JSONObject YIChangNumObj = JSONObject.parseObject(response.getString("count"));
				if (!YIChangNumObj.getString("1").equals("0"))
					exceptionnum.setText(YIChangNumObj.getString("1"));
				else
					exceptionnum.setText("");
				exceptionnum.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * Fetches the member's profile and fills the header views that setTitleView bound for type 0,
	 * so it should only run after those lookups.
	 */
	public void memberinfo(String memberid) {
		UserAPI userAPI = new UserAPI();
		userAPI.memberinfo(this, memberid, new SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				//获得member对象
				JSONObject memberObj = JSONObject.parseObject(response.getString("memberinfo"));
				tv_completenum.setText(memberObj.getString("wancheng"));
				tv_score.setText(memberObj.getString("welldone"));
				tv_username.setText(memberObj.getString("truename"));
				Bitmap defaba = null;
				Bitmap errba = null;

				// The default and error bitmaps are both null; the loader is only used for the
				// remote-avatar branch.
				AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(), defaba, errba);

				// A "touxiang1" value that parses as an int selects a bundled avatar; otherwise
				// the "touxiang" URL, if present and non-empty, is loaded from the network.
				if (isNumeric00(memberObj.getString("touxiang1"))){
					InputStream is;
					// Values 1 to 12 pick txpic1 to txpic12; any other integer, such as 0, -3 or
					// 40, falls back to txpic1.
					switch (Integer.valueOf(memberObj.getString("touxiang1"))) {
						case 1:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic1);
							break;
						case 2:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic2);
							break;
						case 3:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic3);
							break;
						case 4:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic4);
							break;
						case 5:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic5);
							break;
						case 6:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic6);
							break;
						case 7:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic7);
							break;
						case 8:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic8);
							break;
						case 9:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic9);
							break;
						case 10:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic10);
							break;
						case 11:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic11);
							break;
						case 12:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic12);
							break;
						default:
							is = MainActivity.this.getResources().openRawResource(R.drawable.txpic1);
							break;
					}

					BitmapFactory.Options opt = new BitmapFactory.Options();

					opt.inJustDecodeBounds = false;

					// A sample size of 2 decodes every other pixel in each direction, so a 200x200
					// image becomes 100x100 and uses a quarter of the memory.
					opt.inSampleSize = 2;
					Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
					try {
						is.close();
					} catch (IOException e) {
					}

					tv_titlepic.setImageBitmap(bm);

				} else{
					// The URL is put into the image view's tag before loadBitmap is given the
					// view.
					if (memberObj.getString("touxiang") != null && !memberObj.getString("touxiang").equals("")) {

						String imgUrl = memberObj.getString("touxiang");
						tv_titlepic.setTag(imgUrl);
						asynImageLoader.loadBitmap(tv_titlepic);

					}
				}


			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * True when Integer.parseInt accepts the string: "12" and "-3" pass, while "abc", "" and null
	 * fail, as does "99999999999", which overflows int. Failures also print a message to standard
	 * output.
	 */
	public static boolean isNumeric00(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			System.out.println("异常：\"" + str + "\"不是数字/整数...");
			return false;
		}
	}

	public static String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			// 取出每一个字符
			char c = string.charAt(i);
			// 转换为unicode
			unicode.append("\\u" + Integer.toHexString(c));
		}
		return unicode.toString();
	}

	/**
	 * 点击刷新按钮事件处理
	 */
	class MyRefreshButtonOnClickListener implements View.OnClickListener {
		/**
		 * ImageButton按钮点击事件
		 */
		@Override
		public void onClick(View v) {
			// Chooses what to reload from the current tab; the first tab has no branch, so a click
			// there does nothing.
			String currentTag = mTabHost.getCurrentTabTag();
			if (currentTag == mTextviewArray[1]) {
				containerTaskFragment = (ContainerTaskFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
				taskFragment = (TaskFragment) containerTaskFragment.getChildFragmentManager().findFragmentByTag("ContainerTaskFragment");
				taskFragment.loadOrderList();
				taskFragment.setReload(true);
				return;
			} else if (currentTag == mTextviewArray[2]) {
				containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
				installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
				int currentIndex = installFragment.getViewPager().getCurrentItem();
				// Install pager pages are 0 pending, 1 pending confirm, 2 pending install, 3
				// pending without time and 4 pending answer; each page reloads its own list and
				// sets its reload flag.
				switch (currentIndex) {
					case 0:
						pendingOrderFragment = installFragment.getPendingOrderFragment();
						pendingOrderFragment.loadOrderList();
						pendingOrderFragment.setReload(true);
						break;
					case 1:
						pendingConfirmOrderFragment = installFragment.getPendingConfirmOrderFragment();
						pendingConfirmOrderFragment.loadOrderList();
						pendingConfirmOrderFragment.setReload(true);
						break;
					case 2:
						// 待安装
						pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
						pendingInstallOrderFragment.loadOrderList();
						pendingInstallOrderFragment.setReload(true);
						break;
					case 3:
						pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
						pendingNoTimeOrderFragment.loadOrderList();
						pendingNoTimeOrderFragment.setReload(true);
						break;
					case 4:
						// 待回答
						pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
						pendingAnswerOrderFragment.loadOrderList();
						pendingAnswerOrderFragment.setReload(true);
						break;
					default:
						break;
				}
				return;
			} else if (currentTag == mTextviewArray[3]) {
				// The third-index tab is looked up as a balance container with an inner fragment
				// tagged "ContainerBalanceFragment", and only its list is reloaded.
				containerBalanceFragment = (ContainerBalanceFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
				balanceFragment = (BalanceFragment) containerBalanceFragment.getChildFragmentManager().findFragmentByTag("ContainerBalanceFragment");
				balanceFragment.loadOrderList();

				return;
			}

		}
	}

	/**
	 * 联系客服按钮事件处理
	 */

	class lxkuButtonOnClickListener implements View.OnClickListener {
		/**
		 * ImageButton按钮点击事件
		 */
		@Override
		public void onClick(View v) {
			// Opens LoginActivitySdk with "message_to" set to -1.
			Intent intentKf = new Intent();
			intentKf.putExtra("message_to", -1);
			// This boolean extra uses an empty string as its key.
			intentKf.putExtra("", true);
			intentKf.setClass(MainActivity.this, LoginActivitySdk.class);
			startActivity(intentKf);
		}

	}

	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged acts: typing "138" stores it in OldSearch, and deleting all of
			// it then clears the filters, refreshes the current list and hides the keyboard once;
			// clearing an already empty box does nothing.
			if (e_search.getText().toString().isEmpty()) {
				if (!OldSearch.isEmpty()) {
					OldSearch = "";
					mpnet.mobile = "";
					mpnet.linkman = "";
					ib_refresh.performClick();
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else
				OldSearch = e_search.getText().toString();
		}
	}
}

/*
 * Shows one category of exception orders, chosen by the numeric "YiChangType" extra, as an
 * endlessly scrolling list fetched in pages of 8. onCreate sets the title and sends the page-1
 * request. Every loader method then follows the same handler flow: onStart shows a blocking dialog
 * on page 1 and sets isLoading; onSuccess appends the page to listOrder and, on page 1, adds a
 * footer and builds the adapter; onFinish advances currPage and clears isLoading. The scroll
 * listener calls the same loader while currPage stays within pageCount, and onActivityResult
 * resets paging and reloads from page 1.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CustomDialogYiChang;
import com.soltevia.android.adapter.OrderNormalAdapterYiChang;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * All paging state lives in public fields that the anonymous response handlers read and write on
 * each callback. For scroll-triggered loads, isLoading is what keeps more than one page request
 * from being in flight at a time.
 */
public class ExceptionListActivity extends BaseActivity {
	/**
	 * Kept as the raw extra string and parsed again with Integer.valueOf at each switch. Each of
	 * the values 0 to 5 maps to one loader; any other number sets no title and sends no request.
	 */
	private String YiChangType;
	private ListView lv_yichanglist;
	public ProgressDialog dialog;
	 private SharedPreferences spf;
	// 页数总数
	public  int pageCount = 0;
	// 当前页数
	public int currPage = 1;
	/**
	 * Set true in onStart and by the scroll listener before it picks a loader, and cleared in
	 * onFinish. While it is true, reaching the list end starts no request.
	 */
	public boolean isLoading = false;
	// 是否需要重新加载数据
	public boolean isReload = false;

	/**
	 * Holds only the page most recently parsed in onSuccess; the rows on screen come from
	 * listOrder.
	 */
	public List<OrderInfo> currlistOrder = new ArrayList<OrderInfo>();
	/**
	 * Cumulative rows of every received page, in page order. The adapter is built on this same
	 * list, so appending here and calling notifyDataSetChanged is how new pages appear, and
	 * clearing it empties the list.
	 */
	public LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();

	public OrderNormalAdapterYiChang taskAdapter;
	/**
	 * Static, so one map is shared by every instance of this activity; it is handed to each
	 * adapter and to CustomDialogYiChang.
	 */
	public static HashMap<Integer, Fragment> mapFragment = new HashMap<Integer, Fragment>();
	/**
	 * Reused for the footer: the text fills its row, while the spinner and the inner row wrap
	 * their content via mLayoutParams.
	 */
	public ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	public ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * The spinner-and-text footer. It exists only when page 1 reported more than 2 pages, and the
	 * reference is kept so it can be removed when paging ends or replaced on a reload.
	 */
	public  LinearLayout loadingLayout;
	/**
	 * These four totals are overwritten by each page's response and become 0 when a key is absent,
	 * since getIntValue returns 0 for missing values.
	 */
	public int orderAllNum;// 订单总数
	public int orderAllPrice;// 总预算
	public int precount;// 预估的订单总数
	public int pretotal;// 预估的总预算
	public ViewPager viewPager;
	public ProgressBar progressBar;

	TextView tv_title = null;
	/**
	 * Member id of the logged-in user, read once in onCreate and reused for every scroll-triggered
	 * page.
	 */
	String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptionlist);
		spf = this.getSharedPreferences("soltevia_config",
				Context.MODE_PRIVATE);
		lv_yichanglist = (ListView) findViewById(R.id.lv_yichanglist);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// getExtras() returns null when the Intent has no extras, and the value must be a decimal
		// string such as "3", or Integer.valueOf below throws.
		YiChangType = this.getIntent().getExtras().getString("YiChangType");
		userId = getMyApplication().getUserInfo().getMemberid();
		// Picks the title and loader from the type. For example, "4" sets its title and calls
		// getJiaJiLists, which requests page 1 because currPage starts at 1.
		switch (Integer.valueOf(YiChangType)) {
		case 0:
			tv_title.setText("超过12小时未接单");
			GetJieDan12List(userId);
			break;
		case 1:
			tv_title.setText("超过12小时未预约");
			getYuYue12Lists(userId);
			break;
		case 2:
			tv_title.setText("需联系客户预约时间");
			getYuYueTimeLists(userId);
			break;
		case 3:
			tv_title.setText("已迟到催上门");
			getDoLateLists(userId);
			break;
		case 4:
			tv_title.setText("加急订单");
			getJiaJiLists(userId);
			break;
		case 5:
			tv_title.setText("催完成订单");
			getWanChengLists(userId);
			break;

		}

		// Drives endless paging: each time the last item (the footer when present) comes into
		// view, the next page for the same type is requested.
		lv_yichanglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 8 rows plus a footer, totalItemCount is 9; showing items 3 to 8 gives 3 + 6
				// = 9, so the check passes once the footer is visible.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// currPage > 1 means page 1 has already arrived, because onFinish advances
					// currPage. Without this check, scrolling could start a second page-1 request
					// before the first one sets up the adapter.
					if (!isLoading && currPage > 1) {
						// Set here, before the loader's onStart, so further onScroll calls in the
						// same gesture queue no duplicate requests. In the final-page branch below
						// nothing clears it, so after the footer is removed later scrolls do
						// nothing until a loader runs again.
						isLoading = true;
						// Paging stops once currPage passes pageCount. With pageCount 3, pages 1,
						// 2 and 3 load, then currPage becomes 4, no further request is sent and
						// the loading footer is removed.
						if (currPage <= pageCount) {
							// Each branch calls the same loader onCreate used, and that loader
							// reads the already advanced currPage.
							switch (Integer.valueOf(YiChangType)) {
							case 0:
								GetJieDan12List(userId);
								break;
							case 1:
								getYuYue12Lists(userId);
								break;
							case 2:
								getYuYueTimeLists(userId);
								break;
							case 3:
								getDoLateLists(userId);
								break;
							case 4:
								getJiaJiLists(userId);
								break;
							case 5:
								getWanChengLists(userId);
								break;

							}
						} else {
							// Reached once every page has arrived; removing the footer takes the
							// spinner row off the end of the list.
							lv_yichanglist.removeFooterView(loadingLayout);
						}

					}

				}

			}
		});

	}

	/**
	 * Mirrors the hardware back key in onKeyDown: it opens ExceptionActivity with request code 3
	 * and then finishes this screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_back:
			Intent intent = new Intent(this, ExceptionActivity.class);
			startActivityForResult(intent, 3);
			ExceptionListActivity.this.finish();
			break;
		}
	}

	// 接口超过12小时未接单
	public void GetJieDan12List(final String UserID) {
		OrderAPI orderAPI = new OrderAPI();
		// Requests page currPage with a page size of 8. The handler below is created fresh for
		// each call, so its received flag starts false for every page.
		orderAPI.getjiedan12List(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					// Set when the page arrives. A failed page is not counted, so scrolling asks for it
					// again.
					boolean received;

					// The blocking dialog appears only for page 1; later pages show only the
					// footer spinner.
					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						// The totals are replaced on every page rather than summed.
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						// pageCount comes from the "pageSize" key and is the limit the scroll
						// listener compares currPage with. If the key is missing it is 0, so after
						// page 1 currPage 2 already exceeds it and paging stops.
						pageCount = response.getIntValue("pageSize");

						// tradeinfo is parsed into OrderInfo rows and appended to the rows of
						// earlier pages; with 3 pages of 8 the list grows to 8, 16, then 24.
						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);

						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							// The footer is built only when more than 2 pages exist. With
							// pageCount 2, page 2 still loads by scrolling, just without a spinner
							// row.
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								// The spinner sits to the left of the text.
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								// On a reload after onActivityResult the old footer may still be
								// attached, so it is removed first to keep a single footer.
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								// Called before setAdapter below; older Android versions accept
								// addFooterView only before an adapter is set.
								lv_yichanglist.addFooterView(loadingLayout);
							}

							// Built on listOrder itself, not a copy, with 3 as the third argument,
							// the shared mapFragment and viewPager. It is rebuilt on every page-1
							// load, including reloads.
							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 3,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							// For later pages, the adapter's isShowNoTime and isShowYesTime are
							// set to -1 before the refresh, and notifyDataSetChanged redraws over
							// the grown listOrder.
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					// Nothing here touches the list or the totals, so a failed page leaves
					// listOrder and the adapter as they were.
					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Checked before currPage is advanced, so the dialog from page 1's onStart
						// is dismissed here. If the increment ran first, that dialog would stay on
						// screen.
						if (currPage == 1) {
							dialog.dismiss();
						}
						// This runs after onSuccess and after a failure alike, but currPage moves
						// to the next page only when this one arrived. Inside onSuccess, currPage
						// still holds the number of the page just returned.
						if (received) {
							currPage += 1;
						}
						// Cleared last, after currPage holds its next value, so a scroll right
						// after this requests the correct following page.
						isLoading = false;
						isReload = false;
					}
				});

	}

	public void getNoteLists(final String UserID) {
		OrderAPI orderAPI = new OrderAPI();
		// Same request and handler flow as GetJieDan12List, against getNoteList and with adapter
		// argument 3.
		orderAPI.getNoteList(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					// As in every loader, this flag, set per request, decides in onFinish whether
					// currPage advances.
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");
						// Only this loader warns the user when the server reports zero orders.
						if (orderAllNum == 0)
							Toast.makeText(ExceptionListActivity.this,
									"此类别暂无信息", Toast.LENGTH_LONG).show();
						// A zero count still goes on to parse tradeinfo and, on page 1, to install
						// the adapter.
						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);
						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 3,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	// 接口催完成
	public void getWanChengLists(final String UserID) {
		OrderAPI orderAPI = new OrderAPI();
		// Same flow as GetJieDan12List against getWanChengList, except that it passes 5 instead of
		// 3 to the adapter.
		orderAPI.getWanChengList(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");

						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);

						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							// 5 here, as in getDoLateLists; the other loaders pass 3.
							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 5,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	// 接口超过12小时未预约
	public void getYuYue12Lists(final String UserID) {
		OrderAPI orderAPI = new OrderAPI();
		// Same flow as GetJieDan12List against getYuYue12List, with adapter argument 3.
		orderAPI.getYuYue12List(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");

						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);
						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 3,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	// 接口需联系客户预约时间
	public void getYuYueTimeLists(final String UserID) {
		OrderAPI orderAPI = new OrderAPI();
		// Same flow as GetJieDan12List against getYuYueTimeList, with adapter argument 3.
		orderAPI.getYuYueTimeList(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");

						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);
						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 3,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	// 接口已迟到催上门
	public void getDoLateLists(final String UserID) {

		OrderAPI orderAPI = new OrderAPI();
		// Same flow as GetJieDan12List against getDoLateList; like getWanChengLists, it passes 5
		// to the adapter.
		orderAPI.getDoLateList(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");

						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);

						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 5,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	// 接口加急订单
	public void getJiaJiLists(final String UserID) {

		OrderAPI orderAPI = new OrderAPI();

		// Same flow as GetJieDan12List against getJiaJiList, with adapter argument 3.
		orderAPI.getJiaJiList(ExceptionListActivity.this, UserID,
				currPage, 8,
				new SolteViaAsyncHttpResponseHandler() {
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						if (currPage == 1) {
							dialog = ProgressDialog.show(
									ExceptionListActivity.this, null,
									"加载中...");
							dialog.show();
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");

						currlistOrder = JSON.parseArray(
								response.getString("tradeinfo"),
								OrderInfo.class);
						listOrder.addAll(currlistOrder);

						// 第一次进入时设置页脚，并初始化适配器
						if (currPage == 1) {
							if (pageCount > 2) {
								LinearLayout linearLayout = new LinearLayout(
										ExceptionListActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										ExceptionListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								linearLayout.addView(progressBar, mLayoutParams);
								TextView progressText = new TextView(
										ExceptionListActivity.this);
								progressText.setText("加载中...");
								progressText.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.addView(progressText, FFlayoutParams);
								linearLayout.setGravity(Gravity.CENTER);
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										ExceptionListActivity.this);
								loadingLayout.addView(linearLayout,
										mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}

							taskAdapter = new OrderNormalAdapterYiChang(
									ExceptionListActivity.this, listOrder, 3,
									viewPager, mapFragment, UserID);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (currPage == 1) {
							dialog.dismiss();
						}
						if (received) {
							currPage += 1;
						}
						isLoading = false;
						isReload = false;
					}
				});

	}

	/**
	 * Static entry point that forwards its arguments to showAlertDialog. Being static, it needs
	 * the list, adapter, fragment map, ViewPager and Context passed in rather than reading this
	 * activity's fields.
	 */
	public static void LoadItemMoreInfo(final String ContactPerson,
			final String MobilePhone, final String Address,
			final String Details, final String Remarks, final String TradeId,
			final Context ContextTemp, final int orderType,
			final String TradeTid, OrderInfo orderInfo, final int position,
			HashMap<Integer, Fragment> mapFragment, String Productname,
			String tradeAcreated, String tradeCreated, ViewPager viewPager,
			LinkedList<OrderInfo> listOrder,
			OrderNormalAdapterYiChang orderNormalAdapterYiChang) {

		showAlertDialog(ContactPerson, MobilePhone, Address, Details, Remarks,
				TradeId, ContextTemp, orderType, TradeTid, orderInfo, position,
				mapFragment, Productname, tradeAcreated, tradeCreated,
				viewPager, listOrder, orderNormalAdapterYiChang);

	}

	public static void showAlertDialog(String ContactPerson,
			String MobilePhone, String Address, String Details,
			String Remarks, String TradeId, final Context ContextTemp,
			int orderType, String TradeTid, OrderInfo orderInfo,
			final int position, HashMap<Integer, Fragment> mapFragment,
			String Productname, String tradeAcreated, String tradeCreated,
			ViewPager viewPager, LinkedList<OrderInfo> listOrder2,
			final OrderNormalAdapterYiChang taskAdapter) {
		// The order's text details travel as Intent extras, with Productname under the "title" key
		// and position as an int.
		Intent mainIntent1 = new Intent(ContextTemp, CustomDialogYiChang.class);
		mainIntent1.putExtra("title", Productname);
		mainIntent1.putExtra("MobilePhone", MobilePhone);
		mainIntent1.putExtra("Address", Address);
		mainIntent1.putExtra("Details", Details);
		mainIntent1.putExtra("Remarks", Remarks);
		mainIntent1.putExtra("TradeId", TradeId);
		mainIntent1.putExtra("orderType", orderType);
		mainIntent1.putExtra("TradeTid", TradeTid);
		mainIntent1.putExtra("position", position);
		mainIntent1.putExtra("tradeAcreated", tradeAcreated);
		mainIntent1.putExtra("tradeCreated", tradeCreated);
		mainIntent1.putExtra("ContactPerson", ContactPerson);
		// The list, adapter, fragment map, ViewPager and Context are live objects that an Intent
		// cannot carry as extras, so they go to CustomDialogYiChang through this static call, made
		// before startActivity.
		CustomDialogYiChang.InputParam(listOrder2, taskAdapter, mapFragment,
				viewPager, ContextTemp);
		// Started with plain startActivity, so this screen sends no result back to
		// onActivityResult.
		ContextTemp.startActivity(mainIntent1);

	}

	/**
	 * Runs for any request code and result: paging is reset to page 1, the rows are dropped, and
	 * the current type is reloaded from scratch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currPage = 1;
		// Clearing the shared list and notifying right away keeps the adapter from showing stale
		// rows while page 1 is fetched; page 1's onSuccess then builds a new adapter.
		listOrder.clear();
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
		}
		String UserID = getMyApplication().getUserInfo().getMemberid();
		// Reads the member id again instead of using the userId field, then dispatches the same
		// way as onCreate, leaving the title as it was.
		switch (Integer.valueOf(YiChangType)) {
		case 0:
			GetJieDan12List(UserID);
			break;
		case 1:
			getYuYue12Lists(UserID);
			break;
		case 2:
			getYuYueTimeLists(UserID);
			break;
		case 3:
			getDoLateLists(UserID);
			break;
		case 4:
			getJiaJiLists(UserID);
			break;
		case 5:
			getWanChengLists(UserID);
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back press, with repeat count 0, opens ExceptionActivity and finishes.
		// Held-key repeats and all other keys fall through to super, so holding back launches just
		// one screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, ExceptionActivity.class);
			startActivityForResult(intent, 3);
			ExceptionListActivity.this.finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}

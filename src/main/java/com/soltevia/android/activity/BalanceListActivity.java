/*
 * Shows a paged list of orders of type 7, with a header of counts and totals taken from the first
 * page's response. onCreate loads page 1. A scroll listener requests each later page when the list
 * reaches its bottom. currPage, pageCount and isLoading are shared between the listener and the
 * request callbacks. Rows gather in listOrder, which the adapter holds, so later pages only need a
 * data-set refresh.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.soltevia.android.adapter.OrderNormalAdapterYiChang;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BalanceListActivity extends BaseActivity {

	/**
	 * Static, so one map is shared by every instance of this activity; it is handed to the adapter
	 * on the first page.
	 */
	public  static HashMap<Integer, Fragment> mapFragment=new HashMap<Integer, Fragment>();

	private ListView lv_yichanglist;

	private SharedPreferences spf;

	public int orderAllNum; 
	public int orderAllPrice;
	public int precount;
	public int pretotal;
	public int yunying_count;
	public int yunying_total;
	public int yunying_precount;
	public int yunying_pretotal;

	public ProgressBar progressBar ;

	/**
	 * Set when a request starts and cleared in onFinish, so that the scroll listener does not
	 * start a second request while one is running.
	 */
	public  boolean isLoading = false;

	public ViewPager viewPager;

	public boolean isReload = false;


	public List<OrderInfo> currlistOrder = new ArrayList<OrderInfo>();

	public LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();
	
	public ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	public ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private LinearLayout ll_balance_top;

	public TextView tv_price1;
	public TextView tv_order1;
	public TextView tv_price2;
	public TextView tv_order2;
	public TextView tv_price3;
	public TextView tv_order3;
	public TextView tv_price4;
	public TextView tv_order4;
	public LinearLayout ll_yunying;
	public LinearLayout ll_preyunying;

	private CircleImage tv_titlepic;

	TextView tv_title =null;
	String userId=null;
	public ProgressDialog dialog;
	public LinearLayout loadingLayout;
	
	
	
	/**
	 * Read from the response's "pageSize" key. It bounds paging: a page is requested from
	 * scrolling only while currPage <= pageCount.
	 */
	public int pageCount = 0;
	/**
	 * The next page to request. It starts at 1 and is incremented in onFinish after each request
	 * completes.
	 */
	public int currPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancelist);

		spf =getSharedPreferences("soltevia_config", MODE_PRIVATE);
		ll_balance_top =(LinearLayout) findViewById(R.id.ll_balance_top);
		tv_price1 =(TextView) findViewById(R.id.tv_price1);
		tv_order1 =(TextView) findViewById(R.id.tv_order1);
		tv_price2 =(TextView) findViewById(R.id.tv_price2);
		tv_order2 =(TextView) findViewById(R.id.tv_order2);
		tv_price3 =(TextView) findViewById(R.id.tv_price3);
		tv_order3 =(TextView) findViewById(R.id.tv_order3);
		tv_price4 =(TextView) findViewById(R.id.tv_price4);
		tv_order4 =(TextView) findViewById(R.id.tv_order4);


		ll_yunying = (LinearLayout) findViewById(R.id.ll_yunying);
		ll_preyunying = (LinearLayout) findViewById(R.id.ll_preyunying); 

		lv_yichanglist = (ListView) findViewById(R.id.lv_yichanglist);
		
		// 公用返回
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_titlepic = (CircleImage) findViewById(R.id.tv_titlepic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("待结算");

		lv_yichanglist.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断滚动到底部    
				if(firstVisibleItem + visibleItemCount >= totalItemCount&& !isLoading ){
					// currPage > 1 means the first page has already finished, so the initial load
					// cannot be repeated from here.
					if (currPage>1) {
						
						isLoading = true;

						if(currPage<=pageCount){
							// Type 7 and page size 8 match the first load in onCreate.
							loadingListOrder(userId,7, 8);
						}
					}
				}
			}
		});
		// userId must be set before the first load, because the scroll listener reuses it for
		// later pages.
		userId =getMyApplication().getUserInfo().getMemberid();
		loadingListOrder(userId,7, 8);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ib_back:
			this.finish();
			break;

			default:

				break;
		}
	}

	/**
	 * Requests page currPage of orders of the given type. The callbacks update the shared paging
	 * state, so this must not run concurrently; isLoading prevents that.
	 */
	public void loadingListOrder(final String userId,final int type, int pageSize)
	{
		
		new OrderAPI().getOrderList(BalanceListActivity.this,userId , type, currPage,pageSize,
				mpnet.linkman, mpnet.mobile, new SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading=true;
				// The modal progress dialog is shown only for the first page. Later pages rely on
				// the list footer instead.
				if(currPage==1){
					dialog = ProgressDialog.show(BalanceListActivity.this, null, "加载中...");  
					dialog.show();
				}

			}

			@Override
			public void onSuccess(JSONObject response) {

				super.onSuccess(response);
				orderAllNum = response.getIntValue("count");
				orderAllPrice = response.getIntValue("total");
				precount = response.getIntValue("precount");
				pretotal = response.getIntValue("pretotal");

				yunying_count =response.getIntValue("yunying_count");
				yunying_total = response.getIntValue("yunying_total");
				yunying_precount = response.getIntValue("yunying_precount");
				yunying_pretotal = response.getIntValue("yunying_pretotal");

				pageCount = response.getIntValue("pageSize");

				currlistOrder =JSON.parseArray(response.getString("tradeinfo"), OrderInfo.class);

				// The summary header is filled only from the first page of type 7. Later pages
				// update only the list.
				if(currPage==1&&type==7){

					tv_price1.setText(String.valueOf(pretotal));
					tv_order1.setText(String.valueOf(precount));
					tv_price2.setText(String.valueOf(orderAllPrice));
					tv_order2.setText(String.valueOf(orderAllNum));
					tv_price3.setText(String.valueOf(yunying_total));
					tv_order3.setText(String.valueOf(yunying_count));
					tv_price4.setText(String.valueOf(yunying_pretotal));
					tv_order4.setText(String.valueOf(yunying_precount));
					
					// The two operation rows become visible only when one of these totals is
					// positive. Otherwise they keep their layout default.
					if(yunying_pretotal >0 ||yunying_total >0){
					ll_yunying.setVisibility(View.VISIBLE); 
					ll_preyunying.setVisibility(View.VISIBLE); }

					ll_balance_top.setVisibility(View.VISIBLE);
				} 


				// New rows are appended to listOrder. The adapter built on the first page holds
				// this same list, so a later page only needs notifyDataSetChanged.
				listOrder.addAll(currlistOrder);
				if(currPage==1){
					// The "loading" footer is added only when there are more than two pages. For
					// example, pageCount 2 adds no footer.
					if(pageCount>2){
						LinearLayout view = new LinearLayout(BalanceListActivity.this);  
						view.setOrientation(LinearLayout.HORIZONTAL);  
						progressBar = new ProgressBar(BalanceListActivity.this);
						progressBar.setPadding(0, 0, 15, 0);
						view.addView(progressBar,mLayoutParams);

						TextView textView = new TextView(BalanceListActivity.this);
						textView.setText("加载中...");
						textView.setGravity(Gravity.CENTER_VERTICAL);
						view.addView(textView,FFlayoutParams);
						view.setGravity(Gravity.CENTER);

						// Any earlier footer is removed before a new one is added, so a repeated
						// first-page load does not stack footers.
						if(loadingLayout !=null){
							lv_yichanglist.removeFooterView(loadingLayout);
						}
						loadingLayout = new LinearLayout(BalanceListActivity.this);
						loadingLayout.addView(view, mLayoutParams);
						loadingLayout.setGravity(Gravity.CENTER);
						lv_yichanglist.addFooterView(loadingLayout);
					}
					taskAdapter =new OrderNormalAdapterYiChang(BalanceListActivity.this, listOrder,7,viewPager,mapFragment,userId);
					lv_yichanglist.setAdapter(taskAdapter);
				}else{
					// On later pages the two adapter flags are reset to -1 before the refresh.
					taskAdapter.isShowNoTime =-1; 
					taskAdapter.isShowYesTime =-1;
					taskAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(currPage==1){
					// Paired with the dialog created in onStart, which exists only when currPage
					// is 1.
					dialog.dismiss();
				}

				// The page advances once per finished request. For example, page 1 finishes and
				// currPage becomes 2; scrolling to the bottom then requests page 2 if pageCount >=
				// 2.
				currPage++;
				isLoading=false;
				isReload=false;
			}
		});

	}

	public OrderNormalAdapterYiChang taskAdapter;

}

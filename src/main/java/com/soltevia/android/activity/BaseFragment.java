/*
 * Shows one type of order as a paged list. The layout is inflated once and the same view is reused
 * when the fragment's view is rebuilt. onActivityCreated starts the first load, and
 * loadingListOrder fetches one page of eight orders through OrderAPI for the member and orderType.
 * Each page is appended to listOrder: the first page builds a new OrderNormalAdapter and, if there
 * are enough pages, a loading footer, while later pages only refresh the adapter. onScroll asks
 * for the next page when the last row shows, and isLoading, currPage and pageCount together keep
 * at most one request running.
 */
package com.soltevia.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CustomDialog;
import com.soltevia.android.adapter.OrderNormalAdapter;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.MyLog;
import com.soltevia.android.util.mpnet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements AbsListView.OnScrollListener {
	public static final String TAG = "BaseFragment";
	/**
	 * Built on the first page in loadingListOrder or in setUserVisibleHint; it stays null until
	 * then, so callers check it before notifyDataSetChanged.
	 */
	public OrderNormalAdapter taskAdapter;
	/**
	 * List footer with a spinner and text, built on page 1 only when pageCount is above 2;
	 * onScroll removes it once every page has arrived.
	 */
	public LinearLayout loadingLayout;
	/**
	 * This is the page to request next. It starts at 1 and goes up in onFinish after every
	 * request whose page arrived.
	 */
	public int currPage = 1;//当前页
	/**
	 * Filled from the response's "pageSize" key, so it holds the number of pages, not their size.
	 */
	public int pageCount = 0;//总页数
	/**
	 * Set in the handler's onStart and in onScroll, cleared in onFinish; it keeps scrolling and
	 * visibility changes from starting a second request.
	 */
	public boolean isLoading = false;
	public boolean isDel = false;//判断当前是否在删除状态
	/**
	 * Totals from the response; they reach the screen only for orderType 7, in the header on page
	 * 1.
	 */
	public int orderAllNum;
	public int orderAllPrice;
	public int precount;//上个月结算订单数量
	public int pretotal;//上个月结算合计
	/**
	 * Order waiting to be put at the top of the list by setUserVisibleHint, which clears it after
	 * the insert.
	 */
	public OrderInfo OrderInfoNew;
	/**
	 * Kept across onCreateView calls so the list and its adapter survive when the view is rebuilt;
	 * setViewNull forces a fresh inflate.
	 */
	public View view;
	private LinearLayout ll_balance_top;
	public ProgressBar progressBar;
	public TextView tv_total;
	public TextView tv_lastmonth;
	/** 当前订单类型 **/
	public int orderType;
	public ViewPager viewPager;
	public String userId;
	public ProgressDialog dialog;
	public ListView lv_order;
	private TreeSet treeSet;
	/**
	 * Static, so every instance shares one map; it is passed to each adapter and to CustomDialog.
	 */
	public static HashMap<Integer, Fragment> mapFragment = new HashMap<Integer, Fragment>();
	
	/**
	 * This same instance is given to the adapter, so clearing or appending here changes the rows
	 * shown after notifyDataSetChanged.
	 */
	public LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();
	/**
	 * Replaced with a new list for each page parsed in onSuccess.
	 */
	public List<OrderInfo> currlistOrder = new ArrayList<OrderInfo>();//当前读取的页数的订单列表
	public List<OrderInfo> currlistOrderOther = new ArrayList<OrderInfo>();
	public LinkedList<OrderInfo> currlistOrderYesTime = new LinkedList<OrderInfo>();
	public LinkedList<OrderInfo> currlistOrderNoTime = new LinkedList<OrderInfo>();
	/**
	 * Reused for the children of every loading footer built on page 1.
	 */
	public ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}
	/**
	 * Makes the first-page dialog appear for order types 3 to 6, and makes setUserVisibleHint
	 * insert OrderInfoNew; onFinish clears it after every request.
	 */
	public boolean isReload = false;//是否重新进入页面重新加载订单列表
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views, userId and the comparator are bound only on the first inflate; later calls reuse
		// them.
		if(view == null){
		view = inflater.inflate(R.layout.fragment_task, null);
		lv_order = (ListView) view.findViewById(R.id.lv_order);
		ll_balance_top = (LinearLayout) view.findViewById(R.id.ll_balance_top);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_lastmonth = (TextView) view.findViewById(R.id.tv_lastmonth);
		// Needs a user on the application; the member id is read once and used for every page
		// request.
		userId = ((MyApplication)getActivity().getApplication()).getUserInfo().getMemberid();
		treeSet = new TreeSet<OrderInfo>(new Comparator<OrderInfo>(){
			@Override
			public int compare(OrderInfo lhs, OrderInfo rhs) {
				// Orders by descending numeric trade id: lhs "103" and rhs "105" give 105 - 103 =
				// 2, so 103 sorts after 105. A non-numeric id throws NumberFormatException.
				return Integer.parseInt(rhs.getTradeId())-Integer.parseInt(lhs.getTradeId());
			}
		});
		}
		// A reused view may still be attached to its old container, and adding it again would
		// throw IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();  
        if (parent != null) {  
            parent.removeView(view);  
        } 
		return view;
	}
	/**
	 * 传入订单类型
	 * @param orderType
	 */
	public void initData(int orderType, ViewPager viewPager) {
		this.orderType = orderType;
		this.viewPager = viewPager;
	}

	public void initData(int orderType) {
		this.orderType = orderType;		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// currPage is 1 only until the first page arrives, so this triggers the first load, or
		// a new one after the first page failed.
		if(currPage == 1 && !isLoading){
			loadOrderList();
		}
		// 按请求码重新加载订单列表
		if(isLoading) return;
		if(orderType == 1 && requestCode == 1){
			if(lv_order != null && loadingLayout != null) lv_order.removeFooterView(loadingLayout);
			loadOrderList();
			requestCode = -1;
		}else if(orderType == 2 && requestCode == 3){
			if(lv_order != null && loadingLayout != null) lv_order.removeFooterView(loadingLayout);
			loadOrderList();
			requestCode = -1;
		}
	}

	/**
	 * 初始化加载订单列表
	 */
	public void loadOrderList(){
		// Resets paging and every list, then refreshes the adapter so stale rows vanish before
		// page 1 is requested again with size 8.
		currPage = 1;
		pageCount = 0;
		listOrder.clear();
		currlistOrder.clear();
		currlistOrderOther.clear();
		currlistOrderYesTime.clear();
		currlistOrderNoTime.clear();
		if(taskAdapter != null) taskAdapter.notifyDataSetChanged();
		loadingListOrder(userId,orderType,8);
	}
	

	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTag());//需要编入Fragment的tag
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTag());//需要编入Fragment的tag
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	

	/***
	 * 
	 * <加载订单列表>
	 * @param userId
	 * @param orderType
	 * @param pageSize
	 */
	public void loadingListOrder(String userId,final int orderType,int pageSize)
	{
		if(this.orderType == 6){
			MyLog.v(TAG, "test");
		}
		OrderAPI orderAPI = new OrderAPI();
		orderAPI.getOrderList(getActivity(), userId,orderType, currPage,
				pageSize,mpnet.linkman,mpnet.mobile, new SolteViaAsyncHttpResponseHandler() {
					// Set when the page arrives. A failed page is not counted, so scrolling asks for it
					// again.
					boolean received;

					@Override
					public void onStart() {
						super.onStart();
						isLoading = true;
						
			        // A dialog is shown only for the first page: always for types 1, 2 and 7, and
			        // for types 3 to 6 only when isReload is set. For example, type 3 with
			        // isReload false shows none. onFinish repeats the same test to dismiss it, so
			        // currPage and isReload must not change in between.
			        if(currPage == 1 && (orderType == 1 ||orderType == 7 || orderType == 2 || (orderType == 3 && isReload) || (orderType == 6 && isReload)|| (orderType == 5 && isReload) || (orderType == 4 && isReload) || (orderType == 7 && isReload))){
			        	dialog = ProgressDialog.show(getActivity(), null, "加载中...");
			        	dialog.show();
			        }
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						received = true;
						// getIntValue returns 0 for a missing key, so a response without totals
						// leaves these at 0.
						orderAllNum = response.getIntValue("count");
						orderAllPrice = response.getIntValue("total");
						precount = response.getIntValue("precount");
						pretotal = response.getIntValue("pretotal");
						pageCount = response.getIntValue("pageSize");
						currlistOrder = JSON.parseArray(response.getString("tradeinfo"), OrderInfo.class);
						// The settlement header is filled and shown only on the first page of type
						// 7.
						if(currPage == 1 && orderType == 7){
							tv_lastmonth.setText("上月应结算费用：" + pretotal + "元，" + precount + "个订单");
							tv_total.setText("总计费用为：" + orderAllPrice + "元，" + orderAllNum + "个订单");
							ll_balance_top.setVisibility(View.VISIBLE);
						}
						if(orderType == 2){
						}else if(orderType == 3){
						}else if(orderType == 4){
						}else if(orderType == 5){
						}else if(orderType == 6){
						}
						
						listOrder.addAll(currlistOrder);
						
						if(currPage == 1){
							// The footer is built only for more than two pages. With pageCount 2,
							// the second page still loads on scroll but no footer is shown.
							if(pageCount>2){
								LinearLayout loadingInner = new LinearLayout(getActivity());
								loadingInner.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(getActivity());
								progressBar.setPadding(0, 0, 15, 0);
								loadingInner.addView(progressBar, mLayoutParams);
								TextView textView = new TextView(getActivity());
								textView.setText("加载中...");
								textView.setGravity(Gravity.CENTER_VERTICAL);
								loadingInner.addView(textView, FFlayoutParams);
								loadingInner.setGravity(Gravity.CENTER);
								// Removes the footer from an earlier load so that a reload does
								// not stack two of them.
								if(loadingLayout != null) lv_order.removeFooterView(loadingLayout);
								loadingLayout = new LinearLayout(getActivity());
								loadingLayout.addView(loadingInner, mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_order.addFooterView(loadingLayout);
							}
							// A new adapter for each first page picks up the current orderType,
							// viewPager and mapFragment; the scroll listener is attached here, so
							// paging starts only after page 1 arrives.
							taskAdapter = new OrderNormalAdapter(getActivity(), listOrder,
        							BaseFragment.this.orderType,viewPager,mapFragment,userId);
        					lv_order.setAdapter(taskAdapter);
        					lv_order.setOnScrollListener(BaseFragment.this);
						}else{
							// Later pages reset the adapter's isShowNoTime and isShowYesTime to -1
							// before redrawing with the appended rows.
							taskAdapter.isShowNoTime = -1;
							taskAdapter.isShowYesTime = -1;
							taskAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject self) {
						super.onFailure(error, self);
					}

					@Override
					public void onFinish() {
						super.onFinish();
				        // onFinish runs after success and after failure, so isLoading clears either
				        // way, while currPage advances only when the page arrived.
				        if(currPage == 1 && (orderType == 1 ||orderType == 7 || orderType == 2 || (orderType == 3 && isReload) || (orderType == 6 && isReload)|| (orderType == 5 && isReload) || (orderType == 4 && isReload) || (orderType == 7 && isReload))){
				        		dialog.dismiss();
				        }
						if(received) currPage++;
						isLoading = false;
						// Cleared after every request, so one setReload(true) affects only the
						// next load.
						isReload = false;
						
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible when first plus visible equals total, for example 0 + 8 == 8.
		// currPage above 1 means page 1 has arrived. With pageCount 3, once page 3 arrives
		// currPage becomes 4, and the else branch drops the footer.
		if(firstVisibleItem+visibleItemCount==totalItemCount && !isLoading && currPage > 1){
			if(currPage <= pageCount){
				// Set before the call so that repeated scroll callbacks before the handler's
				// onStart cannot send a duplicate request.
				isLoading = true;
				loadingListOrder(userId,orderType,8);
			}else{
				
				lv_order.removeFooterView(loadingLayout);
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * 销毁view
	 */
	public void setViewNull() {
		view = null;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	/**
	 * 可见时将新订单插入列表顶部
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Acts only for orderType 3, with isReload set and no request running. The pending order
		// goes to index 0, an adapter is made if none exists (lv_order must be bound), and the
		// order is cleared so it is not inserted a second time.
		if(isVisibleToUser && isReload && !isLoading && orderType == 3){
			if(getOrderInfoNew() != null && listOrder != null){
				listOrder.add(0, getOrderInfoNew());
				if(taskAdapter == null) {
					taskAdapter = new OrderNormalAdapter(getActivity(), listOrder,
        							BaseFragment.this.orderType,viewPager,mapFragment,userId);
					lv_order.setAdapter(taskAdapter);
				}		
				taskAdapter.notifyDataSetChanged();
				setOrderInfoNew(null);
			}
		}
	}
	
	
	public List<OrderInfo> getCurrlistOrder() {
		return currlistOrder;
	}
	public void setCurrlistOrder(List<OrderInfo> currlistOrder) {
		this.currlistOrder = currlistOrder;
	}
	public LinkedList<OrderInfo> getCurrlistOrderYesTime() {
		return currlistOrderYesTime;
	}
	public void setCurrlistOrderYesTime(LinkedList<OrderInfo> currlistOrderYesTime) {
		this.currlistOrderYesTime = currlistOrderYesTime;
	}
	public LinkedList<OrderInfo> getCurrlistOrderNoTime() {
		return currlistOrderNoTime;
	}
	public void setCurrlistOrderNoTime(LinkedList<OrderInfo> currlistOrderNoTime) {
		this.currlistOrderNoTime = currlistOrderNoTime;
	}
	public LinkedList<OrderInfo> getListOrder() {
		return listOrder;
	}
	public void setListOrder(LinkedList<OrderInfo> listOrder) {
		this.listOrder = listOrder;
	}
	public OrderNormalAdapter getTaskAdapter() {
		return taskAdapter;
	}
	public void setTaskAdapter(OrderNormalAdapter taskAdapter) {
		this.taskAdapter = taskAdapter;
	}
	public boolean isDel() {
		return isDel;
	}
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	public OrderInfo getOrderInfoNew() {
		return OrderInfoNew;
	}
	public void setOrderInfoNew(OrderInfo orderInfoNew) {
		OrderInfoNew = orderInfoNew;
	}
	public static HashMap<Integer, Fragment> getMapFragment() {
		return mapFragment;
	}
	public static void setMapFragment(HashMap<Integer, Fragment> mapFragment) {
		BaseFragment.mapFragment = mapFragment;
	}
	
	public int getCurrPage() {
		return currPage;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public boolean isLoading() {
		return isLoading;
	}
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public boolean isReload() {
		return isReload;
	}
	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}
	
	public int getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public ViewPager getViewPager() {
		return viewPager;
	}
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * -1 means no reload is pending; setRequestCode arms a reload, and onActivityCreated uses it
	 * and resets it.
	 */
	private int requestCode = -1;
	/**
	 * True when parseInt succeeds, so "+5" and "-3" pass, while values outside the int range fail.
	 */
	public static boolean isInteger(String str) {      
	    try {      
	        Integer.parseInt(str);      
	        return true;      
	    }catch (NumberFormatException e) {      
	        return false;      
	    }
	}
	/**
	 * Accepts only the digits 0 to 9, so signs fail here but pass isInteger, while "99999999999"
	 * passes here and fails isInteger; a null str throws NullPointerException.
	 */
	public static boolean isNum(String str){
		return str.matches("^[0-9]*$");
	}
	
	/**
	 * Passes every argument unchanged to showAlertDialog.
	 */
	public static void LoadItemMoreInfo( String ContactPerson , String MobilePhone,String Address,String Details, String Remarks,String TradeId, Context ContextTemp, int orderType, String TradeTid, OrderInfo orderInfo, int position, HashMap<Integer, Fragment> mapFragment, String Productname, String tradeAcreated, String tradeCreated, ViewPager viewPager, LinkedList<OrderInfo> listOrder, OrderNormalAdapter taskAdapter)
	{
		showAlertDialog(ContactPerson,MobilePhone , Address, Details,  Remarks, TradeId, ContextTemp, orderType , TradeTid , orderInfo , position, mapFragment, Productname, tradeAcreated, tradeCreated , viewPager, listOrder, taskAdapter);
}
    /**
     * Opens CustomDialog as an activity, with the strings and numbers sent as intent extras.
     */
    public static void showAlertDialog(String ContactPerson,final String MobilePhone,String Address,String Details, String Remarks,String TradeId, Context ContextTemp, int orderType, String TradeTid, OrderInfo orderInfo, int position, HashMap<Integer, Fragment> mapFragment, String Productname, String tradeAcreated, String tradeCreated, ViewPager viewPager, LinkedList<OrderInfo> listOrder, OrderNormalAdapter taskAdapter) {
        Intent mainIntent1 = new Intent(ContextTemp, CustomDialog.class);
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
        // The list, adapter, fragment map, pager and context cannot go in an intent, so they go
        // through the static CustomDialog.InputParam before startActivity.
        CustomDialog.InputParam(listOrder, taskAdapter, mapFragment, viewPager, ContextTemp);
        ContextTemp.startActivity(mainIntent1);
    }
}

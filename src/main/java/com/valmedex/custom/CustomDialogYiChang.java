/*
 * Shows one order's details on a full screen, read from the launch intent's extras, and wires
 * action buttons whose set and labels depend on the integer orderType extra (1 to 6). Before this
 * screen starts, the caller hands over the shared order list, its adapter, the fragment map, the
 * ViewPager and a host context through the static InputParam. Every button then looks its order up
 * in that list by TradeId at the moment it is clicked. Confirm dialogs built by showDialog and
 * solteViaTel lead either to another screen, started from the host context cast to
 * ExceptionListActivity, or to a status update sent through OrderAPI. A background request fills
 * up to three thumbnails.
 */
package com.valmedex.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.activity.BaseActivity;
import com.soltevia.android.activity.BaseFragment;
import com.soltevia.android.activity.ExceptionListActivity;
import com.soltevia.android.activity.InstallFailTicklingActivity;
import com.soltevia.android.activity.InstallingActivity;
import com.soltevia.android.activity.LoginActivitySdk;
import com.soltevia.android.activity.PendingConfirmOrderFragment;
import com.soltevia.android.activity.R;
import com.soltevia.android.activity.SeeMapActivity;
import com.soltevia.android.activity.ShowPicActivity;
import com.soltevia.android.activity.SubscribeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeTimeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.soltevia.android.adapter.OrderNormalAdapterYiChang;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.mpnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CustomDialogYiChang extends BaseActivity{
	/**
	 * Static fields shared across instances. InputParam sets context to the host, which is cast to
	 * ExceptionListActivity whenever a screen is launched, so it must be that activity. onCreate
	 * sets contexttemp to this screen, and the AlertDialogs are built on it.
	 */
	public static Context context,contexttemp;
	public static OrderNormalAdapterYiChang taskAdapter;
	/**
	 * Set only by InputParam. Every button passes it straight to getOrderInfoPosition, so it must
	 * be set before any tap. It is the caller's own list object, so removals made here show in the
	 * caller's list.
	 */
	public static LinkedList<OrderInfo> listOrder;
	/**
	 * showDialog type 2 reads key 3 as a PendingConfirmOrderFragment and skips the update when
	 * that entry is absent.
	 */
	public static HashMap<Integer, Fragment> mapFragment;
	/**
	 * Switched to page 1 after an order is accepted. A null pager makes the accept tap do nothing.
	 */
	public static ViewPager viewPager;
	private View contentView;
	
	private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    /**
     * Key used to find the order in listOrder on every click. It must be non-null for the lookup
     * to compare.
     */
    private String TradeId;
    private String TradeTid;
    private String tradeAcreated;
    private String tradeCreated;
    private String ContactPerson;
    private String MobilePhone;
    private String Address;
    private String Details;
    private String Remarks;
    /**
     * Chooses the button set in onCreate. The default 0, or any value other than 1 to 6, matches
     * no case. The contact-service button is then visible with no listener, and the other buttons
     * keep their layout state.
     */
    private int orderType; 
    /**
     * Overwritten by each click's lookup. It holds the last order found, or null after a
     * contact-service click that found none.
     */
    private OrderInfo orderInfo;
    /**
     * Read from the intent, but the buttons don't use it. They re-resolve the index from TradeId
     * when clicked, so the index matches the list as it is at that moment.
     */
    private int position;   
    
    public ImageView img_pic1;
    public ImageView img_pic2;
    public ImageView img_pic3;
    public Button btn_order_left;
    public Button btn_order_middle;
    public Button btn_order_right;
    public Button btn_contact_service;
    public Button btn_location_navigation;
    public Button btn_Install_fail;
    public Button btn_Install_tel;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_moreinfo_layout);
		// Must be set before any button can be tapped, because showDialog and solteViaTel build
		// their AlertDialogs on contexttemp.
		contexttemp = this;
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		ContactPerson = intent.getStringExtra("ContactPerson");
		MobilePhone = intent.getStringExtra("MobilePhone");
		Address = intent.getStringExtra("Address");
		Details = intent.getStringExtra("Details");
		Remarks = intent.getStringExtra("Remarks");
		this.TradeId = intent.getStringExtra("TradeId");
		// A missing extra gives 0, which selects no case in the switch below.
		this.orderType = intent.getIntExtra("orderType", 0);
		this.TradeTid = intent.getStringExtra("TradeTid");
		this.position = intent.getIntExtra("position", 0);
		this.tradeAcreated = intent.getStringExtra("tradeAcreated");
		this.tradeCreated = intent.getStringExtra("tradeCreated");
		message = intent.getStringExtra("message");
		positiveButtonText = intent.getStringExtra("positiveButtonText");
		negativeButtonText = intent.getStringExtra("negativeButtonText");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.tv_tradeLinkman)).setText(ContactPerson);
		((TextView) findViewById(R.id.tv_tradeMobile)).setText(MobilePhone);
		((TextView) findViewById(R.id.tv_address)).setText(Address);
		((TextView) findViewById(R.id.tv_details)).setText(Details);
		((TextView) findViewById(R.id.tv_remarks)).setText(Remarks);
		// Only tradeAcreated decides whether the creation-time row is shown. tradeCreated is
		// written into its view either way.
		if(tradeAcreated!=null&&!tradeAcreated.equals("")){
			((LinearLayout) findViewById(R.id.ll_tradecreated)).setVisibility(LinearLayout.VISIBLE);
		}else{
			((LinearLayout) findViewById(R.id.ll_tradecreated)).setVisibility(LinearLayout.GONE);
		}
		((TextView) findViewById(R.id.tv_tradeacreated)).setText(tradeAcreated);
		((TextView) findViewById(R.id.tv_tradecreated)).setText(tradeCreated);
        btn_order_left = (Button)findViewById(R.id.btn_order_left);
        btn_order_middle = (Button)findViewById(R.id.btn_order_middle);
        btn_Install_fail = (Button)findViewById(R.id.btn_Install_fail);
        btn_Install_tel = (Button)findViewById(R.id.btn_Install_tel);
        btn_order_right = (Button)findViewById(R.id.btn_order_right);
        btn_location_navigation = (Button)findViewById(R.id.btn_location_navigation);
        btn_contact_service = (Button)findViewById(R.id.btn_contact_service);
        // Shown for every orderType, but it gets a listener only inside cases 1 to 6.
        btn_contact_service.setVisibility(View.VISIBLE);
        img_pic1 = (ImageView)findViewById(R.id.img_pic1);
        img_pic2 = (ImageView)findViewById(R.id.img_pic2);
        img_pic3 = (ImageView)findViewById(R.id.img_pic3);
		// Each case sets labels and listeners with the same lookup pattern. It finds the index of
		// TradeId in listOrder, returns silently on -1 (order no longer listed), otherwise caches
		// the order in orderInfo and acts on it.
		switch (orderType){
		case 1://现在为异常
	        btn_Install_tel.setVisibility(View.VISIBLE);
	        btn_Install_tel.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v) {
	            	// ACTION_CALL dials without the user pressing call, so the intent is only
	            	// handed to solteViaTel, which asks for confirmation and starts it on the host
	            	// context. Dialing this way needs the CALL_PHONE permission.
	            	solteViaTel(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MobilePhone)),context);
	        	}
	        });
			btn_order_right.setText("去安装");
			btn_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: if the order with this TradeId now sits third in listOrder,
					// positionTemp is 2, and showDialog receives 2 as currIndex regardless of the
					// position extra.
					int positionTemp = getOrderInfoPosition(TradeId,listOrder);
					if(positionTemp<0) return;
					orderInfo = listOrder.get(positionTemp);
					if(taskAdapter!=null){
						showDialog(1,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
					}else
						showDialog(1,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
				}
			});
            // The navigation button is made visible only for type 1.
            btn_location_navigation.setVisibility(View.VISIBLE);
            btn_location_navigation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int positionTemp = getOrderInfoPosition(TradeId,listOrder);
					if(positionTemp<0) return;
					orderInfo = listOrder.get(positionTemp);
					// Opens the map screen for the looked-up order. The request code is -1, so no
					// result comes back.
					locationByAddress(context, orderInfo);
				}
			});
	       	btn_contact_service.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					String OrderContent = null;
					// Unlike the other buttons, this one does not stop on -1. It still launches,
					// with a null orderInfo extra and message_to set to -1.
					int positionTemp = getOrderInfoPosition(TradeId,listOrder);
					orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
					if(orderInfo!=null){
						// Builds a multi-line summary: the product name first, then labelled lines
						// for customer, price, phone, address, shop and details. A null getter
						// value appears as the text "null" through string concatenation.
						OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
					}
					intent.putExtra("orderInfo",OrderContent);
					intent.putExtra("message_to", positionTemp);
					intent.putExtra("", true);
					intent.setClass(context, LoginActivitySdk.class);
					startActivity(intent);
				}
			});
			break;
		case 2://现在为新单
			btn_order_right.setText("立即接单");
			btn_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int positionTemp = getOrderInfoPosition(TradeId,listOrder);
					if(positionTemp<0) return;
					orderInfo = listOrder.get(positionTemp);
					if(taskAdapter!=null){
						showDialog(2,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
					}else
						showDialog(2,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
				}
			});
	       	btn_contact_service.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					String OrderContent = null;
					int positionTemp = getOrderInfoPosition(TradeId,listOrder);
					orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
					if(orderInfo!=null){
						OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
					}
					intent.putExtra("orderInfo",OrderContent);
					intent.putExtra("message_to", positionTemp);
					intent.putExtra("", true);
					intent.setClass(context, LoginActivitySdk.class);
					startActivity(intent);
				}
			});
			break;
			case 3://现在为待预约
				btn_order_right.setText("立即预约");
				btn_order_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo = listOrder.get(positionTemp);
						if(taskAdapter!=null){
							showDialog(3,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
						}else
							showDialog(3,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
					}
				});
				// The middle button appears only when mpnet.UserIsManage equals "1". It opens the
				// worker-change screen for the current order.
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int positionTemp = getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo = listOrder.get(positionTemp);
							ChangeOrderSubcribeWorker(positionTemp,orderInfo,context);
						}
					});
				}
				btn_contact_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String OrderContent = null;
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
						if(orderInfo!=null){
							OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
						}
						intent.putExtra("orderInfo",OrderContent);
						intent.putExtra("message_to", positionTemp);
						intent.putExtra("", true);
						intent.setClass(context, LoginActivitySdk.class);
						startActivity(intent);
					}
				});
				break;
			case 4://现在为未预约
				// Same manager-only worker-change button as type 3. The right button then re-opens
				// the subscribe screen with result code 7.
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int positionTemp = getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo = listOrder.get(positionTemp);
							ChangeOrderSubcribeWorker(positionTemp,orderInfo,context);
						}
					});
				}
				btn_order_right.setText("再次预约");
				btn_order_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo = listOrder.get(positionTemp);
						if(taskAdapter!=null){
							showDialog(4,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
						}else
							showDialog(4,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
					}
				});
				btn_contact_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String OrderContent = null;
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
						if(orderInfo!=null){
							OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
						}
						intent.putExtra("orderInfo",OrderContent);
						intent.putExtra("message_to", positionTemp);
						intent.putExtra("", true);
						intent.setClass(context, LoginActivitySdk.class);
						startActivity(intent);
					}
				});
				break;
			// Type 5 never goes through showDialog. The right button opens the time-change screen
			// directly, and the extra install-fail button opens the failure report.
			case 5://为安装异常单
				btn_order_right.setText("修改时间");
				btn_order_right.setVisibility(View.VISIBLE);
				btn_Install_fail.setVisibility(View.VISIBLE);
				btn_Install_fail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo = listOrder.get(positionTemp);
						// Started with plain startActivity, so the requestCode extra of 2 is only
						// data for the opened screen, not a result code. This detail screen closes
						// right after.
						Intent intent = new Intent(context, InstallFailTicklingActivity.class);
						intent.putExtra("orderId", orderInfo.getTradeId());
						intent.putExtra("requestCode", 2);
						((ExceptionListActivity)context).startActivity(intent);
						finish();
					}
				});
				btn_order_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo = listOrder.get(positionTemp);
						// Opens the time-change screen with result code 3 and leaves this screen
						// open, unlike the showDialog paths.
						updateOrderSubcribeTime(positionTemp, orderInfo, context);
					}
				});
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int positionTemp = getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo = listOrder.get(positionTemp);
							ChangeOrderSubcribeWorker(positionTemp,orderInfo,context);
						}
					});
				}
				btn_contact_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String OrderContent = null;
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
						if(orderInfo!=null){
							OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
						}
						intent.putExtra("orderInfo",OrderContent);
						intent.putExtra("message_to", positionTemp);
						intent.putExtra("", true);
						intent.setClass(context, LoginActivitySdk.class);
						startActivity(intent);
					}
				});
				break;
			// Feedback goes through showDialog type 6, which opens the installing screen with
			// result code 9.
			case 6://为售后订单
				btn_order_right.setText("我要反馈");
				btn_order_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo = listOrder.get(positionTemp);
						if(taskAdapter!=null){
							showDialog(6,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
						}else
							showDialog(6,positionTemp,context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);		
					}
				});
				btn_contact_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String OrderContent = null;
						int positionTemp = getOrderInfoPosition(TradeId,listOrder);
						orderInfo = positionTemp<0?null:listOrder.get(positionTemp);
						if(orderInfo!=null){
							OrderContent = orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
						}
						intent.putExtra("orderInfo",OrderContent);
						intent.putExtra("message_to", positionTemp);
						intent.putExtra("", true);
						intent.setClass(context, LoginActivitySdk.class);
						startActivity(intent);
					}
				});
				break;
		}
		// Runs after every button is wired. The thumbnails are filled later, in the response
		// callback.
		getLoadImage();
	}
    /**
     * Must run before this activity is started. It stores the list, adapter, fragment map, pager
     * and host context in the static fields that every button reads. The fields hold references to
     * the caller's objects, and a later call replaces them for any open detail screen.
     */
    public static void InputParam(LinkedList<OrderInfo> listOrder1,OrderNormalAdapterYiChang taskAdapter1,HashMap<Integer, Fragment> mapFragment1,ViewPager viewPager1,Context context1){
    	listOrder=listOrder1;
    	taskAdapter = taskAdapter1;
    	mapFragment = mapFragment1;
    	viewPager = viewPager1;
    	context = context1;
    }
    /**
     * Asks OrderAPI for the order's pictures by TradeId and TradeTid, passing the static host
     * context rather than this activity. On result 1 it fills at most three image views in order.
     * Each view either gets its path as a tag and is loaded, or gets the placeholder background.
     * Tapping a tagged view opens ShowPicActivity with that path.
     */
    private void getLoadImage() {
    	new OrderAPI().getLoadImage(context,
        		TradeId,TradeTid, new SolteViaAsyncHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // Any result other than 1 leaves the three image views untouched, without even the
            // placeholder.
            int result = response.getIntValue("result");
            if(result == 1){
            	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            	JSONArray imageList = response.getJSONArray("imagelist");
		    	// Fixed at three slots. Slots past the returned count stay null and get the
		    	// placeholder below. Example: an imagelist of 5 entries fills all three slots from
		    	// entries 0 to 2. A single entry fills PicList[0] and leaves slots 1 and 2 null.
		    	String[] PicList =new String[3] ;
		    	int PicCount = 0; 
		    	if(imageList.size()>3){
		    		PicCount =3;
		    	}else{
		    		PicCount =imageList.size();
		    	}
		    	for(Integer i=0;i<PicCount;i++){
		    		//获取属性  
			    	HashMap<String, Object> map=new HashMap<String, Object>();
			    	JSONObject picObject = (JSONObject) imageList.get(i);
			    	PicList[i] =picObject.getString("pic").trim();
		    	}
		    	// One loader serves all three views. The path is set as each view's tag before
		    	// loadBitmap is called on that view, and the click handler later reads the same
		    	// tag.
		    	AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(),null,null);
		    	if(PicList[0]!=null && !PicList[0].equals("")){
		    		img_pic1.setTag(PicList[0]);
			    	asynImageLoader.loadBitmap(img_pic1);
		    	}else{
		    		img_pic1.setBackgroundResource(R.drawable.dengshi1);
		    	}
		    	img_pic1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A view left on the placeholder never had its tag set, so tapping it does
						// nothing.
						if(img_pic1.getTag()!=null && !img_pic1.getTag().toString().equals("")){
							Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
							intent.putExtra("picpath", img_pic1.getTag().toString());
							startActivity(intent);
						}
					}
				});
		    	if(PicList[1]!=null && !PicList[1].equals("")){
		    		img_pic2.setTag(PicList[1]);
			    	asynImageLoader.loadBitmap(img_pic2);
		    	}else{
		    		img_pic2.setBackgroundResource(R.drawable.dengshi1);
		    	}
		    	img_pic2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(img_pic2.getTag()!=null && !img_pic2.getTag().toString().equals("")){
							Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
							intent.putExtra("picpath", img_pic2.getTag().toString());
							startActivity(intent);
						}
					}
				});
		    	if(PicList[2]!=null && !PicList[2].equals("")){
		    		img_pic3.setTag(PicList[2]);
			    	asynImageLoader.loadBitmap(img_pic3);
		    	}else{
		    		img_pic3.setBackgroundResource(R.drawable.dengshi1);
		    	}
		    	img_pic3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(img_pic3.getTag()!=null && !img_pic3.getTag().toString().equals("")){
							Intent intent = new Intent(CustomDialogYiChang.this,ShowPicActivity.class);
							intent.putExtra("picpath", img_pic3.getTag().toString());
							startActivity(intent);
						}
					}
				});
    		}
    	}
        // On failure this only defers to the base handler, so the image views keep their layout
        // defaults.
        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            super.onFailure(e, errorResponse);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    });
    }
    /**
     * Returns the zero-based index of the first order whose trade id equals TradeId, or -1 when
     * nothing matches (also on an empty list); the callers then act on no order. TradeId must not
     * be null.
     */
    private static int getOrderInfoPosition(String TradeId,LinkedList<OrderInfo> listOrder){
    	// Starts at -1 and is incremented before each comparison, so it always equals the index of
    	// the element just read. Example: for a list [A, B, C] and B's TradeId, postemp goes to 0
    	// on A, then to 1 on B, where found stops the loop. The method returns 1.
    	int postemp = -1;
		Iterator<OrderInfo> it = listOrder.iterator();
		boolean found = false;
		while (it.hasNext() && !found) {
			OrderInfo OrderInfotemp = it.next();
			postemp++;
			if(TradeId.equals(OrderInfotemp.getTradeId())){
				found = true;
			}
		}
		// On a miss the loop runs off the end with postemp at size minus 1, so the flag is what
		// turns that case into -1.
		return found?postemp:-1;
    }
    /**
     * Confirms before dialing. The alert is built on contexttemp, while the progress dialog and
     * the final startActivity use the passed context, which the caller gives as the static host.
     */
    private static void solteViaTel(final Intent intent,final Context context){
    	AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
		builder.setIcon(R.drawable.icon_alert);
		builder.setTitle("确定立即联系客户吗？");
		// The confirming action sits in the negative-button slot labelled 确定. The positive slot
		// labelled 取消 only closes the alert, and showDialog uses the same arrangement.
		builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog progDialog = ProgressDialog.show(
						context, null, "正在联系客户...", true, true);
				// Created inside a click callback, so it is bound to the main thread's looper.
				// handleMessage therefore runs there and can dismiss the dialog and start the
				// call.
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						progDialog.dismiss();
						context.startActivity(intent);
					}
				};
				// The call starts 3000 ms after confirming, behind a cancelable progress dialog.
				// Cancelling that progress dialog removes the delayed message.
				handler.sendMessageDelayed(Message.obtain(), 3000);// 发送信息，3秒后启动
				progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						handler.removeCallbacksAndMessages(null);
					}
				});
				// Closes the confirmation now. The progress dialog stays up until the delayed
				// message fires or the user cancels it.
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
    }
  //@param type 1：安装 2：接单 3：预约 4：再次预约 6：反馈 
    public void showDialog(final int type,final int position,final Context context,final OrderInfo orderInfo,final  HashMap<Integer, Fragment> mapFragment,final ViewPager viewPager,final LinkedList<OrderInfo> listOrder,final  OrderNormalAdapterYiChang taskAdapter) {
		// Its parameters mirror the static fields and are captured by the listeners. Types other
		// than 1, 2, 3, 4 and 6 match no case and show nothing, because builder.show() is called
		// inside each case.
		AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);
		builder.setIcon(R.drawable.icon_alert);
		switch (type){
		case 1:
			builder.setTitle("确定立即去安装吗？");
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,InstallingActivity.class);
					// The host list activity, not this screen, calls startActivityForResult, so
					// result 5 returns to it after this screen has finished.
					intent.putExtra("orderInfo", orderInfo);
					intent.putExtra("currIndex", position);
					intent.putExtra("requestCode", 5);
					((ExceptionListActivity)context).startActivityForResult(intent, 5);
					finish();
				}
			});
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case 2:
			builder.setTitle("确定立即接单吗？");
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The update is sent only when key 3 holds the pending-confirm fragment and
					// the pager exists. Otherwise the tap just closes the dialog.
					PendingConfirmOrderFragment pendingConfirmOrderFragment =(PendingConfirmOrderFragment) mapFragment.get(3);
					if(viewPager!=null&&pendingConfirmOrderFragment!=null){
						// Passes status type 0. This screen closes only after the server answers
						// with result 1.
						updateOrderStatus(0,pendingConfirmOrderFragment,position,orderInfo,context,viewPager,listOrder,taskAdapter);
					}
				}
			});
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case 3:
			builder.setTitle("确定立即预约吗？");
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,SubscribeActivity.class);
					// Unlike type 4, no requestCode extra is sent here. Both types open
					// SubscribeActivity, with result codes 1 and 7.
					intent.putExtra("currIndex", position);
					intent.putExtra("orderInfo", orderInfo);
					((ExceptionListActivity)context).startActivityForResult(intent, 1);
					finish();
				}
			});
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case 4:
			builder.setTitle("确定再次预约吗？");
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,SubscribeActivity.class);
					intent.putExtra("currIndex", position);
					intent.putExtra("orderInfo", orderInfo);
					intent.putExtra("requestCode", 7);
					((ExceptionListActivity)context).startActivityForResult(intent,7);
					finish();
				}
			});
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case 6:
			builder.setTitle("确定立即反馈吗？");
			builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Feedback reuses the installing screen. It is told apart from type 1 by
					// result code 9 and the matching requestCode extra.
					Intent intent = new Intent(context,InstallingActivity.class);
					intent.putExtra("currIndex", position);
					intent.putExtra("orderInfo", orderInfo);
					intent.putExtra("requestCode", 9);
					((ExceptionListActivity)context).startActivityForResult(intent, 9);
					finish();
				}
			});
			builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		}
	}
    // 接单成功后从列表移除该单并切换到已接单页
    private void updateOrderStatus(int updateType,final BaseFragment frament,final int position,final OrderInfo orderInfo,final Context context,final ViewPager viewPager,final LinkedList<OrderInfo> listOrder, final  OrderNormalAdapterYiChang taskAdapter){
    	// Called only from showDialog type 2, with updateType 0. frament must be a
    	// PendingConfirmOrderFragment, because the success branch casts it.
    	new OrderAPI().updateOrderStauts(context,
    			orderInfo.getTradeId(),updateType,null, new SolteViaAsyncHttpResponseHandler() {
    	        @Override
    	        public void onSuccess(JSONObject response) {
    	            super.onSuccess(response);
    	            int result = response.getIntValue("result");
    	        	if(result ==1){
								// Removes the order found when the button was tapped, not its index,
								// so a list changed while the request was in flight loses no other
								// order.
								listOrder.remove(orderInfo);
								// Refreshes the caller's adapter, which shares listOrder with this
								// screen, after the accepted order is removed.
								taskAdapter.notifyDataSetChanged();
								((PendingConfirmOrderFragment)frament).setLoading(false);
								((PendingConfirmOrderFragment)frament).setReload(true);
								((PendingConfirmOrderFragment)frament).setOrderInfoNew(orderInfo);
								// After handing the accepted order to the pending-confirm fragment
								// and marking it for reload, this shows pager page 1 and closes
								// this screen.
								viewPager.setCurrentItem(1);
								finish();
    	        	}else{
						// The toast appears only when the server answers with a result other than
						// 1. A network failure goes to onFailure, which only defers to the base
						// handler, so the screen stays open with no message.
						Toast.makeText(context, "接单失败", Toast.LENGTH_LONG).show();
    	        	}
    	        }
    	        @Override
    	        public void onFailure(Throwable e, JSONArray errorResponse) {
    	            super.onFailure(e, errorResponse);
    	        }
    	        @Override
    	        public void onFinish() {
    	            super.onFinish();
    	        }

    	        @Override
    	        public void onStart() {
    	            super.onStart();
    	        }
    	    });
    }
    // 修改工头操作
   	public static void ChangeOrderSubcribeWorker(int position,OrderInfo orderInfo,Context context) {
   		// Static and does not finish this screen, unlike the showDialog paths. It uses result code
   		// 1, the same code showDialog type 3 uses for the subscribe screen.
   		Intent intent = new Intent(context,UpdateOrderSubscribeWorkerActivity.class);
   		intent.putExtra("orderInfo", orderInfo);
   		intent.putExtra("currIndex", position);
   		((ExceptionListActivity)context).startActivityForResult(intent, 1);
   	}
   	// 修改时间操作
   	public static void updateOrderSubcribeTime(int position,OrderInfo orderInfo,Context context) {
   		// Uses result code 3 and leaves this screen open. The host context must be an
   		// ExceptionListActivity for the cast below.
   		Intent intent = new Intent(context,UpdateOrderSubscribeTimeActivity.class);
   		intent.putExtra("orderInfo", orderInfo);
   		intent.putExtra("currIndex", position);
   		((ExceptionListActivity)context).startActivityForResult(intent, 3);
   	}
    /**
     * Opens the map screen for the order from the host list activity.
     */
    public static void locationByAddress(Context context,OrderInfo orderInfo){
    	// Request code -1 asks for no result, because Android delivers onActivityResult only for
    	// request codes of 0 or more.
    	Intent intent = new Intent(context,SeeMapActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		((ExceptionListActivity)context).startActivityForResult(intent, -1);
    }

}

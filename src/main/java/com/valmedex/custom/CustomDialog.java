/*
 * Shows the detail screen for one work order, filled from launch extras, and wires its action
 * buttons according to the orderType extra. The order list, adapter, fragment map, pager and host
 * context arrive through static fields that InputParam must set before this screen starts. Each
 * button handler finds the order again by TradeId in the shared list, then either shows a
 * confirmation dialog or launches another screen through the host, which is cast to MainActivity.
 * Accepting an order goes to the server and, on success, removes the order from the list and
 * switches the pager. Up to three order pictures are fetched when the screen opens.
 */
package com.valmedex.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.soltevia.android.activity.InstallFailTicklingActivity;
import com.soltevia.android.activity.InstallingActivity;
import com.soltevia.android.activity.LoginActivitySdk;
import com.soltevia.android.activity.MainActivity;
import com.soltevia.android.activity.PendingConfirmOrderFragment;
import com.soltevia.android.activity.R;
import com.soltevia.android.activity.SeeMapActivity;
import com.soltevia.android.activity.ShowPicActivity;
import com.soltevia.android.activity.SubscribeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeTimeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.soltevia.android.adapter.OrderNormalAdapter;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.mpnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * BaseActivity supplies ib_back, and this activity is registered as its click listener, so
 * BaseActivity must implement OnClickListener.
 */
public class CustomDialog extends	BaseActivity{
	private String title, message;
    private String positiveButtonText, negativeButtonText;
    private View contentView;
    private	TextView tv_title;
    public ImageView img_pic1,img_pic2,img_pic3;
    public	Button btn_order_left,btn_order_middle,btn_order_right,btn_contact_service,btn_Install_fail,btn_Install_tel,btn_location_navigation;
    /**
     * Copied from the launch extras in onCreate. TradeId is the key used to find the order in
     * listOrder again on every click, and TradeId with TradeTid is sent with the picture request.
     */
    private	String	ContactPerson,MobilePhone,Address,Details,Remarks,TradeId,TradeTid;
    /**
     * orderType selects which buttons are shown and wired: cases 1 to 6 have handlers, and any
     * other value leaves only the contact button visible, with no listener. position is read from
     * the extras, but the handlers use the index found by TradeId instead.
     */
    private int orderType,position;
    private	String tradeCreated,tradeAcreated;
    /**
     * The host screen, passed in through InputParam. It is used to build intents and progress
     * dialogs and is cast to MainActivity for launches, so it must be a MainActivity. Because it
     * is static, it holds whatever the most recent InputParam call set, for every instance.
     */
    public	static	Context	context;
    /**
     * Set to this activity in onCreate. The confirmation dialogs are built on it, so they appear
     * over this screen and not over the host.
     */
    public	static	Context	contexttemp;
    private OrderInfo	orderInfo;
    /**
     * The shared order list, adapter, fragment map and pager, set only by InputParam. A successful
     * accept removes the order from listOrder and redraws taskAdapter, so both must belong to the
     * same list view.
     */
    public	static	LinkedList<OrderInfo> listOrder;
    public	static	OrderNormalAdapter taskAdapter;
    public	static	HashMap<Integer, Fragment>  mapFragment;
    public	static	ViewPager viewPager;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any findViewById below, because each lookup searches this
		// content view.
		setContentView(R.layout.dialog_moreinfo_layout);
		// Assigned before any handler can run, because every confirmation dialog is built on
		// contexttemp.
		contexttemp=this;
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		ContactPerson = intent.getStringExtra("ContactPerson");
		MobilePhone = intent.getStringExtra("MobilePhone");
		Address = intent.getStringExtra("Address");
		Details = intent.getStringExtra("Details");
		Remarks = intent.getStringExtra("Remarks");
		TradeId = intent.getStringExtra("TradeId");
		// When the extra is missing, orderType is 0. That value matches no case, so no action
		// buttons get handlers.
		orderType =intent.getIntExtra("orderType",0);
		TradeTid = intent.getStringExtra("TradeTid");
		position=intent.getIntExtra("position",0);
		tradeAcreated=intent.getStringExtra("tradeAcreated");
		tradeCreated=intent.getStringExtra("tradeCreated");
		message = intent.getStringExtra("message");
		positiveButtonText = intent.getStringExtra("positiveButtonText");
		negativeButtonText = intent.getStringExtra("negativeButtonText");
		
		ib_back=(ImageButton)this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.tv_tradeLinkman)).setText(ContactPerson);
		((TextView) findViewById(R.id.tv_tradeMobile)).setText(MobilePhone);
		((TextView) findViewById(R.id.tv_address)).setText(Address);
		((TextView) findViewById(R.id.tv_details)).setText(Details);
		((TextView) findViewById(R.id.tv_remarks)).setText(Remarks);
		
		// The row is visible only when tradeAcreated is non-null and non-empty. Both date texts
		// are set either way.
		if (tradeAcreated != null && !tradeAcreated.equals("")) {
			((LinearLayout) findViewById(R.id.ll_tradecreated)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.ll_tradecreated)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_tradeacreated)).setText(tradeAcreated);
		((TextView) findViewById(R.id.tv_tradecreated)).setText(tradeCreated);
		btn_order_left =(Button)findViewById(R.id.btn_order_left);
		btn_order_middle =(Button)findViewById(R.id.btn_order_middle);
		btn_Install_fail =(Button)findViewById(R.id.btn_Install_fail);
		btn_Install_tel =(Button)findViewById(R.id.btn_Install_tel);
		btn_order_right =(Button)findViewById(R.id.btn_order_right);
		btn_location_navigation =(Button)findViewById(R.id.btn_location_navigation);
		btn_contact_service =(Button)findViewById(R.id.btn_contact_service);
		// The contact button is shown for every order type, but only cases 1 to 6 attach a
		// listener to it.
		btn_contact_service.setVisibility(View.VISIBLE);
		img_pic1 = (ImageView)findViewById(R.id.img_pic1);
		img_pic2 = (ImageView)findViewById(R.id.img_pic2);
		img_pic3 = (ImageView)findViewById(R.id.img_pic3);
		// In every case the right button gets its label and handler. Cases 3 to 5 also show the
		// middle reassign-worker button, but only when mpnet.UserIsManage is "1".
		switch(orderType){
			case 1:{	//待安装
				btn_Install_tel.setVisibility(View.VISIBLE);
				btn_Install_tel.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Dials MobilePhone from the launch extras, not from the order in the
						// list, and only after the confirmation in solteViaTel.
						solteViaTel(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+MobilePhone)),context);
					}});
				btn_order_right.setText("去安装");
				btn_order_right.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The index is looked up again by TradeId on each click, not taken from
						// the position extra, because listOrder can shrink while this screen is
						// open. An order no longer in the list gives -1, and the tap does nothing.
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						// Confirming type 1 opens the install screen for this order with the
						// freshly found index as currIndex.
						orderInfo= listOrder.get(positionTemp);
						if(taskAdapter!=null)
							showDialog(1,  positionTemp, context,orderInfo ,mapFragment,viewPager,listOrder,taskAdapter);
						else
							showDialog(1,  positionTemp, context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);	
					
					}});
				btn_location_navigation.setVisibility(View.VISIBLE);
				btn_location_navigation.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						// Opens the map screen for the order, through the host with request code
						// -1.
						locationByAddress( context, orderInfo);
					}});
				btn_contact_service.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Builds a multi-line summary of the current order: product, customer,
						// price, phone, address, shop and details. If the order is no longer in
						// listOrder, the summary is null and message_to is -1, but the screen
						// still opens.
						Intent intent = new Intent();
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
						String OrderContent=null;
						if(orderInfo!=null)
							OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
							+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();
		               
		                intent.putExtra("orderInfo", OrderContent);
		                intent.putExtra("message_to", positionTemp);
		                intent.putExtra("", true);
		                intent.setClass(context, LoginActivitySdk.class);
		                startActivity(intent);
					}});
			}
			break;
			case 2:{	//待接单
			
				// Type 2 accepts the order. The confirmation leads to updateOrderStatus, which
				// contacts the server.
				btn_order_right.setText("立即接单");
				btn_order_right.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						if(taskAdapter!=null)
							showDialog(2,  positionTemp, context,orderInfo ,mapFragment,viewPager,listOrder,taskAdapter);
						else
							showDialog(2,  positionTemp, context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);
				
					}});
				btn_contact_service.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
						String OrderContent=null;
						if(orderInfo!=null)
							OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
							+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();

		                intent.putExtra("orderInfo", OrderContent);
		                intent.putExtra("message_to", positionTemp);
		                intent.setClass(context, LoginActivitySdk.class);
		                startActivity(intent);
					}});
			}break;
			case 3:{	//待预约
				// Type 3 opens booking. Its confirmation also flags the fragment at key 3 to
				// reload before launching.
				btn_order_right.setText("立即预约");
				btn_order_right.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						if(taskAdapter!=null)
							showDialog(3,  positionTemp, context,orderInfo ,mapFragment,viewPager,listOrder,taskAdapter);
						else
							showDialog(3,  positionTemp, context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);
								
					}});
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new	OnClickListener() {
								
						@Override
						public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo= listOrder.get(positionTemp);
							// Opens the worker-reassignment screen through the host, with request
							// code 1.
							ChangeOrderSubcribeWorker(positionTemp, orderInfo,context) ;
								
						}});
				}
				btn_contact_service.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
						String OrderContent=null;
						if(orderInfo!=null)
							OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
							+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();

		                intent.putExtra("orderInfo", OrderContent);
		                intent.putExtra("message_to", positionTemp);
		                intent.setClass(context, LoginActivitySdk.class);
		                startActivity(intent);
					}});
			}break;
			case 4:{	//再次预约
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new	OnClickListener() {
								
						@Override
						public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo= listOrder.get(positionTemp);
							ChangeOrderSubcribeWorker(positionTemp, orderInfo,context) ;
							
						}});
				}
				// Type 4 books again through SubscribeActivity, using request code 7 instead of 1.
				btn_order_right.setText("再次预约");
				btn_order_right.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						if(taskAdapter!=null)
							showDialog(4,  positionTemp, context,orderInfo ,mapFragment,viewPager,listOrder,taskAdapter);
						else
							showDialog(4,  positionTemp, context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);
								
					}});
					btn_contact_service.setOnClickListener(new	OnClickListener() {
								
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
							String OrderContent=null;
							if(orderInfo!=null)
								OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
								+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
								+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();

			                intent.putExtra("orderInfo", OrderContent);
			                intent.putExtra("message_to", positionTemp);
			                intent.setClass(context, LoginActivitySdk.class);
			                startActivity(intent);
						}});
			}break;
			case 5:{	//安装失败 
				// For failed installs, the right button opens rescheduling with request code 3.
				// The install-fail button opens the failure form.
				btn_order_right.setText("修改时间");
				btn_order_right.setVisibility(View.VISIBLE);
				btn_Install_fail.setVisibility( View.VISIBLE);
				btn_Install_fail.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						Intent intent1 = new Intent(context,InstallFailTicklingActivity.class);
						intent1.putExtra("orderId", orderInfo.getTradeId());	
						intent1.putExtra("requestCode", 2);	
						((MainActivity)context).startActivity(intent1); 
						// This screen closes right after the host starts the failure form, so it
						// is not left behind that form.
						finish();
					}});
				btn_order_right.setOnClickListener(new	OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo= listOrder.get(positionTemp);
							updateOrderSubcribeTime(positionTemp, orderInfo, context);
						
					}});
				if(mpnet.UserIsManage.equals("1")){
					btn_order_middle.setVisibility(View.VISIBLE);
					btn_order_middle.setOnClickListener(new	OnClickListener() {
								
						@Override
						public void onClick(View arg0) {
							int positionTemp=getOrderInfoPosition(TradeId,listOrder);
							if(positionTemp<0) return;
							orderInfo= listOrder.get(positionTemp);
							ChangeOrderSubcribeWorker(positionTemp, orderInfo,context) ;
								
						}});
				}
				btn_contact_service.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
						String OrderContent=null;
						if(orderInfo!=null)
							OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
							+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();

		                intent.putExtra("orderInfo", OrderContent);
		                intent.putExtra("message_to", positionTemp);
		                intent.setClass(context, LoginActivitySdk.class);
		                startActivity(intent);
					}});
			}break;
			case 6:{	//待反馈
				// Type 6 collects feedback. It uses the same install screen as type 1, but with
				// request code 9.
				btn_order_right.setText("我要反馈");
				btn_order_right.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						if(positionTemp<0) return;
						orderInfo= listOrder.get(positionTemp);
						if(taskAdapter!=null)
							showDialog(6,  positionTemp, context,orderInfo ,mapFragment,viewPager,listOrder,taskAdapter);
						else
							showDialog(6,  positionTemp, context,orderInfo,mapFragment,viewPager,listOrder,taskAdapter);
					
					}});
				btn_contact_service.setOnClickListener(new	OnClickListener() {
							
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						int positionTemp=getOrderInfoPosition(TradeId,listOrder);
						orderInfo= positionTemp<0?null:listOrder.get(positionTemp);
						String OrderContent=null;
						if(orderInfo!=null)
							OrderContent=orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()
							+"\n价格:"+orderInfo.getTradeAprices()+"\n手机:"+orderInfo.getTradeMobile()+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()+"\n详情:"+orderInfo.getTradeContent();

		                intent.putExtra("orderInfo", OrderContent);
		                intent.putExtra("message_to", positionTemp);
		                intent.setClass(context, LoginActivitySdk.class);
		                startActivity(intent);
					}});
			}break;
			default:{

			}break;
		}
		// Runs last, after the image views are found. It sends the request with the static
		// context, so InputParam must have been called before this screen started.
		getLoadImage() ;
	}
	
	/**
	 * Must be called before CustomDialog is started, because onCreate's picture request and every
	 * handler read these statics. Only references are stored, so the list and adapter stay shared
	 * with the host, and removals made here show up there.
	 */
	public static	 void InputParam(LinkedList<OrderInfo> listOrder1,OrderNormalAdapter taskAdapter1,HashMap<Integer, Fragment> mapFragment1,ViewPager viewPager1,Context	context1){
		listOrder=listOrder1;
		taskAdapter=taskAdapter1;
		mapFragment=mapFragment1;
		viewPager=viewPager1;
		context=context1;
	}
	/**
	 * Asks the server for this order's pictures. On a response with result 1, it fills up to three
	 * image slots and makes each one open the full picture when tapped.
	 */
	private void getLoadImage() {
		new OrderAPI().getLoadImage(context, TradeId,TradeTid, new SolteViaAsyncHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only result 1 is handled. Any other result, or a failure, leaves the image views
				// as the layout defines them.
				if (response.getIntValue("result") == 1) { 	
					ArrayList<HashMap<String, String>> listPicInfo=new ArrayList<HashMap<String, String>>();	
					HashMap<String, String> map;	
					JSONArray	imageList=response.getJSONArray("imagelist");
					// Slots beyond the returned count stay null. For example, one picture fills
					// PicList[0], and PicList[1] and PicList[2] stay null.
					String[] PicList=new String[3];
					int	PicCount=0;
					// at most three pictures are shown
					if(imageList.size()>3)
						PicCount=3;
					else
						PicCount=imageList.size();
					// Trims each path before storing it. With five pictures returned PicCount is
					// 3, and with two it is 2.
					for(Integer i=0;i<PicCount;i++){
						map =new HashMap<String, String>();	
						JSONObject picObject=(JSONObject)imageList.get(i);
						PicList[i]=picObject.getString("pic").trim();
					}
					Bitmap defaultBitmap=null,errorBitmap=null;
					// The default and error bitmaps are both null, so the loader is given no
					// placeholder images.
					AsynImageLoader	loader=new AsynImageLoader(new	Handler(),defaultBitmap,errorBitmap);
					// The path goes into the view's tag before loadBitmap is called on that view.
					// An empty or missing slot gets the placeholder background instead and no tag.
					if(PicList[0]!=null && !PicList[0].equals("")){
						img_pic1.setTag(PicList[0]);
						loader.loadBitmap(img_pic1);
					}
					else{
						img_pic1.setBackgroundResource(R.drawable.dengshi1);
					}
					img_pic1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The tag is read at click time, so a slot that never got a path does
							// nothing when tapped.
							if (img_pic1.getTag() != null && !img_pic1.getTag().toString().equals("")) {
								Intent intent = new Intent(CustomDialog.this, ShowPicActivity.class);
								intent.putExtra("picpath", img_pic1.getTag().toString());
								startActivity(intent);
							}
						}});
					if(PicList[1]!=null &&  !PicList[1].equals("")){
						img_pic2.setTag(PicList[1]);
						loader.loadBitmap(img_pic2);
					}	
					else{
						img_pic2.setBackgroundResource(R.drawable.dengshi1);
					}
					img_pic2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (img_pic2.getTag() != null && !img_pic2.getTag().toString().equals("")) {
								Intent intent = new Intent(CustomDialog.this, ShowPicActivity.class);
								intent.putExtra("picpath", img_pic2.getTag().toString());
								startActivity(intent);
							}
						}});
					if(PicList[2]!=null && !PicList[2].equals("")){
						img_pic3.setTag(PicList[2]);
						loader.loadBitmap( img_pic3);
					}
					else{
						img_pic3.setBackgroundResource(R.drawable.dengshi1);
					}
					img_pic3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (img_pic3.getTag() != null && !img_pic3.getTag().toString().equals("")) {
								Intent intent = new Intent(CustomDialog.this, ShowPicActivity.class);
								intent.putExtra("picpath", img_pic3.getTag().toString());
								startActivity(intent);
							}
						}});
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
 // Index of the order with the given TradeId; -1 if none matches (or the list is empty)
 private	static	int	getOrderInfoPosition(String TradeId,LinkedList<OrderInfo> listOrder){
	    // listOrder and TradeId must be non-null, because the list is iterated and TradeId.equals
	    // is called on it. When several orders share an id, the first one's index is returned.
	    OrderInfo	OrderInfotemp=null;
	    int	postemp=-1;
	    boolean	found=false;
		// The loop stops as soon as found is set, so postemp stays on the match. For example, with
		// three orders and a match on the second, postemp is 1. With no match -1 is returned.
		for(Iterator<OrderInfo> it=listOrder.iterator();it.hasNext() && !found;){
			 OrderInfotemp=it.next();
			 postemp++;
			 if(TradeId.equals(OrderInfotemp.getTradeId()))
				 found=true;
		}
		return found?postemp:-1;
	}
	/**
	 * Static, yet it builds the dialog on contexttemp, so onCreate must have run first. The
	 * progress dialog and the call use the context passed in.
	 */
	private static void solteViaTel(final Intent intent, final Context context) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);  
        builder.setIcon(R.drawable.icon_alert);  
        builder.setTitle("确定立即联系客户吗？");  
        // The confirming action is attached to the negative-button slot, and the do-nothing action
        // to the positive slot.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	final ProgressDialog progDialog = ProgressDialog.show(  
                        context, null, "正在联系客户...", true, true);  
                final Handler handler = new Handler() {  
                    @Override  
                    public void handleMessage(Message msg) {  
                        super.handleMessage(msg);  
                        progDialog.dismiss();  
                        // Runs when the delayed message arrives. ACTION_CALL places the call
                        // directly instead of opening the dialer.
                        context.startActivity(intent);  
                    }  
                };  
                // The call starts 3000 ms after confirmation, and the progress dialog covers the
                // wait; cancelling it drops the call. The Handler is created inside a click
                // callback, so it runs on the main thread and may touch the dialog.
                handler.sendMessageDelayed(Message.obtain(), 3000);  
                progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        handler.removeCallbacksAndMessages(null);
                    }
                });
                // Only the question dialog is dismissed here. The progress dialog stays up until
                // the delayed message arrives or the user cancels it.
                dialog.dismiss();  
            }  
        });  
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            }  
        });  
        builder.show(); 
    } 
	
	/**
	 * Builds one confirmation dialog for the given type. Types 1, 2, 3, 4 and 6 each show a
	 * dialog, and any other type builds a dialog that is never shown. The parameters shadow the
	 * static fields of the same names, so the handlers use the values passed in.
	 */
	public void showDialog(final int type,final int position,final Context context,final OrderInfo orderInfo ,final HashMap<Integer, Fragment> mapFragment,final ViewPager viewPager,final	LinkedList<OrderInfo>listOrder,final OrderNormalAdapter taskAdapter){  
        AlertDialog.Builder builder = new AlertDialog.Builder(contexttemp);  
        builder.setIcon(R.drawable.icon_alert);  
       	switch(type){	
	       		case 1:
	       			builder.setTitle("确定立即去安装吗？");
	       		
	                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
	                        @Override  
	                        public void onClick(DialogInterface dialog, int which) {  
	                        	// Launched through the host with request code 5, which is also
	                        	// sent as an extra, so the result goes to MainActivity. This
	                        	// screen then closes.
	                        	Intent intent1 = new Intent(context,InstallingActivity.class);
								intent1.putExtra("orderInfo", orderInfo); //去安装
								intent1.putExtra("currIndex",position);	
								intent1.putExtra("requestCode",5);
								((MainActivity)context).startActivityForResult(intent1, 5);
	                            finish();
	                        }  
	                    });  
	                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
	                
	                        @Override  
	                        public void onClick(DialogInterface dialog, int which) {  
	                        }  
	                    });  
	                    builder.show();
	       			break;
	       		case 2:
	       			builder.setTitle("确定立即接单吗？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	// The fragment stored at key 3 of mapFragment is the one refreshed
                        	// after accepting. If there is no pager or no fragment at that key,
                        	// confirming does nothing.
                        	PendingConfirmOrderFragment pendingConfirmOrderFragment=(PendingConfirmOrderFragment) mapFragment.get(3);
	   		   				if(viewPager!=null && pendingConfirmOrderFragment!=null){
	   		   					// updateType 0 is the status change sent for accepting an order.
	   		   					updateOrderStatus(0,pendingConfirmOrderFragment,position,orderInfo,context, viewPager,listOrder,taskAdapter);
	   		   				}
                          }  
                    });  
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
                
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        }  
                    });  
                    builder.show();
							
	       			break;
	       		case 3:
	       			builder.setTitle("确定立即预约吗？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	// Before SubscribeActivity is launched with request code 1, the
                        	// fragment at key 3 is marked to reload with this order, so that
                        	// fragment must exist.
                        	Intent intent = new Intent(context,SubscribeActivity.class);
	   						intent.putExtra("currIndex", position);
	   						intent.putExtra("orderInfo", orderInfo);	
	   						PendingConfirmOrderFragment pendingConfirmOrderFragment=(PendingConfirmOrderFragment)mapFragment.get(3);
	   						pendingConfirmOrderFragment.setLoading(false);
	   						pendingConfirmOrderFragment.setReload(true);
	   						pendingConfirmOrderFragment.setOrderInfoNew(orderInfo);
	   							
	   						((MainActivity)context).startActivityForResult(intent, 1);
	   						finish();
                          }  
                    });  
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
                
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        }  
                    });  
                    builder.show();
                    
	       			break;
	       		case 4:
	       			builder.setTitle("确定再次预约吗？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	// Same screen as type 3, but request code 7 is used, and the fragment
                        	// at key 3 is not touched.
                        	Intent intent = new Intent(context,SubscribeActivity.class);
	   						intent.putExtra("currIndex", position);
	   						intent.putExtra("orderInfo", orderInfo);
	   						intent.putExtra("requestCode", 7);
	   						((MainActivity)context).startActivityForResult(intent, 7);
	   						finish();
                          }  
                    });  
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
                
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        }  
                    });  
                    builder.show();
                    
	       			break;
	       	
	       		case 6:
	       			builder.setTitle("确定立即反馈吗？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	// Same install screen as type 1, but request code 9 is used, and the
                        	// code is also sent as an extra.
                        	Intent intent1 = new Intent(context,InstallingActivity.class);
							intent1.putExtra("currIndex",position);	
							intent1.putExtra("orderInfo", orderInfo); 
							intent1.putExtra("requestCode",9);
							((MainActivity)context).startActivityForResult(intent1, 9);
                            finish();
                          }  
                    });  
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
                
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        }  
                    });  
                    builder.show();

				break;
	       			 
   		
       }
	}
	/**
	 * Sends updateType for the order's TradeId. frament must be a PendingConfirmOrderFragment,
	 * because the success path casts it to that type. A network failure only reaches the base
	 * handler, and the screen stays open.
	 */
	private void  updateOrderStatus(final int updateType,final BaseFragment frament,final int position,final OrderInfo orderInfo,final Context context,final ViewPager viewPager,final	LinkedList<OrderInfo>listOrder,final OrderNormalAdapter taskAdapter){
		new	OrderAPI().updateOrderStauts(context, orderInfo.getTradeId(), updateType, null, new	SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A result of 1 means success. Any other value shows the failure toast and leaves
				// the list unchanged.
				int result = response.getIntValue("result");
				if (result == 1) {
					// The order found when the button was clicked is removed (itself, not the
					// index, which may have moved) before notifying, so the adapter redraws without it.
					listOrder.remove( orderInfo);
					taskAdapter.notifyDataSetChanged();
					((PendingConfirmOrderFragment)frament).setLoading(false);
					((PendingConfirmOrderFragment)frament).setReload(true);
					((PendingConfirmOrderFragment)frament).setOrderInfoNew(orderInfo);
					// After a successful accept the pager switches to page 1, and then this screen
					// closes.
					viewPager.setCurrentItem(1);
					finish();
				} 
				else {
					Toast.makeText(context, "接单失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}
	/**
	 * Opens the worker-reassignment screen from the host with request code 1, passing the order
	 * and its index as currIndex. context must be a MainActivity, and the result goes to that
	 * host.
	 */
	public static	void ChangeOrderSubcribeWorker(final int position,final OrderInfo orderInfo,final Context context) {
		Intent intent = new Intent(context,UpdateOrderSubscribeWorkerActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((MainActivity)context).startActivityForResult(intent, 1);
	}	
	/**
	 * Opens the reschedule screen from the host with request code 3, sending the same extras as
	 * the reassignment screen.
	 */
	public static	 void updateOrderSubcribeTime(final int position,final OrderInfo orderInfo,final Context context) {
		Intent intent = new Intent(context,UpdateOrderSubscribeTimeActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("currIndex", position);
		((MainActivity)context).startActivityForResult(intent, 3);
	
	}		
	/**
	 * Uses request code -1. A negative code gives no result callback, so this launch behaves like
	 * a plain startActivity from the host.
	 */
	public	static	void locationByAddress(final Context context,final OrderInfo orderInfo){
		Intent intent = new Intent(context,SeeMapActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		((MainActivity)context).startActivityForResult(intent, -1);
	}
	/**
	 * No launch in this class asks this activity itself for a result. All result launches go
	 * through the host, so their request codes arrive at MainActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,   data);
		// Every result resets orderType to -1. That value matches no case in the onCreate switch.
		orderType=-1;
		if(data!=null){
			// currIndex defaults to -1 when absent, and only non-negative indexes reach the
			// request-code switch.
			int position=data.getIntExtra("currIndex", -1);
		    if(position>-1){
				switch(requestCode){
					case 1:{	//修改预约工人
						if(resultCode==0){
						}
					}break;
					case 3:{	//修改预约时间
						if(resultCode==0){
						}
					}break;
					case 5:{	//已安装
						if(resultCode==0){
						}
					}break;
					case 7:{	//再次预约
						if(resultCode==0){
							
						}
					}break;
					case 9:{	//反馈
						if(resultCode==0)
							if(data!=null){
							}
					}break;
				}
			}
		}
	}
	
}

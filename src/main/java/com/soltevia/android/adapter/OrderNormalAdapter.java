/*
 * Binds a list of orders to list rows, and picks each row's layout and actions from an order-type
 * code fixed at construction. Code 7 uses a compact balance layout; codes 1 to 6 each wire their
 * own main button, plus phone, memo, failure and worker-change controls. Most taps go through
 * showDialog, which asks for confirmation and then starts a follow-up screen through the host
 * MainActivity with a request code. For code 2 it instead calls updateOrderStatus, whose success
 * removes the order from the shared list, flags the fragment under map key 3 for reload and moves
 * the pager to page 1. The orderInfo field is scratch state that every bind and click overwrites,
 * so handlers fetch their order from listOrder by position.
 */
package com.soltevia.android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.activity.BaseFragment;
import com.soltevia.android.activity.InstallFailTicklingActivity;
import com.soltevia.android.activity.InstallingActivity;
import com.soltevia.android.activity.LoginActivitySdk;
import com.soltevia.android.activity.MainActivity;
import com.soltevia.android.activity.PendingConfirmOrderFragment;
import com.soltevia.android.activity.R;
import com.soltevia.android.activity.SeeMapActivity;
import com.soltevia.android.activity.SubscribeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeMemoActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeTimeActivity;
import com.soltevia.android.activity.UpdateOrderSubscribeWorkerActivity;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.entity.OrderInfoView;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.imagechange.WorkerListAdapter;
import com.soltevia.android.util.MyLog;
import com.soltevia.android.util.mpnet;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Extends BaseAdapter, so the hosting list view calls getCount, getItem and getView, and redraws
 * its rows after notifyDataSetChanged, which this class calls itself once an accept request
 * succeeds.
 */
public class OrderNormalAdapter extends BaseAdapter {
	
	/**
	 * Held by reference and not copied, so an order removed here after a successful accept also
	 * leaves the caller's list, and changes the caller makes show up at the next redraw; a null
	 * list is read as empty.
	 */
	private LinkedList<OrderInfo> listOrder;
	private Context mContext;
	/**
	 * Shared by getView and every click handler, each of which overwrites it, so at any moment it
	 * holds whichever order was last bound or tapped, not necessarily the row being handled.
	 */
	private OrderInfo orderInfo;
	/**
	 * Fixed for the adapter's life: 7 selects the balance layout; 1 to 6 select a case in
	 * getView's switch; any other value uses the normal layout and fills only the common and
	 * normal-layout fields.
	 */
	private int orderType;
	private LayoutInflater inflater;
	private OrderInfoView orderInfoView;
	/**
	 * Created in updateOrderStatus's onStart and dismissed in its onFinish, so it only refers to a
	 * live dialog while an accept request runs.
	 */
	public ProgressDialog dialog;
	/**
	 * Moved to page 1 after an order is accepted; if it is null, confirming the type 2 dialog
	 * sends no request.
	 */
	private ViewPager viewPager;
	/**
	 * Fragments keyed by page; key 3 must hold a PendingConfirmOrderFragment, because showDialog
	 * and updateOrderStatus cast the entry to that type.
	 */
	private HashMap<Integer,Fragment> mapFragment;
	private WorkerListAdapter  adapter;
	
	/**
	 * These three are static, so one value is shared by every adapter instance and can be read
	 * from other classes without a reference to one.
	 */
	public static int WorkerId;
	public static int RWorkerId;
	public static View WorkerView;
	public int isShowNoTime=-1;
	public int isShowYesTime=-1;
	public String userId="";
	public static final String TAG="OrderNormalAdapter";

	/**
	 * The context must be a MainActivity, since the click paths cast it to start screens for
	 * results; the inflater is made from it once here instead of on every bind.
	 */
	public OrderNormalAdapter(Context mContext, LinkedList<OrderInfo> listOrder,int orderType,ViewPager viewPager,HashMap<Integer,Fragment> mapFragment,String userId) {
		super();
		this.listOrder = listOrder;
		this.mContext=mContext;
		this.orderType=orderType;
		this.viewPager=viewPager;
		this.mapFragment=mapFragment;
		this.userId=userId;

		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listOrder!=null?listOrder.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listOrder!=null?listOrder.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever an order above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A null list yields no row; getCount reports 0 in that case, so the list should not ask
		// for one.
		if(listOrder==null)
			return null;
		
		orderInfo=listOrder.get(position);
		orderInfoView=null;
		
		// Only a freshly inflated row looks up its views and attaches the listeners that do not
		// depend on position; a recycled row takes its holder from the tag, which is why all order
		// data below is set again on every pass.
		if(convertView==null){
			orderInfoView=new OrderInfoView();
			int layout_id=R.layout.item_order_normal;
			// Example: with orderType 7 the balance layout is inflated, so only the six common
			// views and the three balance views are looked up, and every normal-layout field of
			// the holder stays null.
			if(orderType==7)
				layout_id=R.layout.item_order_balance;
			convertView=inflater.inflate(layout_id, null);
			
			//公共部分
			orderInfoView.tv_tradeAprices=(TextView)convertView.findViewById(R.id.tv_tradeAprices);
			orderInfoView.tv_tradeContent=(TextView)convertView.findViewById(R.id.tv_tradeContent);
			orderInfoView.tv_tradeLinkman=(TextView)convertView.findViewById(R.id.tv_tradeLinkman);
			orderInfoView.tv_tradeAddress=(TextView)convertView.findViewById(R.id.tv_tradeAddress);
			orderInfoView.tv_tradestatus=(TextView)convertView.findViewById(R.id.tv_tradestatus);
			orderInfoView.tv_orderType=(TextView)convertView.findViewById(R.id.tv_orderType);
			
			if(orderType==7){
				orderInfoView.btn_order_bottom=(Button)convertView.findViewById(R.id.btn_order_bottom);
				orderInfoView.tv_tradeKcreated=(TextView)convertView.findViewById(R.id.tv_tradeKcreated);     //客户签收时间
				orderInfoView.tv_tradeKcreated1=(TextView)convertView.findViewById(R.id.tv_tradeKcreated1);     //客户签收时间

			}else{
				orderInfoView.tv_call=(ImageView)convertView.findViewById(R.id.tv_call);
				orderInfoView.tv_tiaomiaostatus=(ImageView)convertView.findViewById(R.id.tv_tiaomiaostatus);
				orderInfoView.tv_subscribefail_reason=(TextView)convertView.findViewById(R.id.tv_subscribefail_reason);
				orderInfoView.tv_tradeid=	(TextView)convertView.findViewById(R.id.tv_tradeid);
				orderInfoView.tv_tradetid=	(TextView)convertView.findViewById(R.id.tv_tradetid);
				orderInfoView.tv_typeProductname=(TextView)convertView.findViewById(R.id.tv_typeProductname);
				orderInfoView.tv_tradeMobile=(TextView)convertView.findViewById(R.id.tv_tradeMobile);
				orderInfoView.tv_tradeMasscontent=(TextView)convertView.findViewById(R.id.tv_tradeMasscontent);
				orderInfoView.ll_order_right=(LinearLayout)convertView.findViewById(R.id.ll_order_right);
				orderInfoView.iv_order_right=(ImageView)convertView.findViewById(R.id.iv_order_right);
				orderInfoView.tv_order_right=(TextView)convertView.findViewById(R.id.tv_order_right);
				orderInfoView.ll_proName=(LinearLayout)convertView.findViewById(R.id.ll_proName);
				orderInfoView.tr_subscribe_time=(TableRow)convertView.findViewById(R.id.tr_subscribe_time);
				orderInfoView.btn_order_middle=(LinearLayout)convertView.findViewById(R.id.ll_order_middle);
				orderInfoView.ll_Installfail=(LinearLayout)convertView.findViewById(R.id.ll_Install_fail);    //安装失败原因
				orderInfoView.ll_Installtel=(LinearLayout)convertView.findViewById(R.id.ll_Install_tel);    //安装时联系客户

				orderInfoView.btn_moreinfo=(TextView)convertView.findViewById(R.id.btn_moreinfo);    //更多信息
				orderInfoView.ll_moreinfo=(LinearLayout)convertView.findViewById(R.id.ll_buttonmore);    //更多信息

				orderInfoView.trmemo=(TableRow)convertView.findViewById(R.id.trmemo);    //备注
				orderInfoView.trmoreinfo=(TableRow)convertView.findViewById(R.id.trmoreinfo);    //更多信息
				orderInfoView.traddr=(LinearLayout)convertView.findViewById(R.id.traddr);   //地址

				orderInfoView.trtemp1=(TableRow)convertView.findViewById(R.id.trtemp1);
				orderInfoView.tv_tradedatetime=(TextView)convertView.findViewById(R.id.tv_tradedatetime);     //下单
				orderInfoView.tv_tradeAcreated=(TextView)convertView.findViewById(R.id.tv_tradeAcreated);     //受理
				orderInfoView.tv_tradedatetime1=(TextView)convertView.findViewById(R.id.tv_tradedatetime1);     //下单
				orderInfoView.tv_tradeAcreated1=(TextView)convertView.findViewById(R.id.tv_tradeAcreated1);     //受理

				orderInfoView.ll_location_navigation=(LinearLayout)convertView.findViewById(R.id.ll_location_navigation);
				orderInfoView.tv_changetrade=(TextView)convertView.findViewById(R.id.tv_changetrade);

				orderInfoView.iv_memo=(ImageView)convertView.findViewById(R.id.iv_memo);
				orderInfoView.ll_memo=(LinearLayout)convertView.findViewById(R.id.ll_memo);


				// This listener is made once per row view and outlives many binds, so it takes the
				// position from the view's tag and the order from listOrder instead of capturing
				// either; the order's fields go to the next screen as one multi-line text.
				orderInfoView.tv_call.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int position=(Integer)view.getTag(); // the row's current position, set on every bind
						orderInfo=listOrder.get(position);
						Intent intent=new Intent();
						String OrderContent = null;
						if(orderInfo!=null)
							OrderContent =orderInfo.getTypeProductname()+"\n客户:"+orderInfo.getTradeLinkman()+"\n价格:"+orderInfo.getTradeAprices()
							+"\n手机:"+orderInfo.getTradeMobile()
							+"\n地址:"+orderInfo.getTradeAddress()
							+"\n店铺:"+orderInfo.getTmallname()
							+"\n详情:"+orderInfo.getTradeContent();

						// The row position is sent under message_to, and the assembled text under
						// orderInfo, which is null if the list held no order at that position.
						intent.putExtra("message_to",position);
						intent.putExtra("", true);
						intent.putExtra("orderInfo", OrderContent);
						intent.setClass(mContext, LoginActivitySdk.class);
						((MainActivity)mContext).startActivity(intent);
					}
				});

				orderInfoView.btn_moreinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int position=(Integer)view.getTag(); // the row's current position, set on every bind
						orderInfo=listOrder.get(position);
						// Climbs four parents from the button to the row root, so this count must
						// match how deeply the button is nested in the layout; the values are then
						// read back from the row's text views rather than from the order object.
						View v=(View)view.getParent().getParent().getParent().getParent();
						String TradeId=((TextView)v.findViewById(R.id.tv_tradeid)).getText().toString();
						String TradeLinkman=((TextView)v.findViewById(R.id.tv_tradeLinkman)).getText().toString();
						String TradeMobile=((TextView)v.findViewById(R.id.tv_tradeMobile)).getText().toString();
						String TradeAddress=((TextView)v.findViewById(R.id.tv_tradeAddress)).getText().toString();
						String TradeContent=((TextView)v.findViewById(R.id.tv_tradeContent)).getText().toString();
						String TradeContent1=((TextView)v.findViewById(R.id.tv_tradeMasscontent)).getText().toString();
						((TextView)v.findViewById(R.id.tv_orderType)).getText().toString();
						String TradeTid=((TextView)v.findViewById(R.id.tv_tradetid)).getText().toString();
						String Productname=((TextView)v.findViewById(R.id.tv_typeProductname)).getText().toString();
						// The second created and accepted date views feed the times passed on, not
						// the first ones that this adapter shows or hides.
						String tradeCreated=((TextView)v.findViewById(R.id.tv_tradedatetime1)).getText().toString();
						String tradeAcreated= ((TextView) v.findViewById(R.id.tv_tradeAcreated1)).getText().toString();
						// Passes the row texts together with the shared list, pager, fragment map
						// and this adapter to BaseFragment.LoadItemMoreInfo, so any change it
						// makes to the list or pager affects what this adapter shows.
						BaseFragment.LoadItemMoreInfo( TradeLinkman,  TradeMobile,  TradeAddress,  TradeContent,TradeContent1
								,TradeId,mContext,orderType,TradeTid,orderInfo,position,mapFragment,Productname,tradeAcreated,tradeCreated,viewPager,listOrder,OrderNormalAdapter.this);

					}
				});
				orderInfoView.ll_moreinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int position=(Integer)view.getTag();
						orderInfo=listOrder.get(position);
						// Climbs three parents, one fewer than for btn_moreinfo, so this container
						// must sit one level higher in the layout; here the content comes from
						// tv_tradeContent1 instead of tv_tradeContent.
						View v=(View)view.getParent().getParent().getParent();
						String TradeId=((TextView)v.findViewById(R.id.tv_tradeid)).getText().toString();
						String TradeLinkman=((TextView)v.findViewById(R.id.tv_tradeLinkman)).getText().toString();
						String TradeMobile=((TextView)v.findViewById(R.id.tv_tradeMobile)).getText().toString();
						String TradeAddress=((TextView)v.findViewById(R.id.tv_tradeAddress)).getText().toString();
						String TradeContent=((TextView)v.findViewById(R.id.tv_tradeContent1)).getText().toString();
						String TradeContent1=((TextView)v.findViewById(R.id.tv_tradeMasscontent)).getText().toString();
						String TradeTid=((TextView)v.findViewById(R.id.tv_tradetid)).getText().toString();
						String Productname=((TextView)v.findViewById(R.id.tv_typeProductname)).getText().toString();
						String tradeCreated=((TextView)v.findViewById(R.id.tv_tradedatetime1)).getText().toString();
						String tradeAcreated= ((TextView) v.findViewById(R.id.tv_tradeAcreated1)).getText().toString();
						BaseFragment.LoadItemMoreInfo( TradeLinkman,  TradeMobile,  TradeAddress,  TradeContent,TradeContent1
								,TradeId,mContext,orderType,TradeTid,orderInfo,position,mapFragment,Productname,tradeAcreated,tradeCreated,viewPager,listOrder,OrderNormalAdapter.this);
					}
				});

				// This stores only the normal layout's holder; the setTag at the end of getView
				// covers the balance layout as well.
				convertView.setTag(orderInfoView);
			}
		}else{
			orderInfoView=(OrderInfoView)convertView.getTag();
		}
		
		// Trade types "1" to "4" each pick a source badge. Any other value hides the badge, as the
		// layout has it. getTradeType must not be null.
		if(orderType!=7){
			// The tags are refreshed on every bind, so the listeners attached at creation see the
			// position that this recycled view now shows.
			orderInfoView.tv_call.setTag(position);
			orderInfoView.btn_moreinfo.setTag(position);
			orderInfoView.ll_moreinfo.setTag(position);
			if(orderInfo.getTradeType().equals("1")){
				orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
				orderInfoView.tv_tiaomiaostatus.setBackgroundResource(R.drawable.tianmao);
			}else if(orderInfo.getTradeType().equals("2")){
				orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
				orderInfoView.tv_tiaomiaostatus.setBackgroundResource(R.drawable.ziyou);
			}else if(orderInfo.getTradeType().equals("3")){
				orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
				orderInfoView.tv_tiaomiaostatus.setBackgroundResource(R.drawable.yunying);
			}else if(orderInfo.getTradeType().equals("4")){
				orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
				orderInfoView.tv_tiaomiaostatus.setBackgroundResource(R.drawable.wb);
			}else
				orderInfoView.tv_tiaomiaostatus.setVisibility(View.GONE);
		}

		// Listeners set inside the switch are built again on every bind and capture this call's
		// position, unlike the tag-based ones above; the default branch, which type 7 reaches,
		// adds nothing.
		switch (orderType) {
		case 1:
			orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
			// The call goes through solteViaTel, which confirms and then waits; the number is read
			// from the order when tapped, and a null number places no call.
			orderInfoView.ll_Installtel.setOnClickListener(new OnClickListener(){
				 @Override
				 public void onClick(View v) {
					 orderInfo=listOrder.get(position);
					 String Tel=orderInfo.getTradeMobile();
					 if(orderInfo!=null&&Tel!=null)
					 solteViaTel(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+Tel)));
				 }
			 });
			orderInfo=listOrder.get(position);
			orderInfoView.tv_order_right.setText("去安装");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
			// Type 1 shows the accepted time in place of the created time.
			orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
			orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
			orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());
			orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirming this dialog opens InstallingActivity with request code 5.
					showDialog(1,position);
				}
			});
			orderInfoView.ll_location_navigation.setVisibility(View.VISIBLE);
			orderInfoView.ll_location_navigation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					orderInfo=listOrder.get(position);
					// When tapped, fetches the order at the captured position and passes it to
					// locationByAddress.
					locationByAddress(mContext,orderInfo);
				}
			});
			break;
		case 2:
			orderInfoView.tv_order_right.setText("立即接单");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirming this dialog sends the accept request through updateOrderStatus
					// with updateType 0.
					showDialog(2,position);
				}
			});
			break;
		case 3:
			orderInfoView.tv_order_right.setText("立即预约");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.yuyue);
			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(3,position);
				}
			});

			// The worker-change button appears only when mpnet.UserIsManage equals "1", which must
			// not be null here.
			if(mpnet.UserIsManage.equals("1")){
				orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
				orderInfoView.btn_order_middle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
                  // Opens the worker-change screen for this row with resultCode 3, under request
                  // code 1.
                  ChangeOrderSubcribeWorker(position,3);
					}
				});
			}

			break;
		case 4:
			// The reason label is shown first and hidden again below unless getTradeIsyuyue is
			// "2", "4", "5" or "6", each of which sets its own text; getTradeIsyuyue must not be
			// null.
			orderInfoView.tv_subscribefail_reason.setVisibility(View.VISIBLE);
			if(orderInfo.getTradeIsyuyue().equals("2"))
			orderInfoView.tv_subscribefail_reason.setText("不确定安装时间");
				else if(orderInfo.getTradeIsyuyue().equals("4"))
				              	orderInfoView.tv_subscribefail_reason.setText("不确定时间(未收到货)");
			         else if(orderInfo.getTradeIsyuyue().equals("5"))
					orderInfoView.tv_subscribefail_reason.setText("不确定时间(暂未装修)");
				else if(orderInfo.getTradeIsyuyue().equals("6"))
					orderInfoView.tv_subscribefail_reason.setText("延后安装时间");
			else orderInfoView.tv_subscribefail_reason.setVisibility(View.GONE);

			// Confirming this dialog reopens SubscribeActivity, with request code 7 both as an
			// extra and as the request code.
			orderInfoView.tv_order_right.setText("再次预约");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.zaiciyuyue);
			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(4,position);
				}
			});
			if(mpnet.UserIsManage.equals("1")){
				orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
				orderInfoView.btn_order_middle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ChangeOrderSubcribeWorker(position,4);
					}
				});
			}

			break;
		case 5:
			orderInfoView.tv_order_right.setText("修改时间");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.xiugaishijian);
			// Type 5 shows the accepted time, the failure and phone links and the memo controls,
			// and its right button edits the time directly, with no confirmation dialog.
			orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
			orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());
			orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
			orderInfoView.ll_Installfail.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
			orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);
			orderInfoView.iv_memo.setVisibility(View.VISIBLE);

			orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
			orderInfoView.ll_Installtel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					orderInfo=listOrder.get(position);
					String Tel=orderInfo.getTradeMobile();
					if(orderInfo!=null&&Tel!=null)
						solteViaTel(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+Tel)));
				}
			});

			// An empty memo and a non-empty one get different icons; getTradebeizhu must not be
			// null.
			if(orderInfo.getTradebeizhu().equals("")) {
				orderInfoView.iv_memo.setBackgroundResource(R.drawable.xbeizhu);
			}else{
				orderInfoView.iv_memo.setBackgroundResource(R.drawable.td);
			}
			
			orderInfoView.iv_memo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The value 5 makes updateOrderSubcribeMemo start its screen with request code
					// 1.
					updateOrderSubcribeMemo(position,5);
				}
			});
			orderInfoView.ll_memo.setVisibility(View.VISIBLE);
			orderInfoView.ll_memo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					updateOrderSubcribeMemo(position,5);
				}
			});

			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					updateOrderSubcribeTime(position);
				}
			});
			orderInfoView.ll_Installfail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					orderInfo=listOrder.get(position);
					// The failure screen receives the order id, the row position and a requestCode
					// extra of 5, but is started with request code 1.
					Intent intent=new Intent(mContext,InstallFailTicklingActivity.class);
					intent.putExtra("orderId",orderInfo.getTradeId());
					intent.putExtra("currIndex",position);
					intent.putExtra("requestCode",5);

					((MainActivity)mContext).startActivityForResult(intent, 1);
				}
			});
			if(mpnet.UserIsManage.equals("1")){
				orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
				orderInfoView.btn_order_middle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ChangeOrderSubcribeWorker(position,5);
					}
				});
			}
			break;
		
		case 6:
			orderInfoView.tv_order_right.setText("我要反馈");
			orderInfoView.iv_order_right.setBackgroundResource(R.drawable.fankui);
			orderInfoView.iv_memo.setVisibility(View.VISIBLE);
			if(orderInfo.getTradebeizhu().equals("")) {
				orderInfoView.iv_memo.setBackgroundResource(R.drawable.xbeizhu);
			}else{
				orderInfoView.iv_memo.setBackgroundResource(R.drawable.td);
			}
			orderInfoView.iv_memo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The value 6 makes updateOrderSubcribeMemo use request code 9, the same code
					// the feedback dialog below uses.
					updateOrderSubcribeMemo(position,6);
				}
			});
			orderInfoView.ll_memo.setVisibility(View.VISIBLE);
			orderInfoView.ll_memo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					updateOrderSubcribeMemo(position,6);
				}
			});
			orderInfoView.ll_order_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirming this dialog opens InstallingActivity with request code 9.
					showDialog(6,position);
				}
			});
			break;
			
		default:
			break;
		}
		
		// These common fields exist in both layouts; the price gets a suffix, so 120 becomes
		// "120元".
		orderInfoView.tv_tradeAprices.setText(orderInfo.getTradeAprices()+"元");
		orderInfoView.tv_tradeContent.setText(orderInfo.getTradeContent());
		orderInfoView.tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
		orderInfoView.tv_tradeAddress.setText(orderInfo.getTradeAddress());
		// Shows the order's own type as text, not the adapter's orderType.
		orderInfoView.tv_orderType.setText(String.valueOf(orderInfo.getOrderType()));
		// Status "0", "1", "2" show return, signed and refused; "" or any other value hides the
		// label.
		if(orderInfo.getTradeStatus().equals(""))
			orderInfoView.tv_tradestatus.setVisibility(View.GONE);
		else if(orderInfo.getTradeStatus().equals("0")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("退货");
		}
		else if(orderInfo.getTradeStatus().equals("1")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("已签收");
		}
		else if(orderInfo.getTradeStatus().equals("2")){
			orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
			orderInfoView.tv_tradestatus.setText("拒签");
		}
		else
			orderInfoView.tv_tradestatus.setVisibility(View.GONE);

		// The balance layout shows only the two sign-off times; the normal layout also gets the
		// transfer note, product, phone, bulk text, dates and ids, which the more-info handlers
		// later read back from these views.
		if(orderType==7){
			orderInfoView.tv_tradeKcreated.setText(orderInfo.getTradeKcreated());
			orderInfoView.tv_tradeKcreated1.setText(orderInfo.getTradeKcreated1());
		}else {
			// An empty getZhuandan value hides the transfer label, and any other value becomes its
			// text; the value must not be null.
			if (orderInfo.getZhuandan().equals(""))
				orderInfoView.tv_changetrade.setVisibility(View.GONE);
 else {
				orderInfoView.tv_changetrade.setVisibility(View.VISIBLE);
				orderInfoView.tv_changetrade.setText(orderInfo.getZhuandan());
			}
			orderInfoView.tv_typeProductname.setText(orderInfo.getTypeProductname());
			orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
			orderInfoView.tv_tradeMasscontent.setText(orderInfo.getTradeMasscontent());

			orderInfoView.tv_tradedatetime.setText(orderInfo.getTradeCreated());
			orderInfoView.tv_tradedatetime1.setText(orderInfo.getTradeCreated1());
			orderInfoView.tv_tradeid.setText(orderInfo.getTradeId());
			orderInfoView.tv_tradetid.setText(orderInfo.getTradeTid());
		}
		
		// Set again here so that balance-layout rows, which skip the setTag in the creation
		// branch, also keep their holder for reuse.
		convertView.setTag(orderInfoView);
		return convertView;
	}
	
	/**
	 * Opens a messaging screen with no recipient and the order's bulk text as the body, started
	 * directly rather than for a result.
	 */
	private void sendMsg(int position) {  
        Uri uri = Uri.parse("smsto:");  
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
        it.putExtra("sms_body",listOrder.get(position).getTradeMasscontent());  
        mContext.startActivity(it);  
    }
	
	/**
	 * Opens the time editor for the order, with the row position as currIndex; the result returns
	 * to MainActivity under request code 3.
	 */
	public void updateOrderSubcribeTime(int position){
		OrderInfo orderInfo=listOrder.get(position);
		Intent intent=new Intent(mContext,UpdateOrderSubscribeTimeActivity.class);
		intent.putExtra("orderInfo",orderInfo);
		intent.putExtra("currIndex",position);

		((MainActivity)mContext).startActivityForResult(intent, 3);
	}
	/**
	 * A resultCode of 5 starts the screen with request code 1, and any other value with 9; the
	 * value also goes along as an extra, beside a fixed requestCode extra of 5.
	 */
	public void updateOrderSubcribeMemo(int position,int resultCode){
		OrderInfo orderInfo=listOrder.get(position);
		Intent intent=new Intent(mContext,UpdateOrderSubscribeMemoActivity.class);
		intent.putExtra("orderInfo",orderInfo);
		intent.putExtra("currIndex",position);
		intent.putExtra("requestCode",5);
		intent.putExtra("resultCode",resultCode);
		if(resultCode==5)
		((MainActivity)mContext).startActivityForResult(intent, 1);
		else 		((MainActivity)mContext).startActivityForResult(intent, 9);

	}

	/**
	 * getView passes 3, 4 or 5 here depending on the row type; the value goes out as the
	 * resultCode extra, and the request code is 1 in every case.
	 */
	public void ChangeOrderSubcribeWorker(int position,int resultCode){
		OrderInfo orderInfo=listOrder.get(position);
		Intent intent=new Intent(mContext,UpdateOrderSubscribeWorkerActivity.class);
		intent.putExtra("orderInfo",orderInfo);
		intent.putExtra("currIndex",position);
		intent.putExtra("resultCode",resultCode);
		((MainActivity)mContext).startActivityForResult(intent, 1);
	}

	/**
	 * The parameter shadows the orderType field, so the dialog follows the code passed in, not the
	 * adapter's type; values other than 1, 2, 3, 4 and 6 show nothing. Each dialog puts its
	 * confirm action on the negative button and an empty handler on the positive one.
	 */
	public void showDialog(int orderType, final int position){
		// Fetched now and captured as final, so the confirm handlers act on this order even if the
		// shared field changes before the user answers.
		final OrderInfo orderInfo=listOrder.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setIcon(R.drawable.icon_alert);
 	 
	    switch (orderType) {
			case 1:
				 builder.setTitle("确定立即去安装吗？");
				  builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
	
			 				 @Override
							 public void onClick(DialogInterface dialog, int which) {
							 Intent intent=new Intent(mContext,InstallingActivity.class);
							 intent.putExtra("orderInfo",orderInfo);
							 intent.putExtra("currIndex",position);
							 intent.putExtra("requestCode",5);
							 ((MainActivity)mContext).startActivityForResult(intent, 5);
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
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// With no pager or no fragment under key 3, confirming this dialog
								// does nothing.
								final PendingConfirmOrderFragment pendingConfirmOrderFragment=(PendingConfirmOrderFragment)mapFragment.get(3);
							    if(viewPager!=null&&pendingConfirmOrderFragment!=null)
								updateOrderStatus(0,pendingConfirmOrderFragment,position);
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
			 			 Intent intent=new Intent(mContext,SubscribeActivity.class);
							intent.putExtra("currIndex", position);
							intent.putExtra("orderInfo", orderInfo);
			
							// Flags the pending fragment to reload with this order before the
							// subscribe screen opens, so key 3 must be present at this point.
							PendingConfirmOrderFragment  pendingConfirmOrderFragment=(PendingConfirmOrderFragment)mapFragment.get(3);
								pendingConfirmOrderFragment.setLoading(false);
								pendingConfirmOrderFragment.setReload(true);
								pendingConfirmOrderFragment.setOrderInfoNew(orderInfo);
							
							((MainActivity)mContext).startActivityForResult(intent, 1);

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
			 			 Intent intent=new Intent(mContext,SubscribeActivity.class);
							intent.putExtra("currIndex", position);
							intent.putExtra("orderInfo", orderInfo);
							intent.putExtra("requestCode", 7);
							((MainActivity)mContext).startActivityForResult(intent, 7);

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
			 			 Intent intent=new Intent(mContext,InstallingActivity.class);
								intent.putExtra("currIndex", position);
								intent.putExtra("orderInfo", orderInfo);
								intent.putExtra("requestCode", 9);
								((MainActivity)mContext).startActivityForResult(intent, 9);
					}
			 	     
							  });
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			 	 
			 		 @Override
			 		public void onClick(DialogInterface dialog, int which) {
			 	      }
			 	  });
				 builder.show();
				 
				break;
				
			default:
				break;
			}
	}
	
	
	/**
	 * 让工人接单
	 */
	public void updateOrderStatus(final int updateType,final BaseFragment frament,final int position){
		
		// The order is read now, before the request starts, so the success handler removes that
		// order, wherever the list holds it by then.
		final OrderInfo orderInfo=listOrder.get(position);
		// Sends the order id and updateType to the server; the handler's onStart and onFinish show
		// the progress dialog before the request and close it afterwards.
		OrderAPI orderAPI=new OrderAPI();
		orderAPI.updateOrderStauts(mContext, orderInfo.getTradeId(),updateType,null, new SolteViaAsyncHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject packet) {
				super.onSuccess(packet);
				// Only a result of 1 counts as accepted; any other value shows a failure toast and
				// leaves the list unchanged.
				int result=packet.getIntValue("result");
				if(result==1){
					MyLog.v(TAG, "currOrderType:"+orderType);
					listOrder.remove(orderInfo);
					// Redraws the list, then marks the fragment to reload with the accepted order
					// and moves the pager to page 1; frament must be a
					// PendingConfirmOrderFragment, or the casts throw.
					notifyDataSetChanged();
					((PendingConfirmOrderFragment)frament).setLoading(false);
					((PendingConfirmOrderFragment)frament).setReload(true);
					((PendingConfirmOrderFragment)frament).setOrderInfoNew(orderInfo);
		    		viewPager.setCurrentItem(1);
				}else{
					Toast.makeText(mContext,"接单失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error,JSONArray content) {
				// A failed request only passes through to the parent handler; no message is shown
				// here, and onFinish still closes the dialog.
				super.onFailure(error,content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This relies on onStart having run first, so that the shared field holds this
				// request's progress dialog.
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				// ProgressDialog.show already displays the dialog; the result is stored in the
				// shared field so that onFinish can reach it.
				dialog=ProgressDialog.show(mContext, null, "处理中...");
				dialog.show();
			}
			
		});
	}
	
	/**
	 * Makes the same list, fragment and pager changes as a successful accept, but without a
	 * request, and removes by index, so position must still point at the intended order.
	 */
	private void refreshOrderTrade(final int updateType,final BaseFragment frament,final int position){
		final OrderInfo orderInfo=listOrder.get(position);
		MyLog.v(TAG, "currOrderType:"+orderType);
		listOrder.remove(position);
		notifyDataSetChanged();
		((PendingConfirmOrderFragment)frament).setLoading(false);
		((PendingConfirmOrderFragment)frament).setReload(true);
		((PendingConfirmOrderFragment)frament).setOrderInfoNew(orderInfo);
		viewPager.setCurrentItem(1);
	}
	
	private void showMsg(String Msg) {
		// Shows the text in a plain dialog with no buttons; touching outside or pressing back
		// closes it.
		new AlertDialog.Builder(mContext).setMessage(Msg).show();
		return;
	}
	
	  /**
	   * Asks for confirmation, then shows a cancelable progress dialog and starts the given intent
	   * from a Handler once the delay has passed, unless that dialog was cancelled.
	   */
	  private void solteViaTel(final Intent intent) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setIcon(R.drawable.icon_alert);
	 	 
		    builder.setTitle("确定立即联系客户吗？");
		    
		    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		 	 
		 		 @Override
		 		public void onClick(DialogInterface dialog, int which) {
		 			
		 			// The two true flags make the dialog indeterminate and cancelable, and the
		 			// cancel listener below depends on the cancelable one.
		 			final ProgressDialog progDialog=ProgressDialog.show(mContext, null,"正在联系客户...",true,true);
		 			// Place the call after a short delay while the progress dialog is shown
		 			final Handler handler = new Handler(){
		 	            @Override
		 	            public void handleMessage(Message msg) {
		 	                super.handleMessage(msg);
		 	                progDialog.dismiss();

		 	                // The intent built by the phone links is ACTION_CALL, so starting it
		 	                // places the call directly rather than opening the dialer.
		 	                mContext.startActivity(intent);
		 	            }
		 	        };
		 	        // 3 * 1000 ms gives a three-second wait before the call starts; cancelling the
		 	        // progress dialog drops the call.
		 	        handler.sendMessageDelayed(Message.obtain(), 3 * 1000);
		 	        progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		 	            @Override
		 	            public void onCancel(DialogInterface d) {
		 	                handler.removeCallbacksAndMessages(null);
		 	            }
		 	        });

					// Closes the confirmation dialog; the progress dialog stays until the delayed
					// message arrives or the user cancels it.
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
	   * A negative request code such as -1 makes startActivityForResult behave like startActivity,
	   * so no result comes back; the context must be a MainActivity for the cast.
	   */
	  public void  locationByAddress(Context context,final OrderInfo orderInfo){
		  Intent intent=new Intent(context,SeeMapActivity.class);
			intent.putExtra("orderInfo", orderInfo);
		  ((MainActivity)context).startActivityForResult(intent, -1);
	  }
}

/*
 * Binds a linked list of OrderInfo records to list rows for a screen hosted by
 * ExceptionListActivity, and turns taps on a row into confirmation dialogs, phone calls, map views
 * and follow-up screens. getView inflates one of two layouts and caches the child views in an
 * OrderInfoView holder. It then picks each row's labels and click actions from the orderType fixed
 * in the constructor. Most actions confirm through showDialog or solteViaTel and then start an
 * activity for result on the host, passing the row index as "currIndex". Accepting an order goes
 * through updateOrderStatus, which calls the server, removes the row and tells the fragment at key
 * 3 of mapFragment to reload.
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
import com.soltevia.android.activity.ExceptionListActivity;
import com.soltevia.android.activity.InstallFailTicklingActivity;
import com.soltevia.android.activity.InstallingActivity;
import com.soltevia.android.activity.LoginActivitySdk;
import com.soltevia.android.activity.PendingConfirmOrderFragment;
import com.soltevia.android.activity.R;
import com.soltevia.android.activity.SeeMapActivity;
import com.soltevia.android.activity.SubscribeActivity;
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
 * Row layout and actions depend on a single orderType for the adapter's whole life. Every row
 * therefore takes the same branch, so a view that a branch sets VISIBLE does not need hiding again
 * for rows of another type.
 */
public class OrderNormalAdapterYiChang extends BaseAdapter {
    public static final String TAG = "OrderNormalAdapterYiChang";
    /**
     * Backing data, kept as the reference the caller passed, with no copy. Removals made here
     * change that same list object.
     */
    private LinkedList<OrderInfo> listOrder;
    private Context mContext;
    /**
     * Scratch reference to the order last bound in getView or last read by a click handler. Both
     * overwrite it, so it is not tied to any one row.
     */
    private OrderInfo orderInfo;
    /**
     * Holder for the row being bound, reassigned on every getView call.
     */
    private OrderInfoView orderInfoView;
    private LayoutInflater inflater;
    /**
     * Chooses the layout and the getView branch: 7 uses the balance layout, and 1 to 6 each set
     * their own right-hand action. It is assigned only in the constructor.
     */
    private int orderType;
    /**
     * Pager that is switched to page 1 after an order is accepted. The accept confirmation in
     * showDialog goes ahead only when it is non-null.
     */
    private ViewPager viewPager;
    /**
     * Fragments keyed by page. The accept flow reads key 3 and casts it to
     * PendingConfirmOrderFragment.
     */
    private HashMap<Integer, Fragment> mapFragment;
    public String userId;
    /**
     * Progress dialog created in onStart of updateOrderStatus and dismissed in its onFinish.
     */
    public ProgressDialog dialog;
    private WorkerListAdapter adapter;
    /**
     * These three fields are static and public, so every instance of this adapter shares them and
     * other classes can reach them.
     */
    public static View WorkerView;
    public static int WorkerId;
    public static int RWorkerId;

    public int isShowNoTime = -1;
    public int isShowYesTime = -1;


    /**
     * Stores the references as given. The inflater comes from the context, and the click actions
     * cast that context to ExceptionListActivity, so it must be that activity.
     */
    public OrderNormalAdapterYiChang(Context context, LinkedList<OrderInfo> listOrder, int orderType, ViewPager viewPager, HashMap<Integer, Fragment> mapFragment, String userId) {
        this.listOrder = listOrder;
        mContext = context;
        this.orderType = orderType;
        this.viewPager = viewPager;
        this.mapFragment = mapFragment;
        this.userId = userId;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listOrder != null ? listOrder.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrder != null ? listOrder.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when a removal moves later rows up.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // With no list there is nothing to bind, and null is returned as the view.
        if (listOrder == null) {
            convertView = null;
        } else {

            // Sets the shared orderInfo field. The binding code below reads this field rather than
            // a local variable.
            orderInfo = listOrder.get(position);
            orderInfoView = null;
            // Only a fresh inflate looks up the children. A recycled view reuses the holder from
            // its tag, which works because the layout never changes for one adapter.
            if (convertView == null) {
                orderInfoView = new OrderInfoView();
                int layout_id = R.layout.item_order_normal;
                // Balance rows (type 7) use their own layout with fewer views. Every other type
                // uses the normal layout.
                if (orderType == 7) {
                    layout_id = R.layout.item_order_balance;
                }

                // Inflated without a parent, so the root layout parameters from the XML are not
                // applied.
                convertView = inflater.inflate(layout_id, null);

                orderInfoView.tv_tradeAprices = (TextView) convertView
                        .findViewById(R.id.tv_tradeAprices);

                orderInfoView.tv_tradeContent = (TextView) convertView
                        .findViewById(R.id.tv_tradeContent);

                orderInfoView.tv_tradeLinkman = (TextView) convertView
                        .findViewById(R.id.tv_tradeLinkman);

                orderInfoView.tv_tradeAddress = (TextView) convertView
                        .findViewById(R.id.tv_tradeAddress);

                orderInfoView.tv_tradestatus = (TextView) convertView
                        .findViewById(R.id.tv_tradestatus);

                orderInfoView.tv_orderType = (TextView) convertView
                        .findViewById(R.id.tv_orderType);

                // Only views that exist in the chosen layout are looked up. For type 7 the
                // normal-only holder fields stay null, which is why later code checks orderType !=
                // 7 before touching them.
                if (orderType == 7) {
                    orderInfoView.btn_order_bottom = (Button) convertView
                            .findViewById(R.id.btn_order_bottom);

                    orderInfoView.tv_tradeKcreated = (TextView) convertView
                            .findViewById(R.id.tv_tradeKcreated);
                    orderInfoView.tv_tradeKcreated1 = (TextView) convertView
                            .findViewById(R.id.tv_tradeKcreated1);
                    orderInfoView.tv_ordertitle = (TextView) convertView
                            .findViewById(R.id.tv_ordertitle);
                } else {
                    orderInfoView.tv_call = (ImageView) convertView
                            .findViewById(R.id.tv_call);

                    orderInfoView.tv_tiaomiaostatus = (ImageView) convertView
                            .findViewById(R.id.tv_tiaomiaostatus);

                    orderInfoView.tv_tiaomiaostatus = (ImageView) convertView
                            .findViewById(R.id.tv_tiaomiaostatus);

                    orderInfoView.tv_subscribefail_reason = (TextView) convertView
                            .findViewById(R.id.tv_subscribefail_reason);

                    orderInfoView.tv_tradeid = (TextView) convertView
                            .findViewById(R.id.tv_tradeid);

                    orderInfoView.tv_tradetid = (TextView) convertView
                            .findViewById(R.id.tv_tradetid);

                    orderInfoView.tv_typeProductname = (TextView) convertView
                            .findViewById(R.id.tv_typeProductname);

                    orderInfoView.tv_tradeMobile = (TextView) convertView
                            .findViewById(R.id.tv_tradeMobile);

                    orderInfoView.tv_tradeMasscontent = (TextView) convertView
                            .findViewById(R.id.tv_tradeMasscontent);

                    // The right-hand action area; each case in the switch below sets its label,
                    // its icon and its click handler.
                    orderInfoView.ll_order_right = (LinearLayout) convertView
                            .findViewById(R.id.ll_order_right);

                    orderInfoView.iv_order_right = (ImageView) convertView
                            .findViewById(R.id.iv_order_right);

                    orderInfoView.tv_order_right = (TextView) convertView
                            .findViewById(R.id.tv_order_right);


                    orderInfoView.ll_proName = (LinearLayout) convertView
                            .findViewById(R.id.ll_proName);


                    orderInfoView.tr_subscribe_time = (TableRow) convertView
                            .findViewById(R.id.tr_subscribe_time);

                    // Held in btn_order_middle although it is a LinearLayout found by
                    // ll_order_middle. Cases 3, 4 and 5 make it the worker-change button for
                    // managers.
                    orderInfoView.btn_order_middle = (LinearLayout) convertView
                            .findViewById(R.id.ll_order_middle);


                    orderInfoView.ll_Installfail = (LinearLayout) convertView.findViewById(R.id.ll_Install_fail);


                    orderInfoView.ll_Installtel = (LinearLayout) convertView.findViewById(R.id.ll_Install_tel);


                    orderInfoView.btn_moreinfo = (TextView) convertView
                            .findViewById(R.id.btn_moreinfo);

                    orderInfoView.ll_moreinfo = (LinearLayout) convertView
                            .findViewById(R.id.ll_buttonmore);


                    orderInfoView.trmemo = (TableRow) convertView.findViewById(R.id.trmemo);


                    orderInfoView.trmoreinfo = (TableRow) convertView.findViewById(R.id.trmoreinfo);

                    orderInfoView.traddr = (LinearLayout) convertView.findViewById(R.id.traddr);

                    orderInfoView.trtemp1 = (TableRow) convertView.findViewById(R.id.trtemp1);


                    orderInfoView.tv_tradedatetime = (TextView) convertView
                            .findViewById(R.id.tv_tradedatetime);
                    orderInfoView.tv_tradeAcreated = (TextView) convertView
                            .findViewById(R.id.tv_tradeAcreated);

                    orderInfoView.tv_tradedatetime1 = (TextView) convertView
                            .findViewById(R.id.tv_tradedatetime1);
                    orderInfoView.tv_tradeAcreated1 = (TextView) convertView
                            .findViewById(R.id.tv_tradeAcreated1);

                    orderInfoView.ll_location_navigation = (LinearLayout) convertView
                            .findViewById(R.id.ll_location_navigation);

                    orderInfoView.tv_changetrade = (TextView) convertView
                            .findViewById(R.id.tv_changetrade);
                    orderInfoView.iv_memo = (ImageView) convertView
                            .findViewById(R.id.iv_memo);

                    orderInfoView.ll_memo = (LinearLayout) convertView
                            .findViewById(R.id.ll_memo);

                    // These three listeners are attached only when the row is first inflated and
                    // read the row's position from their view's tag, set on every bind. The
                    // listeners in the switch below are set on every bind instead.
                    orderInfoView.tv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position comes from the tag set at the latest bind, not from
                            // getView's parameter, because this listener outlives recycling and
                            // may now serve another row.
                            int position = (Integer) v.getTag();
                            orderInfo = listOrder.get(position);
                            Intent intent = new Intent();
                            String OrderContent = null;
                            if (orderInfo != null) {
                                // Builds a multi-line text: the product name, then customer,
                                // price, mobile, address, shop and details, each on its own
                                // labelled line. If the order were null the extra would carry
                                // null.
                                OrderContent = orderInfo.getTypeProductname() + "\n客户:" + orderInfo.getTradeLinkman() + "\n价格:" + orderInfo.getTradeAprices() + "\n手机:" + orderInfo.getTradeMobile() +
                                        "\n地址:" + orderInfo.getTradeAddress() + "\n店铺:" + orderInfo.getTmallname() + "\n详情:" + orderInfo.getTradeContent();
                            }
                            // The row index goes in as "message_to" and the text as "orderInfo".
                            // The host's startActivity is used, so no result comes back.
                            intent.putExtra("message_to", position);
                            intent.putExtra("", true);
                            intent.putExtra("orderInfo", OrderContent);
                            intent.setClass(mContext, LoginActivitySdk.class);
                            ((ExceptionListActivity) mContext).startActivity(intent);
                        }
                    });

                    // Both more-info listeners open the same detail view through
                    // ExceptionListActivity.LoadItemMoreInfo, passing the order, its position, the
                    // pager, the fragment map, the list and this adapter.
                    orderInfoView.btn_moreinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            orderInfo = listOrder.get(position);

                            // Climbs four parents from the button to reach the row's root view.
                            // This depends on the nesting in item_order_normal and breaks if that
                            // nesting changes.
                            View vitem = (View) v.getParent().getParent().getParent().getParent();
                            // The fields are read back from the row's TextViews, which hold the
                            // text set for this order at the last bind, rather than from
                            // orderInfo.
                            String TradeId = ((TextView) vitem.findViewById(R.id.tv_tradeid)).getText().toString();
                            String TradeLinkman = ((TextView) vitem.findViewById(R.id.tv_tradeLinkman)).getText().toString();
                            String TradeMobile = ((TextView) vitem.findViewById(R.id.tv_tradeMobile)).getText().toString();
                            String TradeAddress = ((TextView) vitem.findViewById(R.id.tv_tradeAddress)).getText().toString();
                            String TradeContent = ((TextView) vitem.findViewById(R.id.tv_tradeContent)).getText().toString();
                            String TradeContent2 = ((TextView) vitem.findViewById(R.id.tv_tradeMasscontent)).getText().toString();
                            String TradeType = ((TextView) vitem.findViewById(R.id.tv_orderType)).getText().toString();
                            String TradeTid = ((TextView) vitem.findViewById(R.id.tv_tradetid)).getText().toString();
                            String Productname = ((TextView) vitem.findViewById(R.id.tv_typeProductname)).getText().toString();

                            String tradeCreated = ((TextView) vitem.findViewById(R.id.tv_tradedatetime1)).getText().toString();
                            String tradeAcreated = ((TextView) vitem.findViewById(R.id.tv_tradeAcreated1)).getText().toString();

                            ExceptionListActivity.LoadItemMoreInfo(TradeLinkman, TradeMobile, TradeAddress, TradeContent, TradeContent2, TradeId, mContext, orderType, TradeTid, orderInfo, position, mapFragment, Productname, tradeAcreated, tradeCreated, viewPager, listOrder, OrderNormalAdapterYiChang.this);

                        }
                    });
                    orderInfoView.ll_moreinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            orderInfo = listOrder.get(position);
                            // Climbs three parents to a view that must contain all the looked-up
                            // ids. Like the button's handler, this ties the code to the layout's
                            // nesting.
                            View vitem = (View) v.getParent().getParent().getParent();
                            String TradeId = ((TextView) vitem.findViewById(R.id.tv_tradeid)).getText().toString();
                            String TradeLinkman = ((TextView) vitem.findViewById(R.id.tv_tradeLinkman)).getText().toString();
                            String TradeMobile = ((TextView) vitem.findViewById(R.id.tv_tradeMobile)).getText().toString();
                            String TradeAddress = ((TextView) vitem.findViewById(R.id.tv_tradeAddress)).getText().toString();
                            String TradeContent = ((TextView) vitem.findViewById(R.id.tv_tradeContent1)).getText().toString();
                            String TradeContent2 = ((TextView) vitem.findViewById(R.id.tv_tradeMasscontent)).getText().toString();
                            String TradeTid = ((TextView) vitem.findViewById(R.id.tv_tradetid)).getText().toString();
                            String Productname = ((TextView) vitem.findViewById(R.id.tv_typeProductname)).getText().toString();

                            String tradeCreated = ((TextView) vitem.findViewById(R.id.tv_tradedatetime1)).getText().toString();
                            String tradeAcreated = ((TextView) vitem.findViewById(R.id.tv_tradeAcreated1)).getText().toString();

                            ExceptionListActivity.LoadItemMoreInfo(TradeLinkman, TradeMobile, TradeAddress, TradeContent, TradeContent2, TradeId, mContext, orderType, TradeTid, orderInfo, position, mapFragment, Productname, tradeAcreated, tradeCreated, viewPager, listOrder, OrderNormalAdapterYiChang.this);

                        }
                    });
                    // Stores the holder so a recycled view can skip the lookups. After binding,
                    // the tag is set again for all types.
                    convertView.setTag(orderInfoView);
                }

            } else {
                // Recycled row: the holder stored on first inflate is reused.
                orderInfoView = (OrderInfoView) convertView.getTag();
            }
            // Trade types 1 to 4 each show their own badge. Any other value hides the badge, as the
            // layout has it.
            if (orderType != 7) {
                // These tags must be refreshed on every bind. The listeners above were attached
                // once, and a recycled view may now show a different position.
                orderInfoView.tv_call.setTag(position);
                orderInfoView.btn_moreinfo.setTag(position);
                orderInfoView.ll_moreinfo.setTag(position);
                if (orderInfo.getTradeType().equals("1")) {
                    orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
                    orderInfoView.tv_tiaomiaostatus
                            .setBackgroundResource(R.drawable.tianmao);
                } else if (orderInfo.getTradeType().equals("2")) {
                    orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
                    orderInfoView.tv_tiaomiaostatus
                            .setBackgroundResource(R.drawable.ziyou);
                } else if (orderInfo.getTradeType().equals("3")) {
                    orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
                    orderInfoView.tv_tiaomiaostatus
                            .setBackgroundResource(R.drawable.yunying);
                } else if (orderInfo.getTradeType().equals("4")) {
                    orderInfoView.tv_tiaomiaostatus.setVisibility(View.VISIBLE);
                    orderInfoView.tv_tiaomiaostatus
                            .setBackgroundResource(R.drawable.wb);
                } else {
                    orderInfoView.tv_tiaomiaostatus.setVisibility(View.GONE);
                }
            }


            // Sets the right-hand action and extra views for each order type. Type 7, or any value
            // outside 1 to 6, matches no case and leaves those views as inflated. Listeners set
            // here capture this call's position and are replaced on each bind, so they always
            // point at the row on screen.
            switch (orderType) {
                case 1: {

                    // Case 1 rows show a call button, the install action, the subscribe-time row
                    // and a navigation button.
                    orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                    orderInfoView.ll_Installtel
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the order again at click time through the captured
                                    // position, overwriting the shared field.
                                    orderInfo = listOrder.get(position);
                                    String tradeMobile = orderInfo.getTradeMobile();

                                    if (orderInfo != null && tradeMobile != null) {
                                        // The tel: URI carries the stored mobile number. The call
                                        // itself is placed only after solteViaTel confirms and
                                        // waits.
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + tradeMobile));
                                        solteViaTel(intent);
                                    }
                                }
                            });
                    orderInfo = listOrder.get(position);
                    orderInfoView.tv_order_right.setText("去安装");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
                    // Here the subscribe date replaces the creation date: tv_tradedatetime is
                    // hidden and tv_tradeAcreated is shown, with both of its parts filled.
                    orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
                    orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);

                    orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
                    orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());
                    orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
                    orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the install confirmation. Confirming starts InstallingActivity
                            // with request code 5.
                            showDialog(1, position);


                        }
                    });

                    // Opens SeeMapActivity for this row's order through locationByAddress.
                    orderInfoView.ll_location_navigation.setVisibility(View.VISIBLE);
                    orderInfoView.ll_location_navigation
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderInfo = listOrder.get(position);
                                    locationByAddress(mContext, orderInfo);
                                }

                            });

                    break;

                }
                case 2:
                {
                    // Accept action. Confirming in showDialog case 2 calls updateOrderStatus with
                    // status 0.
                    orderInfoView.tv_order_right.setText("立即接单");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.jiedan);
                    orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 是否立即接单
                             *  调用接单接口异步请求
                             */
                            showDialog(2, position);
                        }
                    });

                }

                // The break sits after the block; case 2 sets no other views.
                break;

                case 3:
                {

                    // Subscribe action. Confirming starts SubscribeActivity with request code 1.
                    orderInfoView.tv_order_right.setText("立即预约");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.yuyue);
                    orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 确认后跳转到：预约 (SubscribeActivity.class)
                             */
                            showDialog(3, position);

                        }
                    });
                    // Call button, using the same confirm-and-wait path as case 1.
                    orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                    orderInfoView.ll_Installtel
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    orderInfo = listOrder.get(position);
                                    String tradeMobile = orderInfo.getTradeMobile();

                                    if (orderInfo != null && tradeMobile != null) {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + tradeMobile));
                                        // 调用系统打开电话拔号器
                                        solteViaTel(intent);
                                    }
                                }
                            });
                    // The worker-change button appears only when the static mpnet.UserIsManage
                    // equals "1"; otherwise it keeps its inflated visibility. The second argument,
                    // 3 here, is passed on as the "resultCode" extra.
                    if (mpnet.UserIsManage.equals("1")) {
                        orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
                        orderInfoView.btn_order_middle
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /**
                                         * 改变该订单的接单客服人员
                                         */
                                        ChangeOrderSubcribeWorker(position, 3);


                                    }
                                });
                    }

                    break;
                }
                case 4: {

                    // The reason is shown first and hidden again in the last branch, so a recycled
                    // row never keeps an earlier row's reason. Values 2, 4, 5 and 6 give uncertain
                    // install time, uncertain time (goods not received), uncertain time (not yet
                    // renovated) and install postponed. For example, "5" shows 不确定时间(暂未装修).
                    orderInfoView.tv_subscribefail_reason.setVisibility(View.VISIBLE);
                    if (orderInfo.getTradeIsyuyue().equals("2")) {
                        orderInfoView.tv_subscribefail_reason.setText("不确定安装时间");
                    } else if (orderInfo.getTradeIsyuyue().equals("4")) {
                        orderInfoView.tv_subscribefail_reason.setText("不确定时间(未收到货)");
                    } else if (orderInfo.getTradeIsyuyue().equals("5")) {
                        orderInfoView.tv_subscribefail_reason.setText("不确定时间(暂未装修)");
                    } else if (orderInfo.getTradeIsyuyue().equals("6")) {
                        orderInfoView.tv_subscribefail_reason.setText("延后安装时间");
                    } else {
                        orderInfoView.tv_subscribefail_reason.setVisibility(View.GONE);
                    }

                    // Resubscribe action. Confirming starts SubscribeActivity with request code 7.
                    orderInfoView.tv_order_right.setText("再次预约");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.zaiciyuyue);
                    orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 确认后跳转到：再次预约 (SubscribeActivity.class)
                             */
                            showDialog(4, position);

                        }
                    });


                    // The same manager-only worker change as case 3, passing 4.
                    if (mpnet.UserIsManage.equals("1")) {
                        orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
                        orderInfoView.btn_order_middle
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /**
                                         * 改变该订单的接单客服人员
                                         */
                                        ChangeOrderSubcribeWorker(position, 4);


                                    }
                                });
                    }


                    break;
                }
                case 5:// 修改预约时间
                {


                    // Type 5 rows change the subscribe time directly, with no confirmation dialog.
                    // These rows also offer an install-failure report and a call button.
                    orderInfoView.tv_order_right.setText("修改时间");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.xiugaishijian);
                    orderInfoView.tv_tradeAcreated.setText(orderInfo.getTradeAcreated());
                    orderInfoView.tv_tradeAcreated1.setText(orderInfo.getTradeAcreated1());
                    orderInfoView.tr_subscribe_time.setVisibility(View.VISIBLE);
                    // Makes the install-failure entry visible. Only type 5 rows show it, and its
                    // click handler is set further down.
                    orderInfoView.ll_Installfail.setVisibility(View.VISIBLE);
                    orderInfoView.tv_tradedatetime.setVisibility(View.GONE);
                    orderInfoView.tv_tradeAcreated.setVisibility(View.VISIBLE);

                    orderInfoView.ll_Installtel.setVisibility(View.VISIBLE);
                    orderInfoView.ll_Installtel
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    orderInfo = listOrder.get(position);
                                    String tradeMobile = orderInfo.getTradeMobile();

                                    if (orderInfo != null && tradeMobile != null) {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + tradeMobile));
                                        // 调用系统打开电话拔号器
                                        solteViaTel(intent);
                                    }
                                }
                            });


                    orderInfoView.ll_order_right
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Starts UpdateOrderSubscribeTimeActivity with request code 3.
                                    updateOrderSubcribeTime(position);

                                }
                            });

                    // Install-failure report: the order id, the row index and a requestCode extra
                    // of 5 go to InstallFailTicklingActivity, which is started with request code
                    // 1.
                    orderInfoView.ll_Installfail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            orderInfo = listOrder.get(position);
                            Intent intent = new Intent(mContext,
                                    InstallFailTicklingActivity.class);
                            intent.putExtra("orderId", orderInfo.getTradeId());
                            intent.putExtra("currIndex", position);
                            intent.putExtra("requestCode", 5);
                            ((ExceptionListActivity) mContext).startActivityForResult(intent, 1);
                        }
                    });

                    // Manager-only worker change, passing 5.
                    if (mpnet.UserIsManage.equals("1")) {
                        orderInfoView.btn_order_middle.setVisibility(View.VISIBLE);
                        orderInfoView.btn_order_middle
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /**
                                         * 改变该订单的接单客服人员
                                         */
                                        ChangeOrderSubcribeWorker(position, 5);

                                    }
                                });
                    }


                    break;
                }
                case 6:// 反馈
                {

                    orderInfoView.tv_order_right.setText("我要反馈");
                    orderInfoView.iv_order_right.setBackgroundResource(R.drawable.fankui);
                    // Feedback action. Confirming starts InstallingActivity with request code 9:
                    // the same screen as the install action, but a different code.
                    orderInfoView.ll_order_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(6, position);
                        }
                    });
                    break;


                }

            }


            // Common fields for every type. The price gets a 元 suffix, so "120" shows as "120元".
            orderInfoView.tv_tradeAprices.setText(orderInfo.getTradeAprices() + "元");
            orderInfoView.tv_tradeContent.setText(orderInfo.getTradeContent());
            orderInfoView.tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
            orderInfoView.tv_tradeAddress.setText(orderInfo.getTradeAddress());
            orderInfoView.tv_orderType.setText(String.valueOf(orderInfo.getOrderType()));

            // 0, 1 and 2 map to returned, signed and refused; an empty or any other status hides
            // the label.
            if (orderInfo.getTradeStatus().equals("")) {
                orderInfoView.tv_tradestatus.setVisibility(View.GONE);
            } else if (orderInfo.getTradeStatus().equals("0")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("退货");
            } else if (orderInfo.getTradeStatus().equals("1")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("已签收");
            } else if (orderInfo.getTradeStatus().equals("2")) {
                orderInfoView.tv_tradestatus.setVisibility(View.VISIBLE);
                orderInfoView.tv_tradestatus.setText("拒签");
            } else {
                orderInfoView.tv_tradestatus.setVisibility(View.GONE);
            }

            // Balance rows show both parts of the K-created date and use the product name as the
            // title; the remaining fields exist only in the normal layout.
            if (orderType == 7) {
                orderInfoView.tv_tradeKcreated.setText(orderInfo
                        .getTradeKcreated());
                orderInfoView.tv_tradeKcreated1.setText(orderInfo
                        .getTradeKcreated1());
                orderInfoView.tv_ordertitle.setText(orderInfo
                        .getTypeProductname());

            } else {
                // An empty Zhuandan value hides the label; any other text is shown as it is.
                if (orderInfo.getZhuandan().equals("")) {
                    orderInfoView.tv_changetrade.setVisibility(View.GONE);
                } else {
                    orderInfoView.tv_changetrade.setVisibility(View.VISIBLE);
                    orderInfoView.tv_changetrade
                            .setText(orderInfo.getZhuandan());
                }

                orderInfoView.tv_typeProductname
                        .setText(orderInfo.getTypeProductname());
                orderInfoView.tv_tradeMobile.setText(orderInfo.getTradeMobile());
                orderInfoView.tv_tradeMasscontent.setText(orderInfo
                        .getTradeMasscontent());
                // Both creation-date parts are filled for every non-balance type. The more-info
                // handlers read tv_tradedatetime1 back from the row.
                orderInfoView.tv_tradedatetime.setText(orderInfo
                        .getTradeCreated());
                orderInfoView.tv_tradedatetime1.setText(orderInfo
                        .getTradeCreated1());

                // The trade id and tid are shown here, and the more-info handlers read them back
                // from these views.
                orderInfoView.tv_tradeid.setText(orderInfo.getTradeId());
                orderInfoView.tv_tradetid.setText(orderInfo.getTradeTid());


            }
            // Sets the holder tag for both layouts, including type 7 rows, whose first-inflate
            // path does not set it.
            convertView.setTag(orderInfoView);
        }

        return convertView;
    }

    private void sendMsg(int position) {
        // An smsto: URI with no number opens a compose screen that leaves the recipient to the
        // user. The body is the order's mass-content text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", listOrder.get(position).getTradeMasscontent());
        mContext.startActivity(mIntent);

    }


    /**
     * 修改预约时间
     *
     * @param position 当前项的下标
     */
    public void updateOrderSubcribeTime(int position) {
        // Passes the order object and its index. The result returns to ExceptionListActivity under
        // request code 3.
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, UpdateOrderSubscribeTimeActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        ((ExceptionListActivity) mContext).startActivityForResult(intent, 3);
    }


    /**
     * 改变该订单的接单客服人员  安装人员
     *
     * @param position   当前项的下标
     * @param resultCode 作为 "resultCode" 传给修改页面
     */
    public void ChangeOrderSubcribeWorker(int position, int resultCode) {
        // The request code is always 1 here; the resultCode argument travels only as an extra.
        OrderInfo orderInfo = listOrder.get(position);
        Intent intent = new Intent(mContext, UpdateOrderSubscribeWorkerActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("currIndex", position);
        intent.putExtra("resultCode", resultCode);
        ((ExceptionListActivity) mContext).startActivityForResult(intent, 1);

    }

    /**
     * 显示弹框
     *
     * @param type     弹框类型
     * @param position 下标
     */
    public void showDialog(final int type, final int position) {
        // The order is read once, when the dialog is built. The confirm handlers use this captured
        // object and the captured position, even if the list changes before the user taps.
        final OrderInfo orderInfo = listOrder.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.icon_alert);
        // Each type sets a title and puts the action on the negative button labelled 确定 (confirm).
        // The positive button labelled 取消 (cancel) has an empty handler and only lets the dialog
        // close. Types other than 1, 2, 3, 4 and 6, including 5, match no case, and no dialog is
        // shown.
        switch (type) {
            case 1: {
                builder.setTitle("确定立即去安装吗？");
                builder.setNegativeButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(mContext,
                            InstallingActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("currIndex", position);
                    intent.putExtra("requestCode", 5);
                    ((ExceptionListActivity) mContext).startActivityForResult(intent, 5);
                });
                builder.setPositiveButton("取消", (dialog, which) -> {
                });
                builder.show();
                break;
            }
            case 2: {
                builder.setTitle("确定立即接单吗？");
                builder.setNegativeButton("确定", (dialog, which) -> {
                    // Accepting needs a fragment at key 3 and a pager; if either is missing, the
                    // tap does nothing. A fragment of another class at key 3 would fail the cast.
                    PendingConfirmOrderFragment fragment = (PendingConfirmOrderFragment) mapFragment.get(3);
                    if (viewPager != null && fragment != null) {
                        updateOrderStatus(0, fragment, position);
                    }
                });
                builder.setPositiveButton("取消", (dialog, which) -> {
                });
                builder.show();
                break;
            }
            case 3: {
                builder.setTitle("确定立即预约吗？");
                builder.setNegativeButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(mContext, SubscribeActivity.class);
                    intent.putExtra("currIndex", position);
                    intent.putExtra("orderInfo", orderInfo);
                    ((ExceptionListActivity) mContext).startActivityForResult(intent, 1);
                });
                builder.setPositiveButton("取消", (dialog, which) -> {
                });
                builder.show();


                break;
            }
            case 4: {
                builder.setTitle("确定再次预约吗？");
                builder.setNegativeButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(mContext, SubscribeActivity.class);
                    intent.putExtra("currIndex", position);
                    intent.putExtra("orderInfo", orderInfo);
                    // The extra repeats the request code 7; case 3 sends no such extra.
                    intent.putExtra("requestCode", 7);
                    ((ExceptionListActivity) mContext).startActivityForResult(intent, 7);
                });
                builder.setPositiveButton("取消", (dialog, which) -> {
                });
                builder.show();
                break;
            }
            case 6: {
                builder.setTitle("确定立即反馈吗？");
                builder.setNegativeButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(mContext,
                            InstallingActivity.class);
                    intent.putExtra("currIndex", position);
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("requestCode", 9);
                    ((ExceptionListActivity) mContext).startActivityForResult(intent, 9);
                });
                builder.setPositiveButton("取消", (dialog, which) -> {
                });
                builder.show();

                break;

            }
        }
    }


    /**
     * 修改订单状态，成功后刷新碎片数据
     *
     * @param updateType 修改成的订单状态
     * @param frament    要进行刷新其数据的碎片对象
     * @param position   具体项
     */
    public void updateOrderStatus(int updateType, final BaseFragment frament, final int position) {
        // Captured before the request, so the success handler removes this object rather than
        // whatever sits at the position by then.
        final OrderInfo orderInfo = listOrder.get(position);
        // Sends the order's trade id and the new status, with null as the fourth argument. onStart
        // shows the progress dialog kept in the dialog field, and onFinish dismisses it.
        new OrderAPI().updateOrderStauts(mContext, orderInfo.getTradeId(), updateType, null, new SolteViaAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // fastjson's getIntValue returns 0 when "result" is absent, which takes the
                // failure branch.
                int result = response.getIntValue("result");
                // A result of 1 means the order status was changed on the server. The order read
                // when the dialog opened is removed, wherever the list holds it now. The fragment is
                // then told to reload and is handed the order, and the pager switches to page 1.
                if (result == 1) {
                    MyLog.v(TAG, "currOrderType:" + orderType);
                    listOrder.remove(orderInfo);
                    notifyDataSetChanged();
                    ((PendingConfirmOrderFragment) frament).setLoading(false);
                    ((PendingConfirmOrderFragment) frament).setReload(true);
                    ((PendingConfirmOrderFragment) frament).setOrderInfoNew(orderInfo);
                    viewPager.setCurrentItem(1);


                } else {
                    // Any result other than 1 shows 接单失败 (accept failed) and leaves the list
                    // unchanged.
                    Toast.makeText(mContext, "接单失败", Toast.LENGTH_LONG).show();
                }

            }


            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                // Failures are left to the base handler; this adapter does not touch the list on
                // failure.
                super.onFailure(e, errorResponse);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog created in onStart.
                dialog.dismiss();
            }


            @Override
            public void onStart() {
                super.onStart();
                // ProgressDialog.show creates and displays the dialog; the reference is kept so
                // that onFinish can dismiss it.
                dialog = ProgressDialog
                        .show(mContext, null, "处理中...");
                dialog.show();
            }


        });
    }


    private void refreshOrderTrade(int updateType, BaseFragment frament, int position) {
        // The same follow-up as a successful accept, but with no server call. It removes by index,
        // so position must still point at the intended order.
        OrderInfo orderInfo = listOrder.get(position);
        MyLog.v(TAG, "currOrderType:" + orderType);
        listOrder.remove(position);
        notifyDataSetChanged();
        ((PendingConfirmOrderFragment) frament).setLoading(false);
        ((PendingConfirmOrderFragment) frament).setReload(true);
        ((PendingConfirmOrderFragment) frament).setOrderInfoNew(orderInfo);
        viewPager.setCurrentItem(1);
    }


    private void showMsg(String msgContent) {
        // Shows the text in a plain dialog with no buttons.
        new AlertDialog.Builder(mContext).setMessage(msgContent).show();
    }


    /**
     * Two-step call: a confirmation dialog, then a cancellable progress dialog that waits three
     * seconds before starting the given intent.
     */
    private void solteViaTel(final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.icon_alert);
        builder.setTitle("确定立即联系客户吗？");
        builder.setNegativeButton("确定", (dialog, which) -> {
            // The last two arguments make the dialog indeterminate and cancelable, so the back
            // button can cancel it.
            final ProgressDialog progDialog =
                    ProgressDialog.show(mContext, null,
                            "正在联系客户...", true, true);
            // 延迟 3 秒后拨号
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    progDialog.dismiss();
                    mContext.startActivity(intent);
                }
            };
            // Posts an empty message with a 3000 ms delay. handleMessage ignores the message's
            // content; it only dismisses the progress dialog and starts the call.
            handler.sendMessageDelayed(Message.obtain(), 3000);
            // Cancelling the progress dialog removes the pending message, so no call is placed.
            progDialog.setOnCancelListener(d -> handler.removeCallbacksAndMessages(null));
            // Closes the confirmation dialog at once. The progress dialog stays until the delay
            // ends or the user cancels it.
            dialog.dismiss();
        });
        builder.setPositiveButton("取消", (dialog, which) -> {
        });
        builder.show();
    }


    /**
     * 根据订单中客户地址进行定位地理位置
     *
     * @param ctx
     * @param orderInfo
     */
    public void locationByAddress(Context ctx, OrderInfo orderInfo) {
        // The order travels as the "orderInfo" extra, which Intent.putExtra accepts only for
        // Parcelable or Serializable types. The negative request code below means no result comes
        // back, so the call behaves like a plain startActivity.
        Intent intent = new Intent(ctx, SeeMapActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        ((ExceptionListActivity) ctx).startActivityForResult(intent, -1);
    }

}

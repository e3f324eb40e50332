/*
 * Lets a worker record the outcome of contacting a customer about an installation order passed in
 * by intent. The screen shows the order and dials the customer after a confirmation and a
 * three-second delay; that confirmation is what unlocks a group of outcome radio buttons. Picking
 * an outcome reveals the matching time or day-count input. The finish button checks those inputs,
 * maps the outcome to a type code, reads today's latest call to the order's number from the call
 * log, and sends everything through OrderAPI; when the server returns result 1 the activity hands
 * a result intent to its caller and finishes. Side actions open a map screen for the order, submit
 * a changed address, and choose an appointment time in a popup that enforces hour and day limits.
 */
package com.soltevia.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.entity.OrderInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.mpnet;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscribeActivity extends BaseActivity {

    /**
     * CallTime and CallLong are refilled from the call log on every finish press and passed to
     * OrderAPI.subscribeOrder as the call start (yyyy-MM-dd HH:mm:ss) and its duration in seconds.
     * A duration of "-1" means no connected call to the order's number was found today.
     */
    String CallTime="";
    String CallLong="";
    /**
     * Set to true when the dial confirmation in solteViaTel is accepted and to false when it is
     * cancelled; onCreate reads it only once, on a fresh instance.
     */
    Boolean IsTel=false;
    private TextView tv_tradeContent;
    private TextView tv_tradeLinkman;
    private TextView tv_tradeMobile;
    private TextView tv_tradeAddress;
    private TextView tv_tradeMasscontent;
    private TextView tv_tradedatetime;
    private RadioGroup rg_subscribe;
    private Button btn_subscribe_start;
    private Button btn_subscribe_finish;
    private RadioButton rb_subscribe_succ;
    private RadioButton rb_subscibe_noarrive;
    private RadioButton rb_subscibe_norenovation;
    private RadioButton rb_subscibe_nodelayed;
    private RadioButton rb_subscribe_noconn;
    private RadioButton rb_subscibe_selfdiy;
    private RadioButton rb_subscibe_nocancel;
    private RadioButton rb_subscibe_telerror;
    private EditText et_subscribe_time;
    private EditText et_noreadysubscribe_time;
    private EditText et_delaysubscribe_time;
    private Button btn_update_time;
    private OrderInfo orderInfo;
    /**
     * Index supplied by the caller (-1 when absent); on a successful submission it is copied
     * unchanged into the result intent.
     */
    private int currIndex;
    private MyRadioGroupOnCheckedChangedListener radioGroupListener = new MyRadioGroupOnCheckedChangedListener();
    private LinearLayout ll_subscribe_time;
    private LinearLayout ll_noreadysubscribe_time;
    private LinearLayout ll_delaysubscribe_time;
    private int requestCode;

    private LayoutInflater inflater;
    private Calendar calendar;

    /**
     * Picker state. selectDate is yyyy-MM-dd and selectTime is " HH:mm" with a leading space, so
     * their concatenation is exactly the text placed in et_subscribe_time; selectDateTime adds
     * ":01" seconds.
     */
    private String selectDate;
    private String selectTime;
    private String selectDateTime;
    private String currentDate;
    private String currentDateTime;
    private int selectDay;
    private int selectMinute;
    private int selectHour;
    /**
     * Clock snapshot taken each time initTimePicker opens, used to reject an earlier hour or
     * minute when today is the chosen date.
     */
    private int currentDay;
    private int currentMinute;
    private int currentHour;
    private ScrollView sv_subscribe;
    private PopupWindow pw;
    private TextView tv_ok;
    private TextView tv_cancel;
    private DatePicker dp_test;
    private TimePicker tp_test;
    RelativeLayout Rl_all;
    private Button btn_location;
    private Button btn_change_address;
    private LinearLayout tradeInfoLayout;
    public ProgressDialog dialog;
    /**
     * Prefix of the package: URI that points the system app-details settings screen at this app.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    @Override
     protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        sv_subscribe = (ScrollView) findViewById(R.id.sv_subscribe);
        inflater = LayoutInflater.from(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitleView(getApplication().getString(R.string.subscribeing));
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        Intent intent = this.getIntent();
        // The order is required: its fields are written into the views below and read by most
        // click handlers, with no null check before use.
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        // Defaults when the caller omits them: currIndex -1 and requestCode 404.
        currIndex = intent.getIntExtra("currIndex", -1);
        requestCode = intent.getIntExtra("requestCode", 404);

        tv_tradeContent = (TextView) findViewById(R.id.tv_tradeContent);
        tv_tradeLinkman = (TextView) findViewById(R.id.tv_tradeLinkman);
        tv_tradeMobile = (TextView) findViewById(R.id.tv_tradeMobile);
        tv_tradeAddress = (TextView) findViewById(R.id.tv_tradeAddress);
        tv_tradeMasscontent = (TextView) findViewById(R.id.tv_tradeMasscontent);
        tv_tradedatetime = (TextView) findViewById(R.id.tv_tradedatetime);
        rg_subscribe = (RadioGroup) findViewById(R.id.rg_subscribe);
        tradeInfoLayout = (LinearLayout)findViewById(R.id.wwwwwwwww);
        rb_subscribe_succ = (RadioButton) findViewById(R.id.rb_subscibe_succ);
        rb_subscibe_noarrive = (RadioButton) findViewById(R.id.rb_subscibe_noarrive);
        rb_subscibe_norenovation = (RadioButton) findViewById(R.id.rb_subscibe_norenovation);
        rb_subscibe_nodelayed = (RadioButton) findViewById(R.id.rb_subscibe_nodelayed);
        rb_subscribe_noconn = (RadioButton) findViewById(R.id.rb_subscibe_noconn);
        rb_subscibe_selfdiy = (RadioButton) findViewById(R.id.rb_subscibe_selfdiy);
        rb_subscibe_nocancel = (RadioButton) findViewById(R.id.rb_subscibe_nocancel);
        rb_subscibe_telerror = (RadioButton) findViewById(R.id.rb_subscibe_telerror);
        // Until a call is confirmed, the radio group is disabled and the order block is grey;
        // solteViaTel swaps both to their active look.
        rg_subscribe.setEnabled(false);
        tradeInfoLayout.setBackgroundColor(Color.parseColor("#dadada"));
        // IsTel is always false on a new instance, so the result buttons start greyed out and
        // unclickable. They are unlocked only in solteViaTel.
        if(!IsTel){
            rg_subscribe.setBackgroundResource(R.drawable.subscribebg);
            rb_subscribe_succ.setClickable(false);
            rb_subscribe_succ.setTextColor(0xFFFFFFFF);
            rb_subscibe_noarrive.setClickable(false);
            rb_subscibe_noarrive.setTextColor(0xFFFFFFFF);
            rb_subscibe_norenovation.setClickable(false);
            rb_subscibe_norenovation.setTextColor(0xFFFFFFFF);
            rb_subscibe_nodelayed.setClickable(false);
            rb_subscibe_nodelayed.setTextColor(0xFFFFFFFF);
            rb_subscribe_noconn.setClickable(false);
            rb_subscribe_noconn.setTextColor(0xFFFFFFFF);
            rb_subscibe_selfdiy.setClickable(false);
            rb_subscibe_selfdiy.setTextColor(0xFFFFFFFF);
            rb_subscibe_nocancel.setClickable(false);
            rb_subscibe_nocancel.setTextColor(0xFFFFFFFF);
            rb_subscibe_telerror.setClickable(false);
            rb_subscibe_telerror.setTextColor(0xFFFFFFFF);
        }
        et_subscribe_time = (EditText) findViewById(R.id.et_subscribe_time);
        et_noreadysubscribe_time = (EditText) findViewById(R.id.et_noreadysubscribe_time);
        et_delaysubscribe_time = (EditText) findViewById(R.id.et_delaysubscribe_time);
        btn_update_time = (Button) findViewById(R.id.btn_update_time);
        // The listener only toggles which input row is visible for the chosen outcome; it does not
        // validate anything.
        rg_subscribe.setOnCheckedChangeListener(radioGroupListener);

        ll_subscribe_time = (LinearLayout) findViewById(R.id.ll_subscribe_time);
        ll_noreadysubscribe_time = (LinearLayout) findViewById(R.id.ll_noreadysubscribe_time);
        ll_delaysubscribe_time = (LinearLayout) findViewById(R.id.ll_delaysubscribe_time);

        // Order fields are shown as delivered; TradeCreated fills the date-time label.
        tv_tradeContent.setText(orderInfo.getTradeContent());
        tv_tradeLinkman.setText(orderInfo.getTradeLinkman());
        tv_tradeMobile.setText(orderInfo.getTradeMobile());
        tv_tradeAddress.setText(orderInfo.getTradeAddress());
        tv_tradeMasscontent.setText(orderInfo.getTradeMasscontent());
        tv_tradedatetime.setText(orderInfo.getTradeCreated());

        btn_subscribe_start = (Button) findViewById(R.id.btn_subscribe_start);
        btn_subscribe_finish = (Button) findViewById(R.id.btn_subscribe_finish);
        btn_subscribe_start.setOnClickListener(this);
        btn_subscribe_finish.setOnClickListener(this);
        btn_update_time.setOnClickListener(this);

        btn_location = (Button) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);

        btn_change_address = (Button) findViewById(R.id.btn_change_address);
        btn_change_address.setOnClickListener(this);

        // Registers for call-state callbacks; onDestroy unregisters the same listener with
        // LISTEN_NONE, so the two calls must stay paired.
        manager = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE));
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    TelephonyManager manager;
    PhoneStateListener phoneStateListener = new MyPhoneStateListener();

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id switch below, so views handled by the
        // base class also still receive it.
        super.onClick(v);
        switch (v.getId()) {


            case R.id.btn_update_time:
                initTimePicker();
                break;

            case R.id.btn_subscribe_start:

                // Dialling requires the checks in checkPermissiontemp; when any fails, the help
                // dialog offers quit or settings and no call is placed.
                if(!checkPermissiontemp()){
                    showMissingPermissionDialog();

                }else {

                    String tradeMobile = orderInfo.getTradeMobile();
                    if (orderInfo != null && tradeMobile != null) {
                        // ACTION_CALL dials directly, without a dialer screen. It is started only
                        // after the confirmation in solteViaTel, and that same confirmation
                        // unlocks the outcome buttons.
                        solteViaTel(new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:"
                                + tradeMobile)));
                    }
                }
                break;
            case R.id.btn_change_address:

                ChangeAddress();
                break;
            case R.id.btn_location:

                locationByAddress();
                break;
            case R.id.btn_subscribe_finish:
                // At least one of the eight outcome buttons must be checked; because they share
                // one RadioGroup, at most one can be.
                if ((!rb_subscribe_succ.isChecked())
                        && (!rb_subscibe_noarrive.isChecked())
                        && (!rb_subscibe_norenovation.isChecked())
                        && (!rb_subscibe_nodelayed.isChecked())
                        && (!rb_subscribe_noconn.isChecked())
                        && (!rb_subscibe_selfdiy.isChecked())
                        && (!rb_subscibe_nocancel.isChecked())
                        && (!rb_subscibe_telerror.isChecked())
                ) {
                    Toast.makeText(this, "请选择预约结果类型", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The outcome fields are reset on every press, so values from an earlier attempt
                // cannot leak into this submission.
                currTimeStr = et_subscribe_time.getText().toString();
                subscribeTime = "";
                delayday = "";
                noSpeak = "";
                isOrderType = "";
                // Only the success outcome requires an appointment time; the other outcomes may
                // leave the picker field empty.
                if (rb_subscribe_succ.isChecked()) {
                    if (TextUtils.isEmpty(currTimeStr)) {
                        Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // subscribeTime keeps the picker text only for success and no-connection; every
                // other outcome clears it in the chain below.
                subscribeTime = currTimeStr;

                if (rb_subscibe_norenovation.isChecked()) {
                    if (et_noreadysubscribe_time.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入多少天后再次预约", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The day count must not exceed mpnet.max_next_day. For example, with a limit
                    // of 30, entering 31 shows the limit toast and 30 is accepted as delayday.
                    if (Integer.valueOf(et_noreadysubscribe_time.getText().toString()) > Integer.valueOf(mpnet.max_next_day)) {
                        Toast.makeText(this, "您输入的天数大于系统最大限制" + mpnet.max_next_day + "天,请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    delayday = et_noreadysubscribe_time.getText().toString();
                }

                if (rb_subscibe_nodelayed.isChecked()) {
                    if (et_delaysubscribe_time.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入多少天后再次预约", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Same limit as the other day-count field; only one of the two day-count
                    // buttons can be checked, so delayday comes from at most one field.
                    if (Integer.valueOf(et_delaysubscribe_time.getText().toString()) > Integer.valueOf(mpnet.max_next_day)) {
                        Toast.makeText(this, "您输入的天数大于系统最大限制" + mpnet.max_next_day + "天,请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    delayday = et_delaysubscribe_time.getText().toString();
                }

                // Each button maps to one type code sent to the server: rb_subscribe_noconn 9999,
                // rb_subscribe_succ 1, rb_subscibe_noarrive 4, rb_subscibe_norenovation 5,
                // rb_subscibe_nodelayed 6, rb_subscibe_selfdiy 7, rb_subscibe_nocancel 8,
                // rb_subscibe_telerror 9. Only rb_subscribe_noconn sets noSpeak to 1.
                if (rb_subscribe_noconn.isChecked()) {
                    isOrderType = "9999";
                    noSpeak = "1";
                } else {
                    noSpeak = "";
                }
                if (rb_subscribe_succ.isChecked()) {
                    isOrderType = "1";
                }

                if (rb_subscibe_noarrive.isChecked()) {
                    isOrderType = "4";
                    subscribeTime = "";
                } else if (rb_subscibe_norenovation.isChecked()) {
                    isOrderType = "5";
                    subscribeTime = "";
                } else if (rb_subscibe_nodelayed.isChecked()) {
                    isOrderType = "6";
                    subscribeTime = "";
                } else if (rb_subscibe_nocancel.isChecked()) {
                    isOrderType = "8";
                    subscribeTime = "";
                } else if (rb_subscibe_selfdiy.isChecked()) {
                    isOrderType = "7";
                    subscribeTime = "";
                } else if (rb_subscibe_telerror.isChecked()) {
                    isOrderType = "9";
                    subscribeTime = "";
                }
                // The builder is created up front but only shown for codes 7 and 8, which need a
                // confirmation.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon_alert);

                //遍历获取通话记录
                CallTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());;
                // Defaults used when no matching call is found today: the current time and a
                // duration of -1.
                CallLong="-1";
                // Reading the call log needs READ_CALL_LOG. A SecurityException is swallowed and
                // leaves the defaults above in place, so the submission still goes ahead.
                try {
                    ContentResolver resolver = getContentResolver();

                    Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {
                            CallLog.Calls.CACHED_NAME,// 姓名
                            CallLog.Calls.NUMBER,    // 号码
                            CallLog.Calls.DATE    ,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.TYPE },
                            null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                    // 按时间倒序查找今天拨给该客户的通话记录
                    while (cursor != null && cursor.moveToNext()) {
                        long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));// 拨打时间
                        // Both dates are formatted as yyyy-MM-dd in the device time zone, so a
                        // call placed just before midnight counts as yesterday and is skipped.
                        if(new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateLong)).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
                            String number = cursor.getString(cursor
                                    .getColumnIndex(CallLog.Calls.NUMBER));// 号码
                            // The stored number must equal the order's mobile string exactly; a
                            // log entry with a different format, for example with a country
                            // prefix, does not match.
                            if(number.equals(orderInfo.getTradeMobile()))
                            {
                                CallTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateLong));
                                CallLong=String.valueOf(cursor.getInt(cursor
                                        .getColumnIndex(CallLog.Calls.DURATION)));
                                // A zero duration means the call was not answered: the duration
                                // falls back to -1 and a toast says so. The loop still stops at
                                // this newest match and looks no further back.
                                if(cursor.getInt(cursor
                                        .getColumnIndex(CallLog.Calls.DURATION))==0)
                                {
                                    CallLong="-1";
                                    Toast.makeText(this, "电话未接通", 1000).show();
                                }

                                break;
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (SecurityException e) {

                }

                // Codes 7 and 8 cancel the order, according to their dialog text, so they ask for
                // confirmation first; every other code submits at once.
                if (isOrderType.equals("7") || isOrderType.equals("8")) {

                    if ((rb_subscibe_selfdiy.isChecked())) {
                        builder.setMessage("您选择的是 客户自行安装，系统将取消此订单，确认提交吗？");
                        // The negative slot carries the confirm label and the positive slot
                        // carries the cancel label; only the confirm path submits.
                        builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        String orderId = orderInfo.getTradeId();
                                        String userId = getMyApplication().getUserInfo().getMemberid();

                                        Toast.makeText(SubscribeActivity.this, subscribeTime, Toast.LENGTH_LONG).show();
                                        subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                                    }
                                });

                        builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        builder.show();
                    }
                    if ((rb_subscibe_nocancel.isChecked())) {
                        builder.setMessage("您选择的是 客户要求取消安装服务，系统将取消此订单，确认提交吗？");
                        builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        String orderId = orderInfo.getTradeId();
                                        String userId = getMyApplication().getUserInfo().getMemberid();

                                        Toast.makeText(SubscribeActivity.this, subscribeTime, Toast.LENGTH_LONG).show();
                                        subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                                    }
                                });

                        builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        builder.show();
                    }


                } else {
                    // userId is the member id of the user held by the application object;
                    // subscribeOrder receives the values computed above.
                    String orderId = orderInfo.getTradeId();
                    String userId = getMyApplication().getUserInfo().getMemberid();

                    subscribeOrder(orderId, userId, subscribeTime, noSpeak, isOrderType, delayday);
                }

                break;
            default:
                break;
        }
    }
    public void locationByAddress() {
        // The order is passed along so the map screen can locate its address.
        Intent intent = new Intent(this, SeeMapActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        // A negative request code tells startActivityForResult to deliver no result back to this
        // activity.
        startActivityForResult(intent, -1);
    }
    /**
     * 弹出对话框填写新的安装地址并提交修改
     */
    public void ChangeAddress() {
        // The dialog body is inflated from its own layout; newaddress is final so the button
        // callbacks below can read it.
        View linearlayout = getLayoutInflater().inflate(R.layout.dochangeaddress, null);
        final EditText newaddress = (EditText) linearlayout.findViewById(R.id.et_change_address);

        AlertDialog.Builder turnworkertemp=new AlertDialog.Builder(this);
        turnworkertemp.setTitle("请填写最新安装地址");
        turnworkertemp.setView(linearlayout);
        turnworkertemp.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {


                // An empty address only shows a notice. Dialog buttons close the outer dialog on
                // press, so the worker must tap the change button again.
                if (newaddress.getText().toString().equals("")) {


                    AlertDialog.Builder buildertemp = new AlertDialog.Builder(SubscribeActivity.this);
                    buildertemp.setTitle("请输入新的安装地址!");

                    buildertemp.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    buildertemp.show();
                    return;
                } else {
                    OtherAPI otherAPI = new OtherAPI();
                    // The request carries the new text and the order's trade id; the response is
                    // handled on the callback below.
                    otherAPI.changeaddress(SubscribeActivity.this, newaddress.getText().toString(), orderInfo.getTradeId(),new SolteViaAsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);

                            int result = response.getIntValue("result");

                            // The local order and the address label change only after the server
                            // returns result 1 and the worker taps the notice's button. Dismissing
                            // the notice any other way leaves the old address displayed.
                            if (result == 1) {
                                AlertDialog.Builder buildertemp = new AlertDialog.Builder(SubscribeActivity.this);
                                buildertemp.setTitle("修改地址成功!");

                                buildertemp.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        orderInfo.setTradeAddress(newaddress.getText().toString());
                                        tv_tradeAddress.setText(newaddress.getText().toString());
                                    }
                                });
                                buildertemp.show();
                            }

                        }

                    });


                }

            }
        });
        turnworkertemp.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消不进行任何操作
            }
        });
        turnworkertemp.show();

    }


    /**
     * Outcome values built by the finish button. They are fields rather than locals because the
     * confirmation dialog callbacks read them later.
     */
    String noSpeak;
    String isOrderType;
    String delayday;
    String subscribeTime;
    String currTimeStr;

    /**
     * 在给定的日期加上或减去指定天数后的日期
     *
     * @param sDate   给定日期
     * @param addDays 加或减的天数
     */
    public static String getDateStr(String sDate, int addDays) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            // sDate must start with a yyyy-MM-dd date; SimpleDateFormat.parse(String) ignores any
            // text after the part it can read.
            d = sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adds a fixed 86,400,000 ms per day. For example, addDays 2 adds 172,800,000 ms to the
        // parsed midnight before formatting; the int multiplier is widened to long, so large
        // counts do not overflow.
        long nd1 = 24 * 60 * 60 * 1000; //每天的毫秒数
        long time = d.getTime() + addDays * nd1;
        Date d2 = new Date(time);
        String str = sdf1.format(d2);


        return str;
    }


    /**
     * 预约订单
     */
    public void subscribeOrder(final String orderId, String userId, final String delaytime, String noSpeak, final String isOrderType, String delayday) {

        OrderAPI orderAPI = new OrderAPI();

        // CallTime and CallLong are read from the fields set by the last finish press, not from
        // parameters, so this must run after that press has filled them.
        orderAPI.subscribeOrder(this, orderId, userId, delaytime, noSpeak, isOrderType, delayday,CallTime,CallLong, new SolteViaAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int method, JSONObject response) {

                super.onSuccess(method, response);

                int result = response.getIntValue("result");

                // Result mapping for the caller, always with result code 2: code 1 returns
                // orderType 5; codes 4 to 6 return orderType 4 plus the code as tradeIsyuyue;
                // codes other than 9999 return only currIndex and subscribeTime. Code 9999 sets no
                // result and just shows a retry toast. Every result-1 path then finishes the
                // activity.
                if (result == 1) {

                    Intent intent = new Intent();
                    intent.putExtra("currIndex", currIndex);
                    intent.putExtra("subscribeTime", delaytime);
                    if (isOrderType.equals("1")) {
                        intent.putExtra("orderType", 5);
                        setResult(2, intent);

                    } else if (isOrderType.equals("4") || isOrderType.equals("5") || isOrderType.equals("6")) {
                        intent.putExtra("orderType", 4);
                        intent.putExtra("tradeIsyuyue", isOrderType);
                        setResult(2, intent);

                    } else {
                        if (isOrderType.equals("9999")) {
                            Toast.makeText(SubscribeActivity.this, "未接通，请稍后在试", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SubscribeActivity.this, "处理成功", Toast.LENGTH_LONG).show();
                            setResult(2, intent);
                        }
                    }
                    finish();
                } else {
                    // A non-1 result keeps the screen open with its selections, so the worker can
                    // submit again.
                    Toast.makeText(SubscribeActivity.this, "处理失败", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorJson) {
                // Failure adds nothing beyond the base handler; the progress dialog is still
                // dismissed in onFinish.
                super.onFailure(error, errorJson);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog dismissed here, after success and failure alike, is the one created
                // in onStart.
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                // ProgressDialog.show already displays the dialog, and it is kept in a field so
                // onFinish can dismiss it.
                dialog = ProgressDialog.show(SubscribeActivity.this, null, "处理中...");
                dialog.show();

            }
        });

    }

    /**
     * 初始化TimePicker
     */
    public void initTimePicker() {
        calendar = Calendar.getInstance();
        // Rl_all is only the anchor view the popup is shown against.
        Rl_all = (RelativeLayout) findViewById(R.id.Rl_all1);
        View view = View.inflate(this, R.layout.dialog_select_time, null);

        // Today's date, zero-padded. Calendar.MONTH counts from 0, so month index 2 becomes "03";
        // a day of 5 becomes "05".
        selectDate = calendar.get(Calendar.YEAR)
                + "-"
                + (((calendar.get(Calendar.MONTH) + 1) < 10) ? ("0" + (calendar
                .get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1))
                + "-"
                + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                + calendar.get(Calendar.DAY_OF_MONTH) : calendar
                .get(Calendar.DAY_OF_MONTH));
        // selectX and currentX start equal, so confirming without touching the pickers checks the
        // current minute against itself and passes.
        selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
        selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // The leading space separates date and time when they are concatenated; 9 hours 5 minutes
        // gives " 09:05".
        selectTime = " " + ((currentHour < 10) ? "0" + currentHour : currentHour) + ":" + ((currentMinute < 10) ? ("0" + currentMinute) : currentMinute);

        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
            @Override
            public void onChange(int year, int month, int day, int day_of_week) {


                // selectDay is stored but not used by the checks below; selectDate is rebuilt in
                // the same yyyy-MM-dd shape as the initial value.
                selectDay = day;
                selectDate = year
                        + "-"
                        + (month < 10 ? ("0" + month) : month)
                        + "-"
                        + ((day < 10) ? ("0" + day) : day);
            }
        };
        TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int hour, int minute) {
                // selectHour and selectMinute feed the same-day past-time check; selectTime feeds
                // the 06:00 to 23:00 window check and the field text.
                selectTime = " " + ((hour < 10) ? "0" + hour : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute);
                selectHour = hour;
                selectMinute = minute;
            }
        };

        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);
        // The popup is focusable so the pickers receive input. It stays open until OK passes every
        // check or cancel is tapped.
        pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // On SDK 24 only, the y offset is the default display height minus 600; other versions
        // pass Gravity.END as the y value.
        if (Build.VERSION.SDK_INT != 24) {
            pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
        } else {
            WindowManager wm = this.getWindowManager();
            int height = wm.getDefaultDisplay().getHeight();
            pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, height - 600);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {


                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                currentDate = df.format(new Date());// new Date()为获取当前系统时间
                // Any exception in the checks below, such as a non-numeric mpnet.max_yuyue_day, is
                // caught and ignored, which leaves the popup open with no message.
                try {
                    DateFormat tm = new SimpleDateFormat("HH:mm:ss");
                    // Appending ":01" puts both picks and bounds at the same second. 23:00 passes
                    // because it is not greater than 23:00:01, while 23:01 fails; 06:00 passes and
                    // 05:59 fails.
                    Date st = tm.parse(selectTime + ":01");
                    Date bt = tm.parse("23:00:01");
                    Date dt = tm.parse("06:00:01");
                    if ((st.getTime() > bt.getTime()) || (st.getTime() < dt.getTime())) {
                        Toast.makeText(getApplicationContext(), "凌晨6点前和晚上23点后的时间不能选择", Toast.LENGTH_SHORT).show();

                    } else {

                        // Upper bound: selectDate may be at most mpnet.max_yuyue_day days after
                        // today. For example, with 7, a date 8 days ahead is rejected and a date 7
                        // days ahead passes.
                        if (df.parse(getDateStr(currentDate, Integer.valueOf(mpnet.max_yuyue_day))).getTime() < df.parse(selectDate).getTime()) {
                            Toast.makeText(getApplicationContext(), "您选择的时间大于系统最大限制" + mpnet.max_yuyue_day + "天,请重新选择", Toast.LENGTH_SHORT).show();

                        } else {

                            // Only a pick for today is compared with the clock snapshot. On that
                            // path an order whose MsfHexiao is "1" is refused outright, so such
                            // orders must be booked on a later day.
                            if (currentDate.equals(selectDate)) {

                                // The hour is compared first; an equal hour then falls through to
                                // the minute comparison, so 10:15 against a snapshot of 10:20 is
                                // rejected.
                                if (Integer.valueOf(selectHour) < Integer.valueOf(currentHour)) {
                                    Toast.makeText(getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();

                                } else {
                                    if ((Integer.valueOf(selectHour) == Integer.valueOf(currentHour)) && (Integer.valueOf(selectMinute) < Integer.valueOf(currentMinute))) {

                                        Toast.makeText(getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
                                    } else {

                                        selectDateTime = selectDate + selectTime + ":01";
                                        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

                                        currentDateTime = df1.format(new Date());
                                        if (orderInfo.getMsfHexiao().equals("1")) {
                                            Toast.makeText(getApplicationContext(), "不能选择今天,请重新选择", Toast.LENGTH_SHORT).show();

                                        } else {
                                            // The accepted value has the form yyyy-MM-dd HH:mm,
                                            // which the finish button sends unchanged as
                                            // subscribeTime for the success outcome.
                                            et_subscribe_time.setText(selectDate + selectTime);
                                            pw.dismiss();
                                        }
                                    }
                                }
                            } else {
                                // Future dates skip the clock and MsfHexiao checks; the range
                                // checks above have already run.
                                selectDateTime = selectDate + selectTime + ":01";
                                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

                                currentDateTime = df1.format(new Date());

                                et_subscribe_time.setText(selectDate + selectTime);
                                pw.dismiss();
                            }
                        }


                    }
                } catch (Exception e) {
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                pw.dismiss();
            }
        });
    }

    /**
     * Shows at most one input row for each outcome: the time row for success, one day-count row
     * for each of the two day-based outcomes, and none for the rest.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
        public MyRadioGroupOnCheckedChangedListener() {
            super();
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == rb_subscribe_succ.getId()) {
                ll_subscribe_time.setVisibility(View.VISIBLE);
                ll_noreadysubscribe_time.setVisibility(View.GONE);
                ll_delaysubscribe_time.setVisibility(View.GONE);

                // Choosing success opens the picker at once, unless a time was already chosen
                // earlier.
                if (TextUtils.isEmpty(et_subscribe_time.getText().toString())) {
                    initTimePicker();

                }
            } else if (checkedId == rb_subscibe_norenovation.getId()) {
                ll_noreadysubscribe_time.setVisibility(View.VISIBLE);
                ll_subscribe_time.setVisibility(View.GONE);
                ll_delaysubscribe_time.setVisibility(View.GONE);
            } else if (checkedId == rb_subscibe_nodelayed.getId()) {
                ll_delaysubscribe_time.setVisibility(View.VISIBLE);
                ll_noreadysubscribe_time.setVisibility(View.GONE);
                ll_subscribe_time.setVisibility(View.GONE);
            } else if (checkedId == rb_subscibe_noarrive.getId() || checkedId == rb_subscribe_noconn.getId() || checkedId == rb_subscibe_nodelayed.getId() || checkedId == rb_subscibe_norenovation.getId() || checkedId == rb_subscibe_selfdiy.getId() || checkedId == rb_subscibe_nocancel.getId() || checkedId == rb_subscibe_telerror.getId()) {
                ll_subscribe_time.setVisibility(View.GONE);
                ll_noreadysubscribe_time.setVisibility(View.GONE);
                ll_delaysubscribe_time.setVisibility(View.GONE);
            }
        }
    }

    private void solteViaTel(final Intent intent) {
        // Confirm dialog before dialling; the intent passed in is held until the delayed message
        // fires.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_alert);
        builder.setTitle("确定立即预约客户吗？");
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 创建ProgressDialog对象
                        final ProgressDialog progDialog = ProgressDialog.show(SubscribeActivity.this, null, "正在联系客户...", true, true);

                        // Created on the UI thread inside a dialog callback, so the handler uses
                        // the main looper; the dismissal and startActivity therefore run there.
                        Handler mHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                progDialog.dismiss();
                                startActivity(intent);
                            }
                        };

                        // 用Handler延迟3秒后关闭ProgressDialog并拨打电话
                        mHandler.sendMessageDelayed(Message.obtain(), 3000);

                        // This dialog is the confirmation DialogInterface, not the activity's
                        // ProgressDialog field used by subscribeOrder.
                        dialog.dismiss();
                        rg_subscribe.setEnabled(true);
                        rg_subscribe.setBackgroundResource(R.drawable.subscribewhtiebg);
                        // Replaces the grey background set in onCreate with the active layout
                        // background.
                        tradeInfoLayout.setBackgroundResource(R.drawable.tb_line);
                        rb_subscribe_succ.setClickable(true);
                        rb_subscribe_succ.setTextColor(0xFF000000);
                        rb_subscibe_noarrive.setClickable(true);
                        rb_subscibe_noarrive.setTextColor(0xFF000000);
                        rb_subscibe_norenovation.setClickable(true);
                        rb_subscibe_norenovation.setTextColor(0xFF000000);
                        rb_subscibe_nodelayed.setClickable(true);
                        rb_subscibe_nodelayed.setTextColor(0xFF000000);
                        rb_subscribe_noconn.setClickable(true);
                        rb_subscribe_noconn.setTextColor(0xFF000000);
                        rb_subscibe_selfdiy.setClickable(true);
                        rb_subscibe_selfdiy.setTextColor(0xFF000000);
                        rb_subscibe_nocancel.setClickable(true);
                        rb_subscibe_nocancel.setTextColor(0xFF000000);
                        rb_subscibe_telerror.setClickable(true);
                        rb_subscibe_telerror.setTextColor(0xFF000000);
                        // IsTel records that the worker confirmed a call.
                        IsTel=true;

                    }
                });

        // Cancelling only clears IsTel. Buttons unlocked by an earlier confirmation stay unlocked.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                IsTel=false;
            }
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops call-state callbacks, so the telephony service no longer holds a listener tied to
        // this destroyed activity.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://待机
                {

                    if (IsTel) {


                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                    if (IsTel) {
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听，接通电话
                {
                    if (IsTel) {

                    }
                    break;
                }
                default:
                    break;
            }
            // The base PhoneStateListener implementation is still called after the state switch.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Parses both strings with the given pattern and subtracts them, endTime minus startTime, so a
     * start later than the end gives negative values.
     */
    public static Long dateDiff(String startTime, String endTime, String format, String str) {


        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // 获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            // hour counts whole days as 24 hours each. For example, a difference of 1 day 2 h 30
            // min gives day 1 and hour 2 + 24 = 26.
            hour = diff % nd / nh + day * 24;// 计算差多少小时
            min = diff % nd % nh / nm + day * 24 * 60;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            System.out.println("时间相差：" + day + "天" + (hour - day * 24) + "小时"
                    + (min - day * 24 * 60) + "分钟" + sec + "秒。");
            System.out.println("hour=" + hour + ",min=" + min);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // str "h", in any case, returns hour; any other value returns min. A parse failure leaves
        // both at 0.
        return str.equalsIgnoreCase("h") ? hour : min;

    }

    /**
     * Checks CALL_PHONE and READ_CALL_LOG through PackageManager for a fixed package name. On one
     * device brand with API 23 or higher, write access to system settings, read via
     * Settings.System.canWrite, is also required.
     */
    public boolean checkPermissiontemp() {
        //所需的全部权限
        boolean flagcal, flagcall;
        boolean flag = true;
        PackageManager pkm = getPackageManager();
        //检查是否获取该权限
        flagcal = (pkm.checkPermission(Manifest.permission.CALL_PHONE, "com.soltevia.android.activity") == PackageManager.PERMISSION_GRANTED);
        flagcall = (pkm.checkPermission(Manifest.permission.READ_CALL_LOG, "com.soltevia.android.activity") == PackageManager.PERMISSION_GRANTED);
        boolean canshow = true;
        if(Build.BRAND.equals("Meizu")){
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    canshow = true;
                } else {
                    canshow=false;
                }
            }
        }

        // Returns true only when both permissions are granted and the brand-specific check, if it
        // applies, passes.
        if (!flagcal || !flagcall||!canshow) {
            return false;
        } else
            return flag;

    }

    /**
     * 显示权限确认框
     */
    @SuppressWarnings("deprecation")
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 关闭当前页面
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startAppSettings();
                    }
                });

        // The dialog cannot be cancelled, so the user must pick quit, which finishes this
        // activity, or settings.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings. This activity stays open, so returning
        // and tapping dial again repeats the permission check.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}

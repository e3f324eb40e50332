/*
 * Holds public references to the widgets shown for one order, grouped in a single object with no
 * constructor or methods. Every field is null until assigned, and nothing here links a widget to
 * an OrderInfo value.
 */
package com.soltevia.android.entity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class OrderInfoView {
	/**
	 * Declared as a TextView despite the btn prefix, so only TextView methods are available on it.
	 */
	public TextView btn_moreinfo;
	public LinearLayout btn_order_middle;
	public Button btn_order_bottom;
	public Button btn_order_left;
	public ImageView iv_order_right;
	public TextView tv_order_right;
	public LinearLayout ll_order_right;
	public TextView tv_ordertitle; //标题
	public LinearLayout ll_Installfail;  //退单选择
	public LinearLayout ll_Installtel; // 安装谢谢提示
	public LinearLayout ll_proName; // 产品
	public TextView tv_tradeid;
	public TextView tv_tradetid;
	public TextView tv_tradeLinkman;
	public TextView tv_tradeMobile;
	public LinearLayout traddr;
	public ImageView iv_location_navigation;
	public LinearLayout ll_location_navigation;
	public TextView tv_tradeAddress;
	public TextView tv_location_navigation;
	public TextView tv_typeProductname;
	public LinearLayout ll_memo;
	public ImageView iv_memo;
	public LinearLayout ll_moreinfo;
	public TextView tv_tradestatus;
	public TextView tv_tradeContent;
	public TextView tv_tradeMasscontent;
	public TextView tv_tradeAcreated;
	public TextView tv_tradepic;
	public TextView tv_tradeAprices;
	public LinearLayout ll_order_yestime;
	public TableRow tr_subscribe_time;
	public TextView tv_tradedatetime;
	/**
	 * An ImageView despite the tv prefix; tv_call at the end is an ImageView too.
	 */
	public ImageView tv_tiaomiaostatus;
	/**
	 * The fields ending in 1 are separate views from their plain-named partners and need their own
	 * assignment.
	 */
	public TextView tv_tradeAcreated1;
	public TextView tv_tradeKcreated;
	public TextView tv_tradeKcreated1;
	public TextView tv_tradedatetime1;
	public TextView tv_temp23;
	public TextView tv_changetrade;
	public TextView tv_subscribefail_reason;
	public TableRow trtemp1;
	public TableRow trmoreinfo;
	public TableRow trmemo;
	public TextView tv_orderType;
	public ImageView tv_call;
}

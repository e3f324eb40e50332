/*
 * Carries the fields of one order as Strings, plus an int orderType, through plain getters and
 * setters. It implements Serializable, so a whole instance can be written with Java serialization.
 * Most String fields start as "", and the ones declared without a value start null until set.
 * getTradeAprices is the only getter that changes what it returns: it adds a currency sign. The
 * getters ending in 1 return the same field as their plain counterparts.
 */
package com.soltevia.android.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	private String TradeStatus = "";				//交易状态
	private String TradePic = "";					//缩略图
	private String TradeId = "";					//订单ID
	private String TradeTid = "";					//订单号
	private String TradeMemberid = "";				//工程ID
	private String Tmallname = "";					//天猫用户名
	private String TradeLinkman = "";				//联系人
	private String TypeProductname = "";			//产品名称
	private String TradeMobile = "";				//电话号码
	private String TradeAddress = "";				//地址
	private String TradeAprices = "";				//成交价格
	private String TradeContent = "";				//时间和备注
	private String TradeContent2 = "";				//时间和备注
	private String TradeMasscontent = "";			//操作记录
	private String TradeAcreated = "";				//创建时间
	private String TradeKcreated = "";				//操作时间
	private String MsfHexiao = "";
	private String TradeCreated = "";				//订单确认退回时间
	/**
	 * Defaults to 0 when never set.
	 */
	private int    orderType;
	private String count = "";						//条数
	private String total = "";
	private String TradeFankuiid = "";				//返回ID
	/**
	 * This field and those below have no initializer and stay null until set, except TradeIsyuyue,
	 * which the constructor sets to "".
	 */
	private String TradeClassid;					//分类ID
	private String TradeIsgauged;					//是否调苗
	private String TradeIsyuyue;					//是否预约
	private String TradeType;						//订单分类
	private String TradeYunYingId;					//上次运营中心ID
	private String Tradebeizhu;						//订单备注
	private String Tradebeizhutime;					//订单备注时间
	private String zhuandan;						//是否转单
	
	/**
	 * TradeStatus and TradePic already start as "" from their declarations; only TradeIsyuyue
	 * gains a non-null default here.
	 */
	public OrderInfo() {
		TradeStatus = "";
		TradePic = "";
		TradeIsyuyue = "";
	}
	
	public String getTradeType() {
		return TradeType;
	}

	public void setTradeType(String tradeType) {
		TradeType = tradeType;
	}

	public String getTradeYunYingId() {
		return TradeYunYingId;
	}

	public void setTradeYunYingId(String tradeYunYingId) {
		TradeYunYingId = tradeYunYingId;
	}

	public String getTradebeizhu() {
		return Tradebeizhu;
	}

	public void setTradebeizhu(String tradebeizhu) {
		Tradebeizhu = tradebeizhu;
	}

	public String getTradebeizhutime() {
		return Tradebeizhutime;
	}

	public void setTradebeizhutime(String tradebeizhutime) {
		Tradebeizhutime = tradebeizhutime;
	}

	public String getZhuandan() {
		return zhuandan;
	}

	public void setZhuandan(String zhuandan) {
		this.zhuandan = zhuandan;
	}

	public String getTradeClassid() {
		return TradeClassid;
	}

	public void setTradeClassid(String tradeClassid) {
		TradeClassid = tradeClassid;
	}

	public String getTradeIsgauged() {
		return TradeIsgauged;
	}

	public void setTradeIsgauged(String tradeIsgauged) {
		TradeIsgauged = tradeIsgauged;
	}
	
	public String getTradeIsyuyue() {
		return TradeIsyuyue;
	}
	
	/**
	 * Passing null here undoes the constructor's "" default.
	 */
	public void setTradeIsyuyue(String TradeIsyuyue) {
		this.TradeIsyuyue = TradeIsyuyue;
	}

	public String getTradeFankuiid() {
		return TradeFankuiid;
	}

	public void setTradeFankuiid(String tradeFankuiid) {
		TradeFankuiid = tradeFankuiid;
	}

	public String getTradePic() {
		return TradePic;
	}
	
	public void setTradePic(String tradepic) {
		TradePic = tradepic;
	}

	public String getTradeStatus() {
		return TradeStatus;
	}

	/**
	 * Setters accept null and overwrite the "" defaults, so any getter can return null after a
	 * setter call.
	 */
	public void setTradeStatus(String tradeStatus) {
		TradeStatus = tradeStatus;
	}
	
	public String getMsfHexiao() {
		return MsfHexiao;
	}
	
	public void setMsfHexiao(String msfHexiao) {
		MsfHexiao = msfHexiao;
	}
	
	public String getTradeCreated() {
		return TradeCreated;
	}
	
	/**
	 * Reads the same field as getTradeCreated, so the two always agree.
	 */
	public String getTradeCreated1() {
			return TradeCreated;
	}
	
	public void setTradeCreated(String tradeCreated) {
		TradeCreated = tradeCreated;
	}
	
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public String getTradeId() {
		return TradeId;
	}

	public void setTradeId(String tradeId) {
		TradeId = tradeId;
	}

	public String getTradeTid() {
		return TradeTid;
	}

	public void setTradeTid(String tradeTid) {
		TradeTid = tradeTid;
	}

	public String getTradeMemberid() {
		return TradeMemberid;
	}

	public void setTradeMemberid(String tradeMemberid) {
		TradeMemberid = tradeMemberid;
	}

	public String getTmallname() {
		return Tmallname;
	}

	public void setTmallname(String Tmallname) {
		this.Tmallname = Tmallname;
	}

	public String getTradeLinkman() {
		return TradeLinkman;
	}

	public void setTradeLinkman(String tradeLinkman) {
		TradeLinkman = tradeLinkman;
	}

	public String getTypeProductname() {
		return TypeProductname;
	}

	public void setTypeProductname(String typeProductname) {
		TypeProductname = typeProductname;
	}

	public String getTradeMobile() {
		return TradeMobile;
	}

	public void setTradeMobile(String tradeMobile) {
		TradeMobile = tradeMobile;
	}

	public String getTradeAddress() {
		return TradeAddress;
	}

	public void setTradeAddress(String tradeAddress) {
		TradeAddress = tradeAddress;
	}

	/**
	 * Adds the currency sign in front of the stored text on every read: "128" gives "￥128", an
	 * empty value gives just "￥", and null gives "￥null". The setter stores the raw text, so the
	 * sign never gets stored twice.
	 */
	public String getTradeAprices() {
		return "￥" + TradeAprices;
	}

	public void setTradeAprices(String tradeAprices) {
		TradeAprices = tradeAprices;
	}

	public String getTradeContent() {
		return TradeContent;
	}

	public void setTradeContent(String tradeContent) {
		TradeContent = tradeContent;
	}
	
	/**
	 * TradeContent2 is a separate field from TradeContent; neither getter reads the other.
	 */
	public String getTradeContent2() {
		return TradeContent2;
	}

	public void setTradeContent2(String tradeContent2) {
		TradeContent2 = tradeContent2;
	}

	public String getTradeMasscontent() {
		return TradeMasscontent;
	}

	public void setTradeMasscontent(String tradeMasscontent) {
		TradeMasscontent = tradeMasscontent;
	}

	public String getTradeAcreated() {
		return TradeAcreated;
	}

	/**
	 * Reads the same field as getTradeAcreated.
	 */
	public String getTradeAcreated1() {
		return TradeAcreated;
	}

	public void setTradeAcreated(String tradeAcreated) {
		TradeAcreated = tradeAcreated;
	}

	public String getTradeKcreated() {
		return TradeKcreated;
	}
	
	/**
	 * Reads the same field as getTradeKcreated.
	 */
	public String getTradeKcreated1() {
		return TradeKcreated;
	}

	public void setTradeKcreated(String tradeKcreated) {
		TradeKcreated = tradeKcreated;
	}

	/**
	 * count and total are kept as Strings; nothing here parses them.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
	
}

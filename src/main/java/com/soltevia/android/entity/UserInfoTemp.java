/*
 * Holds a user profile as String fields behind getters and setters, and implements Serializable so
 * a whole instance can be written with Java serialization. Every field starts null. Three getters
 * reshape what they return without touching the stored value. getTownnames turns null into "", and
 * getStart_time and getEnd_time cut the text to its first 10 characters. All other getters return
 * the field exactly as set.
 */
package com.soltevia.android.entity;

import java.io.Serializable;

public class UserInfoTemp implements Serializable {
	
	/**
	 * Every field here is a String, numeric-looking ones included; nothing in this class parses or
	 * checks them.
	 */
	private String id;
	private String memberid;
	private String username;
	private String truename;
	private String truename2;
	private String shenfenzheng; //身份证
	private String shenfenzheng_hand; //手持身份证
	private String shenfenzheng_back; //身份证反面
	private String pic ; //头像缩略图
	private String email;
	private String telphone; //电话号码
	private String mobile; //手机
	private String mobile1; //备用手机
	private String qq;
	private String bankusername; //银行户名
	private String bankname; //银行名称
	private String banknumber;
	private String province;
	private String city;
	private String area;
	private String town;
	private String townnames;
	private String address; //地址
	private String touxiang;
	private String touxiang1;
	private String diangongzheng;
	private String gongling;
	private String baoxian;
	private String baoxian_image;
	private String gongzhong; //工种
	private String zhibaojin; //质保金
	private String diangong_image;
	/**
	 * provincename and provincenames, like cityname and citynames, are distinct fields with their
	 * own accessors; setting one leaves the other unchanged.
	 */
	private String provincename;
	private String provincenames;
	private String citynames;
	private String areanames;
	
	/**
	 * Stored in full; only the getters shorten these two values, so a serialized instance keeps
	 * the whole text.
	 */
	private String start_time;
	private String end_time;
	
	private String doarea;
	private String bigclassid;
	private String cityarr;
	private String cardid;
	private String cityname;
	private String ismanage;
	
	/**
	 * town is returned raw and can be null, unlike getTownnames.
	 */
	public String getTown() {
		return town;
	}
	
	public void setTown(String town) {
		this.town = town;
	}
	
	/**
	 * This is the only getter here that replaces null: an unset or null townnames reads as ""
	 * instead.
	 */
	public String getTownnames() {
		return townnames==null?"":townnames;
	}
	
	public void setTownnames(String townnames) {
		this.townnames = townnames;
	}
	
	/**
	 * shenfenzheng, shenfenzheng_hand and shenfenzheng_back are three independent fields with
	 * plain accessors.
	 */
	public String getShenfenzheng_back() {
		return shenfenzheng_back;
	}
	
	public void setShenfenzheng_back(String shenfenzheng_back) {
		this.shenfenzheng_back = shenfenzheng_back;
	}
	
	public String getShenfenzheng_hand() {
		return shenfenzheng_hand;
	}
	
	public void setShenfenzheng_hand(String shenfenzheng_hand) {
		this.shenfenzheng_hand = shenfenzheng_hand;
	}
	
	public String getBankusername() {
		return bankusername;
	}
	
	public void setBankusername(String bankusername) {
		this.bankusername = bankusername;
	}
	
	public String getDiangong_image() {
		return diangong_image;
	}
	
	public void setDiangong_image(String diangong_image) {
		this.diangong_image = diangong_image;
	}
	
	/**
	 * Null stays null, text shorter than 10 characters comes back unchanged, and anything longer
	 * is cut to its first 10. A 19-character value returns only characters 0 to 9, and a value of
	 * exactly 10 characters returns whole.
	 */
	public String getEnd_time() {
		return end_time!=null?(end_time.length()<10?end_time:end_time.substring(0, 10)):end_time;
	}
	
	/**
	 * Stores the text untouched, so getEnd_time may return less than was set here.
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	public String getBaoxian_image() {
		return baoxian_image;
	}
	
	public void setBaoxian_image(String baoxian_image) {
		this.baoxian_image = baoxian_image;
	}
	
	/**
	 * Same rule as getEnd_time: a 7-character value comes back as it is, a 16-character one as its
	 * first 10 characters, and null as null.
	 */
	public String getStart_time() {
		return start_time!=null?(start_time.length()<10?start_time:start_time.substring(0, 10)):start_time;
	}
	
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	
	public String getProvincenames() {
		return provincenames;
	}
	
	public void setProvincenames(String provincenames) {
		this.provincenames = provincenames;
	}
	
	public String getCitynames() {
		return citynames;
	}
	
	public void setCitynames(String citynames) {
		this.citynames = citynames;
	}
	
	public String getAreanames() {
		return areanames;
	}
	
	public void setAreanames(String areanames) {
		this.areanames = areanames;
	}
	
	public String getProvince() {
		return province;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getArea() {
		return area;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getTouxiang1() {
		return touxiang1;
	}
	
	public void setTouxiang1(String touxiang1) {
		this.touxiang1 = touxiang1;
	}
	
	/**
	 * touxiang and touxiang1 are separate fields; neither getter falls back to the other.
	 */
	public String getTouxiang() {
		return touxiang;
	}
	
	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}
	
	public String getDiangongzheng() {
		return diangongzheng;
	}
	
	public void setDiangongzheng(String diangongzheng) {
		this.diangongzheng = diangongzheng;
	}
	
	public String getGongling() {
		return gongling;
	}
	
	public void setGongling(String gongling) {
		this.gongling = gongling;
	}
	
	public String getBaoxian() {
		return baoxian;
	}
	
	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}
	
	public String getGongzhong() {
		return gongzhong;
	}
	
	public void setGongzhong(String gongzhong) {
		this.gongzhong = gongzhong;
	}
	
	public String getZhibaojin() {
		return zhibaojin;
	}
	
	public void setZhibaojin(String zhibaojin) {
		this.zhibaojin = zhibaojin;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShenfenzheng() {
		return shenfenzheng;
	}

	public void setShenfenzheng(String shenfenzheng) {
		this.shenfenzheng = shenfenzheng;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}

	public String getBigclassid() {
		return bigclassid;
	}

	public void setBigclassid(String bigclassid) {
		this.bigclassid = bigclassid;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getCityarr() {
		return cityarr;
	}

	public void setCityarr(String cityarr) {
		this.cityarr = cityarr;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDoarea() {
		return doarea;
	}

	public void setDoarea(String doarea) {
		this.doarea = doarea;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	/**
	 * ismanage is a String, not a boolean; no code here reads a flag from it.
	 */
	public String getIsmanage() {
		return ismanage;
	}

	public void setIsmanage(String ismanage) {
		this.ismanage = ismanage;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	/**
	 * truename2 is a separate field from truename; setting one leaves the other as it was.
	 */
	public String getTruename2() {
		return truename2;
	}

	public void setTruename2(String truename2) {
		this.truename2 = truename2;
	}

	/**
	 * Like every getter here except getTownnames, getStart_time and getEnd_time, this returns the
	 * stored value unchanged, or null if never set.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}

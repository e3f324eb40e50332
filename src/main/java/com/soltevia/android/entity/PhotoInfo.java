/*
 * Holds one install-photo record: an integer id, the order number the photo belongs to and the
 * picture's file path, each kept in a private field and filled through setters.
 */
package com.soltevia.android.entity;

/**
 * 安装照片实体类 (install_photo表)
 *
 */
public class PhotoInfo {
	private int id;
	private String orderId;		//订单号
	private String picAddress;	//照片路径

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}
}

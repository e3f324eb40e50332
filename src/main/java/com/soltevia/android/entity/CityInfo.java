/*
 * Holds a city's id and title as plain Strings, both null until their setters are called.
 */
package com.soltevia.android.entity;

public class CityInfo {
	private String fid;//ID
	private String f_title;//城市名称
	public String getF_title() {
		return f_title;
	}
	public void setF_title(String f_title) {
		this.f_title = f_title;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
}

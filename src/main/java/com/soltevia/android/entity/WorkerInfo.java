/*
 * Holds one worker an order can be reassigned to as three strings, the id, the area and the real
 * name, filled and read only through its setters and getters.
 */
package com.soltevia.android.entity;

/**
 * 可转派的师傅
 *
 */
public class WorkerInfo {
	private String id;
	private String areaName;	//所在区域
	private String trueName;	//姓名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
}

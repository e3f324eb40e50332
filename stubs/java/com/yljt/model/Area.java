package com.yljt.model;

import java.util.List;

/**
 * Stand-in for the cascading menu's area model (com.yljt.model.Area), which no registry serves:
 * one province, city or district with its id, its name and the areas below it (JSON keys fid,
 * f_title, children).
 */
public class Area {
	private String fid;
	private String f_title;
	private List<Area> children;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getF_title() {
		return f_title;
	}

	public void setF_title(String f_title) {
		this.f_title = f_title;
	}

	public List<Area> getChildren() {
		return children;
	}

	public void setChildren(List<Area> children) {
		this.children = children;
	}
}

/*
 * Holds one installation category as a string id and display name, set and read only through its
 * setters and getters.
 */
package com.soltevia.android.entity;

/**
 * 安装项目类别
 *
 */
public class ClassInfo {
	private String id;
	private String classname;	//类别名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}

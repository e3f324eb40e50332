/*
 * Carries the server's answer to a version check: the upgrade mode string, the upgrade notes and
 * the install package address, each a private field behind a getter and setter.
 */
package com.soltevia.android.entity;

/**
 * 最新版本信息
 *
 */
public class LatestVersion {
	private String upgrade;		//N 不升级, S 可选升级, M 强制升级
	private String introduction;	//升级说明
	private String url;			//安装包地址

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Holds one nearby-list row as five plain strings, including zhonglei and tag, read only through
 * getters with no checks or derived values.
 */
package com.evsatro.waimaibang.model;

/**
 * 周边列表项
 */
public class ZhoubianModel {

	private String localName;
	private String address;
	private String zhonglei;
	private String tag;
	private String imgUrl;

	public String getLocalName() {
		return localName;
	}

	public String getAddress() {
		return address;
	}

	public String getZhonglei() {
		return zhonglei;
	}

	public String getTag() {
		return tag;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}

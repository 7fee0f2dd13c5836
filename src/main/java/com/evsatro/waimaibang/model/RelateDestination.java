/*
 * Describes a nearby destination; tags_str starts as an empty string, so it reads non-null unless
 * something overwrites it with null.
 */
package com.evsatro.waimaibang.model;

/**
 * 周边（相关）目的地
 */
public class RelateDestination {

	private int id;
	private String name;
	private int products_count;
	private String tags_str = "";

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getProducts_count() {
		return products_count;
	}

	public String getTags_str() {
		return tags_str;
	}
}

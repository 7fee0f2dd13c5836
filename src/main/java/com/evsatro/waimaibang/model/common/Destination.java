/*
 * Describes a destination by id, name and product count; latitude and longitude are kept as
 * strings, so callers must parse them before any arithmetic.
 */
package com.evsatro.waimaibang.model.common;

/**
 * 玩法所在的目的地
 */
public class Destination {

	private int id;
	private String name;
	private String latitude;
	private String longitude;
	private int products_count;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getProducts_count() {
		return products_count;
	}
}

/*
 * Gson model of a destination within a trip. Gson fills the fields by matching JSON key names, so
 * the snake_case names must stay, and missing numbers stay 0.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.DestinationDetail;

/**
 * 行程中的目的地
 */
public class Destination {

	private String name;
	private DestinationDetail destination_detail;
	private int articles_count;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public DestinationDetail getDestination_detail() {
		return destination_detail;
	}

	public int getArticles_count() {
		return articles_count;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

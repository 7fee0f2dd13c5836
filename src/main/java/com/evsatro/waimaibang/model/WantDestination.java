/*
 * Describes a destination the user wants to visit, with its address details, cover, short-article
 * count and tags. The count is a plain int and reads 0 when never set, and tags_str starts as an
 * empty string rather than null.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.DestinationDetail;
import com.evsatro.waimaibang.model.common.Photos;

/**
 * 想去的目的地
 */
public class WantDestination {

	private int id;
	private String name;
	private DestinationDetail destination_detail;
	private int short_articles_count;
	private String tags_str = "";
	private Photos cover;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public DestinationDetail getDestination_detail() {
		return destination_detail;
	}

	public int getShort_articles_count() {
		return short_articles_count;
	}

	public String getTags_str() {
		return tags_str;
	}

	public Photos getCover() {
		return cover;
	}
}

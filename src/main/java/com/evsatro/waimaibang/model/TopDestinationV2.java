/*
 * Describes a destination list entry with its product and short-article counts and the top-level
 * Destination above it; the counts are plain ints, so they read as 0 when never set.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Destination;

/**
 * 目的地列表项（带顶级目的地）
 */
public class TopDestinationV2 {

	private int id;
	private String name;
	private Destination top_parent;
	private int products_count;
	private int short_articles_count;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Destination getTop_parent() {
		return top_parent;
	}

	public int getProducts_count() {
		return products_count;
	}

	public int getShort_articles_count() {
		return short_articles_count;
	}
}

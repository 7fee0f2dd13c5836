/*
 * Describes one product by id, name, price and cover photo; the price is kept as text, so no
 * numeric formatting happens here.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Photos;

/**
 * 商品
 */
public class Product {

	private int id;
	private String name;
	private String price;
	private Photos cover;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public Photos getCover() {
		return cover;
	}
}

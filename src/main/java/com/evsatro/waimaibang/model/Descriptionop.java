/*
 * Gson model for one item of the "descriptions" list, holding its text content and its Author.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Author;

/**
 * 目的地的个性化描述页
 */
public class Descriptionop {

	private String content;
	private Author user;

	public String getContent() {
		return content;
	}

	public Author getUser() {
		return user;
	}
}

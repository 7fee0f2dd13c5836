/*
 * Describes one comment by id, author, text and creation time, with the time kept as an unparsed
 * string.
 */
package com.evsatro.waimaibang.model.wanfa;

import com.evsatro.waimaibang.model.common.Author;

/**
 * 评论
 */
public class Comments {

	private int id;
	private Author user;
	private String content;
	private String created_at;

	public int getId() {
		return id;
	}

	public Author getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}
}

/*
 * Identifies a user by id, nickname and photo; it is shared by the wanfa, comment, like and login
 * models.
 */
package com.evsatro.waimaibang.model.common;

/**
 * 作者（玩法、评论、点赞、描述页的用户）
 */
public class Author {

	private int id;
	private String nickname;
	private Photos photo;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public Photos getPhoto() {
		return photo;
	}
}

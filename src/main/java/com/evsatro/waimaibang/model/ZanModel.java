/*
 * Carries a like state or result; Up holds the liking user as an Author, reached through
 * getUp().getUser().
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Author;

/**
 * 点赞状态 / 操作结果：error 为 0 表示成功，up 为空表示未点赞
 */
public class ZanModel {

	private int error;
	private Up up;

	public int getError() {
		return error;
	}

	public Up getUp() {
		return up;
	}

	public static class Up {

		private Author user;

		public Author getUser() {
			return user;
		}
	}
}

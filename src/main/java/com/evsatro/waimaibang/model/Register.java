/*
 * Holds a login result, made of an access token and the user, which SharedpreferncesUtil stores as
 * JSON and reads back through Gson.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Author;

/**
 * 登录（注册）信息：令牌和用户
 */
public class Register {

	private AccessToken access_token;
	private Author user;

	public AccessToken getAccess_token() {
		return access_token;
	}

	public Author getUser() {
		return user;
	}

	public static class AccessToken {

		private String token;

		public String getToken() {
			return token;
		}
	}
}

/*
 * Holds a user's profile: avatar photo, cover, nickname, intro and tags; tags_str starts as an
 * empty string, so it reads non-null unless overwritten with null.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Photos;

/**
 * 用户资料
 */
public class UserInfo {

	private Photos photo;
	private Photos cover;
	private String nickname;
	private String tags_str = "";
	private String intro;

	public Photos getPhoto() {
		return photo;
	}

	public Photos getCover() {
		return cover;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTags_str() {
		return tags_str;
	}

	public String getIntro() {
		return intro;
	}
}

/*
 * Describes one wanfa post: author, destination, text, photos, publish time, consumption, like and
 * comment counts, and tags. ups_count and comments_count are the only fields with setters, so they
 * are the only values code can change after the object exists. All counts are strings, so any
 * increment must parse and reformat them. tags_str starts as an empty string.
 */
package com.evsatro.waimaibang.model.wanfa;

import com.evsatro.waimaibang.model.common.Author;
import com.evsatro.waimaibang.model.common.Destination;
import com.evsatro.waimaibang.model.common.Photos;

import java.util.List;

/**
 * 玩法（短贴）
 */
public class WanfaModel {

	private int id;
	private Author user;
	private Destination destination;
	private String content;
	private List<Photos> photos;
	private String published_at;
	private String consumption;
	private String ups_count;
	private String comments_count;
	private String tags_str = "";

	public int getId() {
		return id;
	}

	public Author getUser() {
		return user;
	}

	public Destination getDestination() {
		return destination;
	}

	public String getContent() {
		return content;
	}

	public List<Photos> getPhotos() {
		return photos;
	}

	public String getPublished_at() {
		return published_at;
	}

	public String getConsumption() {
		return consumption;
	}

	public String getUps_count() {
		return ups_count;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setUps_count(String ups_count) {
		this.ups_count = ups_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getTags_str() {
		return tags_str;
	}
}

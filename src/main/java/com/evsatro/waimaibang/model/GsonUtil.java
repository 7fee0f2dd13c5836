/*
 * Turns API response text into model objects. Most methods parse the text, use get() to take the
 * value under one key, and hand that value to a shared Gson instance. List methods go through
 * getList(), which replaces a missing list with an empty ArrayList. getZanModel and
 * getShoucangModel bind the whole body instead.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.wanfa.Comments;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析接口返回的 JSON：单条记录在其单数名下（如 {"short_article":{…}}），
 * 列表在其复数名下（如 {"short_articles":[…]}）
 */
public class GsonUtil {

	/**
	 * One Gson instance serves all methods; Gson instances can be shared across threads.
	 */
	private static Gson gson = new Gson();

	/** 取出 key 下的内容，没有时为 null */
	private static JsonElement get(String json, String key) {
		// The body must be a JSON object; an array or malformed text makes Gson throw rather than
		// return null.
		return new JsonParser().parse(json).getAsJsonObject().get(key);
	}

	/** 取出 key 下的列表，没有时为空列表 */
	private static <T> List<T> getList(String json, String key, Type type) {
		// Gson returns null for a null element, for example when "products" is requested from the
		// body {"error":0}. That null becomes an empty list, so callers can loop without a check.
		List<T> list = gson.fromJson(get(json, key), type);
		return list == null ? new ArrayList<T>() : list;
	}

	/** 评论列表 {"comments":[…]} */
	public static List<Comments> getComments(String json) {
		return getList(json, "comments", new TypeToken<List<Comments>>() {
		}.getType());
	}

	/** 玩法 {"short_article":{…}} */
	public static WanfaModel getWanfa(String json) {
		// A missing "short_article" key gives null, not an exception.
		return gson.fromJson(get(json, "short_article"), WanfaModel.class);
	}

	/** 玩法列表 {"short_articles":[…]} */
	public static List<WanfaModel> getWanfaLists(String json) {
		return getList(json, "short_articles", new TypeToken<List<WanfaModel>>() {
		}.getType());
	}

	/** 点赞状态或操作结果 {"error":0,"up":null|{…}} */
	public static ZanModel getZanModel(String json) {
		// Binds the whole body, since these fields sit at the top level.
		return gson.fromJson(json, ZanModel.class);
	}

	/** 收藏 {"want":{"id":…,"destination_id":…}} */
	public static ShoucangModel getShoucangModel(String json) {
		return gson.fromJson(json, ShoucangModel.class);
	}

	/** 目的地 {"destination":{…}} */
	public static DestinationV2 getDestination(String json) {
		return gson.fromJson(get(json, "destination"), DestinationV2.class);
	}

	/** 商品列表 {"products":[…]} */
	public static List<Product> getProductList(String json) {
		return getList(json, "products", new TypeToken<List<Product>>() {
		}.getType());
	}

	/** 周边目的地列表 {"relate_destinations":[…]} */
	public static List<RelateDestination> getRelateDestinationList(String json) {
		return getList(json, "relate_destinations", new TypeToken<List<RelateDestination>>() {
		}.getType());
	}

	/** 周边目的地的地址和封面 {"destinations":[…]} */
	public static List<RelateDestinationInfo> getRelateDestinationInfoList(String json) {
		return getList(json, "destinations", new TypeToken<List<RelateDestinationInfo>>() {
		}.getType());
	}

	/** 个性化描述页 {"descriptions":[…]} */
	public static List<Descriptionop> getDescriptionopList(String json) {
		return getList(json, "descriptions", new TypeToken<List<Descriptionop>>() {
		}.getType());
	}

	/** 个性化封面 {"destination":{"cover":{…}}} */
	public static PersonalizeDestination getPersonalizeDestination(String json) {
		// Reads the same key as getDestination but binds it to a different class.
		return gson.fromJson(get(json, "destination"), PersonalizeDestination.class);
	}
}

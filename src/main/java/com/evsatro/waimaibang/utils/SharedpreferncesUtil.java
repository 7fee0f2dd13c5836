/*
 * Keeps the login record and the saved ShoucangModel list as JSON strings in one private
 * SharedPreferences file, converting with Gson on every read and write. Collection changes read
 * the whole list, edit it in memory and write the whole list back through saveCollectionList.
 * Every write uses commit, which finishes writing before it returns.
 */
package com.evsatro.waimaibang.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ShoucangModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 本地保存：登录信息和收藏列表，以 JSON 存在 SharedPreferences 里。
 */
public class SharedpreferncesUtil {

	private static final String PREFS_NAME = "waimaibang";
	private static final String KEY_REGISTER = "register";
	private static final String KEY_COLLECTION = "collection";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 登录信息，未登录时为 null */
	public static Register getRegisterInfo(Context context) {
		String json = getPrefs(context).getString(KEY_REGISTER, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, Register.class);
	}

	public static void saveRegisterInfo(Context context, Register register) {
		getPrefs(context).edit()
				.putString(KEY_REGISTER, new Gson().toJson(register)).commit();
	}

	/** 收藏列表，没有收藏时为 null */
	public static List<ShoucangModel> getCollectionInfo(Context context) {
		String json = getPrefs(context).getString(KEY_COLLECTION, null);
		if (json == null) {
			return null;
		}
		List<ShoucangModel> list = new Gson().fromJson(json,
				new TypeToken<List<ShoucangModel>>() {
				}.getType());
		// An empty stored list also comes back as null, so callers get the same value whether
		// nothing was stored or every item was deleted; deleting the only item writes [] and the
		// next read returns null.
		return list.isEmpty() ? null : list;
	}

	/** 追加一条收藏 */
	public static void saveCollectionInfo(Context context,
			ShoucangModel shoucangModel) {
		List<ShoucangModel> list = getCollectionInfo(context);
		if (list == null) {
			list = new ArrayList<ShoucangModel>();
		}
		list.add(shoucangModel);
		saveCollectionList(context, list);
	}

	/** 删除第 index 条收藏 */
	public static void deleteCollectionInfo(Context context, int index) {
		List<ShoucangModel> list = getCollectionInfo(context);
		// An index outside the list, or no list at all, leaves storage untouched.
		if (list == null || index < 0 || index >= list.size()) {
			return;
		}
		list.remove(index);
		saveCollectionList(context, list);
	}

	private static void saveCollectionList(Context context,
			List<ShoucangModel> list) {
		getPrefs(context).edit()
				.putString(KEY_COLLECTION, new Gson().toJson(list)).commit();
	}
}

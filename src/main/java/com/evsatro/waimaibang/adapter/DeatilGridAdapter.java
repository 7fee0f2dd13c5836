/*
 * Same photo grid as MyGridAdapter with no changes; it only passes the context and photo list up
 * to the parent.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;

import com.evsatro.waimaibang.model.common.Photos;

import java.util.List;

/**
 * 玩法详情的图片九宫格，同MyGridAdapter
 */
public class DeatilGridAdapter extends MyGridAdapter {

	public DeatilGridAdapter(Context context, List<Photos> photos) {
		super(context, photos);
	}
}

/*
 * Builds fresh Universal Image Loader display options on each call. One placeholder drawable
 * covers the loading, failure and empty-url states, and images are cached in memory and on disk.
 */
package com.evsatro.waimaibang.utils;

import android.graphics.Bitmap;

import com.evsatro.waimaibang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项：加载中、失败、地址为空时显示占位图。
 */
public class OptionsUtil {

	/** 普通图片（头像、缩略图） */
	public static DisplayImageOptions PicNormal() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mudidi_fengmian)
				.showImageOnFail(R.drawable.mudidi_fengmian)
				.showImageForEmptyUri(R.drawable.mudidi_fengmian)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 目的地封面等大图 */
	public static DisplayImageOptions PicMudidiNormal() {
		// RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves the
		// memory of large covers.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mudidi_fengmian)
				.showImageOnFail(R.drawable.mudidi_fengmian)
				.showImageForEmptyUri(R.drawable.mudidi_fengmian)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}

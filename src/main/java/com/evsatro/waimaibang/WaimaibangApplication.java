/*
 * Sets up the shared ImageLoader with its default configuration when the process starts, so every
 * adapter and activity can call ImageLoader.getInstance() directly.
 */
package com.evsatro.waimaibang;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载（只初始化一次）。
 */
public class WaimaibangApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The check keeps init from running a second time if the loader is already configured.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(this));
		}
	}
}

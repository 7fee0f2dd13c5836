/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK). Sharing goes through
 * Android's own share chooser (see OnekeyShare), which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing, unlike ShareSDK, which sets itself up here.
	 */
	public static void initSDK(Context context) {
		// Android's share chooser needs no app key or platform list
	}
}

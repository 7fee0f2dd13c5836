/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework.Platform): only the action codes
 * that the share callbacks compare with.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int ACTION_SHARE = 9;
}

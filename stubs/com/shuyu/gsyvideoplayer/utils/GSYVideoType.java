/*
 * Stand-in for GSYVideoPlayer's GSYVideoType, which is not served here: the app-wide show type that
 * StandardGSYVideoPlayer reads when it sizes its video (SCREEN_MATCH_FULL stretches it to fill).
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
	public static final int SCREEN_MATCH_FULL = -4;

	private static int showType = 0;

	public static void setShowType(int type) {
		showType = type;
	}

	public static int getShowType() {
		return showType;
	}
}

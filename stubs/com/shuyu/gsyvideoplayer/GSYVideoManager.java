/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager, which is not served here: it keeps the one player
 * that plays (a new one pauses the last) and releases it when asked.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
	private static StandardGSYVideoPlayer current;

	/** Called by a player when it starts; releases the one that played before. */
	public static void setCurrent(StandardGSYVideoPlayer player) {
		if (current != null && current != player) {
			current.release();
		}
		current = player;
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.release();
		}
		current = null;
	}
}

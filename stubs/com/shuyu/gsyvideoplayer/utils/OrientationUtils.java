/*
 * Stand-in for GSYVideoPlayer's OrientationUtils, which is not served here: turns the player's
 * activity between portrait and landscape (fullscreen) on request, and tells which one it set.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
	private Activity activity;
	private int screenType;

	public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
		this.activity = activity;
		screenType = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/** Landscape when portrait, portrait when landscape. */
	public void resolveByClick() {
		if (activity == null) {
			return;
		}
		screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		activity.setRequestedOrientation(screenType);
	}

	/** Lets go of the activity: later clicks turn nothing. */
	public void releaseListener() {
		activity = null;
	}

	public int getScreenType() {
		return screenType;
	}
}

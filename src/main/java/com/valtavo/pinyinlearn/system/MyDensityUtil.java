package com.valtavo.pinyinlearn.system;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public class MyDensityUtil {
	public int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}

	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The video dialogs are 80% of the screen width and 4:3, as their 320x240 video.
	 */
	public int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels * 4 / 5;
	}

	public int getDialogHeight(Context context) {
		return getDialogWidth(context) * 3 / 4;
	}
}

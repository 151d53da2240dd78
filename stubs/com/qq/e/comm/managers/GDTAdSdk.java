/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	public interface OnStartListener {
		void onStartSuccess();

		void onStartFailed(Exception e);
	}

	public static void initWithoutStart(Context context, String appId) {
	}

	public static void start(OnStartListener listener) {
		listener.onStartSuccess();
	}
}

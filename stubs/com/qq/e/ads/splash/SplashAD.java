/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;

	public SplashAD(Activity activity, String posId, SplashADListener listener) {
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		AdError.post(new Runnable() {
			public void run() {
				listener.onNoAD(AdError.noAd());
			}
		});
	}
}

/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener listener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		AdError.post(new Runnable() {
			public void run() {
				listener.onNoAD(AdError.noAd());
			}
		});
	}

	/** No ad is ever received, so there is never one to show. */
	public boolean isValid() {
		return false;
	}

	public void show() {
	}

	public void close() {
	}

	public void destroy() {
	}

	public void setVideoOption(VideoOption option) {
	}

	public void setMinVideoDuration(int seconds) {
	}

	public void setMaxVideoDuration(int seconds) {
	}
}

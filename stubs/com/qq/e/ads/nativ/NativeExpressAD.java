/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> ads);

		void onRenderFail(NativeExpressADView adView);

		void onRenderSuccess(NativeExpressADView adView);

		void onADExposure(NativeExpressADView adView);

		void onADClicked(NativeExpressADView adView);

		void onADClosed(NativeExpressADView adView);

		void onADLeftApplication(NativeExpressADView adView);
	}

	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
		this.listener = listener;
	}

	public void loadAD(int count) {
		AdError.post(new Runnable() {
			public void run() {
				listener.onNoAD(AdError.noAd());
			}
		});
	}
}

/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
	public NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}
}

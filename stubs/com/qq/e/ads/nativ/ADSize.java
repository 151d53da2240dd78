/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.nativ;

public class ADSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public ADSize(int width, int height) {
	}
}

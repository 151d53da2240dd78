/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.comm.util;

public class AdError {
	private final int code;
	private final String msg;

	public AdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return code + ": " + msg;
	}

	static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

	/** Posts the "no ad" answer to the main thread. */
	public static void post(Runnable r) {
		MAIN.post(r);
	}

	public static AdError noAd() {
		return new AdError(5004, "no ad");
	}
}

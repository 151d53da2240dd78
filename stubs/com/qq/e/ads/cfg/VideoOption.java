/*
 * Stand-in for the Tencent GDT ads SDK, which cannot be had here: the members this app calls, and
 * every ad answers "no ad" through its listener, on the main thread, as the SDK does when it has none.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
	public static class Builder {
		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public Builder setAutoPlayPolicy(int policy) {
			return this;
		}

		public Builder setDetailPageMuted(boolean muted) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}

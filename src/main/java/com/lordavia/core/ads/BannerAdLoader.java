/*
 * Loads a banner for a BannerSize and a unit id and returns it as a BannerAdView. Each BannerSize
 * pairs a fixed code with a width and height that can be set later. Enum constants are single
 * shared instances, so those setters change the values for every user of that size.
 */
package com.lordavia.core.ads;

import android.content.Context;

public interface BannerAdLoader {
	public enum BannerSize {
		BANNER(0),
		LARGE_BANNER(1),
		MEDIUM_RECTANGLE(2),
		FULL_BANNER(3),
		LEADERBOARD(4),
		SMART_BANNER(5);

		BannerSize(int code) {
			this.code = code;
		}

		private int code;
		private int width;
		private int height;
		public void setWidth(int width) {
			this.width = width;
		}
		public void setHeight(int height) {
			this.height = height;
		}
	}
    BannerAdView loadBanner(Context context, BannerSize size, String unit);
}

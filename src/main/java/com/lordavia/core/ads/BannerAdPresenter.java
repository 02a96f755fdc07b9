/*
 * Loads a banner into a caller's container and reports presentation, failure, click and dismissal
 * through BannerAdListener.
 */
package com.lordavia.core.ads;

import android.view.ViewGroup;

public interface BannerAdPresenter {
	/**
	 * 加载广告并展示
	 * @param adContainerView
	 * @param listener
	 */
    void showBannerAd(ViewGroup adContainerView, BannerAdListener listener);

	public interface BannerAdListener {
		void onAdPresent();
		void onAdFailed(String error);
		void onAdClick();
		void onAdDismissed();
	}
}

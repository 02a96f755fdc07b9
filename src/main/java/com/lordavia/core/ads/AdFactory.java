/*
 * Builds ad objects for a chosen AdProvider. init receives the Application, and each create method
 * returns one kind of object: a full-screen ad, a banner presenter, a banner loader or a native ad
 * loader.
 */
package com.lordavia.core.ads;

import android.app.Application;

public interface AdFactory {
	public enum AdProvider{Default, AdMob, Facebook, XiaoMi, Oppo, GDT, Baidu, AdHub};
	public void init(Application context);
    public AdBase createFullScreenAd(AdProvider provider);
	public BannerAdPresenter createBannerPresenter(AdProvider provider);
	public BannerAdLoader createBannerLoader(AdProvider provider);
	public NativeAdLoader createNativeAdLoader(AdProvider provider);
}

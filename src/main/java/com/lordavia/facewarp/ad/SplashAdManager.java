/*
 * Singleton that forwards splash banner requests to the default-provider banner presenter,
 * obtained once from AdSdkManager.
 */
package com.lordavia.facewarp.ad;

import android.view.ViewGroup;

import com.lordavia.common.ads.AdSdkManager;
import com.lordavia.core.ads.AdFactory;
import com.lordavia.core.ads.BannerAdPresenter;

public class SplashAdManager implements BannerAdPresenter{
    private BannerAdPresenter delegate;
    private static SplashAdManager instance;

    private SplashAdManager() {
        delegate = AdSdkManager.getInstance().getBannerAdPresenter(AdFactory.AdProvider.Default);
    }

    public static final synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    @Override
    public void showBannerAd(ViewGroup viewGroup, BannerAdListener bannerAdListener){
        // With no presenter available, the listener is told of the failure at once, so the caller
        // still gets a result; a null listener is simply skipped.
        if (delegate!=null) {
            delegate.showBannerAd(viewGroup, bannerAdListener);
        } else {
            if (bannerAdListener!=null){
                bannerAdListener.onAdFailed("no splash ad service");
            }
        }
    }

}

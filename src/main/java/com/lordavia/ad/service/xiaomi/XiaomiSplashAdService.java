/*
 * Shows a splash ad inside a given parent view. Each SDK splash event (present, click, dismissed,
 * failed) is logged and then forwarded to the caller's listener. With a null listener the events
 * are only logged.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.core.ads.BannerAdPresenter;
import com.lordavia.core.ads.Logger;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

public class XiaomiSplashAdService implements BannerAdPresenter {
    private final String placementId;
    private Context context;

    public XiaomiSplashAdService(Context context, String placementId){
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public void showBannerAd(ViewGroup parent, final BannerAdListener listener) {
        // Each call creates a new splash ad, using splash_ad_background as its drawable, with the
        // listener attached before the request goes out.
        SplashAd splashAd = new SplashAd(context, parent, R.drawable.splash_ad_background, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                Logger.logInfo("onAdPresent");
                if(listener!=null)listener.onAdPresent();
            }

            @Override
            public void onAdClick() {
                Logger.logInfo("onAdClick");
                if(listener!=null)listener.onAdClick();
            }

            @Override
            public void onAdDismissed() {
                Logger.logInfo("onAdDismissed");
                if(listener!=null)listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String s) {
                Logger.logInfo("onAdFailed :"+s);
                // The SDK's failure message is passed to the listener unchanged.
                if(listener!=null)listener.onAdFailed(s);
            }
        });
        splashAd.requestAd(placementId);
    }
}

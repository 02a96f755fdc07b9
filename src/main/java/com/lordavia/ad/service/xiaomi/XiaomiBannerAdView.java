/*
 * Provides a banner view that starts showing an ad-SDK banner for its placement id as soon as it
 * is constructed. The SDK banner object is created lazily once and released in destroy, while
 * pause, resume and refresh do nothing.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;

import com.lordavia.core.ads.BannerAdLoader;
import com.lordavia.core.ads.BannerAdView;
import com.lordavia.core.ads.Logger;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.common.pojo.AdEvent;

public class XiaomiBannerAdView extends BannerAdView {
    private BannerAdLoader.BannerSize adSize;
    private String placementId;
    private BannerAd bannerAd;

    public XiaomiBannerAdView(Context context, BannerAdLoader.BannerSize adSize, String placementId) {
        super(context);
        this.adSize = adSize;
        this.placementId = placementId;
        initAd();
    }

    private void initAd() {
        showBanner();
    }

    /**
     * Builds the SDK banner with this view as its container on first use, and later calls reuse it
     * to show the same placement again; SDK events are only logged.
     */
    private void showBanner(){
        if(bannerAd==null){
            bannerAd = new BannerAd(getContext(), this, new BannerAd.BannerListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    Logger.logInfo("adEvent:"+adEvent);
                }
            });
        }
        bannerAd.show(placementId);
    }


    @Override
    public void pause() {

    }

    /**
     * Does nothing if no SDK banner was ever created.
     */
    @Override
    public void destroy() {
        if(bannerAd!=null){
            bannerAd.recycle();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Only stores the new size; a banner that is already showing is not rebuilt.
     */
    @Override
    public void setAdSize(BannerAdLoader.BannerSize size) {
        adSize = size;
    }
}

/*
 * Serves banner requests by building a new banner view from the context, size and placement id
 * passed to each call.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;

import com.lordavia.core.ads.BannerAdLoader;
import com.lordavia.core.ads.BannerAdView;

public class XiaomiAdFactory implements BannerAdLoader {

    private Context context;
    private boolean debugMode;
    public XiaomiAdFactory(Boolean debugMode, Context context){
        this.context = context;
        this.debugMode = debugMode;
    }

    /**
     * Nothing is cached here; the returned view starts its ad request while it is being
     * constructed.
     */
    @Override
    public BannerAdView loadBanner(Context context, BannerSize adSize, String placementId) {
        return new XiaomiBannerAdView(context, adSize, placementId);
    }
}

package com.lordavia.common.ads;

import android.app.Application;

import com.lordavia.ad.service.xiaomi.XiaomiAdFactory;
import com.lordavia.ad.service.xiaomi.XiaomiInitializer;
import com.lordavia.ad.service.xiaomi.XiaomiNativeAdService;
import com.lordavia.ad.service.xiaomi.XiaomiSplashAdService;
import com.lordavia.core.ads.AdBase;
import com.lordavia.core.ads.AdFactory;
import com.lordavia.core.ads.BannerAdLoader;
import com.lordavia.core.ads.BannerAdPresenter;
import com.lordavia.core.ads.NativeAdLoader;

/**
 * Starts the ad networks and hands each ad manager its network's service. In this build the
 * Default provider is Xiaomi; every other provider has no service and gets null.
 */
public class AdSdkManager {
    private static AdSdkManager instance;

    private NativeAdLoader nativeAdLoader;
    private BannerAdLoader bannerAdLoader;
    private BannerAdPresenter bannerAdPresenter;

    public static final synchronized AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    public void init(Application application) {
        new XiaomiInitializer(application, "YOUR_XIAOMI_APP_ID", false);
        nativeAdLoader = new XiaomiNativeAdService(false, application);
        bannerAdLoader = new XiaomiAdFactory(false, application);
        bannerAdPresenter = new XiaomiSplashAdService(application, "YOUR_SPLASH_AD_ID");
    }

    private boolean isXiaomi(AdFactory.AdProvider provider) {
        return provider == AdFactory.AdProvider.Default || provider == AdFactory.AdProvider.XiaoMi;
    }

    public NativeAdLoader getNativeAdLoader(AdFactory.AdProvider provider) {
        return isXiaomi(provider) ? nativeAdLoader : null;
    }

    public BannerAdLoader getBannerAdLoader(AdFactory.AdProvider provider) {
        return isXiaomi(provider) ? bannerAdLoader : null;
    }

    public BannerAdPresenter getBannerAdPresenter(AdFactory.AdProvider provider) {
        return isXiaomi(provider) ? bannerAdPresenter : null;
    }

    /**
     * No network here has a full-screen ad (FullScreenAd or AdController), so AdManager skips
     * every call.
     */
    public AdBase getAdBase(AdFactory.AdProvider provider) {
        return null;
    }
}

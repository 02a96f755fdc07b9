/*
 * Wraps the ad SDK's banner loader and withholds banners when ad removal was bought or ads are
 * paused until a time that has not passed.
 */
package com.lordavia.facewarp.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.common.ads.AdSdkManager;
import com.lordavia.core.ads.AdFactory;
import com.lordavia.core.ads.BannerAdLoader;
import com.lordavia.core.ads.BannerAdView;
import com.lordavia.facewarp.AppConstants;

/**
 * Singleton that serves banners from the default provider.
 */
public class BannerAdManager implements BannerAdLoader {
    private static BannerAdManager instance;
    private BannerAdLoader delegate;

    private BannerAdManager() {
        // Read once when the singleton is built; AdSdkManager fills this loader in init, so a
        // first getInstance before init keeps null for good.
        delegate = AdSdkManager.getInstance().getBannerAdLoader(AdFactory.AdProvider.Default);
    }

    public static final synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }


    @Override
    public BannerAdView loadBanner(Context context, BannerSize bannerSize, String from) {

        // Preferences are read through the given context, not the application one.
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)){  //不需要去除广告的情况使用
            boolean hasNoAd = true;

            // -1 means no expiry is stored; otherwise ads stay off while the current time in
            // milliseconds is before it.
            long noAdDate = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
            if (noAdDate != -1 && System.currentTimeMillis() < noAdDate) {
                hasNoAd = false;
            }
            if (hasNoAd && delegate!=null) {
                return delegate.loadBanner(context,bannerSize,from);
            }
        }
        // null means no banner is shown: removal bought, a pause still running, or no loader.
        return null;
    }

}

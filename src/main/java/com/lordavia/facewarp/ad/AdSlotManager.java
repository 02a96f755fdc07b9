/*
 * Serves native ad views for fixed ad slots, choosing a Facebook-backed or default loader from
 * AdSdkManager by each slot's type. loadAdView applies the ad-suppression rules before delegating;
 * recycleAd routes the same way but without them. The singleton is created lazily, and both
 * loaders are fetched once in its constructor; each may be null, which both calls check.
 */
package com.lordavia.facewarp.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.common.ads.AdSdkManager;
import com.lordavia.core.ads.AdFactory;
import com.lordavia.core.ads.NativeAdLoader;
import com.lordavia.core.ads.model.AdItem;
import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.AppConstants;

public class AdSlotManager implements NativeAdLoader {
    private static AdSlotManager instance;
    private NativeAdLoader defaultDelegate;
    private NativeAdLoader facebookDelegate;

    private AdSlotManager() {
        defaultDelegate = AdSdkManager.getInstance().getNativeAdLoader(AdFactory.AdProvider.Default);
        facebookDelegate = AdSdkManager.getInstance().getNativeAdLoader(AdFactory.AdProvider.Facebook);
    }

    public static final synchronized AdSlotManager getInstance() {
        if (instance == null) {
            instance = new AdSlotManager();
        }

        return instance;
    }

    // 此广告位在免广告期内也会展示
    public static AdItem lastShownAd;

    /**
     * Shared slot descriptors. loadAdView compares them with lastShownAd by reference, so callers
     * must pass these same instances for the exemption to apply.
     */
    public static AdItem nativeAd = new AdItem("YOUR_NATIVE_AD_ID", AdItem.AdType.TYPE_XIAOMI_BIG_PIC);
    public static AdItem albumAd = new AdItem("YOUR_ALBUM_AD_ID", AdItem.AdType.TYPE_XIAOMI_BIG_PIC);
    public static AdItem exitAd = new AdItem("YOUR_EXIT_AD_ID", AdItem.AdType.TYPE_XIAOMI_SMALL_PIC);
    public static AdItem splashAd = new AdItem("YOUR_SPLASH_NATIVE_AD_ID", AdItem.AdType.TYPE_XIAOMI_GROUP_PIC);

    @Override
    public View loadAdView(AdItem adItem, NativeAdCallback callback) {
        if (adItem == null){
            return null;
        }

        // Preferences are read on each call, so a purchase or a new expiry time applies to the
        // very next request.
        SharedPreferences prefs = AppApplication.getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            return null;
        }

        long noAdDate = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // This check comes after the purchase flag, so a bought removal hides even lastShownAd.
        // During an unexpired no-ad period, only the slot identical to lastShownAd still loads.
        if (lastShownAd != adItem && noAdDate != -1 && System.currentTimeMillis() < noAdDate) {
            return null;
        }

        if (adItem.getType()== AdItem.AdType.TYPE_FACEBOOK_ALL || adItem.getType()== AdItem.AdType.TYPE_FACEBOOK_SMALL){
            if (facebookDelegate!=null){
                return facebookDelegate.loadAdView(adItem,callback);
            }
        }else{
            if (defaultDelegate!=null){
                return defaultDelegate.loadAdView(adItem,callback);
            }
        }

        // Reached when the loader matching the slot's type is null.
        return null;
    }

    @Override
    public void recycleAd(AdItem adItem) {
        if (adItem.getType()== AdItem.AdType.TYPE_FACEBOOK_ALL || adItem.getType()== AdItem.AdType.TYPE_FACEBOOK_SMALL){
            if (facebookDelegate!=null){
                facebookDelegate.recycleAd(adItem);
            }
        }else{
            if (defaultDelegate!=null){
                defaultDelegate.recycleAd(adItem);
            }
        }
    }

}

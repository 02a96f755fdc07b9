/*
 * Lazily creates one shared wrapper around the default-provider ad object from AdSdkManager. It
 * routes each call by the delegate's runtime type: to the full-screen API when it is a
 * FullScreenAd, and otherwise to the AdController API. The delegate and the preferences handle are
 * fixed at construction and shared by every caller. Only preloadAd consults the purchased-removal
 * flag and the no-ad expiry time; the other methods forward without those checks.
 */
package com.lordavia.facewarp.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.common.ads.AdSdkManager;
import com.lordavia.core.ads.AdBase;
import com.lordavia.core.ads.AdController;
import com.lordavia.core.ads.AdFactory;
import com.lordavia.core.ads.FullScreenAd;
import com.lordavia.facewarp.AppApplication;
import com.lordavia.facewarp.AppConstants;

public class AdManager implements AdBase {
    private static AdManager instance;

    private AdBase delegate;
    private SharedPreferences prefs;

    private AdManager() {
        prefs = AppApplication.getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        delegate = AdSdkManager.getInstance().getAdBase(AdFactory.AdProvider.Default);
    }

    /**
     * Synchronized so that two threads racing on first use cannot each build a delegate.
     */
    public static final synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void preloadAd(Activity activity) {
        if (!prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            //不需要去除广告的情况使用
            boolean hasNoAd = true;
            long noAdDate = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
            // A stored -1 means no expiry was ever saved. With an expiry one hour ahead, hasNoAd
            // turns false and nothing loads until that time passes.
            if (noAdDate != -1 && System.currentTimeMillis() < noAdDate) {
                hasNoAd = false;
            }
            if (hasNoAd && delegate != null) {
                if (delegate instanceof FullScreenAd) {
                    ((FullScreenAd) delegate).loadFullScreenAd(activity);
                } else {
                    ((AdController) delegate).load();
                }
            }
        }
    }

    public void loadAd(Activity activity, AdBase.AdCallback adCallback) {
        if (delegate != null) {
            if (delegate instanceof FullScreenAd) {
                ((FullScreenAd) delegate).loadFullScreenAdWithCallback(activity, adCallback);
            } else {
                ((AdController) delegate).setAdCallback(adCallback);
            }
        }
    }

    public void showAd(Activity activity, AdBase.AdCallback adCallback) {
        if (delegate != null) {
            if (delegate instanceof FullScreenAd) {
                ((FullScreenAd) delegate).showFullScreenAd(activity);
            } else {
                ((AdController) delegate).removeAdCallback(adCallback);
            }
        }
    }

    public void destroyAd(Activity activity) {
        // instanceof is false for a null delegate, so no separate null check is needed here.
        if (delegate instanceof FullScreenAd) {
            ((FullScreenAd) delegate).destroyFullScreenAd(activity);
        }
    }

    public static int retryLimit = 12;
}

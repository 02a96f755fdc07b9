/*
 * Loads a native ad view for an AdItem and releases it with recycleAd. A ready view can be
 * returned at once, and callers check the return for null. Otherwise NativeAdCallback delivers the
 * view later, or reports failure. The callback's boolean says whether the view was added to a
 * container.
 */
package com.lordavia.core.ads;

import android.view.View;

import com.lordavia.core.ads.model.AdItem;

public interface NativeAdLoader {

    /**
     * 加载广告，并将view返回
     * @param callback
     * @return
     */
    View loadAdView(AdItem item, NativeAdCallback callback);

    /**
     * 释放广告
     */
    void recycleAd(AdItem item);
    public interface NativeAdCallback {
        /**
         *
         * @param adView 加载成功后返回的view
         * @return 是否添加到显示容器中
         */
        boolean onLoadAdView(View adView);
        void onLoadFailedAdView();
    }
}

/*
 * show adds one grey text view, reuses it on later calls, and reports event 0 at once without
 * loading anything.
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdEvent;

/** Stand-in for the Xiaomi ad SDK's banner: shows a placeholder in the given view. */
public class BannerAd {
    private final Context context;
    private final ViewGroup container;
    private final BannerListener listener;
    private TextView placeholder;

    public BannerAd(Context context, ViewGroup container, BannerListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    public void show(String placementId) {
        if (placeholder == null) {
            placeholder = new TextView(context);
            placeholder.setBackgroundColor(Color.DKGRAY);
            placeholder.setTextColor(Color.WHITE);
            container.addView(placeholder);
        }
        placeholder.setText("Ad · " + placementId);
        listener.onAdEvent(new AdEvent(0));
    }

    public void recycle() {
        container.removeView(placeholder);
        placeholder = null;
    }

    public interface BannerListener {
        void onAdEvent(AdEvent adEvent);
    }
}

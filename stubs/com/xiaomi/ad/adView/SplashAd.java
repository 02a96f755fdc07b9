/*
 * Every request gets the placeholder after one main-thread post and never calls onAdFailed or
 * onAdClick; onAdDismissed follows after a fixed three seconds.
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.SplashAdListener;

/**
 * Stand-in for the Xiaomi ad SDK's splash ad: puts a placeholder with the given background into the
 * container, reports it presented, and dismissed DISPLAY_MILLIS later.
 */
public class SplashAd {
    static final long DISPLAY_MILLIS = 3000;
    private final Context context;
    private final ViewGroup container;
    private final int backgroundRes;
    private final SplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAd(Context context, ViewGroup container, int backgroundRes, SplashAdListener listener) {
        this.context = context;
        this.container = container;
        this.backgroundRes = backgroundRes;
        this.listener = listener;
    }

    public void requestAd(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView placeholder = new TextView(context);
                placeholder.setBackgroundResource(backgroundRes);
                placeholder.setText("Ad · " + placementId);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setGravity(Gravity.CENTER);
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, DISPLAY_MILLIS);
            }
        });
    }
}

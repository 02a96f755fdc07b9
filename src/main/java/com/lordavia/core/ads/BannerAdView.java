package com.lordavia.core.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a network shows its banner in. Each network implements the lifecycle calls.
 */
public abstract class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract void refresh();

    public abstract void setAdSize(BannerAdLoader.BannerSize size);

    /**
     * Networks that load their banner when the view is built have nothing left to do here.
     */
    public void loadAd() {
    }
}

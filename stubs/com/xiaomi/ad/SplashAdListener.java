package com.xiaomi.ad;

/** Stand-in for the Xiaomi ad SDK: events of a splash ad. */
public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String s);
}

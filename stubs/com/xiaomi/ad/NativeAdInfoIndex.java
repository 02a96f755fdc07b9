package com.xiaomi.ad;

/** Stand-in for the Xiaomi ad SDK: one native ad that a request answered with. */
public class NativeAdInfoIndex {
    public final String title;

    public NativeAdInfoIndex(String title) {
        this.title = title;
    }
}

package com.xiaomi.ad;

import android.content.Context;

/**
 * Stand-in for the Xiaomi ad SDK, which can't be had here: it only records the app id it is
 * started with. The ad classes beside it show placeholders instead of real ads.
 */
public class AdSdk {
    private static boolean debug;
    private static String appId;

    public static void setDebugOn() {
        debug = true;
    }

    public static void initialize(Context context, String id) {
        appId = id;
    }
}

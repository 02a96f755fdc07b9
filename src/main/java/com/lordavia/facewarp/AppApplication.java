/*
 * Holds process-wide state that is set up when the application starts: the app context, a
 * main-thread Handler, a shared four-thread pool and the ad SDK initialisation. It also holds the
 * skip counters and the background flag that BaseActivity uses to decide when the app has come
 * back to the foreground. Each channel check compares two string literals, so its answer is fixed.
 */
package com.lordavia.facewarp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lordavia.common.ads.AdSdkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {
    private static Context appContext;
    private static Handler mainHandler;
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * BaseActivity uses these when the task list cannot be read: skipCount counts stops and resets
     * once it reaches maxSkipCount.
     */
    public static int maxSkipCount = 10;
    public static int skipCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // Created here on the main thread, so it posts to the main looper. getMainHandler and
        // getContext return null before this runs.
        mainHandler = new Handler();
        appContext = this;
        AdSdkManager.getInstance().init(this);
        getAppName(this);
    }



    public static Context getContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * Starts true, so the first resume of a non-splash activity is treated as a return from the
     * background.
     */
    private boolean fromBackground = true;

    public void markBackground() {
        fromBackground = true;
    }

    public boolean isFromBackground() {
        return fromBackground;
    }

    public void clearBackground() {
        fromBackground = false;
    }

    // 当前发布渠道为 "xiaomi"
    public static boolean isGoogleFree() {
        // The two literals differ, so this returns false, as do the other single-comparison checks
        // below.
        return "xiaomi".equals("google_free");
    }

    public static boolean isGooglePlayPro() {
        return "xiaomi".equals("version_google_play_pro");
    }

    public static boolean isOppoChannel() {
        return "xiaomi".equals("oppo");
    }

    public static boolean isGdtUnionChannel() {
        return "xiaomi".equals("gdtunion");
    }

    /**
     * The first comparison matches the literal with itself, so this check is always true.
     */
    public static boolean isXiaomiChannel() {
        return "xiaomi".equals("xiaomi")
                || "xiaomi".equals("sougou")
                || "xiaomi".equals("vivo")
                || "xiaomi".equals("version_360_free")
                || "xiaomi".equals("association");
    }

    public static boolean isThirdMarketPro() {
        return "xiaomi".equals("thirdMarketPro");

    }

    /**
     * Both checks it calls return false, so this returns true.
     */
    public static boolean isDomesticChannel() {
        return !AppApplication.isGoogleFree() && !AppApplication.isGooglePlayPro();
    }
}

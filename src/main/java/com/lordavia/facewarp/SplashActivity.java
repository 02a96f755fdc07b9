/*
 * Shows the launch screen while an ad loads, then opens MainActivity once. Three volatile flags
 * decide when to leave: adLoaded, minTimeElapsed and permissionHandled. Ad callbacks, the handler
 * and a pool thread write them. checkAndJump reads the flags and queues SplashHandler messages.
 * SKIP_CONTINUE jumps, SKIP_BEGIN forces adLoaded and checks again, and COUNT_TICK updates the
 * fifteen-second countdown shown with a native ad. Channels that need permissions request them and
 * then load a banner, while the others load a native ad. jumpToMain guards against running twice,
 * so the skip button, repeated messages and callbacks can all reach it.
 */
package com.lordavia.facewarp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordavia.core.ads.BannerAdPresenter;
import com.lordavia.core.ads.Logger;
import com.lordavia.core.ads.MediaView;
import com.lordavia.core.ads.NativeAdLoader;
import com.lordavia.facewarp.activitys.MainActivity;
import com.lordavia.facewarp.ad.AdSlotManager;
import com.lordavia.facewarp.ad.SplashAdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Set in onDestroy; handler messages and ad callbacks check it so that nothing acts on a
     * destroyed screen.
     */
    private boolean splashDestroyed = false;
    /**
     * Time the native ad was shown; COUNT_TICK counts the seconds left from it.
     */
    private long adStartTime = 0;
    /**
     * Keeps MainActivity from starting more than once when several paths call jumpToMain.
     */
    private boolean jumped = false;
    private volatile boolean adLoaded = false;
    private volatile boolean minTimeElapsed = false;
    private volatile boolean permissionHandled = false;

    private SplashHandler handler;
    private View skipView;
    private TextView countdownText;
    private LinearLayout iconContainer;
    private ShimmerFrameLayout shimmerView;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        iconContainer = (LinearLayout) findViewById(R.id.icon_splash);

        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerView.setBaseAlpha(0.5f);
        shimmerView.setDropoff(1f);

        // 非Google渠道关闭评分对话框
        if (!getPrefs().getBoolean(Constants.DISABLE_RATING_DIALOG, false)
                && AppApplication.isDomesticChannel()) {
            // Written once, when not already set; BaseActivity checks this key before counting or
            // showing a rating dialog.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(Constants.DISABLE_RATING_DIALOG, true);
            editor.apply();
        }

        ImageView imgIcon = (ImageView) findViewById(R.id.icon);
        if (AppApplication.isGooglePlayPro()) {
            imgIcon.setImageResource(R.mipmap.ic_launcher);
        } else {
            imgIcon.setImageResource(R.mipmap.ic_launcher);
        }
        // Created on the main thread, so its messages run there even when sent from the pool
        // thread.
        handler = new SplashHandler(this);
        skipView = findViewById(R.id.tv_skip);
        countdownText = (TextView) findViewById(R.id.tv_count_time);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMain();
            }
        });
        // initAds may show a cached native ad right away, which uses handler, skipView and
        // countdownText, so it must come after they are set.
        initAds();

        // The task sets minTimeElapsed as soon as a pool thread runs it and waits for nothing
        // itself; the waiting comes from the delays that checkAndJump schedules.
        AppApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                minTimeElapsed = true;
                checkAndJump();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (shimmerView != null) {
            shimmerView.startShimmerAnimation();
        }
    }

    @Override
    public void onPause() {
        if (shimmerView != null) {
            shimmerView.stopShimmerAnimation();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press so it cannot leave the splash; repeat events from a held
        // key still get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.splashDestroyed = true;
    }

    private void initAds() {
        // 初始化相应的广告
        if (AppApplication.isOppoChannel()) {
            permissionHandled = true;
            loadBannerAd();
        } else if (AppApplication.isXiaomiChannel() || AppApplication.isGdtUnionChannel()) {
            // Below Android M, permissions are granted at install time, so the banner loads at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRuntimePermissions();
            } else {
                permissionHandled = true;
                loadBannerAd();
            }
        } else {
            // 其他渠道加载原生广告，无需申请权限
            loadNativeAd();
        }
    }

    /**
     * For the three permission channels nothing happens until permissionHandled is set. If both
     * flags are true, SKIP_CONTINUE follows in 500 ms. If time has elapsed without an ad,
     * SKIP_BEGIN is queued, and its handler forces adLoaded and calls this again to reach
     * SKIP_CONTINUE. Repeated calls can queue extra messages, which jumpToMain's jumped flag
     * absorbs.
     */
    private void checkAndJump() {
        if (!(AppApplication.isGdtUnionChannel()
                || AppApplication.isOppoChannel()
                || AppApplication.isXiaomiChannel())
                || this.permissionHandled) {
            if (adLoaded && minTimeElapsed) {
                handler.sendEmptyMessageDelayed(SKIP_CONTINUE, 500);
            }
            if (minTimeElapsed && !adLoaded) {
                Logger.logInfo("app已加载好，广告还没加载完成");
                // When this channel check is true, no SKIP_BEGIN is queued, so leaving waits for a
                // banner callback or the skip button.
                if (!AppApplication.isGdtUnionChannel()) {
                    // As the channel checks stand, both are false, so the delay is 3000 ms.
                    handler.sendEmptyMessageDelayed(SKIP_BEGIN, (AppApplication.isGooglePlayPro() || AppApplication.isThirdMarketPro()) ? 500 : 3000);
                }
            }
        }
    }

    /**
     * Stops the shimmer on every call; only the first call made before destruction finishes this
     * screen and starts MainActivity.
     */
    private void jumpToMain() {
        shimmerView.stopShimmerAnimation();
        if (!jumped && !splashDestroyed) {
            jumped = true;
            finish();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            Logger.logInfo("skip start MainActivity");
            startActivity(intent);
        }
    }

    private static final int SKIP_BEGIN = 1;
    private static final int SKIP_CONTINUE = 2;
    private static final int COUNT_TICK = 3;


    /**
     * A ready view returned here is shown at once; otherwise the callback delivers one later or
     * reports failure.
     */
    private void loadNativeAd() {
        View view = AdSlotManager.getInstance().loadAdView(AdSlotManager.splashAd, new NativeAdLoader.NativeAdCallback() {
            @Override
            public boolean onLoadAdView(View adView) {
                Logger.logInfo("showNativeAd onLoadAdView");
                if (splashDestroyed) {
                    // Returning false tells the loader that the view was not added.
                    return false;
                }
                // Success does not set adLoaded; the 15-second SKIP_BEGIN queued by showAdView
                // sets it, unless the skip button is pressed first.
                showAdView(adView);
                bindMediaListener(adView);
                return true;
            }

            @Override
            public void onLoadFailedAdView() {
                Logger.logInfo("showNativeAd onLoadFaildAdView");
                if (!splashDestroyed) {
                    // A failed load counts as loaded so the exit is not held back waiting for the
                    // ad.
                    adLoaded = true;
                    checkAndJump();
                }
            }
        });
        if (view != null) {
            showAdView(view);
            bindMediaListener(view);
        }
    }

    private void bindMediaListener(View adView) {
        // MediaViewListener declares no methods, so this only registers an empty listener.
        if (adView instanceof MediaView) {
            ((MediaView) adView).setLordaviaMediaViewListener(new MediaView.MediaViewListener() {
            });
        }
    }

    private void showAdView(View view) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        final RelativeLayout mContainer = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        mContainer.setVisibility(View.VISIBLE);
        mContainer.removeAllViews();
        mContainer.addView(view);
        // Replaces any pending SKIP_BEGIN, such as the 500 or 3000 ms one from checkAndJump, with
        // a 15-second one that matches the countdown.
        handler.removeMessages(SKIP_BEGIN);
        handler.sendEmptyMessageDelayed(SKIP_BEGIN, 15000);
        adStartTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(COUNT_TICK, 1000);
        skipView.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(getString(R.string.skip_time, 15L));
    }

    private void loadBannerAd() {
        adContainer = (ViewGroup) findViewById(R.id.ll_ad);
        adContainer.setVisibility(View.VISIBLE);
        SplashAdManager.getInstance().showBannerAd(adContainer, new BannerAdPresenter.BannerAdListener() {
            @Override
            public void onAdPresent() {
                Logger.logInfo("onAdPresent");
                if (AppApplication.isXiaomiChannel()) {
                    iconContainer.setVisibility(View.GONE);
                }
                // Presentation only sets adLoaded; the jump waits for a click, dismissal or
                // failure callback to call checkAndJump.
                adLoaded = true;
            }

            @Override
            public void onAdClick() {
                Logger.logInfo("onAdClick");
                checkAndJump();
            }

            @Override
            public void onAdDismissed() {
                Logger.logInfo("onAdDismissed");
                checkAndJump();
            }

            @Override
            public void onAdFailed(String msg) {
                Logger.logWarning("onAdFailed :" + msg);
                adLoaded = true;
                checkAndJump();
            }
        });
    }

    @TargetApi(23)
    private void requestRuntimePermissions() {
        // Collects only permissions that are not yet granted; if none are missing, the banner
        // loads without a request.
        List<String> permissionsList = new ArrayList<>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Location is added only when this channel check is false.
        if (!AppApplication.isXiaomiChannel()) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        if (permissionsList.size() == 0) {
            permissionHandled = true;
            loadBannerAd();
        } else {
            //请求权限方法
            String[] permissions = new String[permissionsList.size()];
            permissionsList.toArray(permissions);
            requestPermissions(permissions, 0x400);
        }
    }

    private boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super forwards the result to BaseActivity's permission listener before the handling
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Either way the splash moves on: permissionHandled is set and the banner loads. A denial
        // or a different request code only adds a toast.
        if (requestCode == 0x400 && isAllGranted(grantResults)) {
            permissionHandled = true;
            loadBannerAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！将会导致运行异常，请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            permissionHandled = true;
            loadBannerAd();
        }
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a finished splash alive.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity splashActivity) {
            activityRef = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Returning here also ends the self-posting COUNT_TICK chain once the splash is
            // destroyed.
            if (activity == null || activity.splashDestroyed) {
                return;
            }
            if (msg.what == SKIP_BEGIN) {
                activity.adLoaded = true;
                activity.checkAndJump();
            } else if (msg.what == SKIP_CONTINUE) {
                activity.jumpToMain();
            } else if (msg.what == COUNT_TICK) {
                // Whole seconds left: 4.3 s after adStartTime gives 15 - 4 = 11. From 15 s on the
                // result is 0 or less, and the countdown text is hidden.
                long i = 15 - (System.currentTimeMillis() - activity.adStartTime) / 1000;
                if (i >= 1) {
                    activity.countdownText.setText(activity.getString(R.string.skip_time, i));
                } else {
                    activity.countdownText.setVisibility(View.GONE);
                    activity.skipView.setVisibility(View.VISIBLE);
                }
                // Re-posts every second, even after the countdown ends, until the splash is
                // destroyed.
                activity.handler.sendEmptyMessageDelayed(COUNT_TICK, 1000);
            }
        }
    }
}

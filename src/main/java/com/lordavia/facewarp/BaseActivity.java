/*
 * Base activity that connects every screen to the shared ad manager and runs an app-rating prompt.
 * On creation it loads an ad through AdManager with a shared callback, and on destroy it passes
 * the same callback to AdManager.showAd. When onStop finds another package's activity on top, it
 * marks the application as backgrounded. The next onResume of a non-splash activity clears that
 * mark and may advance the rating counter stored in preferences, or show the rating dialog.
 * SplashActivity is excluded from the initialise hook, the destroyAd call and the resume check.
 */
package com.lordavia.facewarp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.lordavia.common.market.MarketLauncher;
import com.lordavia.core.ads.AdBase;
import com.lordavia.facewarp.ad.AdManager;
import com.lordavia.facewarp.views.DefaultDialog;

import java.util.List;

/**
 * 所有程序中Activity基类
 * <p>
 * 如果有共同的操作，Activity就继承于这个类
 */

public class BaseActivity extends AppCompatActivity {
    public static int rateInterval = 3;
    protected boolean ratingDisabled;
    private SharedPreferences prefs;
    private final int requestCode = 1000;
    public boolean rateDialogShowing;
    /**
     * Set before super.onDestroy so the delayed rating dialog can see that the activity is gone.
     */
    public boolean destroyed = false;
    private boolean firstResume = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof SplashActivity)) {
            // Runs before prefs is assigned, so getPrefs returns null inside onInitialize.
            onInitialize();
        }
        firstResume = true;
        prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
        if (!(this instanceof SplashActivity)) {
            // Every non-splash activity calls destroyAd ahead of loadAd; the splash screen only
            // loads.
            AdManager.getInstance().destroyAd(this);
        }
        AdManager.getInstance().loadAd(this, adCallback);
    }

    protected void onInitialize() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 应用进入后台时做标记
        if (isAppInBackground()) {
            ((AppApplication) getApplication()).markBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof SplashActivity)) {
            // fromBackground lives on the Application, so only the first activity resumed after a
            // stop sees it as true, and that activity clears it.
            if (((AppApplication) getApplication()).isFromBackground()) {
                // 如果Activity从后台返回前台，则检查是否弹出评分对话框
                checkAndShowRateDialog();
                // firstResume is cleared only after the rating check has already returned early
                // because of it, so an activity's first return from the background never shows the
                // dialog.
                if (firstResume || AppApplication.isDomesticChannel()) {
                    firstResume = false;
                }
                ((AppApplication) getApplication()).clearBackground();
            }
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Runs after super.onDestroy, with the same callback that onCreate passed to loadAd.
        AdManager.getInstance().showAd(this, adCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class hands results on to fragments; the registered listener, where one is
        // set, gets them too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the listener's answer, or false when no listener is set.
     */
    public boolean dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null) {
            return permissionListener.onPermissionResult(requestCode, permissions, grantResults);
        }
        return false;
    }

    /**
     * Treats the app as backgrounded when the top task's activity belongs to another package. If
     * the task list cannot be read, the SecurityException is caught and the static skipCount is
     * used. It climbs from 0 to 10 with each call returning false, and the eleventh call resets it
     * and returns true.
     */
    private boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = null;
        try {
            taskList = am.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        boolean inBackground;
        if (taskList == null) {
            // 无法获取任务列表时，每隔若干次视为进入后台
            if (AppApplication.skipCount >= AppApplication.maxSkipCount) {
                AppApplication.skipCount = 0;
                inBackground = true;
            } else {
                AppApplication.skipCount++;
                inBackground = false;
            }
        } else {
            // An empty task list counts as foreground.
            inBackground = !taskList.isEmpty()
                    && !taskList.get(0).topActivity.getPackageName().equals(getPackageName());
        }
        return inBackground;
    }

    private void checkAndShowRateDialog() {
        // The non-short-circuit | evaluates every operand, including both preference reads.
        if (rateDialogShowing
                | firstResume
                | AppApplication.isDomesticChannel()
                | prefs.getBoolean(Constants.DISABLE_RATING_DIALOG, false)
                | isRatingDisabled()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // With rateInterval 3, a missing count reads as 2 and is stored as 3, so the second
        // qualifying return finds 3, stores 1 and shows the dialog. After that the count goes 1 to
        // 2 and 2 to 3, and the dialog shows again on the third return.
        int count = prefs.getInt(Constants.KEY_SHOW_COUNT, rateInterval - 1);
        if (count >= rateInterval) {
            editor.putInt(Constants.KEY_SHOW_COUNT, 1).apply();
            // Posted one second later on the main looper. showRateDialog checks destroyed and the
            // disable preference again, because either may change during that second.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog(BaseActivity.this);
                }
            }, 1000);
        } else {
            count++;
            editor.putInt(Constants.KEY_SHOW_COUNT, count).apply();
        }
    }

    private void showRateDialog(final Activity activity) {
        if (destroyed || prefs.getBoolean(Constants.DISABLE_RATING_DIALOG, false)) {
            return;
        }
        DefaultDialog dlg = new DefaultDialog(activity);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        dlg.showStarImage();
        dlg.setTitle(R.string.dlg_rate_notification);
        dlg.setPositiveButton(R.string.goto_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketLauncher.launch(activity);
            }
        });
        dlg.setNegativeButton(R.string.no_thanks, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rateDialogShowing = false;
            }
        });
        dlg.show();
        // Set after show and reset by the dismiss listener, so the early return in
        // checkAndShowRateDialog prevents a second dialog from being stacked.
        rateDialogShowing = true;
    }

    private boolean isRatingDisabled() {
        return ratingDisabled;
    }


    public interface PermissionResultListener {
        boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private PermissionResultListener permissionListener;
    /**
     * The same instance goes to both loadAd and showAd, so the two calls share one callback
     * object.
     */
    private AdBase.AdCallback adCallback = new AdBase.AdCallback() {
    };
}

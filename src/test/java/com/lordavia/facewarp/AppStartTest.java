/*
 * Drives the app's start-up in Robolectric. startSplash resolves the launcher activity from the
 * manifest, builds it and answers its permission request, either granted or refused.
 * runUntilStarted then advances the main looper in 100 ms steps until the screen starts another
 * activity. The tests check the splash ad and its single handover to MainActivity, and that back
 * on the main screen opens an exit dialog whose native ad depends on the ad-removal flag. StartApp
 * reuses both helpers.
 */
package com.lordavia.facewarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.facewarp.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the manifest's launcher activity and answers its permission request. */
    static SplashActivity startSplash(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is not the splash, because every later step
        // assumes it is.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("the splash asks for its permissions", request);
        // Discards any activity the splash may have started during setup, so later checks see only
        // starts that follow the permission answer.
        shadowOf(splash).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        // Fills one result per requested permission, all the same. For example, three requested
        // permissions give {0,0,0} when granted and {-1,-1,-1} when refused.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Also grants the permissions on the shadow application, so the app's own later
            // permission checks see them as granted and not only the results array.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }

    /** Runs the main looper, with time for the app's worker threads, until the screen starts another. */
    static Intent runUntilStarted(android.app.Activity activity, long seconds) throws InterruptedException {
        // Polls up to seconds*1000 ms of looper time. For example, 10 seconds gives 100 rounds of
        // 100 ms, and null means nothing was started in that span.
        for (long waited = 0; waited < seconds * 1000; waited += 100) {
            // A short real sleep lets worker threads run and post to the main looper between idle
            // steps.
            Thread.sleep(5);
            // idleFor moves the fake clock forward, so delayed posts fire without waiting real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void grantedSplashShowsItsAdAndItsDismissalOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = startSplash(true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup adContainer = splash.findViewById(R.id.ll_ad);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals("the ad placeholder is in the container", 2, adContainer.getChildCount());
        // Once the ad shows, the splash icon is hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.icon_splash).getVisibility());

        Intent started = runUntilStarted(splash, 10);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second ten-second wait must find nothing started, proving the handover is not repeated
        // by a later event.
        assertNull("started once", runUntilStarted(splash, 10));
    }

    @Test
    public void refusedSplashWarnsLoadsItsAdAndSkipOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = startSplash(false);
        // Even with permissions refused, the splash goes on but shows a toast; the check looks
        // only for the Chinese word for permissions in its text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.ll_ad)).getChildCount());

        splash.findViewById(R.id.tv_skip).performClick();
        // Skip starts the main screen synchronously, so the started intent is already there
        // without running the looper.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull("started once", runUntilStarted(splash, 10));
    }

    /** Presses back on the main screen and answers with the exit dialog it shows. */
    private static Fragment exitDialog(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by its "exit" tag only after idling, because the fragment is
        // added on the looper.
        return main.getFragmentManager().findFragmentByTag("exit");
    }

    @Test
    public void backOnTheMainScreenAsksWithTheNativeAdAndExitFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment dialog = exitDialog(main);
        ViewGroup ads = dialog.getView().findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_sure).getVisibility());

        // In this dialog the cancel button is the one that leaves: clicking it finishes the main
        // screen.
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void boughtAdRemovalLeavesTheExitDialogWithoutAnAd() {
        // The flag is written before MainActivity is built, and with commit rather than apply, so
        // it is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, 0).edit()
                .putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ads = exitDialog(main).getView().findViewById(R.id.lvAds);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }
}

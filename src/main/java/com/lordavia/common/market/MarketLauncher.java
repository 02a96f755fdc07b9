/*
 * Opens the store page for this app's package through a market: link.
 */
package com.lordavia.common.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lordavia.core.ads.Logger;

/**
 * Opens this app's page in the store app.
 */
public class MarketLauncher {
    public static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("no store app", e);
        }
    }
}

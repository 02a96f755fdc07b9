/*
 * Defines app-private action names, each prefixed with the package name, and wraps
 * LocalBroadcastManager so broadcasts stay inside this process. The comment and remove-ad actions
 * also have ready-made send or register helpers.
 */
package com.lordavia.facewarp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class AppBroadcasts {
    /**
     * Evaluated when the class is first loaded, so AppApplication.getContext() must already return
     * a context by then, or every constant here fails to initialise.
     */
    public static final String packageName = AppApplication.getContext().getPackageName();
    public static final String actionCommented = packageName + ".COMMENTED";
    public static final String actionDeleteVideo = packageName + ".DELETE_VIDEO";
    public static final String actionRemoveAd = packageName + ".ACTION_REMOVE_AD";
    public static final String actionUpdateUi = packageName + ".ACTION_UPDATE_UI";
    public static final String actionUpdateUnit = packageName + ".ACTION_UPDATE_UNIT";
    public static final String actionAdCome = packageName + ".ACTION_AD_COME";

    public static void sendLocalBroadcast(Intent intent){
        LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
    }
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter){
        LocalBroadcastManager.getInstance(AppApplication.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Sends an intent with no extras. Receivers can only tell it apart by its action.
     */
    public static void sendCommentedBroadcast(){
        Intent intent = new Intent();
        intent.setAction(actionCommented);
        sendLocalBroadcast(intent);
    }


    /**
     * Receivers registered here hear only the actionRemoveAd action. Unregistering goes straight
     * through LocalBroadcastManager.
     */
    public static void registerRemoveAdReceiver(BroadcastReceiver receiver){
        IntentFilter intent = new IntentFilter(actionRemoveAd);
        registerLocalReceiver(receiver, intent);
    }
}

/*
 * Thin wrappers over android.util.Log that use a fixed tag unless the caller passes one. Only the
 * debug path, which logInfo also goes through, honours the static enabled switch, so warnings,
 * exceptions and errors are always written.
 */
package com.lordavia.core.ads;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;
    public static void logInfo(String log){
        Logger.logDebug("lordavia_tag",log);
    }

    public static void logDebug(String tag, String log) {
        if (enabled) {
            Log.d(tag, log);
        }
    }

    public static void logWarning(String log){
        Log.w("lordavia_tag",log);
    }

    public static void logException(String log, Throwable e) {
        Log.e("lordavia_tag", log, e);
    }

    public static void logError(String tag, String log) {
        Log.e(tag, log);
    }
}

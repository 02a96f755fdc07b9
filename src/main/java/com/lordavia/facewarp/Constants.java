package com.lordavia.facewarp;

/**
 * Keys of the preferences file that BaseActivity keeps for the rating dialog.
 */
public class Constants {
    public static final String SHARED_PREFERENCE_FILE = "facewarp_settings";
    public static final String DISABLE_RATING_DIALOG = "DISABLE_RATING_DIALOG";
    public static final String KEY_SHOW_COUNT = "KEY_SHOW_COUNT";
}

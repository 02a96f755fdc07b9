package com.lordavia.facewarp;

/**
 * Keys for the SharedPreferences file named prefsName. Renaming a value orphans data stored under
 * the old key.
 */
public class AppConstants {
    public static String prefsName = "PRE_DEFAULT";
    public static String keyIsCommented = "KEY_IS_COMMENTED";
    public static String keyRemainNoCommentCount = "KEY_REMAIN_NO_COMMENT_COUNT";
    public static String keyShowPageSwitchAd="KEY_SHOW_PAGE_SWITCH_AD";
    public static String keyDefaultAudioDirectory="KEY_DEFAULT_AUDIOFILE_DIRECTORY";     //默认音频文件路径
    public static String keyLastQueryInventory="KEY_LAST_QUERY_INVENTORY";     //上次查询库存
}

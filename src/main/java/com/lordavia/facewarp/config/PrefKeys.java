/*
 * String keys for preference entries, kept in one place; the fields are public static but not
 * final, so any code may reassign them.
 */
package com.lordavia.facewarp.config;

public class PrefKeys {

    public static String keyPreDefault = "PRE_DEFAULT";

    //是否已经打过分
    public static String keyIsCommented = "KEY_IS_COMMENTED";

    //是否已经使用过
    public static String keyIsUsed = "KEY_IS_USED";

    //剩余未评价次数
    public static String keyRemainNoCommentCount = "KEY_REMAIN_NO_COMMENT_COUNT";

    //换页时是否展示广告
    public static String keyShowPageSwitchAd = "KEY_SHOW_PAGE_SWITCH_AD";
}

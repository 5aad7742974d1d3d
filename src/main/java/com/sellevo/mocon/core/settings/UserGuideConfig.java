package com.sellevo.mocon.core.settings;

/**
 * 新手引导: 已展示过的引导页记录在 AppGlobalSetting 中的 key
 */
public class UserGuideConfig {
    public static final String GUIDE_MAIN_PAGE_KEY = "guide_main_page";
    public static final String GUIDE_LIVING_KEY = "guide_living";
    public static final String GUIDE_LIVING_KEY_ANCHOR = "guide_living_anchor";
    public static final String GUIDE_LIVING_KEY_VIEWER_SLIDE = "guide_living_viewer_slide";
}

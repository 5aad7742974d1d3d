package com.sellevo.mocon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sellevo.mocon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ixianyou";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "2.3.1";
  public static final String DB_NAME = "hbDataCache.db";
  public static final String HB_API = "https://api.app.example";
  public static final String H5_HOSTNAME = "http://test.app.example:8081";
  public static final String AGGREE_URL = "http://testh5.app.example:8081";
  public static final String STAR_PROFILE_URL = "http://h5.app.example/p/casting/broker.html?userId=%s";
  public static final String QN_PHOTO = "http://pili-static.media.example";
  public static final String QN_LIVE_HOST = "pili-live-rtmp.media.example";
  public static final String WS_LIVE_HOST = "ws-live-pull.media.example";
  public static final String QN_MEDIA = "http://pili-media.media.example";
  public static final String ANNOUNCEMENT = "http://h5.app.example/p/announcement/search.html";
  public static final boolean CATCH_CRASH = false;
  public static final boolean isLoggable = false;
}

package com.sellevo.mocon.core.model;

import java.util.ArrayList;

/**
 * 首页直播卡片
 */
public class HomeLiveShowItem {
    /* saveStatus：回放已保存可观看 */
    public static final int TREND_IS_AVAILABLE = 1;

    /* 直播间 id */
    public String id;
    public String trendId;
    public String streamId;
    public String chatRoomId;
    public String cdnJson;
    public String vodJson;
    public int sourceType;
    public String userId;
    public String coverImg;
    public String title;
    public String description;
    public String city;
    /* 2 直播中，3 已结束 */
    public int status;
    public int hotIndex;
    public int saveStatus;
    /* 开始时间，毫秒 */
    public String startTime;
    public ArrayList<Tag> tagVOList;
    private UserProfile userVO;

    public UserProfile getUserVO() {
        return userVO;
    }

    public static class Tag {
        private String id;
        private String title;
        private Activity activity;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    public static class Activity {
        private String id;

        public String getId() {
            return id;
        }
    }
}

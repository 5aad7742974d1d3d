/*
 * Holds the details of one topic activity as a plain serializable record. Callers fill the public
 * fields directly, isAvailable reads activityStatus, and a single ActivityTag can be attached
 * through setTag/getTag alongside the tagList collection.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicShowDetailItem implements Serializable {
    public int id;
    public String title;
    public String coverImg;
    public String description;
    public int categoryId;
    public int creatorId;
    public int participantCount;
    public int pv;
    public boolean subscribe;
    public int activityStatus; // 活动状态 (预留字段) 0:已开始 ; 1:进行中; 2-预热(已结束); 3-进行中(已发布); 4-预热; 5-进行中(已发布，单个明星活动); 6-已结束(单个明星活动)
    public String endTime;
    public int talentStatus; // 达人接受状态，0:未接受 ; 1:已接受
    public String talentStatusText; // status文本

    public int isExpired; // 活动是否过期， 0:未过期； 1:已过期
    public boolean isJoinTalent; // 达人是否参加活动
    public int trendsTypeLimit;  // 活动关联达人的类型

    private boolean enable;

    public static final int TAG_TYPE_TALENT = 6;
    public static final int TAG_TYPE_TALENT_STYLE = 7;

    /**
     * Returns true only for activityStatus 1, 3 or 5, the values the field comment marks as in
     * progress. Values 0, 2, 4, 6 and any other value return false.
     */
    public boolean isAvailable(){
        if(activityStatus == 1 || activityStatus == 3 || activityStatus == 5){
            return true;
        }
        return false;
    }

    public ArrayList<ActivityTag> tagList;

    public int isTop; // 是否置顶
    public int displayId;

    public String talentId; // 达人ID
    public String styleId; // 三级分组ID
    public String talentName; // 达人名称
    public String styleName; // 三级分组名称


    /**
     * Nested tag record. It also implements Serializable because serializing the outer object
     * writes tagList and tag as well, which would otherwise fail with NotSerializableException.
     */
    public static class ActivityTag implements Serializable{
        public int creatorType;
        public int creatorId;
        public String gmtCreate;
        public String talentId;
        public String id;
        public String styleId;
        public String title;
        public int trendNum;
        public int activityId;
        public int type;
    }


    public ActivityTag tag;
    public void setTag(ActivityTag inTag){
        tag = inTag;
    }

    public ActivityTag getTag(){
        return tag;
    }
}

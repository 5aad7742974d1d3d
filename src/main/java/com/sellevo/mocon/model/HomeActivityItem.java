/*
 * Describes one activity card on the home screen: cover image and size, title and text, time
 * window, counters, status ints, a tag, and sample participants and comments. The class and its
 * three static nested types all implement Serializable, so a whole instance can travel through
 * Java serialization. Any field added to them must also be serializable.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeActivityItem implements Serializable {
    public final static int TYPE_ALL = 0;
    public final static int TYPE_IMG = 1;
    public final static int TYPE_VIDEO = 2;
    public final static int TYPE_NO_LIVE = 3;

    //0正常 ；1已过期；-1尚未开始；
    public final static int NOT_START = -1;
    public final static int AVAILABLE = 0;
    public final static int OUT_OF_DATE = 1;

    public String coverImg;
    public String title;
    public String description;
    public int participantCount;
    /**
     * Dates are kept as raw strings and are not parsed here; startTime and endTime are handled the
     * same way.
     */
    public String gmtCreate;
    public String gmtModify;
    public String endTime;
    public String startTime;
    /**
     * Unset ints default to 0. A zero cover width has to be handled before it is used as a
     * divisor.
     */
    public int coverImgHeight;
    public int coverImgWidth;
    public int trendsTypeLimit;
    public int pv;
    public int displayId;
    public int id;
    public int creatorId;
    public int modifyPersonId;
    public int participantLimit;
    public int tagId;
    public boolean enable;
    public boolean subscribe;
    public int isTop;
    public int serviceId;
    public int categoryId;
    public int status;
    public int isExpired;
    /**
     * Both lists stay null until assigned, because no constructor creates them, so readers must
     * null-check before iterating.
     */
    public ArrayList<Participant> participants;
    public ArrayList<LeaveMessage> pseudoComments;
    public ActivityTag tag;

    /**
     * Static nested type, so it can be created and serialized without an outer HomeActivityItem.
     */
    public static class Participant implements Serializable {
        public String avatar;
        public int vSign;
    }


    /**
     * Accessors exist for only some fields; every other field is read and written directly.
     */
    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTag(ActivityTag tag) {
        this.tag = tag;
    }

    public ActivityTag getTag() {
        return tag;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getPv() {
        return pv;
    }

    public static class ActivityTag implements Serializable {
        public int creatorId;
        public String gmtCreate;
        public int id;
        public String title;
        public int trendNum;
        public int creatorType;
        public int type;//1是默认数据//2是推荐数据
    }

    /**
     * Static and Serializable like the other nested types, so pseudoComments serializes along with
     * the card.
     */
    public static class LeaveMessage implements Serializable {
        public String nickname;
        public String comment;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Spelled getNickName with a capital N, while the setter is setNickname; both use the
         * nickname field.
         */
        public String getNickName() {
            return nickname;
        }

        public String getComment() {
            return comment;
        }
    }
}

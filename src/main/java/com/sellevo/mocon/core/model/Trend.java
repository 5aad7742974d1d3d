package com.sellevo.mocon.core.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态（图片 / 视频 / 直播）
 */
public class Trend implements Serializable {
    /* 资源类型：1 图片，2 视频，3 直播 */
    private static final String TYPE_IMAGE = "1";
    private static final String TYPE_VIDEO = "2";
    private static final String TYPE_LIVE = "3";
    /* 直播状态：2 直播中，3 已结束 */
    private static final int LIVE_STATUS_ONGOING = 2;
    private static final int LIVE_STATUS_END = 3;

    private String id;
    private String userId;
    private String words;
    /* 视频：七牛上传结果 json 字符串 {url,w,h,...} */
    private String content;
    /* 多图：json 字符串 [{url,w,h}] */
    private String imageArrayJson;
    private String coverImg;
    private int coverImgWidth;
    private int coverImgHeight;
    private String coverBlurImg;
    private String resourceType;
    private String city;
    private String gmtCreate;
    private String income;
    private String trendPayUserCountTips;
    private boolean like;
    private ArrayList<Rewarder> rewarders;
    private ExtObjMap extObjMap;

    /* 付费价格，null 或 0 表示免费 */
    public String price;
    /* 是否已付费（免费动态为 true） */
    public boolean isSubscribed = true;
    public ArrayList<Comment> comments = new ArrayList<>();

    // ---- 客户端播放状态 ----
    public boolean enableComments = true;
    public int videoPlayPosition = -1;
    public boolean isPlayFinished;
    public int playIndex;

    private transient ImageItem trendContent;
    private transient ArrayList<ImageItem> imageArrayList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getWords() {
        return words;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getCoverImgHeight() {
        return coverImgHeight;
    }

    public String getCoverBlurImg() {
        return coverBlurImg;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getCity() {
        return city;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getIncome() {
        return TextUtils.isEmpty(income) ? "0" : income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getTrendPayUserCountTips() {
        return trendPayUserCountTips;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public ArrayList<Rewarder> getRewarders() {
        if (rewarders == null) rewarders = new ArrayList<>();
        return rewarders;
    }

    public ExtObjMap getExtObjMap() {
        if (extObjMap == null) extObjMap = new ExtObjMap();
        return extObjMap;
    }

    /** 未付费的图片显示模糊封面，直播显示直播封面 */
    public String getCoverUrlBySubscribeAndType() {
        if (TYPE_IMAGE.equals(resourceType) && !isSubscribed) return getCoverBlurImg();
        if (TYPE_LIVE.equals(resourceType) && TextUtils.isEmpty(coverImg)
                && extObjMap != null && extObjMap.live != null) return extObjMap.live.coverImg;
        return coverImg;
    }

    public boolean isLiving() {
        return TYPE_LIVE.equals(resourceType) && extObjMap != null && extObjMap.live != null
                && extObjMap.live.status == LIVE_STATUS_ONGOING;
    }

    public boolean isLived() {
        return TYPE_LIVE.equals(resourceType) && extObjMap != null && extObjMap.live != null
                && extObjMap.live.status == LIVE_STATUS_END;
    }

    /** 视频内容 */
    public ImageItem getTrendContent() {
        if (trendContent == null) {
            try {
                trendContent = new Gson().fromJson(content, ImageItem.class);
            } catch (Exception e) {
                trendContent = null;
            }
            if (trendContent == null) trendContent = new ImageItem();
        }
        return trendContent;
    }

    /** 多图列表 */
    public ArrayList<ImageItem> getImageArrayList() {
        if (imageArrayList == null && !TextUtils.isEmpty(imageArrayJson)) {
            try {
                imageArrayList = new Gson().fromJson(imageArrayJson, new TypeToken<ArrayList<ImageItem>>() {
                }.getType());
            } catch (Exception e) {
                imageArrayList = null;
            }
        }
        return imageArrayList;
    }

    public boolean hasOnlyOneImage() {
        ArrayList<ImageItem> images = getImageArrayList();
        return images == null || images.size() <= 1;
    }

    /** 视频播放时是否滚动评论 */
    public boolean shouldShowComments() {
        return enableComments && TYPE_VIDEO.equals(resourceType) && comments != null;
    }

    /** 评论滚动到下一条，到末尾回到 0 */
    public void nextPlayIndex() {
        int size = comments == null ? 0 : comments.size();
        playIndex = size == 0 ? 0 : (playIndex + 1) % size;
    }

    public static class ImageItem implements Serializable {
        public String url;
        public int w;
        public int h;
    }

    /** 打赏者 */
    public static class Rewarder implements Serializable {
        private String avatar;
        private int vSign;

        public String getAvatar() {
            return avatar;
        }

        public int getvSign() {
            return vSign;
        }
    }

    public static class ExtObjMap implements Serializable {
        public UserProfile user;
        private Live live;
        private TrendStat trendStat;
        private TalentRank talentRank;
        private ArrayList<Tag> tagList;
        private ArrayList<Comment> newestComments;

        public UserProfile getUser() {
            return user;
        }

        public Live getLive() {
            return live;
        }

        public TrendStat getTrendStat() {
            if (trendStat == null) trendStat = new TrendStat();
            return trendStat;
        }

        public TalentRank getTalentRank() {
            return talentRank;
        }

        public ArrayList<Tag> getTagList() {
            return tagList;
        }

        public ArrayList<Comment> getNewestComments() {
            return newestComments;
        }

        public static class Live implements Serializable {
            private String id;
            private String streamId;
            private String chatRoomId;
            private String cdnJson;
            private String vodJson;
            private int sourceType;
            private String userId;
            private String coverImg;
            private String title;
            private int status;
            private int hotIndex;
            private int saveStatus;

            public String getId() {
                return id;
            }

            public String getStreamId() {
                return streamId;
            }

            public String getChatRoomId() {
                return chatRoomId;
            }

            public String getCdnJson() {
                return cdnJson;
            }

            public String getVodJson() {
                return vodJson;
            }

            public int getSourceType() {
                return sourceType;
            }

            public String getUserId() {
                return userId;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public String getTitle() {
                return title;
            }

            public int getStatus() {
                return status;
            }

            public int getHotIndex() {
                return hotIndex;
            }

            public int getSaveStatus() {
                return saveStatus;
            }
        }

        public static class TrendStat implements Serializable {
            private int likesCount;
            private int commentCount;
            private int shareCount;
            /* 付费浏览人数 */
            public String payUserCount;

            public int getLikesCount() {
                return likesCount;
            }

            public void setLikesCount(int likesCount) {
                this.likesCount = likesCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }
        }

        public static class Tag implements Serializable {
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

        public static class Activity implements Serializable {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}

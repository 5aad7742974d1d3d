/*
 * Holds the title and description used when sharing content, plus a style code saying what is
 * shared and the id and user of the shared item. getShareTitle and getShareDesc substitute
 * built-in non-empty default text whenever the stored value is null or empty. The two initTrends
 * overloads fill shareDesc from a Trend or a StreamModel. They pick one template when the
 * content's user id matches the logged-in user and another, which also names the owner, otherwise.
 * Both overloads need a logged-in user from LoginManager.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.Trend;

public class ShareObj {

    /**
     * 分享动态
     */
    public static final int STYLE_TREND = 1;
    /**
     * 分享活动
     */
    public static final int STYLE_ACTIVITY = 2;

    /**
     * 分享APP
     */
    public static final int STYLE_APP = 3;

    /**
     * 分享才艺
     */
    public static final int STYLE_TALENT = 4;

    /**
     * 分享固定才艺
     */
    public static final int STYLE_TALENT_STYLE = 5;

    /**
     * 分享个人
     */
    public static final int STYLE_USER = 0;

    /**
     * 分享类型
     */
    private Integer shareStyle;
    /**
     * 对应id(动态id、活动id,)
     */
    private Integer shareId;
    /**
     * 对应才艺ID
     */
    private String talentId;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * 分享描述
     */
    private String shareDesc;
    /**
     * 所分享对象用户id
     */
    private String userId;

    /**
     * Static lookup from resource type code to the label placed in the templates; only keys "1",
     * "2" and "3" are filled, and any other code maps to null.
     */
    private static Map<String, String> type = new HashMap<String, String>();
    /**
     * Template for someone else's content: owner nickname, resource label, then the quoted text or
     * an empty string.
     */
    private String shareStr1 = "我正在看%s在猫空的%s %s,不错哟";
    /**
     * Template for the user's own content: resource label, then the quoted text or an empty
     * string.
     */
    private String shareStr2 = "我正在猫空玩%s %s,速来围观";

    static {
        type.put("1", "图片");
        type.put("2", "视频");
        type.put("3", "直播");
    }

    public Integer getShareStyle() {
        return shareStyle;
    }

    public void setShareStyle(Integer shareStyle) {
        this.shareStyle = shareStyle;
    }

    public Integer getShareId() {
        return shareId;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }

    public String getShareTitle() {
        return StringUtil.isNullOrEmpty(shareTitle) ? "猫空直播" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return StringUtil.isNullOrEmpty(shareDesc) ? "我最近在玩猫空直播,不错哟~" : shareDesc;
    }

    /**
     * Example: the user's own trend of type "1" with words hi fills the second template with the
     * label for "1" and "hi" in double quotes. Empty words leave a space before the comma. A null
     * trend leaves shareDesc unchanged.
     */
    public void initTrends(Trend trend) {
        if (trend != null) {
            UserProfile user = LoginManager.getUser();
            // Calls equals on user.id, so the logged-in profile and its id must be non-null here;
            // a null trend user id just takes the else branch.
            if (user.id.equals(trend.getUserId())) {
                this.shareDesc = String.format(shareStr2, type.get(trend.getResourceType()), StringUtil.isNullOrEmpty(trend.getWords()) ? "" : "\"" + trend.getWords() + "\"");
            } else {
                // The owner nickname is read through getExtObjMap().getUser(), so the trend must
                // carry that nested user object.
                this.shareDesc = String.format(shareStr1, trend.getExtObjMap().getUser().nickname, type.get(trend.getResourceType()), StringUtil.isNullOrEmpty(trend.getWords()) ? "" : "\"" + trend.getWords() + "\"");
            }
        }
    }

    /**
     * Same choice for a stream, always using the label stored under "3" and the stream title as
     * the quoted text.
     */
    public void initTrends(StreamModel streamModel) {
        if (streamModel != null) {
            UserProfile user = LoginManager.getUser();
            if (user.id.equals(streamModel.getUserId())) {
                this.shareDesc = String.format(shareStr2, type.get("3"), StringUtil.isNullOrEmpty(streamModel.getTitle()) ? "" : "\"" + streamModel.getTitle() + "\"");
            } else {
                this.shareDesc = String.format(shareStr1, streamModel.getUserNickname(), type.get("3"), StringUtil.isNullOrEmpty(streamModel.getTitle()) ? "" : "\"" + streamModel.getTitle() + "\"");
            }
        }
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Goes through getShareTitle and getShareDesc rather than the fields, so the defaults
        // appear when nothing was set.
        return "ShareObj{" +
                "shareStyle=" + shareStyle +
                ", shareId=" + shareId +
                ", talentId=" + talentId +
                ", shareTitle='" + getShareTitle() + '\'' +
                ", shareDesc='" + getShareDesc() + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getTalentId() {
        return talentId;
    }

    public void setTalentId(String talentId) {
        this.talentId = talentId;
    }
}

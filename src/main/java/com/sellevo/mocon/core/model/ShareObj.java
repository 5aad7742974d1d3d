/*
 * Carries the data for a share: a STYLE_ code, ids, a title and a description. The initTrends
 * overloads build shareDesc from a Trend or a StreamModel. They choose one of two format templates
 * by whether the content's user id equals the logged-in user's id from LoginManager, take a label
 * from the static type map and wrap the text in double quotes. toString lists every field on one
 * line.
 */
package com.sellevo.mocon.core.model;

import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareObj {
    public static final int STYLE_USER = 0;
    public static final int STYLE_TREND = 1;
    public static final int STYLE_ACTIVITY = 2;
    public static final int STYLE_APP = 3;
    public static final int STYLE_TALENT = 4;
    public static final int STYLE_TALENT_STYLE = 5;


    /*分享类型 0-个人空间，1-发现，2-活动,3:app,4:talent,5:styleTalent*/
    private Integer shareStyle;

    /*事件id,type is 1/3/4 为null*/
    private Integer shareId;

    private String talentId;

    private String shareTitle;

    private String shareDesc;

    private String userId;

    /**
     * shareStr1 takes the author nickname, the type label and the quoted text, in that order;
     * shareStr2, used for the user's own content, takes only the label and the text.
     */
    private String shareStr1 = "我正在看%s在猫空的%s %s,不错哟";
    private String shareStr2 = "我正在猫空玩%s %s,速来围观";

    /**
     * Shared by all instances and filled once at class load; a key missing from it yields null,
     * which String.format prints as the text null.
     */
    private static Map<String,String> type = new HashMap<>();
    static{
        type.put("1","图片");
        type.put("2","视频");
        type.put("3","直播");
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
        return "";
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return "";
    }

    public void initTrends(Trend trend) {
        if (trend != null) {
            UserProfile loginUser = LoginManager.getUser();
            // getUser must be non-null here; a null trend leaves shareDesc as it was. Example: for
            // the user's own trend with type "2" and words hi, shareDesc is shareStr2 filled with
            // the label stored under "2" and with "hi" in quotes; empty words leave that slot
            // blank.
            if (loginUser.id.equals(trend.getUserId())) {
                shareDesc = String.format(shareStr2, type.get(trend.getResourceType()), StringUtil.isNullOrEmpty(trend.getWords()) ? "" : "\"" + trend.getWords() + "\"");
            } else {
                shareDesc = String.format(shareStr1, trend.getExtObjMap().getUser().getNickname(), type.get(trend.getResourceType()), StringUtil.isNullOrEmpty(trend.getWords()) ? "" : "\"" + trend.getWords() + "\"");
            }
        }
    }

    public void initTrends(StreamModel trend) {
        if (trend != null) {
            UserProfile loginUser = LoginManager.getUser();
            if (loginUser.id.equals(trend.getUserId())) {
                // A stream always takes the label stored under "3" and uses its title as the
                // quoted text.
                shareDesc = String.format(shareStr2, type.get("3"), StringUtil.isNullOrEmpty(trend.getTitle()) ? "" : "\"" + trend.getTitle() + "\"");
            } else {
                shareDesc = String.format(shareStr1, trend.getUserNickname(), type.get("3"), StringUtil.isNullOrEmpty(trend.getTitle()) ? "" : "\"" + trend.getTitle() + "\"");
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
        final StringBuilder sb = new StringBuilder("ShareObj{");
        sb.append("shareStyle=").append(shareStyle);
        sb.append(", shareId=").append(shareId);
        sb.append(", talentId=").append(talentId);
        sb.append(", shareTitle='").append(getShareTitle()).append('\'');
        sb.append(", shareDesc='").append(getShareDesc()).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getTalentId() {
        return talentId;
    }

    public void setTalentId(String talentId) {
        this.talentId = talentId;
    }
}

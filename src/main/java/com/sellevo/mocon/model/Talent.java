/*
 * Describes one talent show through plain getters and setters: its schedule as formatted time
 * strings, name, state, tag, banners, styles, plans, participant count, the viewer's sign-up
 * status and two user lists. The nested Plan class models one stage of the schedule. The static
 * Tag class is a small id and title pair that TalentStyle also uses for its tagVO. The approval
 * status constants give the codes stored in userApproveStatus, and BROADCAST_CHANGE is a fixed
 * string constant.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播才艺
 */
@SuppressWarnings("serial")
public class Talent implements Serializable {

    /**
     * Any sender and receiver matching on this string should use the constant, since a mistyped
     * literal would not match.
     */
    public static final String BROADCAST_CHANGE = "com.sellevo.mocon.model.talent.broadcast.change";

    /**
     * 下线
     */
    public static final int STATE_OFFLINE = 2;

    /**
     * 待审批
     */
    public static final int USER_APPROVE_STATUS_CHECKING = 0;

    /**
     * 已通过审核
     */
    public static final int USER_APPROVE_STATUS_IN = 1;

    /**
     * 审核未通过
     */
    public static final int USER_APPROVE_STATUS_CHECK_FAIL = 2;

    /**
     * 已淘汰
     */
    public static final int USER_APPROVE_STATUS_KNOCK_OUT = 3;

    /**
     * 已封号
     */
    public static final int USER_APPROVE_STATUS_FORBIDDEN = 4;

    /**
     * 已晋级
     */
    public static final int USER_APPROVE_STATUS_PROMOTION = 5;

    /**
     * 其他/不显示（比如"比赛结束"等等）
     */
    public static final int USER_APPROVE_STATUS_OTHER = 98;

    /**
     * 没有报名
     */
    public static final int USER_APPROVE_STATUS_NONE = 99;

    /**
     * bannerGroupId names the ad group whose entries appear in banners; the two are set separately
     * and nothing here keeps them in step.
     */
    private String bannerGroupId;

    /**
     * banners，轮播图，参见BannerADGroup类，对应广告别名 = <选秀id>-<选秀的tagId>-banner
     */
    private ArrayList<BannerConfig> banners;
    /**
     * 比赛结束时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String endTime;
    /**
     * 运营时间
     */
    private String isuseTime;
    /**
     * 报名截止时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String joinEndTime;
    /**
     * 报名开始时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String joinStartTime;
    /**
     * 选秀的名称
     */
    private String name;
    /**
     * 下线时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String offTime;
    /**
     * playerCount ，才艺对应的参与选手数
     */
    private int playerCount;
    /**
     * 选秀赛程，参见Plan类
     */
    private ArrayList<Plan> plans;

    /**
     * 备注
     */
    private String remark;
    /**
     * 开始时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String startTime;
    /**
     * 选秀状态：0：待上线；1：进行中（报名时间在这个情况包含在内）；2：已下架
     */
    private int state;
    /**
     * styles，选秀的风格、风格报名人数，参见，TalentStyle
     */
    private ArrayList<TalentStyle> styles;
    /**
     * 标签id
     */
    private String tagId;
    /**
     * 标签对象
     */
    private Tag tagVO;
    /**
     * 选秀id
     */
    private String id;

    /**
     * 用户是否已经报名 0待审 1通过 2失败 3淘汰 4已封号 null没有报名
     */
    private Integer userApproveStatus;
    /**
     * 跳转链接，如果有的话
     */
    private String link;
    /**
     * 分享信息说明
     */
    private String shareDesc;

    /**
     * 是否支持关联操作：0 不支持 1支持
     */
    private int isRelationStyleStatus;

    /**
     * tips and signSucessTips are free text; signSucessTips keeps its spelling in the field and
     * accessor names, so renaming it changes the property name.
     */
    private String tips;
    private String signSucessTips;

    /**
     * Both user lists hold UserProfile references exactly as given to their setters and stay null
     * until set.
     */
    private ArrayList<UserProfile> latestSignUpUsers;
    private ArrayList<UserProfile> popularityRankUsers;
    /**
     * 浏览数
     */
    private int pv;

    /**
     * The empty no-argument constructor leaves every field at its default: 0 for ints such as
     * state and playerCount, and null for strings, lists and userApproveStatus.
     */
    public Talent() {
    }

    public String getBannerGroupId() {
        return bannerGroupId;
    }

    public void setBannerGroupId(String bannerGroupId) {
        this.bannerGroupId = bannerGroupId;
    }

    /**
     * banners and styles are returned as stored: null means never set, while an empty list means
     * set with no entries.
     */
    public ArrayList<BannerConfig> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerConfig> banners) {
        this.banners = banners;
    }

    /**
     * Time fields hold strings in yyyy-MM-dd HH:mm:ss form; they are not parsed or validated here,
     * so an invalid string is stored unchanged.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsuseTime() {
        return isuseTime;
    }

    public void setIsuseTime(String isuseTime) {
        this.isuseTime = isuseTime;
    }

    public String getJoinEndTime() {
        return joinEndTime;
    }

    public void setJoinEndTime(String joinEndTime) {
        this.joinEndTime = joinEndTime;
    }

    public String getJoinStartTime() {
        return joinStartTime;
    }

    public void setJoinStartTime(String joinStartTime) {
        this.joinStartTime = joinStartTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public ArrayList<Plan> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<Plan> plans) {
        this.plans = plans;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * STATE_OFFLINE equals 2, the removed state in the field's code list, and it is the only state
     * constant defined here.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<TalentStyle> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<TalentStyle> styles) {
        this.styles = styles;
    }

    /**
     * tagId and tagVO are set separately; nothing here keeps tagVO.id equal to tagId, and tagVO.id
     * is an int while tagId is a String.
     */
    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the boxed Integer, so null comes back when no status was set, and unboxing it into
     * an int without a null check throws NullPointerException; compare it with the
     * USER_APPROVE_STATUS_ constants, where for example 1 means passed review.
     */
    public Integer getUserApproveStatus() {
        return userApproveStatus;
    }

    /**
     * Accepts null, and stores any int without checking it against the USER_APPROVE_STATUS_
     * constants.
     */
    public void setUserApproveStatus(Integer userApproveStatus) {
        this.userApproveStatus = userApproveStatus;
    }


    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Nothing here rejects values other than 0 and 1.
     */
    public int getIsRelationStyleStatus() {
        return isRelationStyleStatus;
    }

    public void setIsRelationStyleStatus(int isRelationStyleStatus) {
        this.isRelationStyleStatus = isRelationStyleStatus;
    }

    public Tag getTagVO() {
        return tagVO;
    }

    public void setTagVO(Tag tagVO) {
        this.tagVO = tagVO;
    }

    /**
     * Plan is an inner non-static class, so in Java each Plan instance is bound to an enclosing
     * Talent; it describes one schedule stage.
     */
    public class Plan implements Serializable {
        /**
         * 赛程结束时间：以yyyy-MM-dd HH:mm:ss格式显示
         */
        private String endTime;
        /**
         * 赛程名称
         */
        private String name;
        /**
         * startStop，0：停止；1：开始；3：停止前10排名；4：已结束
         */
        private String startStop;
        /**
         * 才艺表id
         */
        private String talentId;

        /**
         * 0：否，1：是
         */
        private int isRunning;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * startStop is a String, so compare it with string values such as "1" rather than with
         * ints.
         */
        public String getStartStop() {
            return startStop;
        }

        public void setStartStop(String startStop) {
            this.startStop = startStop;
        }

        public String getTalentId() {
            return talentId;
        }

        public void setTalentId(String talentId) {
            this.talentId = talentId;
        }

        public int getIsRunning() {
            return isRunning;
        }

        public void setIsRunning(int isRunning) {
            this.isRunning = isRunning;
        }
    }

    /**
     * Tag is static, so it can be created without a Talent instance; TalentStyle reuses it as
     * Talent.Tag.
     */
    public static class Tag implements Serializable {
        public int id;
        public String title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSignSucessTips() {
        return signSucessTips;
    }

    public void setSignSucessTips(String signSucessTips) {
        this.signSucessTips = signSucessTips;
    }
    /**
     * Returns the stored list reference itself, so a caller that modifies it changes this Talent's
     * data.
     */
    public ArrayList<UserProfile> getLatestSignUpUsers() {
        return latestSignUpUsers;
    }

    public void setLatestSignUpUsers(ArrayList<UserProfile> latestSignUpUsers) {
        this.latestSignUpUsers = latestSignUpUsers;
    }

    public ArrayList<UserProfile> getPopularityRankUsers() {
        return popularityRankUsers;
    }

    public void setPopularityRankUsers(ArrayList<UserProfile> popularityRankUsers) {
        this.popularityRankUsers = popularityRankUsers;
    }

}

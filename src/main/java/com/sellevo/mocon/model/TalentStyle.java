/*
 * Describes one style inside a talent show, each value through a plain getter and setter. It holds
 * the cover image and its size, name, tag, owning talent id, participant count, the sign-up window
 * as formatted strings, the viewer's approval status, banners, two user lists and tip texts. It
 * reuses Talent.Tag for tagVO and the same BannerConfig list type that Talent holds.
 * TalentStyleList extends it with a popularityRankTop10 list.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选秀对应的风格和报名人数统计等信息
 */
@SuppressWarnings("serial")
public class TalentStyle implements Serializable {
    /**
     * 类型 1：推荐， null或者0：常规
     */
    public static final int TYPE_RECOMMEND = 1;

    /**
     * bannerGroupId：banners的广告id
     */
    private String bannerGroupId;

    /**
     * banners：对应的选秀的BannerConfig列表
     */
    private ArrayList<BannerConfig> banners;
    /**
     * coverImg：选秀风格封面
     */
    private String coverImg;
    /**
     * coverImgHeight：封面高度
     */
    private int coverImgHeight;
    /**
     * coverImgWidth：封面宽度
     */
    private int coverImgWidth;
    /**
     * name：选秀风格对应名称
     */
    private String name;
    /**
     * tagId：选秀对应的tagId：添加相关动态的时候，需要关联到该标签
     */
    private String tagId;
    /**
     * talentId：选秀对应才艺的id
     */
    private String talentId;
    /**
     * id：选秀风格的id
     */
    private String id;
    /**
     * playerCount：选秀风格对应的参与选手数
     */
    private int playerCount;

    /**
     * 才艺风格中参与选手的最新签约数据
     */
    private ArrayList<UserProfile> latestSignUpUsers;

    /**
     * 才艺风格中参与选手的人气总数据
     */
    private ArrayList<UserProfile> popularityRankUsers;

    /**
     * joinEndTime：报名截止时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String joinEndTime;
    /**
     * joinStartTime：报名开始时间：以yyyy-MM-dd HH:mm:ss格式显示
     */
    private String joinStartTime;
    /**
     * 用户是否已经报名 0待审 1通过 2失败 3淘汰 4已封号 null没有报名
     */
    private Integer userApproveStatus;

    /**
     * 虚拟风格类型 0,1
     */
    private int virtualType;

    /**
     * 标签对象
     */
    private Talent.Tag tagVO;

    /**
     * tips：晋级提示信息
     */
    private String tips;
    
    /**
     * 報名成功提示
     */
    private String signSucessTips;

    /**
     * The empty constructor leaves ints at 0, so virtualType and playerCount start at 0 and
     * userApproveStatus starts null.
     */
    public TalentStyle() {
    }

    public String getBannerGroupId() {
        return bannerGroupId;
    }

    public void setBannerGroupId(String bannerGroupId) {
        this.bannerGroupId = bannerGroupId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Height and width are stored separately with no check; both hold 0 until set, so any ratio
     * computed from them must handle zero.
     */
    public int getCoverImgHeight() {
        return coverImgHeight;
    }

    public void setCoverImgHeight(int coverImgHeight) {
        this.coverImgHeight = coverImgHeight;
    }

    public int getCoverImgWidth() {
        return coverImgWidth;
    }

    public void setCoverImgWidth(int coverImgWidth) {
        this.coverImgWidth = coverImgWidth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * tagId is a String while tagVO.id is an int; the two are set separately and never compared
     * here.
     */
    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTalentId() {
        return talentId;
    }

    public void setTalentId(String talentId) {
        this.talentId = talentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Any int is stored; the field comment gives 0 and 1 as its values.
     */
    public int getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(int virtualType) {
        this.virtualType = virtualType;
    }
    /**
     * Returns the stored list reference, so changes made through it affect this object.
     */
    public ArrayList<BannerConfig> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerConfig> banners) {
        this.banners = banners;
    }

    /**
     * playerCount counts this style only and is kept apart from Talent's own playerCount; nothing
     * here sums the styles into the talent.
     */
    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    /**
     * Sign-up window times are plain strings; no parsing or ordering check makes joinStartTime
     * come before joinEndTime.
     */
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

    /**
     * Returns the boxed Integer, and null means no sign-up, so unboxing it without a null check
     * throws NullPointerException; Talent defines USER_APPROVE_STATUS_ constants for the other
     * codes.
     */
    public Integer getUserApproveStatus() {
        return userApproveStatus;
    }

    public void setUserApproveStatus(Integer userApproveStatus) {
        this.userApproveStatus = userApproveStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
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

    public Talent.Tag getTagVO() {
        return tagVO;
    }

    public void setTagVO(Talent.Tag tagVO) {
        this.tagVO = tagVO;
    }
    /**
     * signSucessTips keeps its spelling in both accessor names, so changing it renames the
     * property.
     */
    public String getSignSucessTips() {
        return signSucessTips;
    }

    public void setSignSucessTips(String signSucessTips) {
        this.signSucessTips = signSucessTips;
    }
    
    
}

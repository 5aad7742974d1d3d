package com.sellevo.mocon.model;

/**
 * Plain public fields with no accessors. Unset counts read 0 and unset strings read null.
 */
public class RecommendedUser {
    /** 用户id */
    public String userId;

    /** 用户头像 */
    public String avatar;

    /** 用户昵称 */
    public String nickname;

    /** 粉丝数 */
    public int fansNum;

    /** 性别 */
    public int receiverSex;

    /** 推荐用户的理由 */
    public String recommendReason;

    /** 等级 */
    public int grade;

    /** 动态数 */
    public int trendNum;
    
    /**
     * V标签
     */
    public int vSign;
}

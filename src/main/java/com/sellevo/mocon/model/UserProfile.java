/*
 * Describes a user's account and public profile: identity, login method, personal details,
 * counters, relationship to the current user, and block and punishment state. Relationship checks
 * compare the relationship code with the RELATION_SHIP constants. Self checks compare ids with
 * LoginManager's current user id. Avatar URLs get a width suffix through getImageUrlBySize.
 * Equality and hashing depend only on id, so two profiles with the same id are equal whatever
 * their other fields hold. setDefaultImage puts a drawable into an ImageView, using Glide only
 * when the view is a CircleImageView.
 */
package com.sellevo.mocon.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.core.utils.StringUtil;
import com.will.network.images.round.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.model.Trend;

public class UserProfile implements Serializable {


    public static final String BROADCAST_CHANGE = "com.sellevo.mocon.model.userProfile.broadcast.change";
    public static final String BROADCAST_FOLLOW = "USEFOLLOW";
    public static final int FOLLOW_YES = 1;

    public static final int FOLLOW_NO = 0;
    /**
     * 性别：未知
     */
    public static final int SEX_NONE = 0;

    /**
     * 性别：男
     */
    public static final int SEX_MALE = 1;
    /**
     * 性别:女
     */
    public static final int SEX_FEMALE = 2;

    public static final int TYPE_ALREADY_BLACK = 1;

    public static final int TYPE_NO_BLACK = 0;

    /**
     * 关系:自身
     */
    public static final int RELATION_SHIP_SELF = 0;
    /**
     * 关系:双方关注
     */
    public static final int RELATION_SHIP_DOUBLE = 1;
    /**
     * 关系:对方关注
     */
    public static final int RELATION_SHIP_TO_FOLLOW = 2;
    /**
     * 关系:我关注
     */
    public static final int RELATION_SHIP_FROM_FOLLOW = 3;

    /**
     * 关系:无交集
     */
    public static final int RELATION_SHIP_NO = 4;

    /**
     * 登录方式：微信
     */
    public static final int LOGIN_TYPE_WEIXIN = 1;
    /**
     * 登录方式：微博
     */
    public static final int LOGIN_TYPE_WEIBO = 2;
    /**
     * 登录方式：qq
     */
    public static final int LOGIN_TYPE_QQ = 3;

    /**
     * 用户ID
     */
    public String id;

    public String moconId;
    /**
     * @see #LOGIN_TYPE_WEIXIN
     * @see #LOGIN_TYPE_WEIBO
     * @see #LOGIN_TYPE_QQ
     */
    public int loginType = 0;

    /**
     * 头像图片URL
     */
    public String avatar;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 电话
     */
    public String mobile;
    /**
     * 台号
     */
    public String msid;
    /**
     * 真实姓名
     */
    public String realName;
    public String token;
    /**
     * 个人简介
     */
    public String personintro;
    /**
     * 注册时间
     */
    public String gmtCreate;
    /**
     * 用户信息修改时间
     */
    public String gmtModify;
    /**
     * 0：未填写   1：已填写
     */
    public String isRegister;
    /**
     * 最后登录时间
     */
    public String lastLoginTime;
    /**
     * 第一次登录时间
     */
    public String firstLoginTime;
    /**
     * 性别
     *
     * @see #SEX_MALE
     * @see #SEX_FEMALE
     * @see #SEX_NONE
     */
    public int sex;
    /**
     * 省
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 学校
     */
    public String school;
    /**
     * 专业
     */
    public String occupation;
    public String department;
    public String completion;
    public String freezing;
    public int isAuth;
    public int vSign;
    public int distanceValue;
    public boolean muzzling;
    public String rongId;
    public String rongToken;
    /**
     * 动态数量
     */
    public int trendNum;
    public int followNum;
    public int    fansNum;
    public String rewardIncome;

    public TalentRank talentRank;

    public ArrayList<Trend> recentTrends; //最新发布的动态
    public ArrayList<TalentRank> underwayTalents;
    public ArrayList<OccupationItem> userProfessions;

    /**
     * Per the constant docs, both accepted codes include the other side following;
     * RELATION_SHIP_FROM_FOLLOW, self and no relation all return false.
     */
    public boolean isFollowed() {
        return relationship == RELATION_SHIP_TO_FOLLOW || relationship
                == RELATION_SHIP_DOUBLE;
    }

    /**
     * Only mutual following counts; a one-way follow in either direction returns false.
     */
    public boolean isFriend() {
        return relationship == RELATION_SHIP_DOUBLE;
    }

    /**
     * These accessors read and write userProfessions under another name and hand over the list
     * reference itself.
     */
    public ArrayList<OccupationItem> getOccupationList() {
        return userProfessions;
    }

    public void setOccupationList(ArrayList<OccupationItem> occupationList) {
        this.userProfessions = occupationList;
    }

    public String newUserRewardTips;

    /**
     * The default value 0 equals RELATION_SHIP_SELF, so a profile whose relationship was never set
     * reads as self.
     */
    public int relationship;

    public int userType;

    /**
     * @see #TYPE_ALREADY_BLACK
     * @see #TYPE_NO_BLACK
     */
    public int defriendStatus;
    public String newestTrendsMsg;
    public String latestTrendsMsg;
    public int latestTrendsId;
// 0正常
// 1永久
// 2临时
    public int    punishStatus;
    public int punishLevel;//Type:临时时，等级

    /**
     * A CircleImageView goes through Glide with the default avatar as placeholder, full disk
     * caching, center crop and a fade-in animation; any other view gets the resource set directly.
     * imView must be non-null, because a null view fails instanceof and the else branch then
     * dereferences it.
     */
    public void setDefaultImage(Context context, ImageView imView, int drawableId) {
        if (imView instanceof CircleImageView) {

            // Using the application context keeps the Glide request from being bound to an
            // Activity's lifecycle.
            Glide
                    .with(context.getApplicationContext())
                    .load(drawableId)
                    .placeholder(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(imView);

        } else {
            imView.setImageResource(drawableId);
        }
    }

    /**
     * @param id 终端用户id
     */
    public UserProfile(String id) {
        this.id = id;
    }

    public UserProfile() {

    }

    public boolean isSelfObj() {//是否本人对象
        // Delegates to isSelfById with this profile's id.
        return isSelfById(id);
    }

    public static boolean isSelfById(String uid) {//是否本人对象
        // Calls equals on LoginManager's user id, so that id must be non-null; a null uid simply
        // gives false.
        return LoginManager.getUserId().equals(uid);
    }

    public static String getImageUrlBySize(String fullUrl, int size) {
        // A null or empty URL gives an empty string; otherwise the size is appended as a query.
        // For example, a.jpg with 120 becomes a.jpg?imageView2/2/w/120.
        return StringUtil.isNullOrEmpty(fullUrl) ? "" : String.format("%s?imageView2/2/w/%d", fullUrl, size);
    }

    /**
     * 返回用户头像地址
     */
    public String getAvatar() {
        // Returns the stored URL as is, with no size suffix.
        return avatar;
    }

    /**
     * 返回用户头像地址
     */
    public String getAvatarBySize(int size) {
        // With no avatar set, this and the fixed-size variants below return an empty string
        // instead of null.
        return getImageUrlBySize(avatar, size);
    }

    /**
     * 返回用户头像地址(scale to 120)
     */
    public String getAvatarBySize120() {
        return getAvatarBySize(120);
    }

    /**
     * 返回用户头像地址(scale to 200)
     */
    public String getAvatarBySize200() {
        return getAvatarBySize(200);
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared: two profiles with null ids are equal, and a null argument fails
        // instanceof and gives false.
        return o instanceof UserProfile && (this.id == null ? ((UserProfile) o).id == null : this.id.equals(((UserProfile) o).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, otherwise the id's own hash is used, so
        // profiles work as HashMap or HashSet keys.
        return id == null ? 0 : id.hashCode();
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}

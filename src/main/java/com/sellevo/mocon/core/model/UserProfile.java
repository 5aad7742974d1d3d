/*
 * Profile data for a user; Gson turns it to and from the stored JSON in LoginManager, so the field
 * names also act as the stored keys. Beside the data it carries small helpers. The relationship
 * tests read relationship, the self tests compare id with the user id that LoginManager holds, and
 * the avatar helpers turn the avatar URL into a sized image URL. equals and hashCode use only id,
 * so profiles with the same id are interchangeable in sets and maps. ChatGroup and UserGrade are
 * nested serializable holders.
 */
package com.sellevo.mocon.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.StringUtil;
import com.will.network.images.round.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable{
    public static final int SEX_NONE = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /*返回关注关系，1-互相关注，2-被关注，3-关注,4-没有关系*/
    public static final int RELATION_SHIP_SELF = 0;
    /**
     * Values for relationship: isFollowed accepts DOUBLE and TO_FOLLOW, and isFriend accepts only
     * DOUBLE; SELF is 0, which is also what an unset int reads.
     */
    public static final int RELATION_SHIP_DOUBLE = 1;
    public static final int RELATION_SHIP_TO_FOLLOW = 2;
    public static final int RELATION_SHIP_FROM_FOLLOW = 3;
    public static final int RELATION_SHIP_NO = 4;

    public static final int TYPE_NO_BLACK=0;//没有拉黑
    public static final int TYPE_ALREADY_BLACK=1;//已经拉黑

    /** 标识关注的标识，刷新使用，黑名单也使用 */
    public static final String BROADCAST_FOLLOW = "USEFOLLOW";
    public static final String BROADCAST_CHANGE = "com.sellevo.mocon.core.model.userProfile.broadcast.change";

    /*******************未关注********************/
    public static final int FOLLOW_NO = 0;
    /*******************已关注********************/
    public static final int FOLLOW_YES = 1;

    /**
     * Values for loginType; 0, the field default, means no login type is set.
     */
    public static final int LOGIN_TYPE_WEIXIN = 1;
    public static final int LOGIN_TYPE_WEIBO = 2;
    public static final int LOGIN_TYPE_QQ = 3;
    public static final int LOGIN_TYPE_XIAOMI = 4;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * LoginManager.onLoginSuccess treats 0 here as missing and copies in the login type of the
     * previously stored profile.
     */
    public int loginType = 0;

    /** 播主 profile 信息 */
    public String id;
    public ChatGroup chatGroup;
    /**
     * Private unlike most fields, so it is read and written through getNickname and setNickname,
     * while Gson still maps it by its field name.
     */
    private String nickname;
    public String avatar; //圖片使用 Avatar代替就行
    public String mobile;
    public int userType; //1表示普通用户，2表示播主，3表示团长
    public String entertainerId;
    public String token;
    public String rongId;
    public int vSign;  //V签
    public String personintro; //描述
    public int sex; //2女生 ，1男生 0 保密,
    public String birthday;   //"1981-01-22 00:00:00" 出生日期
    public String msid; //会员号
    public String rongToken;
    public int grade;

    /**
     * 是否拉黑用户 0：未拉黑。　1：已拉黑
     */
    public int defriendStatus;

    // 关注关系  1:相互关注， 2：我关注的，3：我的粉丝，4：路人
    public int relationship;
    // 是否认证 1 已认证，0 未认证 ； 1：实名认证，2：行业认证
    public int isAuth;
    // 认证 真名
    public String realName;

    public String freezing;
    public String department;
    public String school;
    //职业
    public String occupation;

    // 可能不确定的字段
    public String lastLoginTime; // ：用户最后一次登录时间
    /**
     * The login, creation and modification times stay as received strings; nothing in this class
     * parses them.
     */
    public String firstLoginTime; //：用户第一次登录时间
    public String gmtCreate; // ：用户创建时间
    public String gmtModify; // ：用户修改时间
    public String city; // “北京市”,
    public String completion; // ： 信息完整度
    public String isRegister; //是否注册过
    /* 进行中的技能列表  无技能时：为 null*/
    public ArrayList<TalentRank> underwayTalents;
    /* 最近的 演艺风采 */
    public ArrayList<Trend> recentTrends;
    public int latestTrendsId;
    public String latestTrendsMsg;
    public String newestTrendsMsg;
    public String newUserRewardTips;
    /* 个人主页 美拍数量 */
    public int fansNum;
    public int followNum;
    //是否禁言  true 禁言     false不禁言
    public boolean muzzling;
    public int trendNum;
    public String moconId;
    public String rewardIncome;
    public String province;

    //--------用户等级 和 经验值-------//
    public UserGrade userGrade;
    /*    "punishLevel":  0,  //0.正常  1：禁言  2：封号*/
    public int punishLevel;

    //用户职业
    public ArrayList<OccupationItem> userProfessions;

    /*技能详情时使用，需要角标的显示*/
    public TalentRank talentRank;

    public int punishStatus;

    //点击明星头像接口返回距离字段
    public int distanceValue;

    /**
     * 获取职业列表
     */
    public ArrayList<OccupationItem> getOccupationList() {
        return userProfessions;
    }

    public void setOccupationList(ArrayList<OccupationItem> _OccupationsList) {
        userProfessions = _OccupationsList;
    }

    /**
     * 是否已关注
     */
    public boolean isFollowed() {
        return (relationship == RELATION_SHIP_TO_FOLLOW ||
                relationship == RELATION_SHIP_DOUBLE);
    }

    public boolean hasStarProfile() {
        // In effect this is true when userType is 3, when entertainerId is non-empty, or when the
        // profile belongs to the logged-in user.
        return (userType == 3 || (userType != 3 && !TextUtils.isEmpty(entertainerId)) ||
                (userType != 3 && this.isSelfObj()));
    }

    public boolean isFriend() {
        return (relationship == RELATION_SHIP_DOUBLE);
    }

    /**
     * 解决一些加载问题，防止抖动，圆形头像设置默认图片 避免抖动问题   使用优化头像显示方法
     *
     * @param context 上下文
     * @param img     该对象主要是针对圆形头像
     * @param resId   资源文件id
     */
    public void setDefaultImage(Context context, ImageView img, int resId) {
        // A circle view loads the resource through Glide with the default avatar as placeholder,
        // full disk caching, center crop and a fade-in. It uses the application context, so the
        // request is not tied to an activity's lifecycle. Any other ImageView gets the resource
        // set directly.
        if (img instanceof CircleImageView) {
            Glide.with(context.getApplicationContext())
                    .load(resId)
                    .placeholder(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(img);
        } else {
            img.setImageResource(resId);
        }
    }

    public boolean isSelfObj() {
        return isSelfById(this.id);
    }

    public static boolean isSelfById(String userId) {
        // The receiver is LoginManager's user id, which is null until LoginManager.initialize
        // runs, and would then throw here; once it is set, a null userId simply gives false.
        return LoginManager.getUserId().equals(userId);
    }

    public static String getImageUrlBySize(String baseUrl, int imageSize) {
        // A null or empty base gives an empty string; otherwise the resize query is appended, so
        // base a.jpg with size 120 gives a.jpg?imageView2/2/w/120.
        if (StringUtil.isNullOrEmpty(baseUrl))
            return "";
        else
            return new StringBuilder(baseUrl)
                    .append("?imageView2/2/w/").append(imageSize).toString();
    }

    public String getAvatar() {
        return this.avatar;
    }

    /**
     * 适用于所有头像
     */
    public String getAvatarBySize(int size) {
        // A missing avatar yields an empty string rather than null.
        return getImageUrlBySize(avatar, size);
    }


    //120/200尺寸获取
    public String getAvatarBySize120() {
        return getAvatarBySize(120);
    }

    public String getAvatarBySize200() {
        return getAvatarBySize(200);
    }

    /**
     * Equality rests on id alone; instanceof already rejects null, and a subclass instance also
     * matches when its id matches.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null || !(o instanceof UserProfile))
            return false;
        else {
            String id = this.id;
            String oid = ((UserProfile) o).id;
            // TextUtils.equals is null-safe, so two profiles that both lack an id count as equal.
            return TextUtils.equals(id, oid);
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, the same value as any other profile without
        // an id.
        return id == null ? 0 : id.hashCode();
    }
    public UserProfile() {
    }

    /**
     * An id alone is enough to build a lookup key for collections, since equals and hashCode read
     * nothing else.
     */
    public UserProfile(String id) {
        this.id = id;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Static, so a chat group summary can be created without an enclosing UserProfile.
     */
    public static class ChatGroup implements Serializable {
        public int allCount;
        public int activeStatus;
        public int femaleCount;
        public ArrayList<ChatHistoryItem> newestChatMessage;

        public void setNewestChatMessage(ArrayList<ChatHistoryItem> messageInfo) {
            this.newestChatMessage = messageInfo;
        }

        public ArrayList<ChatHistoryItem> getNewestChatMessage() {
            return newestChatMessage;
        }
    }


    /**
     * 用户等级信息 实体封装
     */
    public static class UserGrade implements Serializable {

        /*	更新等级信息返回   mUserProfile.userGrade 获取用户等级信息*/
        public int currentExperience;//当前经验值
        public int currentGrade;//当前等级
        public int gradeExperience;//当前经验值-所处等级等级经验值
        public int starValue;//当前明星值
        public int upgradeExperience;//当前等级升级所需要明星值
        public boolean maxGrade;//是否最大等级，这个是 true
        public int starValueGrade;//明星值所对应等级
        public long upgradeStarValue;//所处等级的最小最大星值
        public boolean maxStarValueGrade;//明星值是不是最大
        public int minimumStarValue;//最小的返回0
    }


}

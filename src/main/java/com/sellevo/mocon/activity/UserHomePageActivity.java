/*
 * Shows a user's home page: header details, follower and following counts, a follow button, group
 * and private chat, blacklisting and sharing, and two tabs for the user's trends and works. The
 * page user comes from the "userId" intent extra and falls back to the logged-in user, and
 * isSelf() switches between the own-page and other-user layouts. For your own page the cached
 * login profile is shown at once; for anyone else getUserProfile() fetches it, then
 * initViewHolder() fills the header and initShareAction() attaches the menu button. thisProfile
 * holds the profile on display, and click handlers read it when they run, so it may still be null
 * before the fetch returns.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.DSBActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.RewardBoardUser;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.TalentRank;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.ui.SingleButtonAlertDialog;
import com.sellevo.mocon.core.utils.BlurTransform;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.fragment.BaseFragment;
import com.sellevo.mocon.fragment.UserPhotoFragment;
import com.sellevo.mocon.fragment.UserTrendsFragment;
import com.sellevo.mocon.rongcloud.RongCloudManager;
import com.sellevo.mocon.utils.PhotoUtils;
import com.sellevo.mocon.view.CustomViewSlideBanner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds both the page user's profile and the logged-in user's profile, and changes its controls
 * depending on whether they are the same person.
 */
public class UserHomePageActivity extends BaseActivity {

    /**
     * Built in onCreate before initUI() and initData(), because initData() loads the default cover
     * straight into viewHolder.ivCover.
     */
    private ViewHolder viewHolder;

    private TabLayout mTabLayout;
    /**
     * Tab titles in page order: index 0 is the trends fragment and index 1 the works fragment. The
     * adapter takes its page count from this array's length.
     */
    private String[] tabNames = {"动态", "作品"};
    private ViewPager mViewPager;
    private AppBarLayout appBarLayout;
    private TextView toolbarTitle;
    private LinearLayout dsLayout;
    /**
     * Holds the last id that getPageUserId() resolved; it is rewritten on every call.
     */
    private String currentUserId;

    /**
     * Tag for the error logs of the group-chat and other requests.
     */
    private static String TAG = UserHomePageActivity.class.getSimpleName();


    // 接收自己的信息
    public UserProfile selfProfile;
    /**
     * Profile currently on display. For your own page it is the login cache; otherwise it is null
     * until getUserProfile() succeeds, and it is replaced after each reload.
     */
    public UserProfile thisProfile;
    /**
     * Sends the follow-change broadcast within this app process only.
     */
    private LocalBroadcastManager lbm;

    /**
     * Label of the follow button. Its text also records the follow state: the follow click handler
     * compares it with the "follow" string to decide between follow and unfollow.
     */
    private TextView casebtn;
    private ImageView caseIV;
    /**
     * Clickable container of the follow button; its background and listener are set here, not in
     * ViewHolder.
     */
    private View followLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // selfProfile must be set before initUI(), because isSelf() decides which controls are
        // wired or hidden. Reward-board avatars load independently of the profile, starting at
        // offset 0 with a page of 10.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        transparentBg();
        viewHolder = new ViewHolder();
        selfProfile = LoginManager.getUser();
        lbm = LocalBroadcastManager.getInstance(this);
        initUI();
        initData();
        getDSBUser(0, 10);
    }


    /**
     * True only when a logged-in user with a non-null id exists and that id equals the page user
     * id; no login or a null id gives false.
     */
    private boolean isSelf() {
        return selfProfile != null && selfProfile.id != null ? selfProfile.id.equals(getPageUserId()) : false;
    }

    /**
     * A null or empty "userId" extra means the page belongs to the logged-in user. The extra is
     * read again on each call, so every request and fragment agrees on the same id.
     */
    private String getPageUserId() {
        String userId = getIntent().getStringExtra("userId");
        if (StringUtil.isNullOrEmpty(userId)) {
            currentUserId = LoginManager.getUser().id;
        } else {
            currentUserId = userId;
        }
        return currentUserId;
    }

    /**
     * Finds the header views once and wires the avatar and group-chat clicks. It calls
     * findViewById, so it must be created after setContentView.
     */
    private class ViewHolder {
        TextView userStarLevel;
        CircleImageView headImgView;
        OccupationAndNameLayout occupationLayout;
        TextView tvMoconId;
        TextView tvGender;
        TextView fansCountView;
        TextView caseCountView;
        LinearLayout fansCountLayout;
        LinearLayout caseCountLayout;
        TextView memoView;
        LinearLayout groupBtn;
        LinearLayout talentBtn;
        ImageView ivCover;
        CustomViewSlideBanner mSlideView;
        View chatView;

        public ViewHolder() {
            userStarLevel = (TextView) findViewById(R.id.user_star_level);//用户的区段
            headImgView = (CircleImageView) findViewById(R.id.userhomepage_headimg);//头像
            occupationLayout = (OccupationAndNameLayout) findViewById(R.id.view_name_and_occupation);//用户详细信息，昵称，身份
            tvMoconId = (TextView) findViewById(R.id.tv_moconId);//用户的ID编号
            tvGender = (TextView) findViewById(R.id.tv_gender);//用户的性别
            fansCountView = (TextView) findViewById(R.id.userhomepage_fans_count);//用户的粉丝数量（我的-粉丝）
            caseCountView = (TextView) findViewById(R.id.userhomepage_case_count);//关注的数量-(我的-关注)
            fansCountLayout = (LinearLayout) findViewById(R.id.user_homepage_fans_layout);//点击跳转至我的-粉丝
            caseCountLayout = (LinearLayout) findViewById(R.id.user_homepage_case_layout);//点击跳转至我的-关注
            memoView = (TextView) findViewById(R.id.userhomepage_memo);//简介（如果用户未设置，简介不显示）
            groupBtn = (LinearLayout) findViewById(R.id.userhomepage_group);//进入群聊按钮
            talentBtn = (LinearLayout) findViewById(R.id.userhomepage_talent_bt);//才艺状态
            ivCover = (ImageView) findViewById(R.id.iv_user_cover);//背景图
            mSlideView = (CustomViewSlideBanner) findViewById(R.id.joined_talent_slide);
            chatView = findViewById(R.id.user_homepage_chat);

            headImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full avatar viewer only when a profile with an avatar is loaded.
                    // Before that the tap does nothing.
                    if (thisProfile != null) {
                        if (thisProfile.avatar != null) {
                            HashMap<String, String> value = new HashMap<>();
                            value.put("currentPage", "" + UserHomePageActivity.class);
                            MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_CLICK_OTHERS_AVATAR, value);
                            PhotoUtils.browse(UserHomePageActivity.this, thisProfile.avatar);
                        }
                    }
                }
            });

            groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until the request succeeds or fails, so repeated
                    // taps cannot open several create-chatroom requests.
                    groupBtn.setEnabled(false);
                    String url = ApiSetting.createChatroom("1", getPageUserId());
                    ApiClientHelper.getApi(url, new TypeToken<String>() {
                            },
                            new Response.Listener<ApiResult<String>>() {
                                @Override
                                public void onResponse(ApiResult<String> stringApiResult) {
                                    groupBtn.setEnabled(true);
                                    // On success the result is used as the room id passed to
                                    // startRoomChat. An empty result just re-enables the button
                                    // without opening a chat, and the nickname falls back to ""
                                    // while the profile is not loaded.
                                    if (!stringApiResult.success) {
                                        HBLog.e(TAG, "服务端错误信息" + stringApiResult.getMsg());
                                    } else {
                                        if (!StringUtil.isNullOrEmpty(stringApiResult.getResult())) {
                                            HBLog.e("dev", "获取到服务端的信息:" + stringApiResult.getResult());
                                            RongCloudManager.getInstance().startRoomChat(UserHomePageActivity.this, stringApiResult.getResult(), thisProfile != null ? thisProfile.getNickname() : "");
                                            HashMap<String, String> statMap = new HashMap<>();
                                            statMap.put("isSelf", Boolean.toString(isSelf()));
                                            MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_JOIN_CHATROOM, statMap);
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network failures are only logged here; the button is
                                    // re-enabled so the user can try again.
                                    HBLog.e(TAG, "网络不给力");
                                    groupBtn.setEnabled(true);
                                }
                            },
                            UserHomePageActivity.this);
                }
            });
        }
    }


    /**
     * Finds the toolbar, follow and tab views and attaches their listeners. The follow listener is
     * attached only for other users, while own pages hide the follow, chat and placeholder views
     * instead.
     */
    private void initUI() {
        casebtn = (TextView) findViewById(R.id.userhomepage_case);
        caseIV = (ImageView) findViewById(R.id.userhomepage_case_iv);
        followLayout = findViewById(R.id.userhomepage_case_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        dsLayout = (LinearLayout) findViewById(R.id.ds_layout);
        dsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_RANK_CONTRIBUTION);
                Intent intent = new Intent(UserHomePageActivity.this, DSBActivity.class);
                // The contribution board is opened for the page user's id, not the viewer's.
                intent.putExtra("id", getPageUserId());
                startActivity(intent);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the header that is collapsed. For example, a scroll range of 300 and
                // an offset of -150 give 0.5, which keeps the title hidden; -300 gives 1.0 and
                // shows it.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / maxScroll;

                handleAlphaOnTitle(percentage);
            }
        });

        if (!isSelf()) {
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (thisProfile == null) {
                        return;
                    }
                    // The button text decides the action: if it reads "follow" the click follows,
                    // otherwise it unfollows.
                    final boolean addFollow = casebtn.getText().equals(v.getResources().getString(R.string.action_follow));
                    // Following is refused with a notice when the profile's defriendStatus is
                    // non-zero. Unfollowing is always allowed.
                    if(addFollow && thisProfile.defriendStatus != 0){
                        SingleButtonAlertDialog mDialog = new SingleButtonAlertDialog(UserHomePageActivity.this);
                        mDialog.show();
                        mDialog.setContentText(R.string.can_not_follow_remind_description);
                    }else {
                        ApiClientHelper.getApi(addFollow ? ApiSetting.followUser(getPageUserId())
                                        : ApiSetting.unFollowUser(getPageUserId()),
                                new TypeToken<Integer>() {
                                },
                                new Response.Listener<ApiResult<Integer>>() {
                                    @Override
                                    public void onResponse(ApiResult<Integer> followStatusResult) {
                                        if (!followStatusResult.success) {
                                            ToastUtil.displayLongToastMsg(UserHomePageActivity.this, followStatusResult.getMsg());
                                        } else {
                                            // The login profile is refreshed so the viewer's own
                                            // following count changes. The button is redrawn only
                                            // when the server returns a relationship value, which
                                            // is then stored on thisProfile.
                                            LoginManager.refreshUserProfile(UserHomePageActivity.this);
                                            if (followStatusResult.getResult() != null) {
                                                showFollowViewByStatus(addFollow);
                                                thisProfile.relationship = followStatusResult.getResult();
                                                HashMap<String, String> statMap = new HashMap<>();
                                                statMap.put("isCareOrCancel", String.valueOf(addFollow));
                                                MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_CARE, statMap);

                                                // Tells other screens listening on this action that
                                                // this profile's relationship changed. The updated
                                                // thisProfile travels as the "userProfile" extra.
                                                Intent intent = new Intent("com.sellevo.mocon.core.model.userProfile.broadcast.change");
                                                intent.putExtra("userProfile", thisProfile);
                                                lbm.sendBroadcast(intent);
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.displayShortToastMsg(UserHomePageActivity.this, "网络不给力");
                                    }
                                },
                                UserHomePageActivity.this);
                    }
                }
            });
        } else {
            findViewById(R.id.user_homepage_chat_place_holder_1).setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            // The star-profile entry stays visible on your own page only when you have one. For
            // other users it stays, and its click handler checks at click time.
            if (selfProfile != null && !selfProfile.hasStarProfile()) {
                findViewById(R.id.userhomepage_star_profile).setVisibility(View.GONE);
            }
            findViewById(R.id.user_homepage_chat).setVisibility(View.GONE);
            findViewById(R.id.user_homepage_chat_place_holder_2).setVisibility(View.GONE);
        }
        findViewById(R.id.userhomepage_star_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到星档案
                if (thisProfile != null && thisProfile.hasStarProfile()) {
                    // Opens the star profile web page for the page user; without loaded
                    // star-profile data, a toast is shown instead.
                    WebViewActivity.showWebView(v.getContext(),
                            String.format("http://h5.app.example/p/casting/broker.html?userId=%s", getPageUserId()),
                            v.getResources().getString(R.string.star_profile));
                } else {
                    Toast.makeText(getApplicationContext(), "还没有录入星档案", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // One map is shared by both tab events, so each event records whether the viewer is on
        // their own page.
        final HashMap<String, String> statMap = new HashMap<>();
        statMap.put("isSelf", Boolean.toString(isSelf()));

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                if (position == 0) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_TRENDS, statMap);
                    fragment = UserTrendsFragment.newInstance(UserHomePageActivity.this, getPageUserId());
                } else if (position == 1) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_WORKS, statMap);
                    fragment = UserPhotoFragment.newInstance(getPageUserId());
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }

            @Override
            public int getCount() {
                return tabNames.length;
            }
        });
        // Tab labels come from getPageTitle, so tabNames and the positions in getItem must stay in
        // the same order.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Sets the background, icon, label and text colour of the follow button together. The label
     * set here is what the follow click later reads as the current state.
     */
    private void showFollowViewByStatus(boolean isFollowed) {
        followLayout.setBackgroundResource(isFollowed ? R.drawable.selector_btn_followed : R.drawable.selector_btn_follow);
        caseIV.setImageResource(isFollowed ? R.drawable.icon_followed : R.drawable.icon_follow);
        casebtn.setText(getResources().getString(isFollowed ? R.string.action_followed : R.string.action_follow));
        casebtn.setTextColor(getResources().getColor(isFollowed ? R.color.white : R.color.text_dark));
    }

    private void initData() {
        // Puts a blurred default cover into the cover view's background. The blurred avatar loaded
        // later in initViewHolder() goes into the image drawable above it, so the default only
        // shows when there is no avatar.
        Glide.with(this)
                .load(R.drawable.img_cover_default)
                .centerCrop()
                .transform(new BlurTransform(this))
                .into(new ImageViewTarget<GlideDrawable>(viewHolder.ivCover) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        viewHolder.ivCover.setBackground(resource);
                    }
                });

        // Your own page uses the cached login profile with no request. Other users' header,
        // toolbar title and menu button stay empty until getUserProfile() returns.
        if (isSelf()) {
            thisProfile = LoginManager.getUser();
            initViewHolder(LoginManager.getUser());
            initShareAction(thisProfile);
            toolbarTitle.setText(thisProfile.getNickname());
        } else {
            getUserProfile();
        }
    }

    /**
     * Shows the toolbar title and switches to dark back and menu icons only when the header is
     * fully collapsed (percentage 1.0 or more). Anything less hides the title and uses white icons
     * over the cover image.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= 1.0f) {
            toolbarTitle.setVisibility(View.VISIBLE);
            titlebar.setLeftImage(R.drawable.ic_back_normal);
            titlebar.setRightImage(R.drawable.ic_menu_more_red);
        } else {
            toolbarTitle.setVisibility(View.GONE);
            titlebar.setLeftImage(R.drawable.ic_back_white);
            titlebar.setRightImage(R.drawable.ic_menu_more_white);
        }
    }

    /**
     * 开始动画
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        // A fade from 0 to 1 for VISIBLE and from 1 to 0 for any other value. fillAfter keeps the
        // final alpha after the animation ends; the view's visibility property itself is not
        // changed.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }


    /**
     * A null or empty id opens the logged-in user's own page, using the same fallback that
     * getPageUserId() uses.
     */
    public static void showUserHomePageActivity(Context activity, String id) {
        Intent intent = new Intent(activity, UserHomePageActivity.class);
        if (StringUtil.isNullOrEmpty(id)) {
            intent.putExtra("userId", LoginManager.getUser().id);
        } else {
            intent.putExtra("userId", id);
        }
        activity.startActivity(intent);
    }


    /**
     * Sets the toolbar action button. Its listener captures this user snapshot, so after a
     * blacklist change getUserProfile() calls this again to replace the listener with one that
     * sees the new defriendStatus.
     */
    private void initShareAction(final UserProfile user) {
        titlebar.setActionBtn(R.drawable.ic_menu_more_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the panel type passed to ShareLayout.show: 1000 on your own page, 1004
                // when defriendStatus is 1, and 1003 otherwise.
                int type = 1000;
                if (isSelf()) {
                    type = 1000;
                } else if (user.defriendStatus == 1) {
                    type = 1004;
                } else {
                    type = 1003;
                }

                ShareLayout.show(UserHomePageActivity.this, new ShareLayout.ShareAndMoreBack() {
                    @Override
                    public void more() {
                        // The extra action toggles the blacklist. A blacklisted user is removed at
                        // once, while adding a user first needs confirmation in a dialog. Both
                        // paths reload the profile on success so the header and menu match the new
                        // state.
                        if (user.defriendStatus == 1) {//如果为已拉黑状态
                            ApiClientHelper.getApi(ApiSetting.resumeFromBlackList(user.id), new TypeToken<Object>() {
                                    },
                                    new Response.Listener<ApiResult<Object>>() {
                                        @Override
                                        public void onResponse(ApiResult<Object> objectApiResult) {
                                            if (!objectApiResult.success) {
                                                ToastUtil.displayLongToastMsg(UserHomePageActivity.this, objectApiResult.getMsg());
                                            } else {
                                                getUserProfile();
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            ToastUtil.displayShortToastMsg(UserHomePageActivity.this, R.string.internet_error);
                                        }
                                    },
                                    UserHomePageActivity.this);
                        } else {//未拉黑状态
                            final DialogLayout confirmDialog = new DialogLayout(UserHomePageActivity.this);
                            confirmDialog.show();
                            confirmDialog.setTitle("提示");
                            confirmDialog.setText(R.string.add_to_black_list_des);
                            confirmDialog.showText();
                            confirmDialog.setViewHolderOkCallBack(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ApiClientHelper.getApi(ApiSetting.addUserToBlackList(user.id), new TypeToken<Object>() {
                                            },
                                            new Response.Listener<ApiResult<Object>>() {
                                                @Override
                                                public void onResponse(ApiResult<Object> objectApiResult) {
                                                    if (!objectApiResult.success) {
                                                        ToastUtil.displayLongToastMsg(UserHomePageActivity.this, objectApiResult.getMsg());
                                                    } else {
                                                        // The dialog closes only on success; on a server
                                                        // error it stays open with a toast so the user can
                                                        // confirm again.
                                                        confirmDialog.close();
                                                        getUserProfile();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    ToastUtil.displayShortToastMsg(UserHomePageActivity.this, R.string.internet_error);
                                                }
                                            },
                                            UserHomePageActivity.this);

                                }
                            });
                        }
                    }

                    @Override
                    public void share(int type) {
                        // The share id is the page user's id parsed as an integer. The title is
                        // formatted with the nickname, and the description is set only when the
                        // user has an introduction.
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareStyle(0);
                        shareObj.setShareId(Integer.parseInt(user.id));
                        shareObj.setShareTitle(String.format(getResources().getString(R.string.home_page_share_title), user.getNickname()));
                        if (!StringUtil.isNullOrEmpty(user.personintro)) {
                            shareObj.setShareDesc(String.format(getResources().getString(R.string.home_page_share_desc), user.personintro));
                        }
                        SocialUtils.share(UserHomePageActivity.this, type, shareObj);
                    }
                }, type);
            }
        });
    }

    /**
     * Fills the header from a profile and wires the counter, chat and cover views. It runs again
     * on every profile reload, so each listener here is replaced, not added a second time.
     */
    private void initViewHolder(final UserProfile userProfile) {

        HBLog.e(UserHomePageActivity.class.getSimpleName(), JSON.toJSONString(userProfile));

        viewHolder.occupationLayout.setName(userProfile.getNickname());
        viewHolder.occupationLayout.setShowVip(userProfile.vSign == 1);
        viewHolder.occupationLayout.setOccupation(userProfile.getOccupationList());
        viewHolder.occupationLayout.setUserLevel(userProfile.grade);

        //用户的区段
        viewHolder.userStarLevel.setText(userProfile.userGrade.starValueGrade + "");

        Glide.with(getApplicationContext()).load(userProfile.getAvatarBySize200())
                .asBitmap().placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(viewHolder.headImgView);


        if (viewHolder.tvMoconId != null && userProfile.moconId != null) {
            viewHolder.tvMoconId.setText("ID:" + userProfile.moconId);
            viewHolder.tvMoconId.setVisibility(View.VISIBLE);
        }
        // Gender code 1 shows the male icon and 2 the female icon. Any other value clears the left
        // drawable, so a reload cannot leave a stale icon.
        if (userProfile.sex == 1) {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
        } else if (userProfile.sex == 2) {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
        } else {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        viewHolder.fansCountView.setText(String.valueOf(userProfile.fansNum));
        final HashMap<String, String> statMap = new HashMap<>();
        statMap.put("isSelf", Boolean.toString(isSelf()));

        // Your own fans list opens without a user id; another user's list passes that user's id.
        // The list type is 2 for the fans counter and 1 for the following counter below.
        if(isSelf()){
            viewHolder.fansCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_FANS, statMap);
                    FansListActivity.showFansListActivity(UserHomePageActivity.this,2);
                }
            });
        }else {
            viewHolder.fansCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_FANS, statMap);
                    FansListActivity.showFansListActivityWithUserId(UserHomePageActivity.this,2,userProfile.id);
                }
            });
        }

        viewHolder.caseCountView.setText(String.valueOf(userProfile.followNum));

        if(isSelf()){
            viewHolder.caseCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_CARES, statMap);
                    FansListActivity.showFansListActivity(UserHomePageActivity.this,1);
                }
            });
        }else {
            viewHolder.caseCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(UserHomePageActivity.this, AnalysisConstant.EVENT_MINE_HOME_PAGE_CARES, statMap);
                    FansListActivity.showFansListActivityWithUserId(UserHomePageActivity.this,1,userProfile.id);
                }
            });
        }

        viewHolder.memoView.setText(userProfile.personintro);
        if (StringUtil.isNullOrEmpty(userProfile.personintro)) {
            viewHolder.memoView.setVisibility(View.GONE);
        }
        // Follow state and private chat apply only to other users; on your own page these views
        // were already hidden in initUI().
        if (!isSelf()) {
            showFollowViewByStatus(userProfile.isFollowed());
            viewHolder.chatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongCloudManager.getInstance().startPrivateChat(UserHomePageActivity.this, userProfile);
                }
            });
        }
        // The blurred avatar replaces the cover image only when an avatar exists. The empty load
        // callbacks stop the target from putting a placeholder or error drawable over the default
        // blurred cover.
        if (!TextUtils.isEmpty(userProfile.avatar)) {
            Glide.with(this)
                    .load(userProfile.getAvatarBySize200())
                    .centerCrop()
                    .transform(new BlurTransform(this, 2))
                    .into(new ImageViewTarget<GlideDrawable>(viewHolder.ivCover) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            viewHolder.ivCover.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        // The joined-talent banner is shown only when the list is non-empty; a null or empty list
        // hides it.
        ArrayList<TalentRank> mJoinedTalentList = userProfile.underwayTalents; //参加才艺bar
        if (mJoinedTalentList != null && mJoinedTalentList.size() > 0) {
            viewHolder.mSlideView.setVisibility(View.VISIBLE);
            viewHolder.mSlideView.initData(this, mJoinedTalentList);
        } else
            viewHolder.mSlideView.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library gets the result first so share callbacks complete. The result is then
        // passed to every fragment the manager holds; the null check covers a manager that returns
        // no list.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            if (fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());


        // On your own page the counts are re-read from the login cache each time the page comes
        // back, because following or unfollowing elsewhere, or refreshUserProfile after a follow,
        // can change them.
        if (isSelf()) {
            thisProfile = LoginManager.getUser();
            viewHolder.fansCountView.setText(String.valueOf(thisProfile.fansNum));
            viewHolder.caseCountView.setText(String.valueOf(thisProfile.followNum));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers only the time in
        // the foreground.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request made here passes this activity as its last argument, and here they are
        // handed to dequeue together when the page is destroyed.
        ApiClientHelper.dequeue(this);
    }

    /**
     * Loads the contribution board for the page user, from offset statr with pageSize entries, and
     * shows at most six avatars in the fixed header slots.
     */
    private void getDSBUser(final int statr, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.getDSBUser(getPageUserId(), statr, pageSize),
                new TypeToken<ArrayList<RewardBoardUser>>() {
                },
                new Response.Listener<ApiResult<ArrayList<RewardBoardUser>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<RewardBoardUser>> arrayListApiResult) {

                        CircleImageView civ;
                        ArrayList<CircleImageView> imageViewList = new ArrayList<>();
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user1));
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user2));
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user3));
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user4));
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user5));
                        imageViewList.add((CircleImageView) findViewById(R.id.trend_info_like_user6));

                        // A null, failed or empty result shows the hint avatar in the first three
                        // slots only. Slots four to six keep the visibility they have in the
                        // layout.
                        if (arrayListApiResult == null || arrayListApiResult.getResult() == null ||
                                arrayListApiResult.getResult().isEmpty()) {

                            for (int i = 0; i < 3; i++) {
                                civ = imageViewList.get(i);
                                civ.setVisibility(View.VISIBLE);
                                civ.setImageResource(R.drawable.icon_avatar_hint);
                            }
                        } else {
                            // Fills up to six slots in list order. For example, four users fill
                            // slots 1 to 4 and leave 5 and 6 untouched, while ten users fill all
                            // six and ignore the rest.
                            int size = Math.min(arrayListApiResult.getResult().size(), 6);
                            for (int i = 0; i < size; i++) {
                                civ = imageViewList.get(i);
                                civ.setVisibility(View.VISIBLE);
                                civ.setIsShowVip(arrayListApiResult.getResult().get(i).getvSign());
                                // A missing avatar loads an empty url, so the placeholder head
                                // image shows in that slot.
                                String url = "";
                                if (!StringUtil.isNullOrEmpty(arrayListApiResult.getResult().get(i).getAvatar())) {
                                    url = arrayListApiResult.getResult().get(i).getAvatar();
                                }
                                Glide.with(getApplicationContext()).load(url)
                                        .asBitmap().placeholder(R.drawable.default_head_60x60)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(civ);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayLongToastMsg(UserHomePageActivity.this, "网络不给力");
                    }
                },
                this);
    }

    /**
     * Fetches the page user's profile and, on success, rebuilds the header, menu button and
     * toolbar title from it. It is used for the first load of another user's page and after every
     * blacklist change.
     */
    private void getUserProfile() {
        ApiClientHelper.getApi(ApiSetting.userDetail(getPageUserId()), new TypeToken<UserProfile>() {
                },
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                        if (!userProfileApiResult.success) {
                            ToastUtil.displayLongToastMsg(UserHomePageActivity.this, userProfileApiResult.getMsg());
                        } else {
                            // thisProfile is replaced before initViewHolder() and
                            // initShareAction() run, so click handlers that read the field see the
                            // new profile.
                            thisProfile = userProfileApiResult.getResult();
                            initViewHolder(thisProfile);
                            initShareAction(thisProfile);
                            toolbarTitle.setText(thisProfile.getNickname());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only a short toast appears; the header keeps whatever it showed before.
                        ToastUtil.displayShortToastMsg(UserHomePageActivity.this, "网络不给力");
                    }
                },
                this);
    }


}

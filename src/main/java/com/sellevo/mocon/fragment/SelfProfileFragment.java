package com.sellevo.mocon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.AboutAppActivity;
import com.sellevo.mocon.activity.AuthenticationInfoActivity;
import com.sellevo.mocon.activity.AuthenticationStep1Activity;
import com.sellevo.mocon.activity.ContactUsActivity;
import com.sellevo.mocon.activity.DepositActivity;
import com.sellevo.mocon.activity.FansListActivity;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.LoginPageActivity;
import com.sellevo.mocon.activity.MyActiveActivity;
import com.sellevo.mocon.activity.MyIncomeActivity;
import com.sellevo.mocon.activity.MyLevelAndRightActivity;
import com.sellevo.mocon.activity.MyLiveNoticeByTabActivity;
import com.sellevo.mocon.activity.SelfInfoActivity;
import com.sellevo.mocon.activity.SetUpActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.activity.WebViewActivity;
import com.sellevo.mocon.activity.shows.ShowsMineActivity;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.sellevo.mocon.model.MyMoney;
import com.sellevo.mocon.rongcloud.RongCloudManager;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import io.rong.imkit.manager.IUnReadMessageObserver;

public class SelfProfileFragment extends BaseFragment implements RongCloudManager.UnReadMessageListener {

    private View parentView;
    private ViewHolder viewHolder;
    private UserProfile userProfile;
    private IUnReadMessageObserver unReadMessageObserver;
    private AppGlobalSetting sp;

    private int mAuthStatus = -1;

    private MyMoney myMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = new AppGlobalSetting(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        getMoney();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        viewHolder.headImgView.setEnabled(true);
        initAuthStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("TAG", "~~onCreateView~~");
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_self_profile, container,
                    false);
            viewHolder = new ViewHolder(parentView);
            userProfile = LoginManager.getUser();

            //判断用户是否登录
            if (userProfile == null || StringUtil.isNullOrEmpty(LoginManager.getLongToken())) {
                startTargetActivity(LoginPageActivity.class);
                BaseActivity.finishAllActivity();
                return null;

            }
            initClick(parentView);
        }

        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    private void initData() {
        if (userProfile == null || LoginManager.getUser() == null) {
            return;
        }
        refreshUser(LoginManager.getUser());
        ApiClientHelper.getApi(ApiSetting.userDetail(userProfile.id), new TypeToken<UserProfile>() {
                },
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                        if (!userProfileApiResult.success) {
                            ToastUtil.displayLongToastMsg(getActivity(), userProfileApiResult.getMsg());
                        } else {
                            userProfile = userProfileApiResult.getResult();
                            //重新设置
                            LoginManager.onLoginSuccess(userProfile);
                            refreshUser(userProfile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(getActivity(), "网络不给力");
                    }
                }, this);
    }

    private void initAuthStatus() {
        boolean open = AuthenticationManager.featureOpen();

        if(true == open) {
            viewHolder.mLtAuth.setVisibility(View.VISIBLE);
            viewHolder.mDivider.setVisibility(View.VISIBLE);
            mAuthStatus = AuthenticationManager.getAuthenticationStatus();
            refreshAuthTip();
        } else {
            viewHolder.mLtAuth.setVisibility(View.GONE);
            viewHolder.mDivider.setVisibility(View.GONE);
        }
    }
    private void refreshAuthTip() {
        int tipid = R.string.auth_status_auth_ing;
        switch(mAuthStatus) {
            case 0: tipid = R.string.auth_status_auth_ing;break;
            case 1:
            case 3: tipid = R.string.auth_status_auth_sucess;break;
            case 2: tipid = R.string.auth_status_auth_fail; break;
            default:
                tipid = R.string.auth_status_no_auth;
        }

        TextView tv = (TextView)parentView.findViewById(R.id.tv_realA_state);
        tv.setText(tipid);
    }

    public void getMoney() {
        ApiClientHelper.getApi(ApiSetting.getmoney(), new TypeToken<MyMoney>() {
                },
                new Response.Listener<ApiResult<MyMoney>>() {
                    @Override
                    public void onResponse(ApiResult<MyMoney> myMoneyApiResult) {
                        if (myMoneyApiResult.success) {
                            myMoney = myMoneyApiResult.getResult();
                            viewHolder.moneyText.setText(String.format(getContext()
                                            .getString(R.string.my_money_nums),
                                    myMoney == null ? "0" : myMoney.getTotalIncome()));

                            if(viewHolder.moneyLeft != null && myMoney != null) {
                                viewHolder.moneyLeft.setText(String.format(getContext()
                                        .getString(R.string.my_money_left),
                                        myMoney.goldCoinBalance));
                            }

                        } else {
                            ToastUtil.showMessage(getContext(), myMoneyApiResult.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(getActivity(), "网络不给力");
                    }
                }, this);
    }


    private void refreshUser(UserProfile userProfile) {
        viewHolder.nameAndLevelLayout.setName(userProfile.getNickname());
        viewHolder.nameAndLevelLayout.setShowVip(userProfile.vSign == 1);
        viewHolder.nameAndLevelLayout.setUserLevel(userProfile.grade);
        viewHolder.nameAndLevelLayout.setOccupation(userProfile.getOccupationList());
        HBLog.e("SelfProfile", "用户V:" + userProfile.vSign);
        if (viewHolder.tvMoconId != null && userProfile.moconId != null) {
            viewHolder.tvMoconId.setText("ID:" + userProfile.moconId);
            viewHolder.tvMoconId.setVisibility(View.VISIBLE);
        }
        if (userProfile.sex == 1) {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
        } else if (userProfile.sex == 2) {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
        } else {
            viewHolder.tvGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        Glide.with(getActivity().getApplicationContext())
                .load(userProfile.getAvatarBySize200())
                .asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(viewHolder.headImgView);

        if (!StringUtil.isNullOrEmpty(userProfile.completion)) {
            String completion = userProfile.completion;
            viewHolder.finishLevelView.setText("完成度" + completion);
        }
        viewHolder.fansCountView.setText(Integer.toString(userProfile.fansNum));
        viewHolder.trendCountView.setText(Integer.toString(userProfile.trendNum));
        viewHolder.caseCountView.setText(Integer.toString(userProfile.followNum));
        if (userProfile.userGrade != null) {
            viewHolder.userStarLevel.setText("" + userProfile.userGrade.starValueGrade);
        }
        int newfansNumCount = sp.getIntGlobalItem("new_fans_num", 0);
        if (newfansNumCount > 0) {
            viewHolder.newFansCountView.setText(String.valueOf(newfansNumCount > 99 ? 99 : newfansNumCount));
            viewHolder.newFansCountView.setVisibility(View.VISIBLE);
        }


    }


    private void initClick(View view) {

        for (int i = 0, count = onClickIds.length; i < count; i++) {
            view.findViewById(onClickIds[i]).setOnClickListener(this);
        }
    }

    private final Integer[] onClickIds = {
            R.id.userProfileLayout,
            R.id.live_notice_bt,
            R.id.talent_shows_list_bt,
            R.id.self_data_bt,
            R.id.lt_real_authentication,
            R.id.carelist_bt,
            R.id.fanslist_bt,
            R.id.aboutapp_bt,
            R.id.contactus_bt,
            R.id.setup_bt,
            R.id.share_bt,
            R.id.deposit_root,
            R.id.talent_book_list,
            R.id.my_money_text,
            R.id.my_level_root,
            R.id.selfprofile_starprofile_layout,
            R.id.message_list
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_money_text:

                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_INCOME_ACCESS);
                Intent intent1 = new Intent(getActivity(), MyIncomeActivity.class);
                intent1.putExtra("money", myMoney);
                startActivity(intent1);

                break;
            case R.id.userProfileLayout:
                UserHomePageActivity.showUserHomePageActivity(getActivity(), null);
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_TREND_ACCESS);
                break;
            case R.id.carelist_bt:
                FansListActivity.showFansListActivity(getActivity(), 1);
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_FOLLOW_ACCESS);
                break;
            case R.id.fanslist_bt:
                sp.setIntGlobalItem("new_fans_num", 0);
                if (getActivity() instanceof HomePageActivity) {
                    ((HomePageActivity) getActivity()).showNewFansNotify(false);
                }
                viewHolder.newFansCountView.setText("0");
                viewHolder.newFansCountView.setVisibility(View.GONE);
                FansListActivity.showFansListActivity(getActivity(), 2);
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_FANS_ACCESS);
                break;
            case R.id.deposit_root:
                DepositActivity.startDepositActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_RECHARGE_ACCESS);
                break;
            case R.id.live_notice_bt:
                MyLiveNoticeByTabActivity.showMyLiveNoticeByTabActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_LIVE_NOTICE_ACCESS);
                break;
            case R.id.talent_shows_list_bt:
                ShowsMineActivity.launch(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_TALENT_SHOW_ACCESS);
                break;
            case R.id.self_data_bt:
                SelfInfoActivity.showSelfInfoActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_INFO_ACCESS);
                break;
            case R.id.selfprofile_starprofile_layout:
                if (userProfile != null) {
                    WebViewActivity.showWebView(v.getContext(), String.format("http://h5.app.example/p/casting/broker.html?userId=%s", userProfile.id), v.getResources().getString(R.string.star_profile));
                }
                break;

            case R.id.lt_real_authentication:
                enterAuthenticationPage();
                break;
            case R.id.talent_book_list:
                MyActiveActivity.showMyActiveActivity(getActivity(), null);
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_ACTIVITY_ACCESS);
                break;
            case R.id.message_list:
                RongCloudManager.getInstance().startConversationListActivity(getActivity());
                break;
            case R.id.my_level_root:

                Intent callLevelIntent = new Intent(getActivity(), MyLevelAndRightActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("level_detail_info", userProfile.userGrade);
                callLevelIntent.putExtras(mBundle);
                startActivity(callLevelIntent);

                break;
            case R.id.setup_bt:
                SetUpActivity.showSetUpActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_SETTING);
                break;
            case R.id.share_bt:
                ShareLayout.show(getActivity(), new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int type) {

                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareStyle(3);
                        shareObj.setShareTitle("猫空星球");
                        shareObj.setShareDesc("我最近在玩猫空星球,不错哟~");
                        SocialUtils.share(getActivity(), type, shareObj);
                    }
                });
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_RECOMMEND_APP);
                break;
            case R.id.aboutapp_bt:
                AboutAppActivity.showAboutAppActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_ABOUT);
                break;
            case R.id.contactus_bt:
                ContactUsActivity.showContactUsActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_CONTACTUS);
                break;
        }
    }

    private void enterAuthenticationPage() {
        //skip to auth activity

        Intent intent = null;

        if(mAuthStatus == 0 || 1 == mAuthStatus || 3 == mAuthStatus){
            intent = new Intent(getActivity(), AuthenticationInfoActivity.class);
        } else {
            intent = new Intent(getActivity(), AuthenticationStep1Activity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onUnReadChange(int count) {
        if (viewHolder != null) {
            viewHolder.messageLeftTv.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            viewHolder.messageLeftTv.setText(count + "");
        }
    }

    /**
     * UI 控件的容器
     */
    class ViewHolder {
        public OccupationAndNameLayout nameAndLevelLayout;
        CircleImageView headImgView;
        TextView tvMoconId;
        TextView tvGender;
        TextView caseCountView;
        TextView fansCountView;
        TextView trendCountView;
        TextView newFansCountView;
        TextView finishLevelView;
        TextView userStarLevel;
        TextView moneyText;
        TextView moneyLeft;
        LinearLayout mLtAuth;
        View mDivider;
        /**
         * 消息剩余条数
         */
        TextView messageLeftTv;

        public ViewHolder(View view) {
            userStarLevel = (TextView) view.findViewById(R.id.self_star_level);
            headImgView = (CircleImageView) view.findViewById(R.id.selfprofile_headimg);
            tvMoconId = (TextView) view.findViewById(R.id.tv_moconId);
            tvGender = (TextView) view.findViewById(R.id.tv_gender);
            caseCountView = (TextView) view.findViewById(R.id.selfprofile_case_count);
            fansCountView = (TextView) view.findViewById(R.id.selfprofile_fans_count);
            trendCountView = (TextView) view.findViewById(R.id.selfprofile_trend_count);
            newFansCountView = (TextView) view.findViewById(R.id.selfprofile_newfans_count);
            finishLevelView = (TextView) view.findViewById(R.id.selfprofile_finishlevel);

            moneyText = (TextView) view.findViewById(R.id.my_money_text);
            moneyLeft = (TextView)view.findViewById(R.id.tv_account_balance);
            mLtAuth = (LinearLayout) view.findViewById(R.id.lt_real_authentication);
            mDivider = view.findViewById(R.id.divider_line);
            messageLeftTv = (TextView) view.findViewById(R.id.message_left_tv);
            nameAndLevelLayout = (OccupationAndNameLayout) view.findViewById(R.id.name_and_level_root);
            headImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() != null) {
                        UserHomePageActivity.showUserHomePageActivity(getActivity(), LoginManager.getUser().id);
                        MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_MINE_INFO_ACCESS);
                    }
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RongCloudManager.getInstance().registerUnReadMessageListener(this);
    }

    @Override
    public void onDestroy() {
        RongCloudManager.getInstance().unRegisterUnReadMessageListener(this);
        viewHolder.headImgView = null;
        super.onDestroy();
        ApiClientHelper.dequeue(this);
    }
}

package com.sellevo.mocon.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.fragment.helper.GiftHelper;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.qiniu.DNSCacheManager;
import com.sellevo.mocon.core.ui.SingleButtonAlertDialog;
import com.sellevo.mocon.core.utils.AppUpdate;
import com.sellevo.mocon.core.utils.SharedPreferencesUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.BadgeView;
import com.sellevo.mocon.fragment.BaseFragment;
import com.sellevo.mocon.fragment.FlowerContentFragment;
import com.sellevo.mocon.fragment.FollowedFragment;
import com.sellevo.mocon.fragment.FragmentTopicShow;
import com.sellevo.mocon.fragment.SelfProfileFragment;
import com.sellevo.mocon.model.FollowNewTrend;
import com.sellevo.mocon.model.PushData;
import com.sellevo.mocon.model.UpdateInfo;
import com.sellevo.mocon.provider.Provider;
import com.sellevo.mocon.push.GTPushManager;
import com.sellevo.mocon.rongcloud.RongCloudManager;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.ui.UpdateDialog;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, GTPushManager.onNewFollowMessageListener {
    private static final String tag = HomePageActivity.class.getSimpleName();
    private static final long PRESS_TO_QUIT_DELAY = 2000;
    private long mPrePressMillis = 0;

    private final Class[] fragments = {
            FlowerContentFragment.class,
            FragmentTopicShow.class,
            FollowedFragment.class,
            SelfProfileFragment.class,
    };
    private FragmentTabHost mBottomTabHost;
    private UpdateDialog mUpdateDlg;

    private BadgeView mNewTrendMsg;
    private BadgeView mNewTrendDot;
    private BadgeView mNewFansMsg;
    private static int mNewTrendCount = 0;

    private int announcementSubIndex = 0;
    private BaseFragment announcementFrag;

    public void setAnnouncementFrag(BaseFragment frag) {
        announcementFrag = frag;
    }
    public void setAnnouncementSubIndex(int index) {
        announcementSubIndex = index;
    }

    // 拦截返回键的处理
    private OnBackPressInterceptor onBackPressInterceptor;
    public void setOnBackPressInterceptor(OnBackPressInterceptor interceptor){
        onBackPressInterceptor = interceptor;
    }
    private static final String[] DEFAULT_PLAYBACK_DOMAIN_LIST = new String[] { DNSCacheManager.HOST_WS };

    public static void launch(Context context) {
        Intent i = new Intent(context, HomePageActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home_page);
        initView();
        requestGiftList();
        checkUpdate();
        // 预先请求一些域名
        if (DNSCacheManager.DnsPreQueryEnabled()) {
            DNSCacheManager.getInstance().startCacheService(this, DEFAULT_PLAYBACK_DOMAIN_LIST);
        }
        HuabanApplication.getInstance().openTemporaryActivity(this);
        openLastWebViewIfNeeded();

        AppLinkActivity.checkHasLinked(this);

        connectRongCloud();
    }

    private void connectRongCloud() {
        String rongId = SharedPreferencesUtil.read(this, "rongCloudChatId");

        RongCloudManager.getInstance().connect(rongId);
    }

    private void openLastWebViewIfNeeded() {
        AppGlobalSetting appGlobalSetting = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        String webViewTitle = appGlobalSetting.getStringGlobalItem("temp_webview_title", "");
        String webViewUrl = appGlobalSetting.getStringGlobalItem("temp_webview_url", "");

        if(!TextUtils.isEmpty(webViewTitle) && !TextUtils.isEmpty(webViewUrl)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", webViewUrl);
            intent.putExtra("title", webViewTitle);
            intent.putExtra("resumeFlag", true);
            startActivity(intent);
        }
    }

    private void initView() {
        mBottomTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mBottomTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        RadioGroup mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);

        initBottomPopMsgView();

        int count = fragments.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mBottomTabHost.newTabSpec("" + i).setIndicator("" + i);
            mBottomTabHost.addTab(tabSpec, fragments[i], null);
        }
        mBottomTabHost.setCurrentTab(0);
        if (mTabRg != null) {
            mTabRg.setOnCheckedChangeListener(this);
        }

        ImageButton tab_publish = (ImageButton)findViewById(R.id.tab_publish);
        tab_publish.setOnClickListener(this);

        GTPushManager.getInstance().addNewFollowMessageListener(this);

        NewUserGuideActivity.showNewUserGuideActivity(this, 1);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_publish:
                Intent mIntent = new Intent();
                mIntent.setClass(this, PublishPageActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        final int KEYCODE_BACK = 4;
        if (keyCode == KEYCODE_BACK) {
            if (!needIntercept()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - mPrePressMillis < PRESS_TO_QUIT_DELAY) {
                    WebViewActivity.clearTempWebViewArgs();
                    MoconNetworkConfigure.exitApp();
                } else {
                    mPrePressMillis = currentTimeMillis;
                    String quitMsg = getResources().getString(R.string.press_again_to_quit);
                    ToastUtil.displayShortToastMsg(this, quitMsg);
                }
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveUnReadNewTrendCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        queryFollowNewTrend();
        checkNewMessageNotify();
        checkAuthentication2Blacklist();
    }


    // 是否被拉入了黑名单
    private void checkAuthentication2Blacklist() {
        boolean needShow = AuthenticationManager.needShowBlacked();
        if(true == needShow) {
            SingleButtonAlertDialog dialog = new SingleButtonAlertDialog(this);
            dialog.show();
            dialog.setContentText("您不符合“猫空”直播资格，无法继续直播");
        }
    }

    private boolean needIntercept(){
        if (onBackPressInterceptor!=null){
            int currentTab = mBottomTabHost.getCurrentTab();
            return (currentTab==0 || announcementSubIndex == 0)?onBackPressInterceptor.mOnBackPress():false;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        if (mUpdateDlg != null) {
            mUpdateDlg.clean();
        }

        mNewTrendCount = 0;

        ApiClientHelper.dequeue("update");
        RongCloudManager.getInstance().destroy();

        try {
            super.onDestroy();
            GTPushManager.getInstance().removeFollowMessageListener();
            Constant.isWifiTips = true;
            ApiClientHelper.dequeue(this);
        }catch (Exception e){
        }
        if (DNSCacheManager.DnsPreQueryEnabled()) {
            DNSCacheManager.getInstance().stopCacheService(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

        if (announcementFrag!=null){
            announcementFrag.onActivityResult(requestCode,resultCode,data);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tb_flower:
                mBottomTabHost.setCurrentTab(0);
                break;
            case R.id.tb_follow:
                mBottomTabHost.setCurrentTab(1);
                break;
            case R.id.tb_third:
                mBottomTabHost.setCurrentTab(2);
                break;
            case R.id.tb_self:
                mBottomTabHost.setCurrentTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * 查询关注用户是否有新的动态
     */
    private void queryFollowNewTrend() {
        if (NetState.getInstance().isNetWorkConnected()) {
            ApiClientHelper.getApi(ApiSetting.queryFollowNewTrend(), new TypeToken<FollowNewTrend>() {
            }, new Response.Listener<ApiResult<FollowNewTrend>>() {

                @Override
                public void onResponse(ApiResult<FollowNewTrend> TrendResult) {
                    if (TrendResult.success) {
                        if (TrendResult.getResult().haveNew == 1) {//1：有新的动态
                            showNewTrendNotify(true);
                        } else {
                            showNewTrendNotify(false);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(HomePageActivity.this, R.string.no_wan_line);
                }
            }, this);
        }
    }

    /**
     * 显示新的动态提示
     */
    public void showNewTrendNotify(boolean show) {
        if (!HuabanApplication.getInstance().isBackground()) {
            if (show) {
                if (mNewTrendMsg.getVisibility() == View.GONE) {
                    mNewTrendDot.showOrHide(show);
                } else {
                    mNewTrendDot.setVisibility(View.INVISIBLE);
                }
            } else {
                mNewTrendDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示新的动态消息数量
     */
    public void showNewMessageNotify(boolean show) {
        if (!HuabanApplication.getInstance().isBackground()) {
            mNewTrendMsg.showOrHide(show);
            if (show) {
                mNewTrendDot.showOrHide(false);
                String countText = mNewTrendCount > 99 ? "..." : String.valueOf(mNewTrendCount);
                mNewTrendMsg.setText(countText);
            }
        }
    }

    @Override
    public void onNewFollowTrendReceiver(final String message, PushData pd) {
        mNewTrendCount++;
        if (!HuabanApplication.getInstance().isBackground()) {
            showNewMessageNotify(true);
            insertNewFollowTrendJson2Db(message);
        }
    }

    /**
     * 暂存未读消息数到本地
     */
    public void saveUnReadNewTrendCount() {
        if (mNewTrendCount > 0) {
            AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
            appGlobalSetting.setIntGlobalItem("new_follow_trend_count", mNewTrendCount);
        }
    }


    @Override
    public void onNewFansNumReceiver(PushData pd) {
        AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
        int newfansNumCount = appGlobalSetting.getIntGlobalItem("new_fans_num", 0) + 1;
        appGlobalSetting.setIntGlobalItem("new_fans_num", newfansNumCount);
        mNewFansMsg.showOrHide(true);
        mNewFansMsg.setText(String.valueOf(newfansNumCount > 99 ? 99 : newfansNumCount));
    }

    /**
     * 本地获取未读新动态的消息数
     */
    public void checkNewMessageNotify() {
        AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
        int newMsgCount = appGlobalSetting.getIntGlobalItem("new_follow_trend_count", 0);
        if (newMsgCount > mNewTrendCount) {
            mNewTrendCount = newMsgCount;
            showNewMessageNotify(true);
        }
    }

    /**
     * 把消息内容插入到数据库中
     *
     * @param jsonData 消息内容
     */
    private void insertNewFollowTrendJson2Db(final String jsonData) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("msg_json", jsonData);
                ContentResolver resolver = getContentResolver();
                if (resolver != null) {
                    resolver.insert(Provider.NewMessageCulumns.CONTENT_URI, values);
                }
            }
        }).start();
    }

    /**
     * 清除消息数量
     */
    public void clearNewMessageCount() {
        mNewTrendCount = 0;
        AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
        appGlobalSetting.setIntGlobalItem("new_follow_trend_count", mNewTrendCount);
        showNewMessageNotify(false);
    }

    /**
     * 获取动态消息数量
     *
     * @return 返回未读消息数量
     */
    public int getNewMessageCount() {
        int count = mNewTrendCount;
        if (mNewTrendCount == 0) {
            AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
            count = appGlobalSetting.getIntGlobalItem("new_follow_trend_count", 0);
        }
        return count;
    }


    /**
     * 底部消息是否显示
     *
     * @return 新动态提示点是否显示
     */
    public boolean hasNewTrend() {
        return mNewTrendDot.getVisibility() == View.GONE ? false : true;
    }


    /**
     * 请求礼物类表
     */
    private void requestGiftList() {
        //请求礼物列表
        GiftHelper.getInstance().requestGiftList(this);
    }


    /**
     * 请求更新数据
     */
    private void checkUpdate() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceType", 0);
            json.put("versionCode", AppUpdate.getAppVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        if (json != null) {
            ApiClientHelper.postApi(ApiSetting.checkUpdate(), new TypeToken<UpdateInfo>() {
            }, json, new Response.Listener<ApiResult<UpdateInfo>>() {

                @Override
                public void onResponse(ApiResult<UpdateInfo> result) {
                    if (result.success && result.getResult() != null) {
                        if (mUpdateDlg != null) {
                            mUpdateDlg.clean();
                            mUpdateDlg = null;
                        }
                        mUpdateDlg = UpdateDialog.newInstance();
                        mUpdateDlg.show(HomePageActivity.this, result.getResult(), result.getResult().forceUpgrade);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            },
            "update");
        }
    }

    /**
     * 初始化消息显示
     */
    private void initBottomPopMsgView() {
        mNewTrendMsg = new BadgeView(this);
        mNewTrendDot = new BadgeView(this);
        mNewFansMsg = new BadgeView(this);
        mNewTrendMsg.setShowMsg();
        mNewTrendDot.setShowDot();
        mNewFansMsg.setShowMsg();

        Button btn4 = (Button) findViewById(R.id.bt4);
        Button btn5 = (Button) findViewById(R.id.bt5);

        mNewTrendMsg.setTargetView(btn4);
        mNewTrendMsg.setVisibility(View.GONE);
        mNewTrendMsg.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mNewTrendMsg.setBadgeMargin(16, 0, 0, 0);
        mNewTrendDot.setTargetView(btn4);
        mNewTrendDot.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mNewTrendDot.setBadgeMargin(12, 3, 0, 0);
        mNewTrendDot.setVisibility(View.GONE);

        mNewFansMsg.setTargetView(btn5);
        mNewFansMsg.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mNewFansMsg.setBadgeMargin(12, 0, 0, 0);
        mNewFansMsg.setVisibility(View.GONE);
    }

    public void showNewFansNotify(boolean show) {
        mNewFansMsg.showOrHide(show);
    }

    public interface OnBackPressInterceptor{
        boolean mOnBackPress();
    }
}

package com.sellevo.mocon.application;

import android.app.Activity;
import android.content.Intent;

import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.activity.EnterLoadingActivity;
import com.sellevo.mocon.core.application.AppOpenLiveRoomHandler;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.live.LiveEventHandler;
import com.sellevo.mocon.core.live.RechargeHandler;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.network.UserInvalidHandler;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.fragment.helper.LiveCommandMessage;
import com.sellevo.mocon.database.cache.DBManager;
import com.sellevo.mocon.settings.DeviceMatchSetting;
import com.sellevo.mocon.utils.TuSDKInitUtil;

import io.rong.imkit.RongIM;

/**
 * 应用入口：初始化网络、登录、缓存，注册各模块的监听
 */
public class HuabanApplication extends BaseApplication {

    /** 服务器地址的设置项（系统属性），默认 BuildConfig.HB_API */
    public static final String PROP_API = "mocon.api";

    private String mTemporaryLiveRoom;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(HuabanActivityLifecycle.getIntance());
        ApiSetting.setmNetworkUrl(System.getProperty(PROP_API, BuildConfig.HB_API), BuildConfig.VERSION_NAME);
        MoconNetworkConfigure.setAppContext(this);
        MoconNetworkConfigure.initHuabanApp(this);
        ApiClientHelper.init(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this)); // the publish screens' previews
        DBManager.init(this, BuildConfig.DB_NAME);
        LoginManager.initialize(this);
        LoginManager.setOnLoginListener(new MoconLoginListener());
        UserInvalidHandler.setInvalidListener(new MoconInvalidUserListener());
        RechargeHandler.setOnRechargeListener(new MoconRechargeListener());
        LiveEventHandler.setOnLiveEventListener(new MoconLiveEventListener());
        SocialUtils.setOnLoginListener(new ThirdpartLoginListener());
        RongIM.init(this);
        RongIM.registerMessageType(LiveCommandMessage.class);
        TuSDKInitUtil.TuSDKInitApp(this);
        DeviceMatchSetting.getsInstance(this).requestDeviceInfo();
    }

    public static HuabanApplication getInstance() {
        return (HuabanApplication) BaseApplication.getInstance();
    }

    public boolean isBackground() {
        return HuabanActivityLifecycle.getIntance().isBackground();
    }

    /**
     * 首页打开后，打开推送中暂存的直播间
     */
    public void openTemporaryActivity(Activity activity) {
        String room = mTemporaryLiveRoom;
        mTemporaryLiveRoom = null;
        if (room != null) {
            new AppOpenLiveRoomHandler(activity).openLiveRoom(room);
        }
    }

    public void openLiveShow(String id) {
        Activity current = getCurrentActivity();
        if (current != null) {
            new AppOpenLiveRoomHandler(current).openLiveRoom(id);
        } else {
            mTemporaryLiveRoom = id;
            openApp();
        }
    }

    public void openApp() {
        Activity current = getCurrentActivity();
        Intent intent = new Intent(this, current != null ? current.getClass() : EnterLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}

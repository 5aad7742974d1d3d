package com.sellevo.mocon.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sellevo.mocon.core.network.MoconNetworkConfigure;

/**
 * core层的Application基类：持有实例和当前显示的Activity
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // universal-image-loader (预告封面、发布页的本地图片)
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static boolean isNetWorkWifi(Context context) {
        return MoconNetworkConfigure.isNetWorkWifi(context);
    }
}

package com.sellevo.mocon.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计前台Activity数，判断应用是否在后台
 */
public class HuabanActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final HuabanActivityLifecycle sInstance = new HuabanActivityLifecycle();
    private int mStarted;
    private boolean mIsLaunch;

    public static HuabanActivityLifecycle getIntance() {
        return sInstance;
    }

    public void setIsLaunch(boolean isLaunch) {
        mIsLaunch = isLaunch;
    }

    public boolean isLaunch() {
        return mIsLaunch;
    }

    public boolean isBackground() {
        return mStarted <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mIsLaunch = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

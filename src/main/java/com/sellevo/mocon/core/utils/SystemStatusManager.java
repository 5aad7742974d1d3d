package com.sellevo.mocon.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色: 在 DecorView 顶部放一个与状态栏等高的 View, 用于透明状态栏 (FLAG_TRANSLUCENT_STATUS) 下的着色
 */
public class SystemStatusManager {

    private final View mStatusBarTintView;
    private boolean mStatusBarTintEnabled;

    public SystemStatusManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusHeight(activity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
        // 与窗口实际的状态栏等高 (没有状态栏时为 0, 不盖住内容)
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            params.height = insets.getSystemWindowInsetTop();
            mStatusBarTintView.setLayoutParams(params);
            return v.onApplyWindowInsets(insets);
        });
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return mStatusBarTintEnabled;
    }

    /** 着色资源 (颜色或 drawable), 0 为透明 */
    public void setStatusBarTintResource(int resId) {
        if (resId == 0) {
            mStatusBarTintView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mStatusBarTintView.setBackgroundResource(resId);
        }
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public View getStatusBarTintView() {
        return mStatusBarTintView;
    }
}

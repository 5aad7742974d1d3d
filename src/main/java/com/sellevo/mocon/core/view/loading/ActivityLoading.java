package com.sellevo.mocon.core.view.loading;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏加载遮罩：showLoading 把加载布局盖在 Activity 内容（android.R.id.content）之上并拦截点击，
 * dismiss 移除。同一 Activity 只保留一个遮罩。
 */
public class ActivityLoading {
    private static final String TAG_LOADING = "com.sellevo.mocon.ActivityLoading";

    private ActivityLoading() {
    }

    public static void showLoading(final Activity activity, final int layoutRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(activity, layoutRes);
                }
            });
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(TAG_LOADING) != null) {
            return;
        }
        View loading = LayoutInflater.from(activity).inflate(layoutRes, content, false);
        loading.setTag(TAG_LOADING);
        loading.setClickable(true); // 拦截下层点击
        content.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loading.bringToFront();
    }

    public static boolean isShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View content = activity.findViewById(android.R.id.content);
        return content != null && content.findViewWithTag(TAG_LOADING) != null;
    }

    public static void dismiss(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss(activity);
                }
            });
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View loading;
        while ((loading = content.findViewWithTag(TAG_LOADING)) != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
        }
    }
}

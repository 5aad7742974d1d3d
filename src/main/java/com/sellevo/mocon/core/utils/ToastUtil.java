package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示 (可在任意线程调用)
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void displayShortToastMsg(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void displayShortToastMsg(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void displayLongToastMsg(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void displayLongToastMsg(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, duration).show();
                }
            });
        }
    }
}

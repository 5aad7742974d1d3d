// Stand-in for TuSDK (org.lasque.tusdk.core.TuSdk): records the app key and context; the filter manager is ready at once.
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {
    private static Context appContext;
    private static String appKey;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Records the application context when init has not (the stand-in's components call this). */
    public static void attach(Context context) {
        if (appContext == null && context != null) appContext = context.getApplicationContext();
    }

    public static Context appContext() {
        return appContext;
    }

    /** Tells the delegate, on the main thread, that the filter manager is ready. */
    public static void checkFilterManager(final FilterManager.FilterManagerDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onFilterManagerInited(FilterManager.shared());
            }
        });
    }
}

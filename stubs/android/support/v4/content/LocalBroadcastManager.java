// Stand-in for the Android support library (android.support.v4.content): in-process broadcasts delivered on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<BroadcastReceiver, List<IntentFilter>> mReceivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context appContext) { mAppContext = appContext; }

    /** One manager per application (a new application, as in a new test, gets a new one). */
    public static LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            if (sInstance == null || sInstance.mAppContext != app) { sInstance = new LocalBroadcastManager(app); }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            List<IntentFilter> filters = mReceivers.get(receiver);
            if (filters == null) { mReceivers.put(receiver, filters = new ArrayList<>()); }
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) { mReceivers.remove(receiver); }
    }

    /** Finds the receivers whose filters match now and delivers to them on the main looper; false if none match. */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = matching(intent);
        if (targets.isEmpty()) { return false; }
        mHandler.post(() -> deliver(targets, intent));
        return true;
    }

    private List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<>();
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        synchronized (mReceivers) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> e : mReceivers.entrySet()) {
                for (IntentFilter f : e.getValue()) {
                    if (f.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(),
                            "LocalBroadcastManager") >= 0) {
                        targets.add(e.getKey());
                        break;
                    }
                }
            }
        }
        return targets;
    }

    private void deliver(List<BroadcastReceiver> targets, Intent intent) {
        for (BroadcastReceiver r : targets) {
            boolean live;
            synchronized (mReceivers) { live = mReceivers.containsKey(r); }
            if (live) { r.onReceive(mAppContext, intent); }
        }
    }
}

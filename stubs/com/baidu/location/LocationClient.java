// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): reports the location set by setLocation (none by default).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile BDLocation current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    /** The device's position as this stand-in reports it; null means no fix can be had. */
    public static void setLocation(BDLocation location) {
        current = location;
    }

    public static BDLocation getLocation() {
        return current;
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts locating: the listeners get one fix (or a failure) on the main thread. */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation loc = current;
                if (loc == null) {
                    loc = new BDLocation();
                    loc.setLocType(BDLocation.TypeCriteriaException);
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }
}

package com.sellevo.mocon.core.live;

import static com.sellevo.mocon.AppDriver.app;
import static com.sellevo.mocon.AppDriver.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the live-room tests (issue 9) need besides AppDriver: a moving clock and a phone's mobile network. */
public final class LiveDriver {

    private LiveDriver() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the app's timers fire on the way). */
    public static void until(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(200);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Online over a mobile network with its type name, as a phone reports it. */
    public static void mobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}

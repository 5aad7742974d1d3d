package com.sellevo.mocon.push;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.activity.HomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's network receiver hears the network go and come back; its code only reads the state. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void losingAndRegainingTheNetworkReachesTheReceiverAndTheAppGoesOn() {
        HomePageActivity home = home("13940000401", "Ann4w");
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shadowOf(app()).getReceiversForIntent(change).stream()
                .anyMatch(r -> r instanceof NetWorkReceiver));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // lost
        app().sendBroadcast(change);
        await(() -> true);
        onWifi(); // back
        app().sendBroadcast(change);
        await(() -> true);
        assertFalse(home.isFinishing());
    }
}

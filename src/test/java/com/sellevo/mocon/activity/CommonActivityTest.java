package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    private static int shown(CommonActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void autoplayPreferencesAreSavedAndReadAtTheNextStart() {
        HomePageActivity home = home("13912000401", "Hal");
        click(home, R.id.tb_self);
        await(() -> home.findViewById(R.id.setup_bt) != null);
        click(home, R.id.setup_bt);
        SetUpActivity setUp = awaitNext(SetUpActivity.class);
        click(setUp, R.id.clear_common_bt);
        CommonActivity common = awaitNext(CommonActivity.class);
        assertEquals(R.drawable.address_ok, shown(common, R.id.img_wifi)); // defaults: Wi-Fi on, mobile off
        assertEquals(R.drawable.address_no, shown(common, R.id.img_nowifi));

        click(common, R.id.wifi_button);
        click(common, R.id.nowifi_btn);
        assertEquals(R.drawable.address_no, shown(common, R.id.img_wifi));
        assertEquals(R.drawable.address_ok, shown(common, R.id.img_nowifi));

        LoginManager.initialize(app()); // as the app's next start reads them
        assertFalse(LoginManager.isWifi());
        assertTrue(LoginManager.isNoWifi());
        CommonActivity reopened = launch(CommonActivity.class);
        assertEquals(R.drawable.address_no, shown(reopened, R.id.img_wifi));
        assertEquals(R.drawable.address_ok, shown(reopened, R.id.img_nowifi));
    }
}

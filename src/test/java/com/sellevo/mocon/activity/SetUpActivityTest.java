package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    private SetUpActivity openSettings(HomePageActivity home) {
        click(home, R.id.tb_self);
        awaitFrames(() -> home.findViewById(R.id.setup_bt) != null);
        click(home, R.id.setup_bt);
        return awaitNext(SetUpActivity.class);
    }

    @Test
    public void logOutReturnsToTheLoginPageAndForgetsTheToken() {
        HomePageActivity home = home("13980000301", "Ned");
        String token = LoginManager.getLongToken();
        SetUpActivity setUp = openSettings(home);
        click(setUp, R.id.btn_cancel_user);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_layout_ok).performClick();
        LoginPageActivity login = awaitNext(LoginPageActivity.class);
        assertNotNull(login);
        awaitFrames(() -> !backend().tokenValid(token));
        assertFalse(LoginManager.isLoggedIn());
        assertNull(LoginManager.getUser());
    }

    @Test
    public void clearCacheAboutAndFeedback() {
        HomePageActivity home = home("13980000311", "Oli");
        SetUpActivity setUp = openSettings(home);
        click(setUp, R.id.clear_cache_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(setUp.getString(R.string.clear_success), lastToast());

        click(home, R.id.aboutapp_bt);
        AboutAppActivity about = awaitNext(AboutAppActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.aboutapp_version)).getText().toString().contains(BuildConfig.VERSION_NAME));

        click(home, R.id.contactus_bt);
        ContactUsActivity contact = awaitNext(ContactUsActivity.class);
        assertTrue(visibleTexts(contact.getWindow().getDecorView()).contains(contact.getString(R.string.contact_us_text)));

        click(setUp, R.id.suggestion_bt);
        SuggestionActivity suggestion = awaitNext(SuggestionActivity.class);
        click(suggestion, R.id.suggestion_bt);
        assertEquals("请填写问题或建议", lastToast());
        type(suggestion, R.id.suggestion_content, "The follow tab is slow");
        type(suggestion, R.id.suggestion_contact, "oli@example.org");
        click(suggestion, R.id.suggestion_bt);
        awaitFrames(suggestion::isFinishing);
        assertTrue(backend().suggestionTexts().contains("The follow tab is slow"));
    }
}

package com.sellevo.mocon.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellevo.mocon.core.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void savedUserAndTokenSurviveARestartAndLogoutForgetsTheUser() {
        // the Application's login listener would call the server (whichever it points at) with no valid token,
        // and its invalid-user answer logs out on a Volley thread while this test runs
        LoginManager.setOnLoginListener(null);
        UserProfile user = new UserProfile();
        user.id = "42";
        user.setNickname("Ann");
        LoginManager.onLoginSuccess(user);
        LoginManager.setLongToken("tok-42");

        LoginManager.initialize(RuntimeEnvironment.getApplication());
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("Ann", LoginManager.getUser().getNickname());
        assertEquals("42", LoginManager.getUserId());
        assertEquals("tok-42", LoginManager.getLongToken());

        LoginManager.onLogout();
        LoginManager.initialize(RuntimeEnvironment.getApplication());
        assertFalse(LoginManager.isLoggedIn());
        assertNull(LoginManager.getUser());
    }
}

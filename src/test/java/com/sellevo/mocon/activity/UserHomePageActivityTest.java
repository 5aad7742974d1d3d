package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.UserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    static JsonObject user(String id) {
        return JsonParser.parseString(backend().userJson(Long.parseLong(id))).getAsJsonObject();
    }

    private UserHomePageActivity openPage(HomePageActivity home, long userId) {
        UserHomePageActivity.showUserHomePageActivity(home, "" + userId);
        UserHomePageActivity page = awaitNext(UserHomePageActivity.class);
        awaitFrames(() -> ((TextView) page.findViewById(R.id.userhomepage_fans_count)).getText().length() > 0);
        return page;
    }

    @Test
    public void aUsersPageShowsTheirProfileAndTrendsAndFollowsAndUnfollows() {
        HomePageActivity home = home("13980000001", "Ann");
        UserProfile me = com.sellevo.mocon.core.login.LoginManager.getUser();
        Model.User bob = backend().addUser("13980000002", "Bob");
        backend().addTrend(bob.id, "Bob sings", "1", 0);
        UserHomePageActivity page = openPage(home, bob.id);
        awaitFrames(() -> visibleTexts(page.getWindow().getDecorView()).contains("Bob sings"));
        assertTrue(visibleTexts(page.getWindow().getDecorView()).contains("Bob"));
        awaitFrames(() -> viewsWithId(page.getWindow().getDecorView(), R.id.userhomepage_photo).size() == 1); // his works
        TextView button = (TextView) page.findViewById(R.id.userhomepage_case);
        assertEquals(page.getString(R.string.action_follow), button.getText().toString());

        click(page, R.id.userhomepage_case_layout);
        awaitFrames(() -> button.getText().toString().equals(page.getString(R.string.action_followed)));
        assertEquals(1, user("" + bob.id).get("fansNum").getAsInt());
        assertEquals(1, user(me.id).get("followNum").getAsInt());

        click(page, R.id.userhomepage_case_layout);
        awaitFrames(() -> button.getText().toString().equals(page.getString(R.string.action_follow)));
        assertEquals(0, user("" + bob.id).get("fansNum").getAsInt());
        assertEquals(0, user(me.id).get("followNum").getAsInt());
    }

    @Test
    public void followIsRefusedWhenEitherSideHasBlockedTheOther() {
        Model.User me = loginUser("13980000011", "Cat");
        HomePageActivity home = launch(HomePageActivity.class);
        Model.User dan = backend().addUser("13980000012", "Dan");
        Model.User eve = backend().addUser("13980000013", "Eve");
        // I have blocked Dan: the page asks me to unblock him first and sends nothing
        me.blocked.add(dan.id);
        UserHomePageActivity page = openPage(home, dan.id);
        TextView button = (TextView) page.findViewById(R.id.userhomepage_case);
        click(page, R.id.userhomepage_case_layout);
        idleFor(500);
        assertEquals(page.getString(R.string.action_follow), button.getText().toString());
        assertFalse(me.follows.contains(dan.id));

        // Eve blocks me after her page opened: the backend refuses and the page says why
        UserHomePageActivity evePage = openPage(home, eve.id);
        eve.blocked.add(me.id);
        click(evePage, R.id.userhomepage_case_layout);
        awaitFrames(() -> "对方已将你加入黑名单".equals(lastToast()));
        TextView eveButton = (TextView) evePage.findViewById(R.id.userhomepage_case);
        assertEquals(page.getString(R.string.action_follow), eveButton.getText().toString());
        assertFalse(me.follows.contains(eve.id));
    }
}

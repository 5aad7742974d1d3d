package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.activity.RongConversationActivityTest.lines;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.settings.AppGlobalSetting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/** A deep link (type=0&userId=&nickname=) opens that user's chat room, at once or once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Before
    public void newProcess() {
        BaseActivity.mActivityList.clear(); // the app's list of open screens, static, still holds earlier tests' screens
    }

    /** The system delivers a VIEW intent with this query to the app's link screen. */
    static AppLinkActivity open(String query) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mocon://link?" + query)).setClass(app(), AppLinkActivity.class);
        AppLinkActivity link = Robolectric.buildActivity(AppLinkActivity.class, view).setup().get();
        assertTrue(link.isFinishing());
        return link;
    }

    static void forgetStartedScreens() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the home screen's first-run guide is not part of this job
        }
    }

    @Test
    public void aLinkOpensTheUsersChatRoomWhileTheAppRuns() {
        Model.User bob = backend().addUser("13940000302", "Bob4l");
        Model.User cat = backend().addUser("13940000303", "Cat4l");
        home("13940000301", "Ann4l");
        forgetStartedScreens();
        open("type=0&userId=" + bob.id + "&nickname=Bob4l");
        RongConversationActivity room = awaitNext(RongConversationActivity.class);
        assertTrue(visibleTexts(room.getWindow().getDecorView()).contains("Bob4l的聊天室"));
        rongText(cat.id, "Cat4l", ConversationType.CHATROOM, "group-" + bob.id, "welcome");
        await(() -> lines(room).contains("Cat4l: welcome"));
    }

    @Test
    public void aLinkWhileTheAppIsNotRunningIsKeptUntilHomeOpensOnce() {
        Model.User bob = backend().addUser("13940000312", "Bob4k");
        loginAs("13940000311", "Ann4k");
        new AppGlobalSetting(app()).setStringGlobalItem(EnterLoadingActivity.GUIDE_KEY, EnterLoadingActivity.GUIDE_KEY); // not a first run
        open("type=0&userId=" + bob.id + "&nickname=Bob4k");
        Intent start = shadowOf(app()).getNextStartedActivity();
        assertEquals(EnterLoadingActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
        Robolectric.buildActivity(EnterLoadingActivity.class, start).setup();
        idleFor(2000);
        HomePageActivity home = awaitNext(HomePageActivity.class);
        idleFor(1000);
        RongConversationActivity room = awaitNext(RongConversationActivity.class);
        assertTrue(visibleTexts(room.getWindow().getDecorView()).contains("Bob4k的聊天室"));

        // the kept link is used once: home opened again opens no room
        forgetStartedScreens();
        AppLinkActivity.checkHasLinked(home);
        idleFor(1000);
        await(() -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aLinkWithoutAKindOrAUserOrForAnUnknownUserOpensNothing() {
        home("13940000321", "Ann4j");
        forgetStartedScreens();
        open("userId=5&nickname=x");
        open("type=0&userId=&nickname=x");
        open("type=0&userId=99999999&nickname=x"); // the backend knows no such user: no chat room
        long answered = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

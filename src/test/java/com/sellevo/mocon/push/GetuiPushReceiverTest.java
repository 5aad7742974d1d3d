package com.sellevo.mocon.push;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.activity.EnterLoadingActivity;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.utils.NotificationUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Model;

/** A Getui push shows a notification; tapping it opens the screen its kind names. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Before
    public void noEarlierTap() {
        // the live room's join refuses a second tap within a moment; the last one may be an earlier test's
        ReflectionHelpers.setStaticField(DisplayUtil.class, "sLastClickTime", 0L);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push service hands this payload to the app; returns the notification it shows, or null. */
    static Notification push(String json) {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        PushManager.getInstance().deliverPayload(app(), json.getBytes(StandardCharsets.UTF_8));
        await(() -> true);
        return notifications().getNotification(NotificationUtil.NOTIFICATION_ID);
    }

    /** Taps the notification and returns the screen the app then starts (waiting for its server answer). */
    static Intent tap(Notification n) {
        try {
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    static void forgetStartedScreens() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the home screen's first-run guide is not part of this job
        }
    }

    /** The last screen of this class that the app started (not opened here). */
    static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static void assertOpens(Class<?> screen, String key, String value, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, started.getStringExtra(key));
        }
    }

    @Test
    public void eachKindOfPushOpensItsScreenWhenTapped() {
        Model.User bob = backend().addUser("13940000202", "Bob4p");
        Model.Room room = backend().addRoom(bob.id, "Bob4p live", true);
        Model.Trend trend = backend().addTrend(bob.id, "Bob4p sings", "1", 0);
        home("13940000201", "Ann4p");
        forgetStartedScreens();

        Notification n = push("{\"type\":\"L5\",\"msgid\":\"m4-1\",\"text\":\"新活动\",\"linktype\":\"1\",\"sid\":\"77\"}");
        assertEquals("猫空星球", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("新活动", text(n));
        assertOpens(TopicShowDetailActivity.class, "sid", "77", tap(n));
        await(() -> backend().pushStates("m4-1").size() == 2);
        assertEquals(java.util.Set.of("1", "2"), new java.util.HashSet<>(backend().pushStates("m4-1"))); // received and opened (two requests)

        n = push("{\"type\":\"L5\",\"msgid\":\"m4-2\",\"text\":\"看动态\",\"linktype\":\"2\",\"sid\":\"" + trend.id + "\"}");
        Intent started = tap(n);
        assertOpens(TrendInfoActivity.class, "trendId", "" + trend.id, started);
        Activity trendPage = Robolectric.buildActivity(TrendInfoActivity.class, started).setup().get();
        awaitFrames(() -> visibleTexts(trendPage.getWindow().getDecorView()).contains("Bob4p sings"));
        n = push("{\"type\":\"L5\",\"msgid\":\"m4-3\",\"text\":\"看主页\",\"linktype\":\"3\",\"sid\":\"" + bob.id + "\"}");
        started = tap(n);
        assertOpens(UserHomePageActivity.class, "userId", "" + bob.id, started);
        Activity userPage = Robolectric.buildActivity(UserHomePageActivity.class, started).setup().get();
        awaitFrames(() -> visibleTexts(userPage.getWindow().getDecorView()).contains("Bob4p"));
        n = push("{\"type\":\"L5\",\"msgid\":\"m4-4\",\"text\":\"公告\"}");
        assertOpens(HomePageActivity.class, null, null, tap(n));
        n = push("{\"type\":\"L2\",\"msgid\":\"m4-5\",\"text\":\"Bob4p的直播预约到了\",\"sid\":\"" + bob.id + "\"}");
        assertOpens(UserHomePageActivity.class, "userId", "" + bob.id, tap(n));
        n = push("{\"type\":\"N1\",\"msgid\":\"m4-6\",\"text\":\"回来看看\"}");
        assertOpens(UserHomePageActivity.class, null, null, tap(n)); // the screen the app is on (Bob's page) comes to the front
        n = push("{\"type\":\"N0\",\"msgid\":\"m4-7\",\"text\":\"Bob4p开播了\",\"sid\":\"" + room.id + "\"}");
        assertOpens(LiveJoinedActivity.class, "roomId", "" + room.id, tap(n));
    }

    @Test
    public void withoutLoginOrAScreenPushesGoThroughTheStartScreenAndAnEndedShowIsOnlySaid() {
        Model.User bob = backend().addUser("13940000212", "Bob4q");
        Model.Room live = backend().addRoom(bob.id, "Bob4q live", true);
        Model.Room ended = backend().addRoom(bob.id, "Bob4q ended", true);
        ended.status = 3;
        // logged out: a reservation push opens the start screen; a payload without a kind shows nothing
        assertOpens(EnterLoadingActivity.class, null, null,
                tap(push("{\"type\":\"L2\",\"msgid\":\"m4-11\",\"text\":\"预约到了\",\"sid\":\"" + bob.id + "\"}")));
        assertNull(push("{\"msgid\":\"m4-12\",\"text\":\"?\"}"));

        // logged in, the push service's client id reaches the backend
        String me = loginAs("13940000211", "Ann4q").id;
        await(() -> PushManager.getInstance().getClientid(app()) != null
                && PushManager.getInstance().getClientid(app()).equals(backend().userRecord(Long.parseLong(me)).getuiCid));
        // no screen open yet: a live push opens the app, whose home screen then opens the room
        assertOpens(EnterLoadingActivity.class, null, null,
                tap(push("{\"type\":\"N0\",\"msgid\":\"m4-13\",\"text\":\"开播了\",\"sid\":\"" + live.id + "\"}")));
        launch(HomePageActivity.class);
        Intent[] room = new Intent[1];
        await(() -> (room[0] = started(LiveJoinedActivity.class)) != null);
        assertEquals("" + live.id, room[0].getStringExtra("roomId"));

        // a show that has ended is said, not opened
        Notification n = push("{\"type\":\"N0\",\"msgid\":\"m4-14\",\"text\":\"开播了\",\"sid\":\"" + ended.id + "\"}");
        try {
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        await(() -> "直播已结束！".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // a refused real-name check is not announced; any other result is, and opens home
        assertNull(push("{\"type\":\"L6\",\"msgid\":\"m4-15\",\"text\":\"认证未通过\",\"status\":3}"));
        assertOpens(HomePageActivity.class, null, null,
                tap(push("{\"type\":\"L6\",\"msgid\":\"m4-16\",\"text\":\"认证通过\",\"status\":1}")));
    }
}

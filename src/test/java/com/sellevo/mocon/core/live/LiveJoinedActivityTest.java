package com.sellevo.mocon.core.live;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.core.live.LiveDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;

import backend.MoconBackend;
import backend.Model;

import com.ksyun.media.player.KSYMediaPlayer;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.login.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watching a live room from the home feed: enter, play, chat, like, gifts, exit. */
@RunWith(RobolectricTestRunner.class)
public class LiveJoinedActivityTest {

    @BeforeClass
    public static void server() {
        backend();
    }

    @Before
    public void online() {
        freshProcess();
    }


    private static long me() {
        return Long.parseLong(LoginManager.getUser().id);
    }

    @Test
    public void aLiveRoomInTheFeedOpensPlaysListsViewersAndLeaving() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000001", "Anchor9a");
        Model.Room room = b.addRoom(anchor.id, "Night show 9a", true);
        HomePageActivity home = home("13990000002", "Viewer9a");
        openFeedItem(home, "Night show 9a");
        LiveJoinedActivity live = awaitNext();
        goOnOverMobileData();
        until(() -> room.online.contains(me()));
        KSYMediaPlayer player = field(live, "ksyMediaPlayer");
        until(player::isPlaying);
        assertEquals("rtmp://127.0.0.1:1935/mocon/room" + room.id, field(live, "mVideoPath"));
        until(() -> findText(live.getWindow().getDecorView(), "Viewer9a") != null);
        live.onBackPressed();
        until(() -> !room.online.contains(me()));
        assertTrue(live.isFinishing());
    }

    /** Opens the given live room from the home feed as a new viewer and waits until the room counts them. */
    private static LiveJoinedActivity enter(Model.Room room, String mobile, String nick) {
        HomePageActivity home = home(mobile, nick);
        openFeedItem(home, room.title);
        LiveJoinedActivity live = awaitNext();
        goOnOverMobileData();
        until(() -> room.online.contains(me()) && io.rong.imlib.RongIMClient.getCurrentUserId() != null);
        idleFor(1000);
        return live;
    }

    @Test
    public void aCommentReachesTheRoomAndTheAnchorsCommentAndLikesShow() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000003", "Anchor9b");
        Model.Room room = b.addRoom(anchor.id, "Chat show 9b", true);
        LiveJoinedActivity live = enter(room, "13990000004", "Viewer9b");
        java.util.List<String> heard = new java.util.ArrayList<>();
        io.rong.imlib.RongIMClient.OnReceiveMessageListener ear = (m, left) -> {
            heard.add(((io.rong.message.TextMessage) m.getContent()).getContent());
            return false;
        };
        io.rong.imlib.RongIMClient.addMessageObserver(ear);
        try {
            click(live, R.id.btn_show_chat);
            type(live, R.id.et_sendmessage, "hello anchor");
            click(live, R.id.btn_send);
            until(() -> heard.contains("hello anchor"));
            assertNotNull(findText(live.getWindow().getDecorView(), "hello anchor"));
            // the anchor answers in the room's chat
            io.rong.message.TextMessage text = io.rong.message.TextMessage.obtain("welcome all");
            text.setUserInfo(new io.rong.imlib.model.UserInfo("" + anchor.id, "Anchor9b",
                    android.net.Uri.parse("http://127.0.0.1/avatar/" + anchor.id + ".png")));
            io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain("room-" + room.id,
                    io.rong.imlib.model.Conversation.ConversationType.CHATROOM, text);
            msg.setSenderUserId("" + anchor.id);
            io.rong.imlib.RongIMClient.getInstance().sendMessage(msg, null, null,
                    (io.rong.imlib.RongIMClient.SendMessageCallback) null);
            until(() -> findText(live.getWindow().getDecorView(), "welcome all") != null);
            // a tap on the picture is a like, sent to the room with its count
            android.view.View tap = live.findViewById(R.id.chat_click_view);
            long t = android.os.SystemClock.uptimeMillis();
            tap.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            tap.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            until(() -> heard.stream().anyMatch(h -> h.endsWith("[like]1")));
        } finally {
            io.rong.imlib.RongIMClient.removeMessageObserver(ear);
        }
    }

    private static android.widget.PopupWindow giftWindow(LiveJoinedActivity live) {
        click(live, R.id.gift_image);
        android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        assertNotNull(w);
        until(() -> findText(w.getContentView(), "棒棒糖") != null);
        return w;
    }

    private static void choose(android.widget.PopupWindow w, String gift) {
        android.view.View v = findText(w.getContentView(), gift);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        idleFor(100);
    }

    @Test
    public void aGiftDebitsMeCreditsTheAnchorAndShowsInTheRoom() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000005", "Anchor9c");
        Model.Room room = b.addRoom(anchor.id, "Gift show 9c", true);
        LiveJoinedActivity live = enter(room, "13990000006", "Viewer9c");
        b.setBalance(me(), 100);
        android.widget.PopupWindow w = giftWindow(live);
        until(() -> "100".equals(((android.widget.TextView) w.getContentView().findViewById(R.id.tv_balance)).getText().toString()));
        choose(w, "棒棒糖");
        w.getContentView().findViewById(R.id.btn_present).performClick();
        until(() -> anchor.rewardIncome == 5);
        until(() -> findText(live.getWindow().getDecorView(), "送了一个棒棒糖") != null);
        assertEquals("95", ((android.widget.TextView) w.getContentView().findViewById(R.id.tv_balance)).getText().toString());
        assertEquals(5, room.income);
    }

    @Test
    public void tooLittleBalanceOffersToRechargeAndSendsNothing() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000007", "Anchor9d");
        Model.Room room = b.addRoom(anchor.id, "Poor show 9d", true);
        LiveJoinedActivity live = enter(room, "13990000008", "Viewer9d");
        android.widget.PopupWindow w = giftWindow(live);
        choose(w, "钻戒");
        w.getContentView().findViewById(R.id.btn_present).performClick();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_right).performClick();
        // the deposit screen is started, not opened here
        android.content.Intent deposit = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals("com.sellevo.mocon.activity.DepositActivity", deposit.getComponent().getClassName());
        assertEquals(0, anchor.rewardIncome);
        assertEquals(0, room.income);
    }

    @Test
    public void aFinishedRoomCannotBeEnteredAndItsReplayPlaysFromTheFeed() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000009", "Anchor9e");
        Model.Room room = b.addRoom(anchor.id, "Old show 9e", true);
        b.endRoom(room.id);
        String vod = "http://127.0.0.1:8086/mocon/room" + room.id + ".m3u8";
        KSYMediaPlayer.setMediaDuration(vod, 3000);
        HomePageActivity home = home("13990000010", "Viewer9e");
        openFeedItem(home, room.title);
        Activity replay = awaitNext();
        assertEquals("LiveReplayActivity", replay.getClass().getSimpleName());
        goOnOverMobileData();
        KSYMediaPlayer player = field(replay, "ksyMediaPlayer");
        until(player::isPlaying);
        assertEquals(vod, field(replay, "mVideoPath"));
        assertEquals(3000, player.getDuration());
        until(() -> !player.isPlaying());
        assertFalse(room.online.contains(me()));
        // the replay's finish screen shares it and stays
        android.app.Dialog finish = field(replay, "replayFinishLayout");
        until(finish::isShowing);
        finish.findViewById(R.id.btn_share).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertFalse(replay.isFinishing());
        panel.findViewById(R.id.share_layout_sina).performClick();
        until(() -> "分享成功".equals(lastToast()));
    }

    @Test
    public void aLiveRoomRecommendedWhenAShowEndsOpensOnATap() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000011", "Anchor9f");
        Model.Room room = b.addRoom(anchor.id, "Last show 9f", true);
        for (int i = 0; i < 3; i++) { // live rooms fill all three recommendations
            b.addRoom(b.addUser("1399000002" + i, "Anchor9g" + i).id, "Next show 9g" + i, true);
        }
        HomePageActivity home = home("13990000013", "Viewer9f");
        until(() -> views(home.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class).stream()
                .anyMatch(list -> list.isShown() && itemTexts(list).contains(room.title)));
        b.endRoom(room.id); // the show ends while the feed still shows it live
        openFeedItem(home, room.title);
        LiveJoinedActivity live = awaitNext();
        android.app.Dialog finish = field(live, "mFinishLayout");
        until(() -> finish.isShowing() && finish.findViewById(R.id.fram_tj1).hasOnClickListeners());
        idleFor(1000);
        finish.findViewById(R.id.fram_tj1).performClick();
        Activity next = awaitNext();
        assertEquals("LiveJoinedActivity", next.getClass().getSimpleName());
        assertTrue(live.isFinishing());
    }

    @Test
    public void aStreamEndingInARoomTheServerNoLongerKnowsOffersToReconnect() {
        MoconBackend b = backend();
        Model.User anchor = b.addUser("13990000031", "Anchor9h");
        Model.Room room = b.addRoom(anchor.id, "Gone show 9h", true);
        KSYMediaPlayer.setMediaDuration("rtmp://127.0.0.1:1935/mocon/room" + room.id, 3000);
        HomePageActivity home = home("13990000032", "Viewer9h");
        openFeedItem(home, room.title);
        LiveJoinedActivity live = awaitNext();
        goOnOverMobileData();
        KSYMediaPlayer player = field(live, "ksyMediaPlayer");
        until(player::isPlaying);
        // the room is taken down with its trend: its close reason is now a failure with no result
        java.util.Map<Long, Model.Trend> trends = field(b, "trends");
        trends.get(room.trendId).deleted = true;
        java.util.Map<Long, Model.Room> rooms = field(b, "rooms");
        rooms.remove(room.id);
        android.app.Dialog countdown = field(live, "mDialogCountdown");
        until(countdown::isShowing);
    }
}

package com.sellevo.mocon.core.ui;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.activity.RongConversationActivityTest.lines;
import static com.sellevo.mocon.activity.RongConversationActivityTest.say;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.RongConversationActivity;
import com.sellevo.mocon.activity.RongConversationListActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.live.LiveDriver;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.login.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * From a user's card in a live room: its chat button opens a private chat panel over the room, holding the same
 * conversation as the profile's chat button; the panel's back button goes to the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatLayoutTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Before
    public void fresh() {
        forgetEarlierTests();
        LiveDriver.freshProcess();
    }

    static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        for (ListView list : views(root, ListView.class)) {
            for (int i = 0; i < list.getCount(); i++) {
                out.add(String.valueOf(list.getItemAtPosition(i)));
            }
        }
        return out;
    }

    @Test
    public void theAnchorsCardInALiveRoomOpensThePanelWithOurConversationAndGoesBackToTheList() {
        Model.User bob = backend().addUser("13940000402", "Bob4c");
        Model.Room room = backend().addRoom(bob.id, "Bob4c sings 4c", true);
        HomePageActivity home = home("13940000401", "Ann4c");
        String me = LoginManager.getUser().id;
        LiveDriver.openFeedItem(home, "Bob4c sings 4c");
        LiveJoinedActivity live = awaitNext(LiveJoinedActivity.class);
        LiveDriver.goOnOverMobileData();
        LiveDriver.until(() -> room.online.contains(Long.parseLong(me)) && io.rong.imlib.RongIMClient.getCurrentUserId() != null);
        rongText(bob.id, "Bob4c", ConversationType.PRIVATE, me, "thanks for watching");

        click(live, R.id.chat_user_head); // the anchor's face: his card
        LiveDriver.until(() -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bob4c"));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        card.findViewById(R.id.btn_chat).performClick();
        await(() -> true);
        Dialog panel = ShadowDialog.getLatestDialog();
        View root = panel.getWindow().getDecorView();
        assertTrue(visibleTexts(root).contains("Bob4c"));
        await(() -> rows(root).equals(List.of("Bob4c: thanks for watching")));
        assertTrue(visibleTexts(root).contains("Bob4c: thanks for watching"));

        // the profile's chat button opens the same conversation
        UserHomePageActivity.showUserHomePageActivity(live, "" + bob.id);
        UserHomePageActivity page = awaitNext(UserHomePageActivity.class);
        await(() -> ((TextView) page.findViewById(R.id.userhomepage_fans_count)).getText().length() > 0);
        click(page, R.id.user_homepage_chat);
        RongConversationActivity chat = awaitNext(RongConversationActivity.class);
        await(() -> lines(chat).equals(List.of("Bob4c: thanks for watching")));
        say(chat, "thanks");
        await(() -> lines(chat).contains("Ann4c: thanks"));

        // back from the panel: it closes and the conversation list opens
        root.findViewById(R.id.private_chat_nav_back).performClick();
        assertFalse(panel.isShowing());
        idleFor(400);
        RongConversationListActivity list = awaitNext(RongConversationListActivity.class);
        await(() -> lines(list).equals(List.of("Bob4c\nthanks")));
    }
}

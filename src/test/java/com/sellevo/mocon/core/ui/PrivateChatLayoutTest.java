package com.sellevo.mocon.core.ui;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.activity.RongConversationActivityTest.lines;
import static com.sellevo.mocon.activity.RongConversationActivityTest.say;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.RongConversationActivity;
import com.sellevo.mocon.activity.RongConversationListActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.rongcloud.RongCloudManager;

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
 * Job 23 in a live room: the user card's chat button opens a private chat panel over the room (the live room is
 * issue 9's screen, so the panel is opened over home, as the card's button does over the room).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatLayoutTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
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
    public void thePanelHoldsTheSameConversationAsTheProfileChatAndGoesBackToTheList() {
        HomePageActivity home = home("13940000401", "Ann4c");
        String me = LoginManager.getUser().id;
        Model.User bob = backend().addUser("13940000402", "Bob4c");
        UserProfile bobsCard = new Gson().fromJson(backend().userJson(bob.id), UserProfile.class);
        await(() -> io.rong.imlib.RongIMClient.getCurrentUserId() != null);
        rongText(bob.id, "Bob4c", ConversationType.PRIVATE, me, "saw you live");

        PrivateChatLayout.show(home, bobsCard);
        await(() -> true);
        Dialog panel = ShadowDialog.getLatestDialog();
        View root = panel.getWindow().getDecorView();
        assertTrue(visibleTexts(root).contains("Bob4c"));
        await(() -> rows(root).equals(List.of("Bob4c: saw you live")));
        assertTrue(visibleTexts(root).contains("Bob4c: saw you live"));

        // the profile's chat button opens the same conversation
        RongCloudManager.getInstance().startPrivateChat(home, bobsCard);
        RongConversationActivity chat = awaitNext(RongConversationActivity.class);
        await(() -> lines(chat).equals(List.of("Bob4c: saw you live")));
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

package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.activity.RongConversationActivityTest.lines;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/** Read private messages from the me tab's messages entry. */
@RunWith(RobolectricTestRunner.class)
public class RongConversationListActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void messagesFromTwoUsersShowTheirUnreadCountsUntilEachConversationIsRead() {
        HomePageActivity home = home("13940000101", "Ann4m");
        String me = LoginManager.getUser().id;
        Model.User bob = backend().addUser("13940000102", "Bob4m");
        Model.User cat = backend().addUser("13940000103", "Cat4m");
        click(home, R.id.tb_self);
        TextView badge = home.findViewById(R.id.message_left_tv);
        await(() -> badge.getVisibility() == View.GONE);

        rongText(bob.id, "Bob4m", ConversationType.PRIVATE, me, "are you there?");
        rongText(bob.id, "Bob4m", ConversationType.PRIVATE, me, "call me");
        rongText(cat.id, "Cat4m", ConversationType.PRIVATE, me, "hi");
        await(() -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));

        click(home, R.id.message_list);
        RongConversationListActivity list = awaitNext(RongConversationListActivity.class);
        await(() -> lines(list).size() == 2);
        assertEquals(List.of("Cat4m (1)\nhi", "Bob4m (2)\ncall me"), lines(list));

        ListView rows = views(list.getWindow().getDecorView(), ListView.class).get(0);
        rows.performItemClick(null, 1, 1);
        RongConversationActivity chat = awaitNext(RongConversationActivity.class);
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("与Bob4m的聊天"));
        await(() -> lines(chat).equals(List.of("Bob4m: are you there?", "Bob4m: call me")));
        // read: only Bob's count is gone, from the list and from the me tab
        await(() -> lines(list).equals(List.of("Cat4m (1)\nhi", "Bob4m\ncall me")));
        await(() -> "1".contentEquals(badge.getText()));

        // a message reaching the open conversation is read at once
        rongText(bob.id, "Bob4m", ConversationType.PRIVATE, me, "see you");
        await(() -> lines(chat).contains("Bob4m: see you"));
        assertEquals("1", badge.getText().toString());
        assertEquals("Bob4m\nsee you", lines(list).get(0));
    }
}

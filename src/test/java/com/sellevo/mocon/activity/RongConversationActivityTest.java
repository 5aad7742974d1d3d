package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * Chat with a user from their page (kept, and reaching them), and join a user's chat group from the home
 * feed's group tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RongConversationActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    static List<String> texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** The rows of the screen's conversation list, top to bottom (scrolling it as a person would). */
    public static List<String> lines(Activity a) {
        List<String> out = new ArrayList<>();
        for (ListView list : views(a.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; i < list.getCount(); i++) {
                out.add(String.valueOf(list.getItemAtPosition(i)));
            }
        }
        return out;
    }

    /** Types into the conversation's text box and presses its send button, as a person would. */
    public static void say(Activity chat, String text) {
        View root = chat.getWindow().getDecorView();
        views(root, EditText.class).get(0).setText(text);
        for (Button b : views(root, Button.class)) {
            if ("发送".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        await(() -> true);
    }

    @Test
    public void aUsersPageChatButtonOpensOurConversationWhereTheirAnswerArrives() {
        HomePageActivity home = home("13940000001", "Ann4");
        String me = LoginManager.getUser().id;
        Model.User bob = backend().addUser("13940000002", "Bob4");
        UserHomePageActivity.showUserHomePageActivity(home, "" + bob.id); // as his avatar anywhere does
        UserHomePageActivity page = awaitNext(UserHomePageActivity.class);
        await(() -> ((TextView) page.findViewById(R.id.userhomepage_fans_count)).getText().length() > 0);
        click(page, R.id.user_homepage_chat);
        RongConversationActivity chat = awaitNext(RongConversationActivity.class);
        assertTrue(texts(chat).toString(), texts(chat).contains("与Bob4的聊天"));
        say(chat, "hello Bob");
        say(chat, "\uD83D\uDE00"); // an emoji from the keyboard
        await(() -> lines(chat).contains("Ann4: \uD83D\uDE00"));

        rongText(bob.id, "Bob4", ConversationType.PRIVATE, me, "hi Ann");
        await(() -> lines(chat).contains("Bob4: hi Ann"));
        List<String> talk = List.of("Ann4: hello Bob", "Ann4: \uD83D\uDE00", "Bob4: hi Ann");
        assertEquals(talk, lines(chat));

        // kept: the conversation opened again from his page holds it all
        chat.finish();
        click(page, R.id.user_homepage_chat);
        RongConversationActivity again = awaitNext(RongConversationActivity.class);
        await(() -> lines(again).equals(talk));

        // and it reached Bob: on his phone his messages list Ann's two, unread
        HomePageActivity bobs = homeAs(bob);
        click(bobs, R.id.tb_self);
        click(bobs, R.id.message_list);
        RongConversationListActivity list = awaitNext(RongConversationListActivity.class);
        await(() -> lines(list).equals(List.of("Ann4 (2)\n\uD83D\uDE00")));
    }

    @Test
    public void theHomeFeedsGroupTabOpensAUsersChatGroupWhereOthersTalk() {
        Model.User bob = backend().addUser("13940000012", "Bob4g");
        api(backend().login(bob.id), "GET", "/live/chatroom/1/" + bob.id + "/create", null); // Bob opened his group
        Model.User cat = backend().addUser("13940000013", "Cat4g");
        HomePageActivity home = home("13940000011", "Ann4g");
        TabLayout tabs = views(home.getWindow().getDecorView(), TabLayout.class).get(0);
        tabs.getTabAt(2).select();
        await(() -> true);
        PagingRecyclerView groups = null;
        for (PagingRecyclerView rv : views(home.getWindow().getDecorView(), PagingRecyclerView.class)) {
            if (rv.isShown()) {
                groups = rv;
            }
        }
        PagingRecyclerView list = groups;
        await(() -> listTexts(list).contains("Bob4g"));
        View item = null;
        for (int p = 0; item == null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            await(() -> true);
            View row = list.getLayoutManager().findViewByPosition(p);
            if (row != null && visibleTexts(row).contains("Bob4g")) {
                item = row.findViewById(R.id.mL_item_chat_group);
            }
        }
        item.performClick();
        RongConversationActivity room = awaitNext(RongConversationActivity.class);
        assertTrue(texts(room).toString(), texts(room).contains("Bob4g的聊天室"));

        rongText(cat.id, "Cat4g", ConversationType.CHATROOM, "group-" + bob.id, "hello all");
        await(() -> lines(room).contains("Cat4g: hello all"));
        say(room, "hi Cat");
        await(() -> lines(room).contains("Ann4g: hi Cat"));
    }
}

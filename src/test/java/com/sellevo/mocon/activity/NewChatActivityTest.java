package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.chat.ChatEmojiCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * The chat-group screen (NewChatActivity, extras roomId, userId, hostNickname) and the older chat-room screen
 * (ChatActivity, extra roomId): nothing in the app starts them any more (the group entries open the conversation
 * screen), so the tests start them as their starters would.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChatActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void theGroupScreenSendsTextAndAFaceShowsTheGroupsMessagesAndRefusesAnEmptyOne() {
        Model.User bob = backend().addUser("13940000502", "Bob4n");
        Model.User cat = backend().addUser("13940000503", "Cat4n");
        loginAs("13940000501", "Ann4n");
        String room = groupRoomOf(bob);
        Intent start = new Intent(app(), NewChatActivity.class).putExtra("roomId", room).putExtra("userId", "" + bob.id)
                .putExtra("hostNickname", "Bob4n");
        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, start).setup().get();
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("Bob4n群聊"));
        await(() -> io.rong.imlib.RongIMClient.getCurrentUserId() != null);
        idleFor(1500); // joined; the history pull (none kept yet) has come back
        RecyclerView list = chat.findViewById(R.id.chatting_rv);

        click(chat, R.id.btn_send);
        assertEquals("消息内容不能为空", lastToast());
        type(chat, R.id.et_sendmessage, "hi group");
        click(chat, R.id.btn_send);
        await(() -> listTexts(list).contains("hi group"));
        // an emoji from the face panel
        click(chat, R.id.btn_face);
        GridView faces = views(chat.findViewById(R.id.FaceRelativeLayout), GridView.class).get(0);
        assertTrue(faces.isShown());
        faces.performItemClick(null, 2, 2);
        String face = new String(ChatEmojiCode.listchar.get(2));
        assertEquals(face, ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        click(chat, R.id.btn_send);
        chat.onBackPressed(); // back first folds the panel away
        assertFalse(faces.isShown() || chat.isFinishing());
        await(() -> listTexts(list).contains(face));

        rongText(cat.id, "Cat4n", ConversationType.CHATROOM, room, "hello Ann");
        idleFor(200);
        await(() -> listTexts(list).contains("hello Ann"));
        assertTrue(listTexts(list).contains("Cat4n"));
        assertEquals(3, list.getAdapter().getItemCount());
        // a tap on a sender's name opens their page
        android.view.View row = list.getLayoutManager().findViewByPosition(2);
        row.findViewById(R.id.chat_talk_txt_name).performClick();
        assertEquals("" + cat.id, awaitNext(UserHomePageActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void theOlderChatRoomScreenListsASentAndAReceivedMessage() {
        Model.User bob = backend().addUser("13940000512", "Bob4c");
        Model.User cat = backend().addUser("13940000513", "Cat4c");
        loginAs("13940000511", "Ann4c");
        String room = groupRoomOf(bob);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("roomId", room)).setup().get();
        await(() -> io.rong.imlib.RongIMClient.getCurrentUserId() != null);
        idleFor(1500);
        RecyclerView list = chat.findViewById(R.id.chat_main_list_msg);
        type(chat, R.id.et_sendmessage, "hi room");
        click(chat, R.id.btn_send);
        await(() -> listTexts(list).contains("hi room"));

        rongText(cat.id, "Cat4c", ConversationType.CHATROOM, room, "hello Ann");
        idleFor(200);
        await(() -> listTexts(list).contains("hello Ann"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The chat room of a host's group, made as the group's creation endpoint makes it. */
    private static String groupRoomOf(Model.User host) {
        return api(backend().login(host.id), "GET", "/live/chatroom/1/" + host.id + "/create", null)
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
    }
}

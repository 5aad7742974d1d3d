package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Model;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * The older chat-room screen (ChatActivity, extra roomId): the manifest declares it but nothing in the app starts it,
 * so the test starts it as its starter would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void aSentAndAReceivedMessageAreListed() {
        Model.User bob = backend().addUser("13940000512", "Bob4c");
        Model.User cat = backend().addUser("13940000513", "Cat4c");
        loginAs("13940000511", "Ann4c");
        String room = api(backend().login(bob.id), "GET", "/live/chatroom/1/" + bob.id + "/create", null)
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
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
}

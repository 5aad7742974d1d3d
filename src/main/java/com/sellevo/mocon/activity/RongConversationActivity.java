/*
 * Shows a chat screen and sets its title from the launching intent's data URI: the last path
 * segment picks the conversation type, and the "title" query value fills in the name.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.StringUtil;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 会话界面
 *
 */
public class RongConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_conversation);

        initViews();
    }

    private void initViews() {
        //根据会话类型和uri中的标题设置页面标题
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI, a generic chat title is used.
        if(uri != null){
            String title = uri.getQueryParameter("title");
            // The segment is uppercased and matched with Enum.valueOf, so a segment naming no
            // ConversationType throws IllegalArgumentException. A chatroom gets a chatroom title,
            // and every other type gets a private-chat title.
            Conversation.ConversationType mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.getDefault()));
            if (mConversationType == Conversation.ConversationType.CHATROOM){
                setTitle(StringUtil.isNullOrEmpty(title) ? "聊天室" : String.format("%s的聊天室", title));
            }else {
                setTitle(StringUtil.isNullOrEmpty(title) ? "私聊" : String.format("与%s的聊天", title));
            }
        }else{
            setTitle("聊天");
        }
    }
}

package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sellevo.mocon.activity.RongConversationListActivity;

/**
 * 私信会话列表入口：从单个私聊弹层返回时打开会话列表页
 */
public class ConversationLayout {

    private ConversationLayout() {
    }

    public static void show(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Intent intent = new Intent(context, RongConversationListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

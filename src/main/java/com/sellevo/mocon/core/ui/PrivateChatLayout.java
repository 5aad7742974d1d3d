/*
 * Opens a private chat with one user in a half-screen AlertLayout hosting the Rong IM kit's
 * ConversationFragment, starting from a user profile or an existing conversation. Static fields
 * hold the single open chat: the fragment, the layout and a weak reference to the context. destroy
 * removes the fragment and closes the layout. It runs from the back button and on any dismissal of
 * the dialog. After the back button, the conversation list reopens 400 ms later.
 */
package com.sellevo.mocon.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.UserUtil;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;

public class PrivateChatLayout {

    static ConversationFragment fragment = null;

    static AlertLayout alertLayout;

    public static void show(Context context, UserProfile profile){
        // UserUtil.encodeOpenId turns the profile id into the chat target id.
        String targetId = UserUtil.encodeOpenId(profile.id);
        initChatViews(context, targetId, profile.getNickname());
    }

    public static void show(Context context, Conversation conversation){
        String targetId = conversation.getTargetId();
        // The conversation's sender user name becomes the chat title.
        String nickName = conversation.getSenderUserName();
        initChatViews(context, targetId, nickName);
    }

    /**
     * Weak so the delayed back-button task does not hold the context; the task checks whether it
     * has been cleared.
     */
    private static WeakReference<Context> wrf;
    private static void initChatViews(Context context, String targetId, String nickName){
        wrf = new WeakReference<>(context);
        alertLayout = new AlertLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_private_chat, null, false);
        alertLayout.addViewInsertFirst(contentView);
        // Inflating with a null root gives the view no layout params of its own, so the height
        // (half the screen) is set only after the view has been inserted into the layout.
        contentView.getLayoutParams().height = DisplayUtil.getScreenHeight(context) / 2;
        ((TextView)contentView.findViewById(R.id.chat_target_name_tv)).setText(nickName);
        contentView.findViewById(R.id.private_chat_nav_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                    // Waits 400 ms after teardown before showing the conversation list, and skips
                    // it if the context is gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(wrf.get() != null)
                                ConversationLayout.show(wrf.get());
                        }
                    }, 400);
                }
            });
        alertLayout.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        alertLayout.showNoCancel();
        // The fragment is looked up only for a FragmentActivity; otherwise fragment stays null and
        // destroy skips removing it.
        if(context instanceof FragmentActivity) {
            fragment = (ConversationFragment) ((FragmentActivity) context).getSupportFragmentManager()
                    .findFragmentById(R.id.private_conversation);
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            fragment.setUri(uri);
        }
        // Any dismissal, not only the back button, tears down the fragment and the static state.
        alertLayout.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                destroy();
            }
        });
    }

    /**
     * Removes the fragment in a transaction when both it and the context are still present, and
     * closes the AlertLayout if its dialog is showing. It then clears both static fields so that a
     * later show starts fresh.
     */
    public static void destroy(){
        if(wrf != null && wrf.get() != null && fragment != null) {
            FragmentTransaction ft = ((FragmentActivity) wrf.get()).getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        if(alertLayout != null && alertLayout.getDialog() != null &&
                alertLayout.getDialog().isShowing()) {
            AlertLayout.close();
        }
        fragment = null;
        alertLayout = null;
    }
}

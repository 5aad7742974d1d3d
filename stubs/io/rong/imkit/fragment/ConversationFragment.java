// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): one conversation's history in a list, with a text
// box to send; the conversation comes from setUri() or the activity's "rong://.../conversation/<type>?targetId=" data.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private static final int HISTORY_COUNT = 100;
    private Uri mUri;
    private ConversationType mType;
    private String mTargetId;
    private ArrayAdapter<String> mAdapter;
    private ListView mList;
    private EditText mInput;

    public void setUri(Uri uri) {
        if (mType == ConversationType.CHATROOM) {
            RongIMClient.getInstance().quitChatRoom(mTargetId, null);
        }
        mUri = uri;
        mType = null;
        if (mAdapter != null) open();
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(inflater.getContext());
        mInput = new EditText(inflater.getContext());
        bar.addView(mInput, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mInput.getText().toString());
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addMessageObserver(this);
        open();
    }

    @Override
    public void onPause() {
        RongIMClient.removeMessageObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mType == ConversationType.CHATROOM) {
            RongIMClient.getInstance().quitChatRoom(mTargetId, null);
        }
        super.onDestroy();
    }

    /** Reads the conversation from the uri, joins it if it is a chat room, and shows its history. */
    private void open() {
        Uri uri = mUri != null ? mUri : getActivity() == null ? null : getActivity().getIntent().getData();
        if (uri == null || uri.getLastPathSegment() == null || mAdapter == null) {
            return;
        }
        if (mType == null) {
            mType = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
            if (mType == ConversationType.CHATROOM) {
                RongIMClient.getInstance().joinChatRoom(mTargetId, -1, null);
            }
        }
        RongIMClient.getInstance().getHistoryMessages(mType, mTargetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        Collections.reverse(messages);
                        mAdapter.clear();
                        for (Message m : messages) {
                            mAdapter.add(line(m));
                        }
                        scrollToEnd();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId, null);
    }

    private void sendText(String text) {
        if (TextUtils.isEmpty(text) || mType == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        if (RongIM.getInstance().isMessageAttachedUserInfo()) {
            content.setUserInfo(RongIM.getInstance().getCurrentUserInfo());
        }
        RongIMClient.getInstance().sendMessage(mType, mTargetId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        mInput.setText("");
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        mAdapter.add("(" + errorCode.getMessage() + ")");
                    }
                }, null);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message != null && mAdapter != null && message.getConversationType() == mType
                && TextUtils.equals(message.getTargetId(), mTargetId)) {
            mAdapter.add(line(message));
            scrollToEnd();
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId, null);
            }
        }
        return false;
    }

    private void scrollToEnd() {
        mList.setSelection(mAdapter.getCount() - 1);
    }

    /** "name: text" of a message, the name from its user info, the kit's user cache, or the sender id. */
    static String line(Message m) {
        UserInfo info = m.getContent() == null ? null : m.getContent().getUserInfo();
        if (info == null) info = RongIM.getInstance().getUserInfo(m.getSenderUserId());
        String name = info != null && info.getName() != null ? info.getName() : m.getSenderUserId();
        return name + ": " + text(m.getContent());
    }

    static String text(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return content == null ? "" : "[" + content.getClass().getSimpleName() + "]";
    }
}

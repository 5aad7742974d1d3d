// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): the connected user's conversations (latest first,
// with unread counts); tapping one opens it through RongIM.startConversation.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private final List<Conversation> mConversations = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = mConversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                        title(c));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addMessageObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.removeMessageObserver(this);
        super.onPause();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        reload();
        return false;
    }

    /** The conversation types listed; all but chat rooms by default. */
    protected ConversationType[] types() {
        return new ConversationType[0];
    }

    private void reload() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (mAdapter == null) return;
                mConversations.clear();
                mConversations.addAll(conversations);
                mAdapter.clear();
                for (Conversation c : conversations) {
                    String unread = c.getUnreadMessageCount() > 0 ? " (" + c.getUnreadMessageCount() + ")" : "";
                    mAdapter.add(title(c) + unread + "\n" + ConversationFragment.text(c.getLatestMessage()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types());
    }

    private static String title(Conversation c) {
        if (c.getConversationTitle() != null) return c.getConversationTitle();
        UserInfo info = c.getConversationType() == ConversationType.PRIVATE
                ? RongIM.getInstance().getUserInfo(c.getTargetId()) : null;
        return info != null && info.getName() != null ? info.getName() : c.getTargetId();
    }
}

// Stand-in for the RongCloud IM kit (io.rong.imkit): init/connect over RongIMClient, opening the conversation
// screens through "rong://<package>/..." VIEW intents (the app's Rong*Activity declare them), user info, unread
// count observers.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static UserInfoProvider sProvider;
    private static final Map<String, UserInfo> sUsers = new HashMap<>();
    private static final Map<IUnReadMessageObserver, RongIMClient.OnReceiveMessageListener> sUnreadObservers =
            new HashMap<>();
    private UserInfo mCurrentUser;
    private boolean mAttachUserInfo;

    static {
        // as the kit does, the user info that a message carries (its sender attached it) refreshes the cache
        RongIMClient.addMessageObserver(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message != null && message.getContent() != null && message.getContent().getUserInfo() != null) {
                    sInstance.refreshUserInfoCache(message.getContent().getUserInfo());
                }
                return false;
            }
        });
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Nothing to set up: the in-process service needs no app key. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info != null) {
            synchronized (sUsers) {
                sUsers.put(info.getUserId(), info);
            }
        }
    }

    /** Known info for a user: the cache, else the provider's answer (then cached), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info;
        synchronized (sUsers) {
            info = sUsers.get(userId);
        }
        if (info == null && sProvider != null && userId != null) {
            info = sProvider.getUserInfo(userId);
            refreshUserInfoCache(info);
        }
        return info;
    }

    public void setCurrentUserInfo(UserInfo info) {
        mCurrentUser = info;
        refreshUserInfoCache(info);
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUser != null ? mCurrentUser : getUserInfo(RongIMClient.getCurrentUserId());
    }

    /** Whether messages sent from the kit's screens carry the current user's info. */
    public void setMessageAttachedUserInfo(boolean attach) {
        mAttachUserInfo = attach;
    }

    public boolean isMessageAttachedUserInfo() {
        return mAttachUserInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri.Builder uri = base(context).appendPath("conversation").appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId);
        start(context, title == null ? uri : uri.appendQueryParameter("title", title));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    public void startChatRoomChat(Context context, String roomId, boolean createIfNotExist) {
        startConversation(context, ConversationType.CHATROOM, roomId, null);
    }

    public void startConversationList(Context context) {
        start(context, base(context).appendPath("conversationlist"));
    }

    public void startSubConversationList(Context context, ConversationType type) {
        start(context, base(context).appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName()));
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    /** The observer is told the unread total of the given types (all if none) now and whenever it may change. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
            final ConversationType... types) {
        final RongIMClient.ResultCallback<Integer> tell = new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                observer.onCountChanged(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };
        RongIMClient.OnReceiveMessageListener watcher = new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                RongIMClient.getInstance().getTotalUnreadCount(tell, types);
                return false;
            }
        };
        synchronized (sUnreadObservers) {
            removeUnReadMessageCountChangedObserver(observer);
            sUnreadObservers.put(observer, watcher);
        }
        RongIMClient.addMessageObserver(watcher);
        RongIMClient.getInstance().getTotalUnreadCount(tell, types);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (sUnreadObservers) {
            RongIMClient.OnReceiveMessageListener watcher = sUnreadObservers.remove(observer);
            if (watcher != null) RongIMClient.removeMessageObserver(watcher);
        }
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    private static Uri.Builder base(Context context) {
        return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();
    }

    private static void start(Context context, Uri.Builder uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

// Stand-in for the RongCloud IM SDK (io.rong.imlib): an in-process message service (connect, chat rooms, send,
// history, conversation list, unread counts); callbacks and deliveries run on the main looper.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client per process. Tokens handed out by the backend stand-in read "rong-&lt;userId&gt;"; any other token is
 * taken as the user id itself. A sent message is kept in the history of the conversation it belongs to (as seen
 * by the connected user, and a private one by its receiver too, unread there), updates the conversation list and
 * reaches the message observers (imkit views). As with the real service a client's own messages are not echoed to
 * its OnReceiveMessageListener: a message whose senderUserId is another user (set it on the Message before sending)
 * is delivered as coming from that user, through the listener, counted as unread, decoded from its wire bytes by its
 * registered type.
 */
public final class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient sInstance = new RongIMClient();

    private static String sUserId;
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;
    private static final List<OnReceiveMessageListener> sObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();
    private static final Set<String> sJoinedRooms = new HashSet<>();
    /** "user|type|targetId" to that conversation's kept messages, oldest first */
    private static final Map<String, List<Message>> sHistory = new LinkedHashMap<>();
    private static final Map<String, Integer> sUnread = new HashMap<>();
    private static int sNextId = 1;

    static {
        registerMessageType(TextMessage.class);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    // ---------------------------------------------------------------- connection

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId = TextUtils.isEmpty(token) ? null
                : token.startsWith("rong-") && token.length() > 5 ? token.substring(5) : token;
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    notifyStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                synchronized (RongIMClient.class) {
                    if (!userId.equals(sUserId)) sJoinedRooms.clear();
                    sUserId = userId;
                }
                notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(userId);
            }
        });
        return sInstance;
    }

    /** The connected user's id, or null. */
    public static synchronized String getCurrentUserId() {
        return sUserId;
    }

    public void disconnect() {
        boolean was;
        synchronized (RongIMClient.class) {
            was = sUserId != null;
            sUserId = null;
            sJoinedRooms.clear();
        }
        if (was) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            });
        }
    }

    public void logout() {
        disconnect();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Stand-in hook (used by imkit views): sees every message kept in the connected user's conversations. */
    public static void addMessageObserver(OnReceiveMessageListener observer) {
        sObservers.add(observer);
    }

    public static void removeMessageObserver(OnReceiveMessageListener observer) {
        sObservers.remove(observer);
    }

    /** Makes a message type known by its @MessageTag name, so that it can be sent and decoded on receipt. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (RongIMClient.class) {
            sTypes.put(tag.value(), type);
        }
    }

    // ---------------------------------------------------------------- chat rooms

    /** Joins; then the room's last {@code defMessageCount} messages (none if not positive) reach the listener. */
    public void joinChatRoom(final String roomId, final int defMessageCount, final OperationCallback callback) {
        final List<Message> recent = new ArrayList<>();
        final ErrorCode error;
        synchronized (RongIMClient.class) {
            if (sUserId == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (TextUtils.isEmpty(roomId)) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                sJoinedRooms.add(roomId);
                List<Message> all = sHistory.get(key(sUserId, ConversationType.CHATROOM, roomId));
                if (all != null && defMessageCount > 0) {
                    recent.addAll(all.subList(Math.max(0, all.size() - defMessageCount), all.size()));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (callback != null) callback.onError(error);
                    return;
                }
                if (callback != null) callback.onSuccess();
                OnReceiveMessageListener listener = sReceiveListener;
                for (int i = 0; i < recent.size() && listener != null; i++) {
                    listener.onReceived(wireCopy(recent.get(i)), recent.size() - 1 - i);
                }
            }
        });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        synchronized (RongIMClient.class) {
            sJoinedRooms.remove(roomId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    // ---------------------------------------------------------------- sending

    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        send(message, callback, null, null);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
            IRongCallback.ISendMessageCallback callback) {
        send(message, null, callback, null);
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        send(Message.obtain(targetId, type, content), callback, null, resultCallback);
    }

    private static void send(final Message msg, final SendMessageCallback sendCb,
            final IRongCallback.ISendMessageCallback msgCb, final ResultCallback<Message> resultCb) {
        final ErrorCode error;
        final String me;
        MessageTag tag = msg.getContent() == null ? null : msg.getContent().getClass().getAnnotation(MessageTag.class);
        synchronized (RongIMClient.class) {
            me = sUserId;
            msg.setMessageId(sNextId++);
            if (me == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (tag == null || sTypes.get(tag.value()) != msg.getContent().getClass()
                    || msg.getConversationType() == null || TextUtils.isEmpty(msg.getTargetId())) {
                if (tag != null) Log.w(TAG, "message type not registered: " + tag.value());
                error = ErrorCode.PARAMETER_ERROR;
            } else if (msg.getConversationType() == ConversationType.CHATROOM
                    && !sJoinedRooms.contains(msg.getTargetId())) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                error = null;
            }
        }
        if (tag != null) msg.setObjectName(tag.value());
        if (msg.getSenderUserId() == null) msg.setSenderUserId(me);
        if (msg.getSentTime() == 0) msg.setSentTime(System.currentTimeMillis());
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setUId(UUID.randomUUID().toString());
        post(new Runnable() {
            @Override
            public void run() {
                if (msgCb != null) msgCb.onAttached(msg);
                if (error != null) {
                    if (msgCb != null) msgCb.onError(msg, error);
                    if (sendCb != null) sendCb.onError(msg.getMessageId(), error);
                    if (resultCb != null) resultCb.onError(error);
                    return;
                }
                if (msgCb != null) msgCb.onSuccess(msg);
                if (sendCb != null) sendCb.onSuccess(msg.getMessageId());
                if (resultCb != null) resultCb.onSuccess(msg);
                deliver(msg);
            }
        });
    }

    /** Keeps the message in the connected user's conversation and hands it to the listener and observers. */
    private static void deliver(Message msg) {
        boolean incoming;
        Message kept;
        synchronized (RongIMClient.class) {
            String me = sUserId;
            if (me == null) return;
            incoming = !me.equals(msg.getSenderUserId());
            ConversationType type = msg.getConversationType();
            if (type == ConversationType.PRIVATE && incoming && !me.equals(msg.getTargetId())
                    && !msg.getTargetId().equals(msg.getSenderUserId())) {
                return;
            }
            if (type == ConversationType.CHATROOM && !sJoinedRooms.contains(msg.getTargetId())) return;
            kept = incoming ? wireCopy(msg) : msg;
            if (incoming) {
                kept.setMessageDirection(Message.MessageDirection.RECEIVE);
                kept.setReceivedTime(System.currentTimeMillis());
                if (type == ConversationType.PRIVATE) kept.setTargetId(msg.getSenderUserId());
            }
            int flag = msg.getContent().getClass().getAnnotation(MessageTag.class).flag();
            keep(key(me, type, kept.getTargetId()), kept, flag, incoming && type != ConversationType.CHATROOM);
            if (!incoming && type == ConversationType.PRIVATE && !me.equals(msg.getTargetId())) {
                // the receiver's side of the conversation, there when they connect
                Message theirs = wireCopy(msg);
                theirs.setMessageDirection(Message.MessageDirection.RECEIVE);
                theirs.setTargetId(me);
                keep(key(msg.getTargetId(), type, me), theirs, flag, true);
            }
        }
        OnReceiveMessageListener listener = sReceiveListener;
        if (incoming && listener != null) listener.onReceived(kept, 0);
        for (OnReceiveMessageListener observer : sObservers) {
            observer.onReceived(kept, 0);
        }
    }

    /** Adds the message to a conversation's history if its type is persisted, and to its unread count if counted. */
    private static void keep(String key, Message m, int flag, boolean counted) {
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            List<Message> list = sHistory.get(key);
            if (list == null) sHistory.put(key, list = new ArrayList<>());
            list.add(m);
        }
        if (counted && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            sUnread.put(key, unread(key) + 1);
        }
    }

    // ---------------------------------------------------------------- history and conversations

    /** Kept messages older than {@code oldestMessageId} (-1: from the newest), newest first, at most count. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
            ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            List<Message> all = sUserId == null ? null : sHistory.get(key(sUserId, type, targetId));
            for (int i = all == null ? -1 : all.size() - 1; i >= 0 && result.size() < count; i--) {
                if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) result.add(all.get(i));
            }
        }
        answer(callback, result);
    }

    /** The connected user's conversations (chat rooms excepted), latest first; all types if none given. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        answer(callback, conversations(types));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback, ConversationType... types) {
        answer(callback, totalUnread(types));
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            if (sUserId != null) sUnread.remove(key(sUserId, type, targetId));
        }
        for (OnReceiveMessageListener observer : sObservers) {
            observer.onReceived(null, 0);
        }
        answer(callback, Boolean.TRUE);
    }

    private static synchronized List<Conversation> conversations(ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        String prefix = sUserId + "|";
        for (Map.Entry<String, List<Message>> e : sHistory.entrySet()) {
            List<Message> list = e.getValue();
            Message last = list.get(list.size() - 1);
            if (sUserId == null || !e.getKey().startsWith(prefix) || !wanted(last.getConversationType(), types)
                    || last.getConversationType() == ConversationType.CHATROOM) {
                continue;
            }
            Conversation c = new Conversation(last.getConversationType(), last.getTargetId());
            c.setLatestMessage(last);
            c.setUnreadMessageCount(unread(e.getKey()));
            result.add(c);
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    private static synchronized int totalUnread(ConversationType... types) {
        int total = 0;
        for (Conversation c : conversations(types)) {
            total += c.getUnreadMessageCount();
        }
        return total;
    }

    private static boolean wanted(ConversationType type, ConversationType... types) {
        if (types == null || types.length == 0) return true;
        for (ConversationType t : types) {
            if (t == type) return true;
        }
        return false;
    }

    private static int unread(String key) {
        Integer n = sUnread.get(key);
        return n == null ? 0 : n;
    }

    private static String key(String user, ConversationType type, String targetId) {
        return user + "|" + type + "|" + targetId;
    }

    /** The message as a receiver gets it: content decoded from its encoded bytes by the registered type. */
    private static Message wireCopy(Message m) {
        Class<? extends MessageContent> type;
        synchronized (RongIMClient.class) {
            type = sTypes.get(m.getObjectName());
        }
        Message copy = Message.obtain(m.getTargetId(), m.getConversationType(), m.getContent());
        try {
            copy.setContent(type.getConstructor(byte[].class).newInstance((Object) m.getContent().encode()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot decode " + m.getObjectName() + ", passing it on as it is", e);
        }
        copy.setMessageId(m.getMessageId());
        copy.setMessageDirection(m.getMessageDirection());
        copy.setSenderUserId(m.getSenderUserId());
        copy.setSentTime(m.getSentTime());
        copy.setReceivedTime(m.getReceivedTime());
        copy.setObjectName(m.getObjectName());
        copy.setExtra(m.getExtra());
        copy.setUId(m.getUId());
        return copy;
    }

    private static <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = sStatusListener;
        if (listener != null) listener.onChanged(status);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---------------------------------------------------------------- callback types

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many more messages follow in this batch */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        IPC_DISCONNECT(-2, "not connected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        PARAMETER_ERROR(33003, "parameter error or message type not registered");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}

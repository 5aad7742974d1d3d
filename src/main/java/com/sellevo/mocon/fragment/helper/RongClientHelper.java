/*
 * Keeps one shared chat-room session over RongIMClient for the current activity and user. It
 * fetches a token from the app's API, connects, joins the chat room, sends text messages, and
 * passes incoming text messages from that room to a listener as MessageInfo objects. connect()
 * starts the chain reqUserToken → connect(sendIn, sendPlayed) → joinChatRoom, and it skips any
 * step whose result (token or client) already exists. The flags mInChatRoom, mNeedDisconnect and
 * mConnected are shared across the asynchronous callbacks. Sending a message that contains
 * ARY_DICTATE[1] leaves the room, and a disconnect requested while in the room is finished only
 * after that quit.
 */
package com.sellevo.mocon.fragment.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Timer;
import java.util.TimerTask;

public class RongClientHelper {

    private static final String TAG = "RongClientHelper";

    /**
     * 1000 * 90 ms is 90 seconds, the wait before one reconnection attempt after the network is
     * reported unavailable.
     */
    private static final long RECONNECT_DELAY = 1000 * 90;

    private Activity mActivity;

    /**
     * mInChatRoom is set when a join succeeds and cleared when a join fails or a quit completes.
     * mNeedDisconnect stores a disconnect requested while in the room, so the quit callbacks can
     * finish it. mConnected is set by connect success or a CONNECTED status and cleared on
     * NETWORK_UNAVAILABLE.
     */
    private boolean mInChatRoom, mNeedDisconnect, mConnected;
    private UserProfile mUser;
    private Uri mDefaultAvatar;
    /**
     * Holds a message containing ARY_DICTATE[0] that was written before the room was joined, until
     * joinChatRoom succeeds with sendIn false.
     */
    private TextMessage mJoinMsg;

    private RongIMClient mRongIM;
    private String mToken;
    /**
     * mOldChatRoomId keeps the room id from the previous init, so joinChatRoom can leave that room
     * before joining the new one.
     */
    private String mRongUserId, mChatRoomId, mOldChatRoomId, mRoomId;

    private Timer mTimer;
    private TimerTask mReconnectTask;

    private OnMessageReceiveListener mMsgListener;

    public interface OnMessageReceiveListener {
        void onMessageReceive(MessageInfo message);
    }

    private static RongClientHelper sInstance;

    /**
     * Every call re-runs init on the one shared instance, so the latest activity, user and room
     * ids replace earlier ones. The token, the client and the room flags carry over between calls.
     */
    public static synchronized RongClientHelper getInstance(Activity activity, UserProfile user,
            String chatRoomId, String roomId) {
        if (sInstance == null) {
            sInstance = new RongClientHelper();
        }
        sInstance.init(activity, user, chatRoomId, roomId);
        return sInstance;
    }

    private RongClientHelper() {
    }

    private void init(Activity activity, UserProfile user, String chatRoomId, String roomId) {

        if (activity == null || user == null) {
            throw new IllegalArgumentException("Rong client helper activity or user is null !!!");
        }
        mActivity = activity;
        mUser = user;
        // Moving the current id into mOldChatRoomId before overwriting it lets joinChatRoom quit
        // the previous room. On the first init it becomes null, so nothing is quit.
        mOldChatRoomId = mChatRoomId;
        mChatRoomId = chatRoomId;
        mRoomId = roomId;

        final Resources res = activity.getResources();
        mDefaultAvatar = Uri.parse("android.resource://"
                + res.getResourcePackageName(R.drawable.avatar_default)
                + '/' + res.getResourceTypeName(R.drawable.avatar_default)
                + '/' + res.getResourceEntryName(R.drawable.avatar_default));
    }

    public void setMsgListener(OnMessageReceiveListener listener) {
        mMsgListener = listener;
    }

    /**
     * Starts at the first missing step: no token means fetch one, a token without a client means
     * connect, otherwise join directly. Each path continues through the later steps with
     * sendPlayed true.
     */
    public void connect(final boolean sendIn) {

        HBLog.i(TAG, "=====connect=====");

        if (TextUtils.isEmpty(mToken)) {
            reqUserToken(sendIn, true);
        }
        else if (mRongIM == null) {
            connect(sendIn, true);
        }
        else {
            joinChatRoom(sendIn, true);
        }
        // Clearing the flag cancels a disconnect that was still waiting for a room quit, so a
        // later quit does not tear down this new session.
        mNeedDisconnect = false;
    }

    /**
     * The activity and listener are dropped at once so callbacks stop reaching the UI. While in
     * the room, teardown is only flagged, and quitChatRoom's callbacks call this method again once
     * mInChatRoom is false.
     */
    public void disconnect() {

        HBLog.i(TAG, "=====disconnect=====:" + mRongIM);

        mActivity = null;
        mMsgListener = null;

        if (mInChatRoom) {
            mNeedDisconnect = true;
        }
        else {
            if (mRongIM != null) {
                // Listeners are removed first, so status changes during teardown cannot reach
                // ConnectionStatus and schedule a reconnect.
                mRongIM.setConnectionStatusListener(null);
                mRongIM.setOnReceiveMessageListener(null);
                mRongIM.logout();
                mRongIM.disconnect();
                mRongIM = null;
            }
            // Without a token, the next connect() has to fetch a fresh one from the server.
            mToken = null;
        }
    }

    public void sendTextMessage(String text) {

        final TextMessage textMsg = TextMessage.obtain(text);
        final String avatar = mUser.avatar;
        // Attaches the sender's id, nickname and avatar so receivers can display them. An empty
        // avatar falls back to the default resource URI.
        final UserInfo userInfo = new UserInfo(mUser.id, mUser.getNickname(),
                TextUtils.isEmpty(avatar) ? mDefaultAvatar : Uri.parse(avatar));
        textMsg.setUserInfo(userInfo);

        // Before the room is joined, a text containing ARY_DICTATE[0] is held in mJoinMsg rather
        // than sent. Other text goes to sendMessage, which reconnects when there is no client.
        if (!mInChatRoom && textMsg.getContent().indexOf(Constant.ARY_DICTATE[0]) >= 0) {
            mJoinMsg = textMsg;
        }
        else {
            sendMessage(textMsg);
        }

        // 自己发的消息马上显示
        final MessageInfo msg = new MessageInfo();
        // The local echo carries the raw avatar string, which may be empty, not the default URI
        // put on the outgoing message.
        msg.setMessageContent(text);
        msg.setUserid(mUser.id);
        msg.setUsername(mUser.getNickname());
        msg.setUserFace(avatar);
        if (mMsgListener != null) {
            mMsgListener.onMessageReceive(msg);
        }
    }

    /**
     * Does nothing when no token is stored. On success it records the IM user id and continues
     * into joinChatRoom with the same flags.
     */
    private void connect(final boolean sendIn, final boolean sendPlayed) {
        if (!StringUtil.isNullOrEmpty(mToken)) {

            mRongIM = RongIMClient.connect(mToken, new ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        ToastUtil.displayLongToastMsg(mActivity, "onTokenIncorrect！");
                    }
                }

                @Override
                public void onSuccess(String userId) {

                    HBLog.e(TAG, "获取到融云ID：" + userId);
                    mRongUserId = userId;
                    mConnected = true;
                    joinChatRoom(sendIn, sendPlayed);
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    HBLog.e(TAG, "connect onError error code:" + errorCode.getValue());

                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (errorCode != null) {
                            // Only a user/password error leads to action: it requests a new token
                            // and reconnects through reqUserToken. Other error codes are only
                            // logged.
                            if (ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getValue() == errorCode
                                    .getValue()) {
                                reqUserToken(sendIn, sendPlayed);
                            }
                        }
                        else {
                            ToastUtil.displayLongToastMsg(mActivity, "连接失败！");
                        }
                    }
                }
            });

            // The receive and status listeners are set on the client object returned by connect.
            mRongIM.setOnReceiveMessageListener(new MessageReceiver());
            mRongIM.setConnectionStatusListener(new ConnectionStatus());
        }
    }

    /**
     * Schedules one reconnect attempt RECONNECT_DELAY after NETWORK_UNAVAILABLE. The task acts
     * only if the activity is alive and still not connected, and it posts connect(false, false) to
     * the UI thread, so no join text is sent and no played report is made. CONNECTED cancels the
     * timer.
     */
    private class ConnectionStatus implements ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatusListener.ConnectionStatus status) {

            HBLog.i(TAG, "IM connection status: " + status);

            switch (status) {
                case NETWORK_UNAVAILABLE:

                    mConnected = false;
                    mReconnectTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (mActivity != null && !mActivity.isFinishing() && !mConnected) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connect(false, false);
                                    }
                                });
                            }
                        }
                    };
                    mTimer = new Timer();
                    mTimer.schedule(mReconnectTask, RECONNECT_DELAY);
                    break;
                case CONNECTED:
                    mConnected = true;
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    break;
            }
        }
    }

    /**
     * Requests the IM token with this helper as the request tag. A successful response with a
     * non-empty result stores mToken and calls connect. A server error, an empty result or a
     * network failure is only logged, so the chain stops there.
     */
    private void reqUserToken(final boolean sendIn, final boolean sendPlayed) {

        final TypeToken<String> objectType = new TypeToken<String>() {
        };

        final Response.Listener<ApiResult<String>> response = new Response.Listener<ApiResult<String>>() {

            @Override
            public void onResponse(ApiResult<String> response) {

                if (!response.success) {
                    HBLog.e(TAG, "服务端错误信息:" + response.getMsg());
                }
                else {
                    if (!StringUtil.isNullOrEmpty(response.getResult())) {
                        HBLog.e(TAG, "服务端获取到融云TOKEN");
                        mToken = response.getResult();
                        connect(sendIn, sendPlayed);
                    }
                }
            }
        };

        final ErrorListener error = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HBLog.e(TAG, "网络不给力");
            }
        };
        ApiClientHelper.getApi(ApiSetting.getRongToken(), objectType, response, error, this);
    }

    /**
     * Quits the previous room only when its id is non-empty and differs from the current one, then
     * joins mChatRoomId. Joining does nothing when there is no client.
     */
    private void joinChatRoom(final boolean sendIn, final boolean sendPlayed) {

        if (mRongIM != null) {
            if (!TextUtils.isEmpty(mOldChatRoomId) && !mOldChatRoomId.contentEquals(mChatRoomId)) {
                mRongIM.quitChatRoom(mOldChatRoomId, null);
                mOldChatRoomId = null;
            }
            mRongIM.joinChatRoom(mChatRoomId, -1, new OperationCallback() {

                @Override
                public void onSuccess() {
                    HBLog.e(TAG, "joinChatRoom success, room id:" + mChatRoomId);
                    // mInChatRoom must be true before the sends below; otherwise sendTextMessage
                    // would hold the ARY_DICTATE[0] text in mJoinMsg again instead of sending it.
                    mInChatRoom = true;

                    // With sendIn, the ARY_DICTATE[0] text is sent and echoed locally through
                    // sendTextMessage. Otherwise any held mJoinMsg is sent once and cleared.
                    if (sendIn) {
                        sendTextMessage(Constant.ARY_DICTATE[0]);
                    }
                    else if (mJoinMsg != null) {
                        sendMessage(mJoinMsg);
                        mJoinMsg = null;
                    }
                    // sendPlayed is false on reconnects from the timer and from sendMessage, so
                    // the room number is reported only on paths started by connect(boolean) or by
                    // a token refresh.
                    if (sendPlayed) {
                        reqPlayed(mRoomId);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    HBLog.e(TAG, "joinChatRoom failed:" + errorCode.getValue());
                    mInChatRoom = false;
                }
            });
        }
    }

    /**
     * Drops messages whose target id differs from the current room. Of the rest, only TextMessage
     * content that has user info is converted, and only when a listener is set. It always returns
     * false.
     */
    private class MessageReceiver implements OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {

            if (message != null) {
                if (!message.getTargetId().equals(mChatRoomId)) {
                    HBLog.w(TAG, "<======wrong chat room targetId:" + message.getTargetId()
                            + ",msgId" + message.getMessageId());
                }
                else {
                    // 接收到的消息类型是TextMessage
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage text = (TextMessage) message.getContent();
                        final UserInfo userinfo = text.getUserInfo();
                        if (userinfo != null) {
                            HBLog.w(TAG, "<======" + userinfo.getName() + "|" + text.getContent());
                            if (mMsgListener != null) {
                                final MessageInfo msg = new MessageInfo();
                                msg.setMessageContent(text.getContent());
                                msg.setMessageExtra(text.getExtra());
                                msg.setUserid(userinfo.getUserId());
                                msg.setUsername(userinfo.getName());
                                msg.setUserFace(userinfo.getPortraitUri().toString());
                                mMsgListener.onMessageReceive(msg);
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Leaves the current room. Success and error both clear mInChatRoom and finish a pending
     * disconnect, so teardown proceeds even when the quit fails.
     */
    private void quitChatRoom() {

        if (mRongIM != null) {
            mRongIM.quitChatRoom(mChatRoomId, new OperationCallback() {
                @Override
                public void onSuccess() {
                    HBLog.e(TAG, "quitChatRoom success, room id:" + mChatRoomId);
                    mInChatRoom = false;
                    if (mNeedDisconnect) {
                        disconnect();
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    HBLog.e(TAG, "quitChatRoom failed:" + errorCode.getValue());
                    mInChatRoom = false;
                    if (mNeedDisconnect) {
                        disconnect();
                    }
                }
            });
        }
    }

    /**
     * A text containing ARY_DICTATE[1] counts as leaving the room. The activity and listener are
     * dropped before sending, and quitChatRoom runs from whichever send callback reports
     * completion or failure.
     */
    private void sendMessage(final TextMessage textMessage) {

        final boolean shouldQuit;

        if (textMessage != null) {

            HBLog.w(TAG, "======>" + textMessage.getContent());

            // Final so the anonymous callbacks below can capture it.
            shouldQuit = textMessage.getContent().indexOf(Constant.ARY_DICTATE[1]) >= 0;
            if (shouldQuit) {
                mActivity = null;
                mMsgListener = null;
            }

            if (mRongIM != null) {
                mRongIM.sendMessage(Conversation.ConversationType.CHATROOM, mChatRoomId,
                        textMessage, null, null, new SendMessageCallback() {

                            @Override
                            public void onSuccess(Integer messageId) {
                                if (shouldQuit) {
                                    quitChatRoom();
                                }
                            }

                            @Override
                            public void onError(Integer messageId, ErrorCode errorCode) {
                                HBLog.e(TAG, "sendMessage error:" + messageId + ",errorCode:"
                                        + errorCode.getValue());
                                if (shouldQuit) {
                                    quitChatRoom();
                                }
                            }
                        }, new ResultCallback<Message>() {

                            @Override
                            public void onSuccess(Message message) {
                                if (shouldQuit) {
                                    quitChatRoom();
                                }
                            }

                            @Override
                            public void onError(ErrorCode errorCode) {
                                if (shouldQuit) {
                                    quitChatRoom();
                                }
                            }
                        });
            }
            else {
                // Without a client, an ordinary message triggers a reconnect with no join text and
                // no played report. A leaving message does not reconnect.
                if (!shouldQuit) {
                    connect(false, false);
                }
            }
        }
    }

    /**
     * Sends the room id to the room-number update endpoint under the tag "setRoomnum". Both the
     * response and any error are ignored.
     */
    private void reqPlayed(String roomId) {

        final TypeToken<ApiResult<String>> objectType = new TypeToken<ApiResult<String>>() {
        };

        final Response.Listener<ApiResult<String>> response = new Response.Listener<ApiResult<String>>() {

            @Override
            public void onResponse(ApiResult<String> response) {
            }
        };

        final ErrorListener error = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        ApiClientHelper.get(ApiSetting.getUpdateRoomNum(roomId), objectType, response, error,
                "setRoomnum");
    }
}

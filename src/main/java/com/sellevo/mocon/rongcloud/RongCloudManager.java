package com.sellevo.mocon.rongcloud;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 融云 IM 的封装：连接、进入聊天室/私聊/会话列表、未读消息数
 */
public class RongCloudManager implements IUnReadMessageObserver {

    private static final String TAG = "RongCloudManager";
    private static RongCloudManager sInstance;

    private final List<UnReadMessageListener> mUnReadListeners = new ArrayList<>();
    private boolean mObserving;
    private int mUnReadCount;

    public interface UnReadMessageListener {
        void onUnReadChange(int count);
    }

    public static synchronized RongCloudManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongCloudManager();
            // 直播间命令消息(LIVE:CmdMsg)
            RongIMClient.registerMessageType(com.sellevo.mocon.core.fragment.helper.LiveCommandMessage.class);
        }
        return sInstance;
    }

    /**
     * 连接融云；token 为空时用登录用户的 token（其次是保存的 token），仍没有则向服务器获取
     */
    public void connect(String token) {
        if (TextUtils.isEmpty(token) && LoginManager.getUser() != null) {
            token = LoginManager.getUser().rongToken;
        }
        if (TextUtils.isEmpty(token)) {
            token = LoginManager.getsRongToken();
        }
        if (TextUtils.isEmpty(token)) {
            if (LoginManager.getUser() == null) {
                return;
            }
            ApiClientHelper.getApi(ApiSetting.getRongToken(), new TypeToken<String>() {
                    },
                    new Response.Listener<ApiResult<String>>() {
                        @Override
                        public void onResponse(ApiResult<String> result) {
                            if (result.success && !TextUtils.isEmpty(result.getResult())) {
                                LoginManager.setsRongToken(result.getResult());
                                doConnect(result.getResult());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            HBLog.w(TAG, "get rong token failed: " + volleyError);
                        }
                    }, TAG);
            return;
        }
        doConnect(token);
    }

    private void doConnect(final String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                HBLog.w(TAG, "rong token incorrect");
                LoginManager.setsRongToken("");
            }

            @Override
            public void onSuccess(String userId) {
                HBLog.i(TAG, "rong connected: " + userId);
                UserProfile me = LoginManager.getUser();
                if (me != null) {
                    RongIM.getInstance().setCurrentUserInfo(toUserInfo(userId, me));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
                if (!mUnReadListeners.isEmpty()) {
                    observe(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                HBLog.w(TAG, "rong connect failed: " + errorCode.getMessage());
            }
        });
    }

    /** 断开连接（首页销毁时） */
    public void destroy() {
        ApiClientHelper.dequeue(TAG);
        observe(false);
        RongIM.getInstance().disconnect();
    }

    /** 进入聊天室 */
    public void startRoomChat(Activity activity, String roomId, String title) {
        if (activity == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        RongIM.getInstance().startConversation(activity, Conversation.ConversationType.CHATROOM, roomId, title);
    }

    /** 与某用户私聊 */
    public void startPrivateChat(Context context, UserProfile user) {
        if (context == null || user == null) {
            return;
        }
        String target = TextUtils.isEmpty(user.rongId) ? user.id : user.rongId;
        RongIM.getInstance().refreshUserInfoCache(toUserInfo(target, user));
        RongIM.getInstance().startPrivateChat(context, target, user.getNickname());
    }

    /** 会话列表 */
    public void startConversationListActivity(Context context) {
        RongIM.getInstance().startConversationList(context);
    }

    public void registerUnReadMessageListener(UnReadMessageListener listener) {
        if (listener != null && !mUnReadListeners.contains(listener)) {
            mUnReadListeners.add(listener);
            listener.onUnReadChange(mUnReadCount);
        }
        observe(true);
    }

    public void unRegisterUnReadMessageListener(UnReadMessageListener listener) {
        mUnReadListeners.remove(listener);
        if (mUnReadListeners.isEmpty()) {
            observe(false);
        }
    }

    @Override
    public void onCountChanged(int count) {
        mUnReadCount = count;
        for (UnReadMessageListener l : new ArrayList<>(mUnReadListeners)) {
            l.onUnReadChange(count);
        }
    }

    private void observe(boolean on) {
        if (on) {
            // 重新注册，以便重连后立即得到最新的未读数
            RongIM.getInstance().addUnReadMessageCountChangedObserver(this,
                    Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM);
        } else if (mObserving) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        }
        mObserving = on;
    }

    private static UserInfo toUserInfo(String id, UserProfile user) {
        return new UserInfo(id, user.getNickname(), TextUtils.isEmpty(user.avatar) ? null : Uri.parse(user.avatar));
    }
}

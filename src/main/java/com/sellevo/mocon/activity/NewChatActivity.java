/*
 * Runs one chat-room screen: it shows a list of chat messages, sends typed text through the Rong
 * IM client and pulls older history from the app's HTTP API on pull-down. onResume fetches or
 * reuses a cached token, connects, joins the room named by chatRoomId and registers the receive
 * listener; onPause logs out and disconnects again. Sent, received and history messages are all
 * turned into MessageInfo objects and handed to ChatGroupAdapter, which also answers duplicate
 * checks and supplies the oldest timestamp for paging. The pull-to-refresh frame drives history
 * loading, and stopRefresh closes it after each reply.
 */
package com.sellevo.mocon.activity;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.ChatGroupAdapter;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.chat.FaceRelativeLayout;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ChatHistoryItem;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;

public class NewChatActivity extends BaseActivity implements RongIMClient.ConnectionStatusListener {

    private FaceRelativeLayout faceRelativeLayout;
    private EditText mContentEdit;

    /**
     * Replaced in initData by the "roomId" intent extra; it is the target for sent messages and
     * the room joined after connecting.
     */
    private String chatRoomId = "1";
    /**
     * Taken from the "userId" extra and used only to build the history request, not for sending.
     */
    private String userID = "";
    private String hostNickname = "";

    private UserProfile currentUser;

    private static final String TAG = "ChatActivity";

    /**
     * Filled with the user id reported by a successful connect.
     */
    public String rongUserId;
    /**
     * Static, so a token fetched once is reused by every later instance, and LoadUserToken skips
     * the network call while it is non-empty.
     */
    public static String TOKEN = "";
    /**
     * Static client handle from RongIMClient.connect; sendToRongServer refuses to send while it is
     * null.
     */
    public static RongIMClient mRongIMClient;

    private PtrClassicFrameLayout ptrFrameLayout;
    private ChatGroupAdapter chatGroupAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);

        initData();
        initViews();
        // Runs last because it needs the adapter and the refresh frame that initViews creates.
        autoLoadHistoryIfNeeded();

    }

    private void initData() {
        currentUser = LoginManager.getUser();
        chatRoomId = getIntent().getStringExtra("roomId");
        userID = getIntent().getStringExtra("userId");
        hostNickname = getIntent().getStringExtra("hostNickname");
    }

    private void initViews() {
        setTitle(hostNickname + getResources().getString(R.string.chat_group));
        initRecyclerView();
        initPtr();
        initReplyLayout();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.chatting_rv);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        chatGroupAdapter = new ChatGroupAdapter(this);
        recyclerView.setAdapter(chatGroupAdapter);

    }

    private void initPtr() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.chatting_ptr);
        View headerView = LayoutInflater.from(this).inflate(R.layout.loading_view, null, false);
        headerView.setBackgroundColor(getResources().getColor(R.color.chat_bg));
        ptrFrameLayout.setHeaderView(headerView);
        // onRefreshBegin loads history, which ends the refresh through stopRefresh on both success
        // and error.
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHistoryRecords();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // 仅在列表已滚动到顶部时允许下拉加载
                boolean result = true;
                // Worked cases: an empty list allows refresh; first child's top at 0 with item 0
                // fully visible allows it; if no item is fully visible (-1) but item 0 is partly
                // visible it still allows it; every other case, such as item 3 at the top, returns
                // false.
                if (recyclerView.getChildCount() == 0) {
                    result = true;
                } else if (recyclerView.getChildAt(0).getTop() == 0) {
                    int firstComVisPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // An empty branch leaves result true, so refresh is allowed.
                    if (firstComVisPos == 0) {

                    } else if (firstComVisPos == -1) {
                        int firstVisPos = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisPos == 0) {

                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                return result;
            }
        };
        ptrFrameLayout.setPtrHandler(handler);
    }

    private void initReplyLayout() {
        LinearLayout chatRoot = (LinearLayout) findViewById(R.id.chat_root);
        // The activity itself handles clicks; see onClick.
        chatRoot.setOnClickListener(this);

        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        faceRelativeLayout.setVisibility(View.VISIBLE);

        Button mMsgSendBtn = (Button) findViewById(R.id.btn_send);
        mMsgSendBtn.setOnClickListener(this);

        mContentEdit = (EditText) findViewById(R.id.et_sendmessage);
        mContentEdit.setOnClickListener(this);
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action sends; returning false lets the editor keep its default
                // handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //send message
                    sendMessage();
                }
                return false;
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard or input panel on the first touch of the list; returning
                // false keeps the touch for scrolling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    faceRelativeLayout.hideInputManager();
                }
                return false;
            }
        });
    }

    private void stopRefresh() {
        // Delays completion by 200 ms after a history reply instead of closing the header at once.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 200);
    }

    private void autoLoadHistoryIfNeeded() {
        // After 1000 ms, starts a refresh only if nothing has been added yet, which in turn calls
        // getHistoryRecords.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatGroupAdapter.getItemCount() == 0) {
                    ptrFrameLayout.autoRefresh();
                }
            }
        }, 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This case only logs the click.
            case R.id.chat_main_list_msg:
                HBLog.e("yxq", "聊天记录列表点击了");
                break;

            case R.id.btn_send:
                sendMessage();
                break;

        }
    }

    //发送消息
    private void sendMessage() {
        // Empty input shows a toast and leaves the field untouched; otherwise the text is sent and
        // the field cleared, even if sendTextMessage drops it.
        if (StringUtil.isNullOrEmpty(mContentEdit.getText().toString())) {
            ToastUtil.displayLongToastMsg(this, getString(R.string.chat_nocontent_msg));
        } else {
            sendTextMessage(mContentEdit.getText().toString());
            //设置edit初始化
            mContentEdit.setText("");
        }
    }

    public void sendTextMessage(String str) {
        // Text containing any of the four substrings below is dropped silently: it is not sent and
        // not shown.
        if (TextUtils.isEmpty(str))
            return;
        if (str.indexOf("来了") < 0 && str.indexOf("[huabanonline]") < 0 &&
                str.indexOf("[huabanoffline]") < 0 && str.indexOf("animation") < 0) {
            //发送消息给融云服务端
            sendToRongServer(str);
        }
    }


    /**
     * Builds the local copy of an outgoing message; type 2 is the value also used for the current
     * user's received messages.
     */
    private MessageInfo genMessageInfo(final String messageStr) {  //初始化消息体
        final MessageInfo msg = new MessageInfo();
        msg.setMessageContent(messageStr);
        msg.setUserid(currentUser.id);
        msg.setMessageFrom(currentUser.id);
        msg.setMessageTo(chatRoomId);
        msg.setUserFace(currentUser.avatar);
        msg.setType(2);
        // sendTime is set directly here and its value is read later as the sent time of the IM
        // message.
        msg.sendTime = System.currentTimeMillis();
        msg.vSign = currentUser.vSign;
        HBLog.e("yxq", "cusign===" + msg.vSign);
        msg.setSendTime(System.currentTimeMillis());

        return msg;
    }

    /**
     * Attaches the sender's id, nickname and avatar to the text message so receivers can show
     * them; with a null id no user info is attached.
     */
    private MessageContent genMessageContent(String messageStr) {
        TextMessage textMessage = TextMessage.obtain(messageStr);
        if (currentUser.id != null) {
            Resources r = getResources();
            String avatar = currentUser.avatar;
            Uri iconUri = TextUtils.isEmpty(avatar) ? Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.avatar_default) + "/" + r.getResourceTypeName(R.drawable.avatar_default) + "/" + r.getResourceEntryName(R.drawable.avatar_default)) : Uri.parse(avatar);
            UserInfo userInfo = new UserInfo(currentUser.id, currentUser.getNickname(), iconUri);
            textMessage.setUserInfo(userInfo);
        } else {
            ToastUtil.displayLongToastMsg(HuabanApplication.getInstance().getApplicationContext(), "Userid====null");
        }
        return textMessage;
    }

    /**
     * Sends the text to the chat room and adds the local copy to the list only after the client
     * reports success.
     */
    private void sendToRongServer(String messageStr) {
        if (mRongIMClient != null) {
            try {
                final MessageContent messageContent = genMessageContent(messageStr);//初始化消息内容
                final MessageInfo messageInfo = genMessageInfo(messageStr);
                //融云消息体
                Message msgItem = new Message();
                msgItem.setConversationType(Conversation.ConversationType.CHATROOM);
                msgItem.setMessageDirection(Message.MessageDirection.SEND);
                msgItem.setContent(messageContent);
                // Reads the id from the user info set in genMessageContent; if none was attached,
                // the surrounding catch only logs the failure.
                msgItem.setSenderUserId(messageContent.getUserInfo().getUserId());
                msgItem.setTargetId(chatRoomId);
                // vSign goes out as decimal text in extra; parseUserInfoAndAddToList reads it back
                // with Integer.parseInt.
                msgItem.setExtra(messageInfo.vSign + "");// extra 中存 vSign
                msgItem.setSentTime(messageInfo.sendTime);
                //发送消息
                mRongIMClient.sendMessage(msgItem, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        int messageID = message.getMessageId();
                        // Only a positive message id adds the item; the id and UID are copied so
                        // later duplicate checks can match it.
                        if (messageID > 0) {
                            messageInfo.setMessageId(message.getMessageId());
                            messageInfo.messageUID = message.getUId();
                            chatGroupAdapter.addMessageItem(messageInfo);
                            // Passes the item count, one past the last index, so the list scrolls
                            // to the end.
                            smoothMoveToPosition(chatGroupAdapter.getItemCount());
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // Failures are only logged; the text was already cleared from the input.
                        HBLog.e("mRongIMClient", "发送-【文字消息】---失败--" + message.getMessageId()+errorCode.getValue());
                    }
                });

            } catch (Exception ex) {
                HBLog.e("mRongIMClient", "异常信息：" + ex.getMessage().toString());
            }
        } else {
            HBLog.e("mRongIMClient", "融云连接已经不再了");
            ToastUtil.displayLongToastMsg(this, "没有连接了");
        }
    }

    /**
     * Three cases: a position at or above the first visible item, or below the last visible one,
     * uses smoothScrollToPosition; a visible position scrolls by its child's top so that child
     * reaches the top. Example: first 3, last 8, position 5 uses child 2.
     */
    private void smoothMoveToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case DISCONNECTED:
                LoadUserToken();
                break;
        }
    }

    //从服务端取得token
    private void LoadUserToken() {
        // With no cached token, fetches one over HTTP, stores it in TOKEN and in LoginManager,
        // then connects; with a cached token it connects directly.
        if (StringUtil.isNullOrEmpty(TOKEN)) {
            String userUrl = ApiSetting.getRongToken();
            ApiClientHelper.getApi(userUrl, new TypeToken<String>() {
            }, new Response.Listener<ApiResult<String>>() {
                @Override
                public void onResponse(ApiResult<String> result) {
                    // A failed result or an empty token ends the chain without connecting and
                    // without a message; network errors are only logged.
                    if (result.success && !StringUtil.isNullOrEmpty(result.getResult())) {
                        TOKEN = result.getResult();
                        HBLog.e(TAG, "服务端获取到融云TOKEN");
                        LoginManager.setsRongToken(TOKEN);
                        ConnectRong();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    HBLog.e(TAG, "网络不给力");
                }
            }, this);
        } else {
            ConnectRong();
        }
    }

    //连接融云
    private void ConnectRong() {
        // Without a token the user sees an error toast and no connection is tried.
        if (StringUtil.isNullOrEmpty(TOKEN)) {
            ToastUtil.displayLongToastMsg(getApplicationContext(), "用户不存在！");
        } else {
            try {
                // The join happens inside the connect success callback, so a failed connect never
                // joins the room.
                mRongIMClient = RongIMClient.connect(TOKEN, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                    }

                    @Override
                    public void onSuccess(String userId) {
                        rongUserId = userId;
                        // Joins the room given by chatRoomId with the client instance; both
                        // outcomes are only logged.
                        RongIMClient.getInstance().joinChatRoom(chatRoomId, 10, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                Log.e("RongIMClient", "房间加入成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Log.e("RongIMClient", "房间加入失败" + errorCode.getMessage().toString());
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The error toast is posted to the UI thread, and exceptions from showing
                        // it are swallowed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getApplicationContext(), "连接失败！", Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                }

                            }
                        });
                    }
                });
                // The receive listener is registered right after connect is called, without
                // waiting for its callback.
                registerReceiveMessageListener();
            } catch (Exception ex) {
                HBLog.e("yxq", "ex:" + ex.getMessage().toString());
            }
        }
    }

    //接收消息
    RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            HBLog.e("yxq", "接收到的消息内容：" + JSON.toJSONString(message));
            if (!(message.getContent() instanceof TextMessage)) {
                return false;
            }
            TextMessage msgContent = (TextMessage) message.getContent();
            if (msgContent.getContent() != null && !msgContent.getContent().contains("[huabanonline]")) {
                parseUserInfoAndAddToList(message);
            }
            return false;
        }
    };

    //设置接收消息监听
    public void registerReceiveMessageListener() {
        // Sets one static listener on RongIMClient, so each later registration replaces the
        // previous one.
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HBLog.e("yxq", "onResume");
        // Each resume reconnects, because onPause logs out and disconnects.
        LoadUserToken();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Logout and disconnect only when a client exists, e.g. not before the first connect.
        if(mRongIMClient!=null){
            mRongIMClient.logout();
            mRongIMClient.disconnect();
        }

        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_HOME_PAGE_EXIT_CHATROOM);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // With the emoji panel open, back closes the panel instead of leaving the screen.
        if (faceRelativeLayout.emoLayout.getVisibility() == View.VISIBLE) {
            faceRelativeLayout.hideFaceChat();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 加载历史消息
     */
    private void getHistoryRecords() {
        Log.e("TAG", "getHistoryRecords: "+ApiSetting.getChatHistory(userID, 10, getFirstTimeStamp()));
        ApiClientHelper.getApi(ApiSetting.getChatHistory(userID, 10, getFirstTimeStamp()), new TypeToken<ArrayList<ChatHistoryItem>>() {
        }, new Response.Listener<ApiResult<ArrayList<ChatHistoryItem>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<ChatHistoryItem>> result) {
                stopRefresh();
                if (result.success) {
                    addToAdapter(result.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopRefresh();
                ToastUtil.displayShortToastMsg(getApplicationContext(), "网络不给力");
            }
        }, this);
    }

    /**
     * The adapter reports 0 when it has no items, so the first request uses the current time and
     * later requests page back from the oldest item.
     */
    private long getFirstTimeStamp() {
        long timeStamp = chatGroupAdapter.getFirstItemTimeStamp();
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
        }
        return timeStamp;
    }

    /**
     * Converts history items into MessageInfo, drops ones already in the adapter, sorts the rest
     * with MessageInfo's natural order and adds them as history.
     */
    private void addToAdapter(ArrayList<ChatHistoryItem> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        final ArrayList<MessageInfo> historyList = new ArrayList<>();
        for (ChatHistoryItem item : result) {
            MessageInfo msg = new MessageInfo();
            msg.setMessageContent(item.content);
            msg.setUserid(item.user.id + "");
            msg.setUserFace(item.user.icon == null ? "" : item.user.icon);
            msg.setUsername(item.user.name);
            msg.setSendTime(item.msgTimestamp);
            msg.messageUID = item.messageId;
            // Type 2 marks the current user's own messages and 1 everyone else's, compared as
            // strings because the history user id is converted to text.
            msg.setType(currentUser.id.equals(msg.getUserid()) ? 2 : 1);
            if (!chatGroupAdapter.contains(msg)) {
                historyList.add(msg);
            }
        }
        Collections.sort(historyList);
        boolean needScrollToBottom;
        // Decided before adding, since the count changes afterwards: only a list that was empty
        // gets scrolled to its end.
        if (chatGroupAdapter.getItemCount() == 0) {
            needScrollToBottom = true;
        } else {
            needScrollToBottom = false;
        }
        chatGroupAdapter.addHistoryMessageItems(historyList);
        if (needScrollToBottom) {
            smoothMoveToPosition(chatGroupAdapter.getItemCount());
        } else {
            // When older items are added to a list that was not empty, after 1200 ms the list
            // scrolls up by the refresh header's height; nothing happens if every item was a
            // duplicate.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (historyList.size() > 0) {
                        recyclerView.smoothScrollBy(0, -(ptrFrameLayout.getHeaderView().getHeight()));
                    }
                }
            }, 1200);
        }

    }

    /**
     * 将Message转化成MessageInfo
     */
    private void parseUserInfoAndAddToList(Message message) {
        // Called only for TextMessage content, as checked in onReceived; a missing user info
        // yields empty id, avatar and name.
        final TextMessage msgContent = (TextMessage) message.getContent();
        final UserInfo userInfo = msgContent.getUserInfo();
        final MessageInfo msg = new MessageInfo();
        String content = msgContent.getContent();
        // Content is trimmed, and null becomes empty, so the marker checks below never see null.
        msg.setMessageContent(content == null ? "" : content.trim());
        msg.setUserid(userInfo == null ? "" : userInfo.getUserId());
        msg.setUserFace(userInfo == null ? "" : userInfo.getPortraitUri().toString());
        msg.setUsername(userInfo == null ? "" : userInfo.getName());
        msg.setSendTime(message.getSentTime());
        String vSign = message.getExtra();
        // Missing or empty extra leaves vSign at the value MessageInfo starts with.
        if (!StringUtil.isNullOrEmpty(vSign)) {
            msg.vSign = Integer.parseInt(vSign);
        }
        msg.messageUID = message.getUId();
        // Own messages echoed back get type 2 and then fail the duplicate check when the adapter
        // already holds the local copy.
        if (currentUser.id.equals(msg.getUserid())) {  //自己发的信息
            msg.setType(2);
        } else {      //别人发的信息
            msg.setType(1);
        }
        // Duplicates and any text containing one of the five marker substrings are not shown.
        if (!chatGroupAdapter.contains(msg) && msg.messageContent.indexOf("[huabanonline]") < 0 &&
                msg.messageContent.indexOf("[huabanoffline]") < 0 && msg.messageContent.indexOf("animation") < 0 &&
                msg.messageContent.indexOf("`\u001b:online") < 0 && msg.messageContent.indexOf("`\u001b:offline") < 0) {
            // Adds and scrolls after 100 ms through the view's handler, so the adapter change runs
            // on the UI thread.
            ptrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatGroupAdapter.addMessageItem(msg);
                    smoothMoveToPosition(chatGroupAdapter.getItemCount());
                }
            }, 100);
        }


    }

    @Override
    protected void onDestroy() {
        // Empties the adapter and refreshes the list before the activity goes away.
        chatGroupAdapter.clearData();
        chatGroupAdapter.notifyDataSetChanged();
        super.onDestroy();
    }
}

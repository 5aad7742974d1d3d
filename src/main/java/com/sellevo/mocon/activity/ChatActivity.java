/*
 * Runs a chat room screen: each resume rebuilds the views, gets an IM token (from the static TOKEN
 * or from the server), connects, joins the room named by the "roomId" extra and registers a
 * receive listener. Outgoing text goes send, sendTextMessage, addMessageInfo, then sendMessage,
 * and is added to the list only in the send-success callback. Incoming text is packed into a
 * Bundle and posted to refreshMsgHandler, which drops entries whose send time matches one already
 * held and appends the rest. messageInfos and chatGroupAdapter are the shared state; onPause
 * clears the list and logs out and disconnects, so each resume starts a new connection.
 */
package com.sellevo.mocon.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.PullDownView;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室
 */
public class ChatActivity extends BaseActivity implements RongIMClient.ConnectionStatusListener {

    private static final String TAG = "ChatActivity";
    /**
     * Static, so it is shared by every instance and survives the activity; while empty
     * LoadUserToken asks the server, and once set later calls skip the request and connect
     * directly.
     */
    public static String TOKEN = "";


    /**
     * 融云连接
     */
    public static RongIMClient mRongIMClient;
    public LinearLayout chatRoot;
    private RecyclerView mListView;
    private PullDownView mPullDownView;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatGroupAdapter chatGroupAdapter;

    private EditText mContentEdit;
    private Button mMsgSendBtn;
    private Context mContext;

    private static Button mEmotionBtn;
    private static Button mKeyBtn;

    private FaceRelativeLayout faceRelativeLayout;


    /**
     * 聊天数据
     */
    private List<MessageInfo> messageInfos;

    /**
     * 当前用户
     */
    private UserProfile currentUser;

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only DISCONNECTED is handled, by running the token-then-connect sequence again; all
        // other statuses are ignored.
        switch (connectionStatus) {

            case DISCONNECTED:

                LoadUserToken();
                break;
        }
    }

    public Resources r = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        this.setTitle(R.string.chat_group);
        r = getResources();
        currentUser = LoginManager.getUser();
        // Replaces the field's initial "1" with the intent extra, so chatRoomId becomes null when
        // the extra is missing.
        chatRoomId = this.getIntent().getStringExtra("roomId");
    }

    /***
     * 获取融云用户的TOKEN
     */
    private void LoadUserToken() {
        // With a cached token the network request is skipped and ConnectRong is called at once.
        if (StringUtil.isNullOrEmpty(TOKEN)) {
            String userUrl = ApiSetting.getRongToken();
            // The TypeToken tells the helper to parse the result as a String; the trailing this is
            // the same object later passed to ApiClientHelper.dequeue in onDestroy.
            ApiClientHelper.getApi(userUrl, new TypeToken<String>() {
                    },
                    new Response.Listener<ApiResult<String>>() {
                        @Override
                        public void onResponse(ApiResult<String> result) {
                            // Only a successful result with a non-empty token is stored and used;
                            // any other result, like a network error, is just logged, with no
                            // retry and no message to the user.
                            if (result.success && !StringUtil.isNullOrEmpty(result.getResult())) {
                                TOKEN = result.getResult();
                                HBLog.e(TAG, "服务端获取到融云TOKEN" + TOKEN);
                                LoginManager.setsRongToken(TOKEN);//保存TOKEN
                                ConnectRong();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            HBLog.e(TAG, "网络不给力");
                        }
                    }, this);
        } else {
            ConnectRong();
        }
    }

    /**
     * 融云连接初始化
     */
    private void ConnectRong() {
        // Reached with an empty token only when ConnectRong is called directly; the user gets a
        // toast and no connection is tried.
        if (StringUtil.isNullOrEmpty(TOKEN)) {
            ToastUtil.displayLongToastMsg(ChatActivity.this, "用户不存在！");
            return;
        }
        try {
            // An incorrect token produces no action in this callback.
            mRongIMClient = RongIMClient.connect(TOKEN, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userid) {
                    rongUserId = userid;
                    // The room joined is chatRoomId from the intent, and the second argument, 10,
                    // is passed as it stands; the join result is only logged.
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

                    // The toast goes through runOnUiThread so it shows on the main thread
                    // whichever thread delivers the error.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(ChatActivity.this, "连接失败！", Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {

                            }
                        }
                    });

                }
            });
            // Registered right after connect returns, before the success callback, on the client
            // that connect returned; a failure in connect skips registration and is only logged.
            registerReceiveMessageListener();
        } catch (Exception ex) {
            HBLog.e("yxq", "ex:" + ex.getMessage().toString());
        }
    }


    /**
     * 初始化控件事件
     */
    private void initComponent() {

        // Called from every onResume, so listeners, the message list and the adapter are created
        // again on each return to the screen.
        chatRoot = (LinearLayout) this.findViewById(R.id.chat_root);
        chatRoot.setOnClickListener(this);
        faceRelativeLayout = (FaceRelativeLayout) this.findViewById(R.id.FaceRelativeLayout);
        faceRelativeLayout.setVisibility(View.VISIBLE);

        mMsgSendBtn = (Button) this.findViewById(R.id.btn_send);
        mMsgSendBtn.setOnClickListener(this);
        mContentEdit = (EditText) this.findViewById(R.id.et_sendmessage);


        mContentEdit.setOnClickListener(this);
        mContentEdit.setFocusable(true);
        mContentEdit.setFocusableInTouchMode(true);
        mContentEdit.requestFocus();
        mContentEdit.setOnClickListener(this);
        // Any editor action sends the text; returning false lets the default handling of the
        // action go on.
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                send();
                return false;
            }
        });
        mContext = this;
        mListView = (RecyclerView) this.findViewById(R.id.chat_main_list_msg);
        mListView.setOnClickListener(this);
        mEmotionBtn = (Button) this.findViewById(R.id.btn_face);
        mKeyBtn = (Button) this.findViewById(R.id.btn_key);


        // The fresh list starts empty, matching the new adapter, so later duplicate checks only
        // see messages added since this resume.
        messageInfos = new ArrayList<MessageInfo>();
        chatGroupAdapter = new ChatGroupAdapter(this);
        mLinearLayoutManager = new LinearLayoutManagerWrapper(this);

        if (mListView != null) {
            mListView.setAdapter(chatGroupAdapter);
            mListView.setLayoutManager(mLinearLayoutManager);

        }
        // Touching the list hides the input panel; returning false lets the touch still scroll the
        // list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceRelativeLayout.hideInputManager();
                return false;
            }
        });

        mPullDownView = (PullDownView) this.findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setTopViewInitialize(true);
        mPullDownView.setIsCloseTopAllowRefersh(false);
        mPullDownView.setHasbottomViewWithoutscroll(false);
        mPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // When scrolling stops and the child at the first visible position sits at top 0,
                // the pull-down view starts its top scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View topView = mListView.getChildAt(mLinearLayoutManager.findFirstVisibleItemPosition());
                    if (topView != null && topView.getTop() == 0) {
                        mPullDownView.startTopScroll();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * app界面关闭时候断开连接
     */
    @Override
    protected void onStop() {
        super.onStop();
        HBLog.e("yxq", "onStop");
        // Logs out then disconnects; the same pair also runs in onPause and onDestroy.
        if (mRongIMClient != null) {
            mRongIMClient.logout();
            mRongIMClient.disconnect();
        }
    }

    /**
     * app界面关闭时候断开连接
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HBLog.e("yxq", "onDestroy");
        if (mRongIMClient != null) {
            mRongIMClient.logout();
            mRongIMClient.disconnect();
        }
        // Drops pending requests tagged with this activity, such as the token request from
        // LoadUserToken.
        ApiClientHelper.dequeue(this);
    }

    private void send() {
        // Empty text shows a toast; otherwise the text is sent and the edit box cleared.
        if (StringUtil.isNullOrEmpty(mContentEdit.getText().toString())) {
            ToastUtil.displayLongToastMsg(this, getString(R.string.chat_nocontent_msg));
            return;
        } else {
            sendTextMessage(mContentEdit.getText().toString());
            mContentEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_root:
                faceRelativeLayout.hideFaceChat();
                break;

            case R.id.chat_main_list_msg:
                HBLog.e("yxq", "聊天记录列表点击了");
                faceRelativeLayout.hideFaceChat();
                break;
            case R.id.btn_send:
                send();
                break;
            default:
                break;
        }
    }


    //隐藏键盘
    private void hideInputManager() {
        // Hides the soft keyboard using the window token of the edit box.
        InputMethodManager imm =
                (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
    }

    /**
     * 发送聊天文字
     *
     * @param str
     */
    public void sendTextMessage(String str) {
        // Builds the outgoing entry with type 2, the same type refreshMsgHandler gives to messages
        // from the current user, and takes sendTime from the clock.
        if (!TextUtils.isEmpty(str)) {
            MessageInfo msg = new MessageInfo();
            msg.setMessageContent(str);
            msg.setUserid(currentUser.id);
            msg.setMessageFrom(currentUser.id);
            msg.setMessageTo(chatRoomId);
            msg.setUserFace(currentUser.avatar);
            msg.setType(2);
            msg.sendTime = System.currentTimeMillis();
            msg.vSign = currentUser.vSign;
            HBLog.e("yxq", "cusign===" + msg.vSign);
            msg.setSendTime(System.currentTimeMillis());
            // Text containing any of these marker strings is not sent, but the edit box is still
            // cleared; for example "我来了" contains "来了" and is dropped.
            if (str.indexOf("来了") < 0 && str.indexOf("[huabanonline]") < 0 && str.indexOf("[huabanoffline]") < 0 && str.indexOf("animation") < 0) {
                addMessageInfo(msg);
            }
            mContentEdit.setText("");
        }
    }

    /**
     * 融云发送聊天内容
     *
     * @param msgitem
     */
    public void addMessageInfo(MessageInfo msgitem) {
        // Wraps the text in a TextMessage and attaches the sender's id, nickname and avatar before
        // handing it to sendMessage.
        MessageContent content = TextMessage.obtain(msgitem.getMessageContent());
        // Without a user id a toast is shown and nothing is sent.
        if (currentUser.id == null) {
            ToastUtil.displayLongToastMsg(HuabanApplication.getInstance().getApplicationContext(), "Userid====null");
        } else {
            String headurl = currentUser.avatar;
            UserInfo info = new UserInfo(currentUser.id, currentUser.getNickname(),
                    //头像为空时使用默认头像
                    TextUtils.isEmpty(headurl) ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(R.drawable.avatar_default) + "/" + r.getResourceTypeName(R.drawable.avatar_default) + "/" + r.getResourceEntryName(R.drawable.avatar_default)) : Uri.parse(headurl));
            content.setUserInfo(info);
            sendMessage(content, msgitem);
        }
    }


    private void sendMessage(final MessageContent msg, final MessageInfo msgitems) {

        HBLog.e("mRongIMClient", "进入融云聊天发送");
        // Without a client nothing is sent and the user gets a toast.
        if (mRongIMClient != null) {
            HBLog.e("yxq", "msgitems====:" + msgitems.vSign);
            try {
                Message msgitem = new Message();
                // The message is addressed to the chat room chatRoomId; the extra carries vSign as
                // text, which the receiver turns back into a number, and the sent time is the same
                // value stored in the local entry.
                msgitem.setConversationType(Conversation.ConversationType.CHATROOM);
                msgitem.setMessageDirection(Message.MessageDirection.SEND);
                msgitem.setContent(msg);
                msgitem.setSenderUserId(msg.getUserInfo().getUserId());
                msgitem.setTargetId(chatRoomId);
                msgitem.setExtra("" + msgitems.vSign);
                msgitem.setSentTime(msgitems.sendTime);
                mRongIMClient.sendMessage(msgitem, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The entry is shown only after the send succeeds; a positive returned id
                        // is stored on it, and contains keeps the same entry from being added
                        // twice.
                        if (msg instanceof TextMessage) {
                            TextMessage textmsg = (TextMessage) msg;
                            messageid = integer;
                            // The list may be null if this callback comes before initComponent has
                            // run.
                            if (messageInfos == null) {
                                messageInfos = new ArrayList<MessageInfo>();
                            }
                            if (!messageInfos.contains(msgitems)) {
                                if (messageid > 0) {
                                    msgitems.setMessageId(messageid);
                                }
                                messageInfos.add(msgitems);
                                chatGroupAdapter.addMessageItem(msgitems);
                                //滚动到最新一条消息
                                smoothMoveToPosition(messageInfos.size());
                            }

                            HBLog.e("sendMessage", "发送成功TextMessage-【文字消息】-----" + textmsg.getContent() + "返回消息ID" + integer);
                        }
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        // A failed send is only logged, so the message never appears in the list.
                        HBLog.e("mRongIMClient", "发送-【文字消息】---失败--" + integer + errorCode);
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
     * 接收消息
     */
    RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            // Only TextMessage content is passed on; every path returns false.
            MessageContent msg = message.getContent();
            UserInfo userInfo = msg.getUserInfo();
            HBLog.e("yxq", "接收到的消息内容：" + JSON.toJSONString(message));

            if (!(message.getContent() instanceof TextMessage)) {
                return false;
            }
            TextMessage textMessage = (TextMessage) message.getContent();
            // Text with the "[huabanonline]" marker is dropped here, before it reaches the
            // handler.
            if (textMessage.getContent() != null && !textMessage.getContent().contains("[huabanonline]")) {
                android.os.Message recmsg = new android.os.Message();
                Bundle b = new Bundle();
                // A missing sender UserInfo gives empty strings for id, name and avatar.
                b.putString("UserId", userInfo == null ? "" : userInfo.getUserId());
                b.putString("UserName", userInfo == null ? "" : userInfo.getName());
                b.putString("Content", textMessage.getContent());
                b.putString("UserFace", userInfo == null ? "" : userInfo.getPortraitUri().toString());
                b.putLong("sendTime", message.getSentTime());
                b.putString("vSign", message.getExtra());
                HBLog.e("yxq", "sign====" + message.getExtra());
                recmsg.setData(b);
                // Hands the fields to refreshMsgHandler so the list and adapter are changed on the
                // handler's thread, not in this callback.
                refreshMsgHandler.sendMessage(recmsg);
            }
            return false;
        }
    };

    /**
     * Created in a field initializer with no Looper, so it uses the Looper of the thread that
     * builds the activity, which is the main thread.
     */
    private Handler refreshMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String UserId = b.getString("UserId");
            String content = b.getString("Content");
            String userFace = b.getString("UserFace");
            String username = b.getString("UserName");
            Long time = b.getLong("sendTime");
            String vSign = b.getString("vSign");
            HBLog.e("yxq", "=====sendTime" + time);
            boolean flg = false;
            // Compares every stored sendTime with the incoming time; for example, an entry added
            // at 1000 by the send callback makes an incoming message with sent time 1000 count as
            // already shown.
            for (int i = 0; i < messageInfos.size(); i++) {
                HBLog.e("yxq", "内容：消息时间：" + messageInfos.get(i).sendTime + " 当前聊天记录的时间：" + time);
                if (messageInfos.get(i).sendTime == time) {
                    flg = true;
                }
            }
            if (!flg) {
                MessageInfo info = new MessageInfo();
                info.setUsername(username);
                info.setUserid(UserId);
                info.setMessageContent(content);
                info.setUserFace(userFace);
                info.setSendTime(time);
                // vSign is parsed only when present; otherwise the entry keeps its default.
                if (!StringUtil.isNullOrEmpty(vSign)) {
                    info.vSign = Integer.parseInt(vSign);
                }
                // Messages whose sender id equals the current user's id get type 2, all others
                // type 1.
                if (currentUser.id.equals(UserId)) {
                    info.setType(2);
                } else {
                    info.setType(1);
                }
                HBLog.e("yxq", "messageinfo:" + messageInfos.size());
                // Besides contains, several marker strings in the text keep the message out of the
                // list.
                if (!messageInfos.contains(info)
                        && info.messageContent.indexOf("[huabanonline]") < 0
                        && info.messageContent.indexOf("[huabanoffline]") < 0
                        && info.messageContent.indexOf("animation") < 0
                        && info.messageContent.indexOf("`\u001b:online") < 0
                        && info.messageContent.indexOf("`\u001b:offline") < 0) {
                    messageInfos.add(info);

                    chatGroupAdapter.addMessageItem(info);
                    //滚动到最新一条消息
                    smoothMoveToPosition(messageInfos.size());
                }
            }
        }

    };
    /**
     * Replaced in onCreate by the intent extra.
     */
    private String chatRoomId = "1";
    /**
     * Holds the id from the latest successful send.
     */
    int messageid = 0;
    /**
     * Set to the user id returned when the connection succeeds.
     */
    public String rongUserId;

    public void registerReceiveMessageListener() {
        HBLog.e("yxq", "注册监听＝＝＝＝");
        // Uses mRongIMClient, so it must run after connect has assigned it, as ConnectRong does.
        mRongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    /**
     * RecyclerView 移动到当前位置，
     * @param n       指定的position
     */
    private void smoothMoveToPosition(final int n) {
        // Three cases: a target before the first visible item or after the last is reached with
        // smoothScrollToPosition; a visible one is scrolled to the top by its offset; for example
        // first 3, last 8 and n 5 takes child index 2 and scrolls by its top.
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem ){
            mListView.smoothScrollToPosition(n);
        }else if ( n <= lastItem ){
            int top = mListView.getChildAt(n - firstItem).getTop();
            mListView.smoothScrollBy(0, top);
        }else{
            mListView.smoothScrollToPosition(n);
        }
    }

    private PullDownView.OnListViewBottomListener mOnListViewBottomListener = new PullDownView.OnListViewBottomListener() {
        @Override
        public boolean getIsListViewToBottom() {
            // True only when the last child exists, its bottom fits in the view height and the
            // last visible position equals the adapter's last index; with 10 items the last
            // visible position must be 9.
            View lastVisibleChild = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastVisibleChild == null || lastVisibleChild.getBottom() > mListView.getHeight()
                    || mLinearLayoutManager.findLastVisibleItemPosition() != (mListView.getAdapter().getItemCount() - 1)) {
                return false;
            }
            return true;
        }
    };

    private PullDownView.OnListViewTopListener mOnListViewTopListener = new PullDownView.OnListViewTopListener() {
        @Override
        public boolean getIsListViewToTop() {
            // True when the child at the first visible position exists and its top is 0.
            View firstChild = mListView.getChildAt(mLinearLayoutManager.findFirstVisibleItemPosition());
            if (firstChild != null && firstChild.getTop() == 0) {
                return true;
            }
            return false;
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        HBLog.e("yxq", "onResume");
        // Views and adapter are built before connecting, so the receive path has a list and
        // adapter to fill.
        initComponent();
        LoadUserToken();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        HBLog.e("yxq", "onPause");
        // Clears the list (the adapter is left as is) and ends the connection, then records the
        // exit event and the end of the page.
        messageInfos.clear();
        if (mRongIMClient != null) {
            mRongIMClient.logout();
            mRongIMClient.disconnect();
        }
        MobclickAgent.onEvent(this, AnalysisConstant.EVENT_MINE_HOME_PAGE_EXIT_CHATROOM);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    class postUser {
        String name;
        String userid;
        String portraitUri;
    }
}

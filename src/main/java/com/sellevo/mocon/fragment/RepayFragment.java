/*
 * Replays a recorded stream's chat overlay on top of a PLVideoView that the host passes in through
 * init, which also requests the stream detail, the zbUser profile and the room's coin total.
 * timeTask runs every 500 ms; every 20th tick it requests the next 10-second window of chat
 * history, and LoadMessageInfos appends the parsed records to chatlist. showMsgTask runs every 100
 * ms, packs chatlist into batches of up to maxCount in queueList and hands batches to PlayData.
 * PlayData turns each record into a barrage line, a change to the online-user row, pending like
 * hearts or a gift row; gift rows are chained through queue, giftMap, timerMap and MyTimer. Both
 * loops are posted in onCreateView and read videoView, so init has to run before their first tick;
 * onDestroyView and onDestroy remove them and dequeue the requests.
 */
package com.sellevo.mocon.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.BaseActivity;
import com.sellevo.mocon.activity.DSBActivity;
import com.sellevo.mocon.adapter.BarrageAdapter;
import com.sellevo.mocon.adapter.NearByItemAdapter;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.model.ChatHistory;
import com.sellevo.mocon.model.GiftItem;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.model.RoomInfo;
import com.sellevo.mocon.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.ui.ChatUserLayout;
import com.sellevo.mocon.core.ui.LikeAnimator;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.utils.DaShangInfo;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.utils.MyQueue;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.TipWordUtil;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.view.video.HBMediaController;
import com.pili.pldroid.player.widget.PLVideoView;
import com.will.network.images.round.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RepayFragment extends BaseFragment {
    private String TAG = "RepayFragment";

    private String streamId;
    /**
     * Keys both the chat-history request in LoadMessageInfos and the room request in getRoomInfo;
     * it is set only by init.
     */
    private String roomId;
    private String chatRoomId;
    /**
     * Owned by the host and handed in through init; timeTask reads its playback position and
     * playing state every tick.
     */
    private PLVideoView videoView;
    private ImageView btnChatClean;
    private ImageView btnChatCleaned;
    private ImageView btnChatShare;
    private ImageView btnChatPen;
    private ImageView btnChatCarmera;
    private ImageView btnChatLike;
    public Button btnChat;
    private LinearLayout moneyLayout;
    private FrameLayout chatlikelayout;
    private LinearLayout animLayout;   //大商动画容器
    private RecyclerView mListView;   //弹幕
    private RecyclerView onlineListView;  //在线用户
    private ViewGroup mHeadInfoLayout;     //头像容器
    private TextView mTvTotalGetGold;      //主播获得总金币数
    private LinearLayout mLogoDate;
    private TextView mTvDate;
    public Chronometer chronometer;//时间
    private FrameLayout clickFrame;
    private ImageView btn_close;
    private StreamModel streamModel;
    private CircleImageView headImage;//主播头像
    private TextView txtUserName;//主播名称
    private TextView txtTime;
    private TextView playcount;//播放人数
    private TextView onlineall;//所有用户
    private TextView onlineuserCount;
    private LinearLayout onlinelayout, onlinetxt, onlinetxt1;//在线用户
    /**
     * PlayData adds and removes entries through List.contains and remove, so spotting a duplicate
     * depends on how UserProfile defines equals.
     */
    private List<UserProfile> onlineuserlist;
    private NearByItemAdapter onlineadapter;
    UserProfile currentUser;

    private BarrageAdapter adapter;
    private List<MessageInfo> messageInfos;  //弹幕总的数据

    public List<ChatHistory> playchatlist;//缓存数组
    /**
     * Filled by the LoadMessageInfos response callback and emptied on the next showMsgTask tick,
     * both on the main thread.
     */
    public List<ChatHistory> chatlist;//历史数据
    /**
     * Each entry holds at most maxCount records. New batches are pushed at the front and played
     * from the back, so the oldest batch plays first.
     */
    public LinkedList<ArrayList<ChatHistory>> queueList;
    /**
     * Counts every record received; it is never reset.
     */
    public int messageCount;   //历史数据总数

    private LinearLayoutManager mLinearLayoutManager;

    UserProfile zbUser;  //主播信息
    private String zbuserid;

    private List<Integer> sourcelist;   //喜欢数据资源;
    private List<Integer> animatorlist;
    private View rootView;
    /**
     * Starts empty and stays empty when no gift list is stored in the global settings.
     */
    private List<GiftItem> mData = new ArrayList<>();  //礼品
    /**
     * Built from mData in onCreateView. When two gifts share an id, the later one wins.
     */
    private Map<Integer, GiftItem> DsMap = new HashMap<>(); //礼品映射关系;
    /**
     * Keeps at most the last two gift ids that opened a new row.
     */
    private List<String> giftName = new ArrayList<>();  //播放手势礼物记录;
    /**
     * Key is userId concatenated with gift id; the value is the count TextView of the row
     * currently on screen for that pair.
     */
    private HashMap<String, View> giftMap = new HashMap<>(); //大商礼物计数
    /**
     * Gift events waiting to be shown. The head is the one being animated, and BounceAnim pops it
     * when its bounce ends.
     */
    private MyQueue<DaShangInfo> queue = new MyQueue<>(); // 大商队列
    private String LastId = "";  //上个动画Id值
    /**
     * Replaced by a new set on every BounceAnim call, so it only refers to the latest bounce.
     */
    private AnimatorSet boset = new AnimatorSet();  // 弹力动画
    /**
     * True while no gift chain is running. PlayData starts a chain only in that state, and
     * deleteGiftView sets it back once the queue is empty.
     */
    private boolean isFrist = true;
    private boolean mIsCleaned = false;

    /**
     * Epoch milliseconds as a decimal string. It is kept so onCreateView can render the date when
     * init ran before the view existed.
     */
    private String createTime = null;
    public Handler mHandler = new Handler();
    /**
     * The MyTimer most recently created by showDSAnim, which starts it after adding a new row.
     */
    private MyTimer timer;
    public int count = 0;
    /**
     * Start of the next chat-history window, in milliseconds of playback position, kept as a
     * decimal string.
     */
    private String fristTime;
    public int index = 0;

    HBMediaController mediaController;
    boolean isRunning = false;
    /**
     * While paused this holds the chronometer base minus elapsedRealtime, which is the negative of
     * the time already shown. For example, a pause at 30 s stores -30000, and resuming sets base
     * to now - 30000, so the display continues from 30 s.
     */
    long lastStartTime = 0;
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first means a second post of this task cannot leave two
            // loops running.
            mHandler.removeCallbacks(this);
            // With 500 ms ticks, every 20th tick is every 10 s, matching the 10 000 ms window
            // requested. Tick 0 requests at once.
            if (index % 20 == 0) {
                // The first window is anchored at the current playback position. Later windows
                // simply continue from the previous end, even if the player has moved elsewhere.
                if (StringUtil.isNullOrEmpty(fristTime)) {
                    fristTime = String.valueOf(videoView.getCurrentPosition());
                }
                // For example, fristTime "42000" gives endTime "52000". That end value goes in as
                // the second argument, and the next window starts at 52000.
                String endTime = "" + (Integer.parseInt(fristTime) + 10 * 1000);
                LoadMessageInfos(fristTime, endTime, 0);
                fristTime = endTime;
            }
            index++;
            // The next tick is scheduled before the chronometer sync below, so the loop keeps
            // running even if the sync throws.
            mHandler.postDelayed(this, 500);

            // Pauses the chronometer when the player stops and restores it from lastStartTime when
            // playback resumes, so the clock follows actual playback.
            if (!videoView.isPlaying() && isRunning) {
                lastStartTime = chronometer.getBase() - SystemClock.elapsedRealtime();
                chronometer.stop();
                isRunning = false;
            }

            if (videoView.isPlaying() && !isRunning) {
                chronometer.setBase(SystemClock.elapsedRealtime() + lastStartTime);
                chronometer.start();
                isRunning = true;
            }
        }
    };

    int runindex = 0;
    int maxCount = 100;
    private Runnable showMsgTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // With 100 ms ticks, every 10th tick (once a second) plays the oldest batch.
            if (runindex % 10 == 0) {
                if (queueList.size() > 0) {
                    ArrayList<ChatHistory> list = queueList.removeLast();
                    PlayData(list);
                }
            }
            // When maxCount or more batches are waiting, one batch plays per tick and chatlist is
            // not drained. The records wait in chatlist until the backlog falls below maxCount.
            if (queueList.size() >= maxCount) {
                ArrayList<ChatHistory> list = queueList.removeLast();
                PlayData(list);
            } else {
                ArrayList<ChatHistory> list = new ArrayList<>();
                // Tops up the newest batch if it still has room. For example, a front batch of 95
                // plus 10 new records becomes a full batch of 100 and a new batch of 5, both
                // pushed to the front.
                if (queueList.size() > 0 && queueList.getFirst() != null && queueList.getFirst().size() < maxCount) {
                    list = queueList.removeFirst();
                }
                for (ChatHistory c : chatlist) {
                    list.add(c);
                    if (list.size() >= maxCount) {
                        queueList.addFirst(list);
                        list = new ArrayList<>();
                    }
                }
                // Cleared after copying so the same records are not queued twice on the next tick.
                chatlist.clear();
                if (list.size() > 0) {
                    queueList.addFirst(list);
                }
            }

            // Releases one heart per tick, so a like count of 5 appears over 500 ms instead of all
            // at once.
            if (clickcount > 0) {
                likeAnimator.addImageView();
                clickcount--;
            }
            mHandler.postDelayed(this, 100);
            runindex++;
        }
    };

    int clickcount = 0;
    //点赞
    private LikeAnimator likeAnimator;

    //每个礼物动画的计时器
    private Map<String, MyTimer> timerMap = new HashMap<>();


    public RepayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_barrage_replay, container, false);
        initComponent();
        //获取礼品数据;
        String listJson = new AppGlobalSetting(getActivity()).getStringGlobalItem("gift_list", null);

        if (!StringUtil.isNullOrEmpty(listJson)) {
            Gson gson = new Gson();
            mData = gson.fromJson(listJson, new TypeToken<ArrayList<GiftItem>>() {
            }.getType());
        }
        for (int i = 0; i < mData.size(); i++) {
            DsMap.put(mData.get(i).id, mData.get(i));
        }

        // Allocated after initComponent and before the loops are posted, because both runnables
        // and the history callback read these lists.
        chatlist = new ArrayList<>();
        playchatlist = new ArrayList<>();
        currentUser = LoginManager.getUser();
        queueList = new LinkedList<>();
        // Both loops go onto the main-thread handler. isRunning starts true, so the first timeTask
        // tick records the chronometer offset and stops it if the video is not yet playing.
        mHandler.post(timeTask);
        mHandler.post(showMsgTask);
        isRunning = true;
        ImageView like = (ImageView) rootView.findViewById(R.id.btn_show_like);
        // In replay the like button only shows the disabled image; hearts come from recorded like
        // events.
        like.setImageResource(R.drawable.chat_like_disable);
        // Covers the case where init delivered createTime before the view existed, when mTvDate
        // was still null.
        if (createTime != null) {
            refreshDateView(createTime);
        }
        return rootView;
    }

    private void refreshDateView(String createTime) {
        // Formats the epoch-millisecond string as two-digit year/month/day in the default locale
        // and time zone. A non-numeric string makes Long.parseLong throw.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd");
        long time = Long.parseLong(createTime);
        String date = sDateFormat.format(new Date(time));
        mTvDate.setText(date);
    }

    private void initComponent() {
        mLogoDate = (LinearLayout) rootView.findViewById(R.id.lt_date);
        mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
        animLayout = (LinearLayout) rootView.findViewById(R.id.anim_layout);

        playcount = (TextView) rootView.findViewById(R.id.chat_barrage_online);
        chronometer = (Chronometer) rootView.findViewById(R.id.chat_barrage_time);

        onlineuserlist = new ArrayList<>();
        // The online-user row is a horizontal list that PlayData updates as join and leave records
        // are played.
        onlineadapter = new NearByItemAdapter(getContext(), onlineuserlist);
        onlineListView = (RecyclerView) rootView.findViewById(R.id.chat_online_list);
        if (onlineListView != null) {
            onlineListView.setAdapter(onlineadapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            onlineListView.setLayoutManager(linearLayoutManager);
        }

        btnChatShare = (ImageView) rootView.findViewById(R.id.btn_show_share);
        // Clicks on this view, the money layout, the clean button and the chat list are all routed
        // to this fragment's onClick.
        btnChatShare.setOnClickListener(this);

        txtUserName = (TextView) rootView.findViewById(R.id.chat_barrage_username);
        onlineall = (TextView) rootView.findViewById(R.id.chat_barrage_all);
        chatlikelayout = (FrameLayout) rootView.findViewById(R.id.chat_like_panel);
        moneyLayout = (LinearLayout) rootView.findViewById(R.id.room_money_text);
        moneyLayout.setOnClickListener(this);
        mHeadInfoLayout = (ViewGroup) rootView.findViewById(R.id.headImage_item);
        mTvTotalGetGold = (TextView) rootView.findViewById(R.id.tv_total_get_money);

        btn_close = (ImageView) rootView.findViewById(R.id.chat_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        //拓展工具栏初始化
        btnChatClean = (ImageView) rootView.findViewById(R.id.btn_clean);
        btnChatClean.setOnClickListener(this);

        btnChatLike = (ImageView) rootView.findViewById(R.id.btn_show_like);
        mListView = (RecyclerView) rootView.findViewById(R.id.list_chat);
        mListView.setOnClickListener(this);
        messageInfos = new ArrayList<>();
        adapter = new BarrageAdapter(getContext(), messageInfos);

        View clickView = (View) rootView.findViewById(R.id.chat_click_view);
        // Horizontal swipes in either direction toggle clean mode. Tap, up and down only log or do
        // nothing.
        clickView.setOnTouchListener(new BaseActivity.LiveGesture(getActivity(), new BaseActivity.LiveGesture.LiveGestureListener() {
            @Override
            public void tap() {
            }

            @Override
            public void left() {
                clean();
            }

            @Override
            public void right() {
                clean();
            }

            @Override
            public void up() {
                HBLog.e("up", "up");
            }

            @Override
            public void down() {
                HBLog.e("down", "down");
            }
        }));
        clickView.setLongClickable(true);

        int[] images = new int[]{R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6};
        // LikeAnimator receives the heart drawables and a 68 dp size and draws the hearts that
        // showMsgTask releases from clickcount.
        likeAnimator = new LikeAnimator(getActivity(), chatlikelayout, btnChatLike, images, DisplayUtil.dip2px(getActivity(), 68), DisplayUtil.dip2px(getActivity(), 68));

        mLinearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
        if (mListView != null) {
            mListView.setAdapter(adapter);
            mListView.setLayoutManager(mLinearLayoutManager);
            // Stacking from the end keeps the newest barrage lines at the bottom of the list.
            mLinearLayoutManager.setStackFromEnd(true);
            // The tip word is added as the first barrage line in yellow, and it counts toward the
            // 100-line cap in PlayData.
            TipWordUtil.useTipWord("live_enter_room", new TipWordUtil.CallBack() {
                @Override
                public void result(String value) {
                    MessageInfo info = new MessageInfo();
                    info.setMessageContent(value);
                    info.setMessageContentColor("#fef850");
                    messageInfos.add(info);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Its visibility is toggled together with the overlay in clean.
        mediaController = (HBMediaController) rootView.findViewById(R.id.replayController);
    }

    /**
     * The host calls this once it has the stream's ids and player. It stores them and fires the
     * stream, zbUser and room requests, whose responses update views that onCreateView must
     * already have created.
     */
    public void init(String streamId, String roomid, String chatroomid, PLVideoView videoview, String zbid, String stream_createTime) {
        this.streamId = streamId;
        this.roomId = roomid;
        this.chatRoomId = chatroomid;
        videoView = videoview;
        createTime = stream_createTime;
        // Before onCreateView mTvDate is still null, so the date is left to onCreateView, which
        // reads createTime.
        if (mTvDate != null) {
            refreshDateView(stream_createTime);
        }
        HBLog.e("yxq", "streamId===" + streamId);
        // Must be set before getZbUser builds its URL. A later getStreamDetail response may
        // overwrite zbuserid, but the profile request has already been sent with this value.
        zbuserid = zbid;
        getStreamDetail(streamId);
        getZbUser();
        getRoomInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both polling loops. Removing all callbacks and messages also drops the delayed
        // gift-image loads posted by showDSAnim.
        mHandler.removeCallbacks(timeTask);
        mHandler.removeCallbacks(showMsgTask);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getZbUser() {

        String zburl = ApiSetting.userDetail(zbuserid);
        ApiClientHelper.getApi(zburl, new TypeToken<UserProfile>() {

        }, new Response.Listener<ApiResult<UserProfile>>() {
            @Override
            public void onResponse(ApiResult<UserProfile> result) {
                if (!result.success) {
                    HBLog.e(TAG, "服务端错误信息" + result.getMsg());
                } else {
                    zbUser = result.getResult();
                    String url;
                    if (zbUser != null) {
                        // The share button stays hidden when the viewer is zbUser; clean checks
                        // the same condition before showing it again.
                        if (LoginManager.getUser().id.equals(zbUser.id)) {
                            btnChatShare.setVisibility(View.GONE);
                        }
                        txtUserName.setText(zbUser.nickname);
                        // The head view is looked up only after the profile arrives, so headImage
                        // is null until then.
                        headImage = (CircleImageView) rootView.findViewById(R.id.chat_user_head);
                        headImage.setIsShowVip(zbUser.vSign);
                        // An empty avatar becomes an empty URL, so Glide shows the default
                        // placeholder.
                        if (StringUtil.isNullOrEmpty(zbUser.avatar)) {
                            url = "";
                        } else {
                            url = zbUser.avatar;
                        }
                        Glide.with(getActivity().getApplicationContext())
                                .load(url).asBitmap()
                                .placeholder(R.drawable.default_head_60x60).
                                diskCacheStrategy( DiskCacheStrategy.ALL)
                                .centerCrop()
                                .animate(R.anim.fade_in_image)
                                .into(headImage);
                        headImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The third argument is true when the viewer is zbUser.
                                ChatUserLayout.show(getContext(), zbUser, (zbUser == null ? false : zbUser.id.equals(currentUser.id)), true, roomId);
                            }
                        });
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HBLog.e(TAG, "网络不给力");
            }
        }, RepayFragment.this);
    }

    private void getStreamDetail(String streamId) {
        String streamurl = ApiSetting.getStreamUrl(streamId);
        ApiClientHelper.getApi(streamurl, new TypeToken<StreamModel>() {

        }, new Response.Listener<ApiResult<StreamModel>>() {
            @Override
            public void onResponse(ApiResult<StreamModel> result) {
                if (!result.success) {
                    HBLog.e(TAG, "服务端错误信息" + result.getMsg());
                } else {
                    // streamModel is what the share callback in onClick reads. Until this response
                    // arrives, picking a platform shares nothing.
                    streamModel = result.getResult();
                    HBLog.e("yxq", "详细＝＝＝" + JSON.toJSONString(streamModel));
                    if (streamModel != null) {
                        // Replaces the id given to init with the stream owner's id from the
                        // server.
                        zbuserid = streamModel.userId;
                        playcount.setText("" + streamModel.playCount);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HBLog.e(TAG, "网络不给力");
            }
        }, RepayFragment.this);
    }

    /**
     * Toggles the overlay: the first call hides it and the next call shows it again. The share
     * button is touched only when zbUser is loaded and is not the viewer, so it stays hidden on
     * the viewer's own stream.
     */
    private void clean() {
        int mVisiblility;
        if (mIsCleaned) {
            mVisiblility = View.VISIBLE;
        } else {
            mVisiblility = View.GONE;
        }
        mIsCleaned = !mIsCleaned;
        if (zbUser != null && LoginManager.getUser() != null) {
            if (!LoginManager.getUser().id.equals(zbUser.id)) {
                btnChatShare.setVisibility(mVisiblility);
            }
        }
        moneyLayout.setVisibility(mVisiblility);
        chatlikelayout.setVisibility(mVisiblility);
        mListView.setVisibility(mVisiblility);
        mediaController.setVisibility(mVisiblility);
        onlineListView.setVisibility(mVisiblility);
        mListView.setVisibility(mVisiblility);
        mHeadInfoLayout.setVisibility(mVisiblility);
        mLogoDate.setVisibility(mVisiblility);
    }

    /**
     * The money panel opens DSBActivity for zbUser and returns. Before the profile loads it falls
     * through to break and does nothing.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.room_money_text:
                if (zbUser != null) {
                    Intent intent = new Intent(getActivity(), DSBActivity.class);
                    intent.putExtra("id", zbUser.id);
                    startActivity(intent);
                    return;
                }
                break;
            case R.id.btn_clean:
                clean();
                break;
            case R.id.btn_show_share:
                // The share sheet builds a ShareObj from streamModel's trend id and title only
                // after a platform is chosen, and skips sharing when streamModel is null.
                ShareLayout layout = ShareLayout.show(getActivity(), new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int platId) {
                        if (streamModel != null) {
                            ShareObj shareObj = new ShareObj();
                            shareObj.setShareStyle(1);
                            shareObj.setShareId(streamModel.trendId);
                            shareObj.setShareTitle(streamModel.title);
                            shareObj.setShareDesc(streamModel.title);
                            shareObj.initTrends(streamModel);
                            SocialUtils.share(getActivity(), platId, shareObj);
                        }
                    }
                });
                layout.setBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
                layout.alertLayout.setCancelBtBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
                break;
        }
    }

    /**
     * Maps raw message text to display text by testing which ARY_DICTATE entry it contains, in
     * index order, so the first match wins. Entries 1 and 2 give an empty string, and text
     * matching none is returned as it is.
     */
    public String getAction(String str) {
        String rtn = "";
        if (str.contains(Constant.ARY_DICTATE[0])) {
            rtn = "来了";
        } else if (str.contains(Constant.ARY_DICTATE[1]) || str.contains(Constant.ARY_DICTATE[2])) {
        } else if (str.contains(Constant.ARY_DICTATE[3])) {
            rtn = "[关注了播主]";
        } else if (str.contains(Constant.ARY_DICTATE[4])) {
            rtn = "[分享了这个直播]";
        } else if (str.contains(Constant.ARY_DICTATE[5])) {
            // Gift text is pipe-separated with the gift id in the second field. An unknown id
            // gives the prefix with an empty name, and a non-numeric id throws
            // NumberFormatException.
            String[] arry = str.split("\\|");
            GiftItem gift = DsMap.get(Integer.parseInt(arry[1]));
            rtn = "送了一个" + (gift != null ? gift.name : "");
        } else {
            rtn = str;
        }
        return rtn;
    }

    /**
     * Plays one batch of history records in order. Each record takes exactly one of the branches
     * below: join, follow, share, leave, like, a stop, or plain barrage text.
     */
    public void PlayData(ArrayList<ChatHistory> chatHistories) {
        for (ChatHistory c : chatHistories) {
            JSONObject obj = null;
            String content = "";
            try {
                // If the record's JSON has no readable content field, content stays empty and the
                // record can only reach the last two branches.
                obj = new JSONObject(c.getContent());
                content = (String) obj.get("content");
                HBLog.e("zwb", "content = " + content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MessageInfo info = new MessageInfo();
            if (c.msgContent != null) {
                // The raw text is replaced right away by getAction's display form, which is what
                // the barrage shows.
                info.messageContent =   c.msgContent.getContent();
                info.messageContent = getAction(c.msgContent.getContent());
                info.setUsername(c.msgContent.getUser().getName());
                info.setUserid(c.msgContent.getUser().getId());
            }

            //礼物
            if (content.startsWith(Constant.ARY_DICTATE[5])) {
                String[] DsInfo = content.split("\\|");
                String ds = DsInfo[1];
                DaShangInfo daShangInfo = new DaShangInfo();
                daShangInfo.setUserId(c.msgContent.getUser().getId());
                daShangInfo.setHead(c.msgContent.getUser().getIcon());
                daShangInfo.setName(c.msgContent.getUser().getName());
                daShangInfo.setGifItem(DsMap.get(Integer.parseInt(ds)));
                if (DsInfo.length > 2) {
                    daShangInfo.setvSing(Integer.parseInt(DsInfo[2]));
                }
                queue.addLast(daShangInfo);
                content = "送了一个" + DsMap.get(Integer.parseInt(ds)).name;
                // Starts the chain only when none is running. Otherwise BounceAnim or
                // deleteGiftView picks the event up from the queue later.
                if (isFrist) {
                    isFrist = false;
                    showDSAnim(queue.getFirst().getUserId(), queue.getFirst().getGifItem().id, queue.getFirst().getHead(), queue.getFirst().getName(), queue.getFirst().getvSing());
                }
            }

            //来了
            if (content.indexOf("来了") >= 0 || content.indexOf("[huabanonline]") >= 0 || content.indexOf(Constant.ARY_DICTATE[0]) >= 0) {
                if (c.msgContent != null)
                    if (c.msgContent.getUser() != null) {
                        UserProfile pro = new UserProfile();
                        pro.avatar = c.msgContent.getUser().getIcon();
                        pro.id = c.msgContent.getUser().getId();
                        pro.nickname = c.msgContent.getUser().getName();
                        // A join adds a barrage line only the first time that user appears in the
                        // online row. Repeated joins change nothing.
                        if (!onlineuserlist.contains(pro)) {
                            onlineuserlist.add(pro);
                            messageInfos.add(info);
                            adapter.notifyDataSetChanged();
                            onlineadapter.notifyDataSetChanged();
                        }
                    }
            } else if (content.indexOf("[关注了播主]") >= 0 || content.indexOf(Constant.ARY_DICTATE[3]) >= 0) {   //关注
                // The barrage is capped at 100 lines by dropping the oldest before adding; the
                // same cap is applied in the share and plain branches.
                if (messageInfos.size() >= 100) {
                    messageInfos.remove(0);
                }

                // messageType 1 marks a follow line and 2 marks a share line for BarrageAdapter.
                info.messageType = 1;
                messageInfos.add(info);
                adapter.notifyDataSetChanged();
                smoothMoveToPosition(messageInfos.size());
            } else if (content.indexOf("[分享了这个直播]") >= 0 || content.indexOf(Constant.ARY_DICTATE[4]) >= 0) {   //分享
                if (messageInfos.size() >= 100) {
                    messageInfos.remove(0);
                }

                info.messageType = 2;
                messageInfos.add(info);
                adapter.notifyDataSetChanged();
                smoothMoveToPosition(messageInfos.size());
            } else if (content.indexOf("[huabanoffline]") >= 0 || content.indexOf(Constant.ARY_DICTATE[1]) >= 0) {  //离开
                UserProfile pro = new UserProfile();
                pro.avatar = c.msgContent.getUser().getIcon();
                pro.id = c.msgContent.getUser().getId();
                pro.nickname = c.msgContent.getUser().getName();
                // A leave removes the user from the online row if present and adds no barrage
                // line.
                if (onlineuserlist.contains(pro)) {
                    onlineuserlist.remove(pro);
                    onlineadapter.notifyDataSetChanged();
                }

            } else if (content.indexOf("[animation]") >= 0 || content.indexOf("animation|") >= 0 || content.indexOf(Constant.ARY_DICTATE[2]) >= 0) {
                // "animation|N" adds N pending hearts; for example "animation|3" adds 3. Text that
                // does not parse skips the record, and continue keeps like records out of the
                // barrage.
                if (content.indexOf("animation|") >= 0) {
                    String clickNum = content.replace("animation|", "");
                    try {
                        clickcount += Integer.parseInt(clickNum);
                    } catch (Exception e) {
                        continue;
                    }
                    continue;
                } else if (content.indexOf(Constant.ARY_DICTATE[2]) >= 0) {
                    String clickNum = content.replace(Constant.ARY_DICTATE[2], "");
                    try {
                        clickcount += Integer.parseInt(clickNum);
                    } catch (Exception e) {
                        continue;
                    }
                    continue;
                }
                // A bare [animation] marker adds a single heart.
                clickcount++;

            } else if (info.getMessageContent().indexOf("[animation]") >= 0
                    || info.getMessageContent().indexOf("[huabanoffline]") >= 0
                    || info.getMessageContent().indexOf("[huabanonline]") >= 0) {
                // break leaves the loop, so the remaining records of this batch are not processed.
                break;
            } else {
                if (messageInfos.size() >= 100) {
                    messageInfos.remove(0);
                }
                messageInfos.add(info);
                adapter.notifyDataSetChanged();
                smoothMoveToPosition(messageInfos.size());
            }
        }
    }

    /**
     * Scrolls so that item n comes into view. The callers here pass the item count, which is one
     * past the last index and so beyond every visible position, so they take the last branch.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mListView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // When n is on screen, its child's top offset is the distance that brings it to the
            // top.
            int top = mListView.getChildAt(n - firstItem).getTop();
            mListView.smoothScrollBy(0, top);
        } else {
            mListView.smoothScrollToPosition(n);
        }
    }

    //加载指定时间段内的聊天记录
    public void LoadMessageInfos(String startTime, String timelen, int pagestart) {
        // The history request for one window. The response only parses and appends to chatlist;
        // showMsgTask decides when the records are played.
        String url = ApiSetting.getChatHistoryUrl(roomId, startTime, timelen, pagestart);
        // Requests already queued under the "getStreamDetail" tag are dequeued before a new one is
        // added under the same tag; onDestroy dequeues that tag as well.
        ApiClientHelper.dequeue("getStreamDetail");
        ApiClientHelper.getApi(url, new TypeToken<List<ChatHistory>>() {

        }, new Response.Listener<ApiResult<List<ChatHistory>>>() {
            @Override
            public void onResponse(ApiResult<List<ChatHistory>> result) {
                if (!result.success) {
                    HBLog.e(TAG, "服务端错误信息LoadMessageInfos" + result.getMsg());
                } else {
                    List<ChatHistory> chatHistories = result.getResult();

                    if (result != null && result.getResult() != null) {
                        for (ChatHistory info : chatHistories) {
                            // Each record's content string is parsed with Gson into
                            // ChatHistory.Content. PlayData reads the user and text from
                            // msgContent.
                            ChatHistory.Content item = new Gson().fromJson(info.getContent(), new TypeToken<ChatHistory.Content>() {
                            }.getType());
                            info.msgContent = item;
                            chatlist.add(info);
                            messageCount++;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HBLog.e(TAG, "网络不给力" + volleyError.getMessage());
            }
        }, "getStreamDetail");
    }


    /**
     * Floats one heart from the like button to the top of the like panel over 4 s, fading and
     * turning 180 degrees, then removes it. The image is one of the first five entries of
     * sourcelist.
     */
    public void createRoundImage() {
        final ImageView view = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_image_item, null);
        final FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Random ra = new Random();
        int item = ra.nextInt(5);
        // The new view has not been laid out yet, so its width is 0 and the random x ranges over
        // the panel's full width.
        int item1 = ra.nextInt(chatlikelayout.getWidth() - (view.getWidth())/2);

        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x", btnChatLike.getX(), Float.parseFloat(String.valueOf(item1)));
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "y", btnChatLike.getY(), 0.0f);
        ObjectAnimator analpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator ration = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 180);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                chatlikelayout.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSetXY.playTogether(animX, animY, analpha, ration);
        animSetXY.setDuration(4000);
        animSetXY.start();
        view.setLayoutParams(parms);
        view.setImageResource(sourcelist.get(item));
        chatlikelayout.addView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dequeues the requests tagged with this fragment (profile, stream and room) and any
        // pending chat-history request.
        ApiClientHelper.dequeue(this);
        ApiClientHelper.dequeue("getStreamDetail");
        mHandler.removeCallbacksAndMessages(null);
    }

    //水平移动动画
    private void tranAnim(View view1) {
        AnimatorSet transet = new AnimatorSet();
        // Slides a new gift row in from 500 px to the left over 500 ms, slowing as it arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view1, "translationX", -500, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        transet.play(animator);
        transet.start();
    }

    //弹跳动画
    private void BounceAnim(View view2) {
        boset = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view2, "scaleX", 2f, 0.5f, 1f);
        animator1.setDuration(300);
        animator1.setInterpolator(new BounceInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view2, "scaleY", 2f, 0.5f, 1f);
        animator2.setDuration(300);
        animator2.setInterpolator(new BounceInterpolator());
        boset.play(animator1).with(animator2);
        boset.start();
        boset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (queue.size() > 0) {
                    // The finished bounce consumes the queue head and records its userId+giftId
                    // key in LastId, then the next queued event, if any, is shown at once.
                    LastId = queue.getFirst().getUserId() + queue.getFirst().getGifItem().id;
                    queue.remove();
                }
                if (queue.size() > 0) {
                    showDSAnim(queue.getFirst().getUserId(), queue.getFirst().getGifItem().id, queue.getFirst().getHead(), queue.getFirst().getName(), queue.getFirst().getvSing());
                }
            }
        });
    }

    //删除礼品View
    private void deleteGiftView(final View view) {
        // Fades a gift row out over 500 ms. When the fade ends it removes the row and its giftMap
        // entry, then either shows the next queued gift or resets the chain state.
        if (view != null) {
            final String tag = (String) view.getTag();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
            alphaAnim.setDuration(500);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animLayout.removeView(view);
                    giftMap.remove(tag);
                    if (queue.size() > 0) {
                        showDSAnim(queue.getFirst().getUserId(), queue.getFirst().getGifItem().id, queue.getFirst().getHead(), queue.getFirst().getName(), queue.getFirst().getvSing());
                    } else {
                        LastId = "";
                        isFrist = true;
                    }
                    Log.e("我的Tag finish", "giftMap size:" + giftMap.size());
                }
            });
            alphaAnim.start();
            // The running fade is stored on the view so that showDSAnim can stop it if the same
            // gift repeats while it is fading.
            view.setTag(R.string.search_hot_tag, alphaAnim);
        }
    }

    //显示礼物动画
    private void showDSAnim(String userId, final int id, final String head, final String vName, final int vSing) {
        // A live view of giftMap's keys, so removals made further down are reflected here.
        final Set<String> set = giftMap.keySet();
        int count = animLayout.getChildCount();
        View view = animLayout.findViewWithTag(userId + id);
        // No row carries this key yet, so one is inflated and given a fresh 3 s MyTimer stored
        // under the same key.
        if (view == null) {
            Log.e("我的Tag showDSAnim", "View 为空");
            // The fragment is no longer attached, so nothing can be inflated and the event is
            // dropped.
            if (getContext() == null) {
                return;
            }
            view = LayoutInflater.from(getContext()).inflate(R.layout.ds_anim_layout, null);
            final CircleImageView face = (CircleImageView) view.findViewById(R.id.head_image);
            face.setIsShowVip(vSing);
            String url;
            if (!StringUtil.isNullOrEmpty(head)) {
                url = head;
            } else {
                url = "";
            }
            Glide.with(getActivity().getApplicationContext())
                    .load(url).asBitmap()
                    .placeholder(R.drawable.default_head_60x60).
                    diskCacheStrategy( DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(face);
            final TextView nametext = (TextView) view.findViewById(R.id.name_text);
            nametext.setText(vName);
            TextView giftText = (TextView) view.findViewById(R.id.pre_text);
            giftText.setText("送了一个" + DsMap.get(id).name);
            view.setTag(userId + id);
            timer = new MyTimer(3000, 1000, view);
            timerMap.put(userId + id, timer);
            Log.e("我的Tag showDSAnim", "giftMap size:" + giftMap.size());
            if (giftName.size() >= 2) {
                giftName.remove(0);
                giftName.add("" + id);
            } else {
                giftName.add("" + id);
            }
        }
        final ImageView ds = (ImageView) view.findViewById(R.id.ds_image_layout);
        // The pair is already on screen, so it is treated as a repeat.
        if (set.contains(userId + id)) {
            TextView numView = (TextView) giftMap.get(userId + id);
            String numText = numView.getText().toString();
            // Expects text such as "x3": the first character is dropped, so "x3" becomes "x4".
            int num = Integer.valueOf(numText.substring(1)) + 1;
            numView.setText("x" + num);

            BounceAnim(numView);
            MyTimer myTimer = timerMap.get(userId + id);
            HBLog.e("我的Tag", "set.contains(id + gift)");
            if (myTimer != null) {
                // Removing the fade's listeners before stopping it keeps the row and its giftMap
                // entry from being deleted; the timer then restarts the full 3 s.
                if (view.getTag(R.string.search_hot_tag) instanceof ObjectAnimator) {
                    ObjectAnimator animator = ((ObjectAnimator) view.getTag(R.string.search_hot_tag));
                    animator.removeAllListeners();
                    animator.start();
                    animator.cancel();
                }
                HBLog.e("我的Tag", "myTimer != null");
                myTimer.cancel();
                myTimer.start();
            }
            HBLog.e("我的Tag", "myTimer == null");
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 25, 0, 0);
            view.setLayoutParams(lp);
            TextView textView = (TextView) view.findViewById(R.id.size);
            tranAnim(view);
            BounceAnim(textView);
            // Once two rows are showing, the oldest (child 0) is evicted together with its giftMap
            // entry and timer, so at most two rows remain.
            if (count >= 2) {
                String evictedTag = (String) animLayout.getChildAt(0).getTag();
                animLayout.removeViewAt(0);
                giftMap.remove(evictedTag);
                MyTimer evictedTimer = timerMap.remove(evictedTag);
                if (evictedTimer != null) {
                    evictedTimer.cancel();
                }
            }
            // Whichever path runs, the new row ends up as the last child of animLayout.
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (!view.equals(animLayout.getChildAt(i))) {
                        animLayout.removeView(view);
                        animLayout.addView(view);
                    }
                }
            } else {
                animLayout.removeView(view);
                animLayout.addView(view);
            }
            // Registered with its count view so that a later repeat of this pair takes the counter
            // branch.
            giftMap.put(userId + id, textView);
            timer.start();
            //通过延时,让控件重新完成加载.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(DsMap.get(id).xxhImg)
                            .asBitmap()
                            .diskCacheStrategy( DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ds);
                }
            }, 200);
        }
        Log.e("我的Tag showDSAnim", "子布局数量：" + animLayout.getChildCount());
    }


    private void getRoomInfo() {
        ApiClientHelper.getApi(ApiSetting.getRoomInfo(roomId), new TypeToken<RoomInfo>() {
        }, new Response.Listener<ApiResult<RoomInfo>>() {
            @Override
            public void onResponse(ApiResult<RoomInfo> result) {
                if (result.success) {
                    // Sets the coin total as text straight from the response; on a network error
                    // the label keeps its layout text.
                    mTvTotalGetGold.setText(result.getResult().goldCoins);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, RepayFragment.this);
    }


    /**
     * Counts down a gift row's display time. Ticks only log, and the finish starts the fade in
     * deleteGiftView, so a row stays 3 s after its last repeat plus 0.5 s of fading.
     */
    class MyTimer extends CountDownTimer {

        private View layout;

        /**
         * @param millisInFuture    表示以「 毫秒 」为单位倒计时的总数
         *                          例如 millisInFuture = 1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
         *                          例如: countDownInterval = 1000 ; 表示每 1000 毫秒调用一次 onTick()
         */
        public MyTimer(long millisInFuture, long countDownInterval, View layout) {
            super(millisInFuture, countDownInterval);
            this.layout = layout;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("我的Tag", "倒计时：" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Starts the fade and removal of the row that this timer was created for.
            deleteGiftView(layout);
        }
    }
}

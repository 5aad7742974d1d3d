/*
 * Drives the chat overlay shown over a recorded live stream: once init is called it loads the
 * streamer, room, income and talent details, and replays the stored chat in step with the video. A
 * repeating task reads the player position every 5 seconds and requests the chat history for the
 * next 5-second window. Results queue in mChatList, and a second task drains that queue in batches
 * every 500 ms through showMessage. showMessage sorts each message by its content markers into
 * gift animations, join and leave updates of the viewer strip, like bursts, danmaku rows or plain
 * chat lines, and appends the visible ones to mMessageList. clean and onOrientationChange show or
 * hide the overlay views together, and the layout is inflated for portrait or landscape from the
 * activity's requested orientation.
 */
package com.sellevo.mocon.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.NearByItemAdapter;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.DSBActivity;
import com.sellevo.mocon.core.adapter.BarrageAdapter;
import com.sellevo.mocon.core.fragment.helper.GiftHelper;
import com.sellevo.mocon.core.fragment.helper.NewRewardAnimHelper;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.model.DanmakuInfo;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.model.LiveShowTalentInfo;
import com.sellevo.mocon.core.model.MessageExtra;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.model.RoomInfo;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ChatUserLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.SoundManager;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.TipWordUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.CupidAnimView;
import com.sellevo.mocon.core.view.DanmakuAnimView;
import com.sellevo.mocon.core.view.FullScreenAnimView;
import com.sellevo.mocon.core.view.JoinAnimView;
import com.sellevo.mocon.core.view.LikeAnimView;
import com.sellevo.mocon.core.view.StarAnimView;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.video.MediaController;
import com.sellevo.mocon.model.ChatHistory;
import com.ksyun.media.player.KSYMediaPlayer;
import com.will.network.images.round.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 回放
 */
public class ReplayFragment extends BaseFragment {
    private static final String TAG = "RepayFragment";
    /**
     * Tag for chat history requests, kept apart from the fragment-tagged requests so onDestroy can
     * cancel them separately.
     */
    private static final String REQ_MESSAGE = "reqMessage";

    /**
     * Gifts keyed by gift id; showMessage looks up the number found after the first "|" of a
     * reward message here.
     */
    private SparseArray<GiftItem> mGiftMap;
    //把消息缓存起来,共用BarrageAdapter
    private List<MessageInfo> mMessageList;
    /**
     * Viewers shown in the horizontal strip; join messages add to it and leave messages remove
     * from it.
     */
    private List<UserProfile> mUserList;
    private NearByItemAdapter mUserAdapter;
    private BarrageAdapter mMsgAdapter;
    /**
     * Player handed in through init; MessageTask reads its current position to choose which chat
     * window to fetch.
     */
    private KSYMediaPlayer mVideoView;
    @Bind(R.id.list_chat)
    protected RecyclerView mRvMessage;

    @Bind(R.id.topLayout)
    protected View topLayout;
    @Bind(R.id.anim_cupid)
    protected CupidAnimView mAnimCupid;
    @Bind(R.id.anim_star)
    protected StarAnimView mAnimStar;
    @Bind(R.id.anim_layout)
    protected LinearLayout mAnimLayout;
    @Bind(R.id.anim_other)
    protected FullScreenAnimView mAnimOther;
    @Bind(R.id.chat_online_list)
    protected RecyclerView mRvUserOnline;
    @Bind(R.id.anim_join)
    protected JoinAnimView mAnimJoin;
    @Bind(R.id.anim_like)
    protected LikeAnimView mAnimLike;
    @Bind(R.id.fragment_barrage_focus)
    public TextView mBtnFocus;
    @Bind(R.id.chat_close)
    protected ImageView mBtnClose;
    @Bind(R.id.chat_barrage_online)
    protected TextView mTvCount;
    @Bind(R.id.chat_barrage_username)
    protected TextView mTvName;
    @Bind(R.id.chat_click_view)
    protected View mClickView;
    @Bind(R.id.chat_user_head)
    protected CircleImageView mCivAvatar;
    @Bind(R.id.anim_danmaku_first)
    protected DanmakuAnimView mDanmakuRowOne;
    @Bind(R.id.anim_danmaku_second)
    protected DanmakuAnimView mDanmakuRowTwo;
    private NewRewardAnimHelper mRewardHelper;
    @Bind(R.id.ll_reward_user)
    protected LinearLayout mLlRewardInfo;
    @Bind(R.id.room_money_text)
    protected LinearLayout mLlMoney;
    @Bind(R.id.btn_clean)
    protected ImageView mBtnClean;
    @Bind(R.id.btn_show_share)
    protected ImageView mBtnShare;
    @Bind(R.id.live_talent_bt)
    protected TextView mTvTalent;
    @Bind(R.id.tv_total_get_money)
    protected TextView mTvMoney;
    @Bind(R.id.replayController)
    protected MediaController mController;
    @Bind(R.id.lt_date)
    protected LinearLayout mLlDate;
    @Bind(R.id.tv_id)
    protected TextView mTvId;
    @Bind(R.id.tv_date)
    protected TextView mTvDate;
    private FrameLayout mFrameLayout;
    private View mRootView;
    private boolean mIsLandscape;
    /**
     * Serves both as the polling period of MessageTask and as the length in ms of each requested
     * chat window.
     */
    private static final long INTEVAL_MSG_TASK = 5000;
    private static final long INTEVAL_SHOW_MSG_TASK = 500; // 毫秒
    /**
     * Queue of fetched history entries waiting to be shown; reqMessage appends to the end and
     * ShowMsgTask removes from the front.
     */
    public List<ChatHistory> mChatList = new ArrayList<>();
    private Gson mGson;
    private String mRoomId, mStreamId, mChatRoomId;
    private StreamModel mStreamModel;
    private UserProfile mCurrentUser, mZbUser;
    private String mZbId;
    /**
     * Batch size per ShowMsgTask tick, recomputed by reqMessage from the queue length each time a
     * response arrives.
     */
    private int mMsgCount;
    /**
     * Creation time as a string of epoch milliseconds; null or empty leaves the date view
     * untouched.
     */
    private String mCreateTime = null;
    /**
     * Likes collected from the current like message; reset to 0 as soon as an animation is
     * triggered.
     */
    private int mLikeRecvNum = 0;
    /**
     * Set once talent info arrives, so clean only toggles the talent label when it has content.
     */
    private boolean bTalentShow = false;
    /**
     * Set by refreshMoconId, so clean only toggles the ID label once an ID has been shown.
     */
    private boolean mHaveId = false;
    /**
     * When true, clean makes the overlay views VISIBLE; when false, clean hides them.
     */
    public boolean mIsCleaned = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; reqZbUser compares the streamer id with this user's id, so a logged-in
        // user is expected.
        mCurrentUser = LoginManager.getUser();
        mGiftMap = GiftHelper.getInstance().getGiftMap(getActivity());
        mGson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A bare container is returned so initView can replace the inflated layout without a new
        // root view.
        mFrameLayout = new FrameLayout(getActivity());
        initView(inflater);
        //观众聊天界面，获取历史消息
        mHandler.post(MessageTask);

        // MessageTask, posted just above, runs after this method returns and reads mVideoView, so
        // init must have supplied the player before the handler runs it.
        return mFrameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(MessageTask);
        mHandler.removeCallbacks(ShowMsgTask);
        // Clearing every callback also drops the one-off runnables posted for join and danmaku
        // animations, which would otherwise touch views unbound on the next line.
        mHandler.removeCallbacksAndMessages(null);
        ChatUserLayout.destory();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests from the other methods are tagged with the fragment itself; chat history uses
        // REQ_MESSAGE, so both tags are dequeued.
        ApiClientHelper.dequeue(this);
        ApiClientHelper.dequeue(REQ_MESSAGE);
        if (mRewardHelper != null) {
            mRewardHelper.destory();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_barrage_focus:
                // Following needs the streamer profile from reqZbUser; taps before it arrives are
                // ignored.
                if(mZbUser != null) {
                    reqFollow(mZbUser.id);
                }
                break;
            case R.id.room_money_text:
                if(mZbUser != null) {
                    // Opens DSBActivity for the streamer, passing the streamer id under the "id"
                    // extra.
                    Intent intent = new Intent(getActivity(), DSBActivity.class);
                    intent.putExtra("id", mZbUser.id);
                    startActivity(intent);
                }
                break;
            case R.id.btn_clean:
                clean();
                break;
            case R.id.btn_show_share:
                ShareLayout layout = ShareLayout.show(getActivity(),new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int type) {
                        // The share callback acts only once reqLiveRoomDetail has stored the
                        // stream model; the chosen share type is passed through to SocialUtils
                        // unchanged.
                        if (mStreamModel != null) {
                            ShareObj shareObj = new ShareObj();
                            shareObj.setShareStyle(1);
                            shareObj.setShareId(mStreamModel.trendId);
                            shareObj.setShareTitle(mStreamModel.title);
                            shareObj.setShareDesc(mStreamModel.title);
                            shareObj.initTrends(mStreamModel);
                            SocialUtils.share(getActivity(),type,shareObj);
                        }
                    }
                });
                layout.setBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
                layout.alertLayout.setCancelBtBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point: stores the ids and player, then fires four independent requests whose
     * responses may arrive in any order. reqZbUser uses the zbid argument, while reqLiveRoomDetail
     * may later replace mZbId with the stream's user id.
     */
    public void init(String streamId, String roomId, String chatRoomId, KSYMediaPlayer videoView, String zbid, String createTime) {
        mStreamId = streamId;
        mRoomId = roomId;
        mChatRoomId = chatRoomId;
        mVideoView = videoView;
        mCreateTime = createTime;
        mZbId = zbid;
        reqLiveRoomDetail(mRoomId);
        reqZbUser();
        reqRoomInfo();
        reqTalentInfo();
        // Also called from initView; this call covers views that were bound before the creation
        // time was known.
        refreshDateView(mCreateTime);
    }

    private void initView(LayoutInflater inflater) {
        // The helper is built around the old mAnimLayout, so it is destroyed before that layout is
        // discarded and a new one is bound.
        if (mRewardHelper != null) {
            mRewardHelper.destory();
        }
        mFrameLayout.removeAllViews();
        int layout = R.layout.fragment_barrage_replay;

        // The layout choice uses the activity's requested orientation, not the current
        // configuration.
        mIsLandscape = this.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (mIsLandscape) {
            layout = R.layout.fragment_barrage_replay_land;
        }
        mRootView = inflater.inflate(layout, null);
        mFrameLayout.addView(mRootView);
        // Rebinding points every @Bind field at the new layout's views, replacing references into
        // the discarded one.
        ButterKnife.bind(this, mRootView);
        mRewardHelper = new NewRewardAnimHelper(mAnimLayout);
        initComponent();
        // Date and ID are reapplied because a rebuilt layout starts without them.
        refreshDateView(mCreateTime);
        refreshMoconId();
    }

    private void initComponent() {
        // Fresh lists on every build, so rebuilding the view starts with an empty viewer strip and
        // chat.
        mUserList = new ArrayList<UserProfile>();

        mUserAdapter = new NearByItemAdapter(getContext(), mUserList);
        if (mRvUserOnline != null) {

            mRvUserOnline.setAdapter(mUserAdapter);
            //设置布局管理器
            LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
            // 0 is LinearLayoutManager.HORIZONTAL, so viewer avatars scroll sideways.
            linearLayoutManager.setOrientation(0);
            mRvUserOnline.setLayoutManager(linearLayoutManager);
        }

        mBtnShare.setOnClickListener(this);
        mLlMoney.setOnClickListener(this);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mBtnClean.setOnClickListener(this);
        mRvMessage.setOnClickListener(this);
        mBtnFocus.setOnClickListener(this);
        mMessageList = new ArrayList<>();
        mMsgAdapter = new BarrageAdapter(getContext(), mMessageList);

        if (mRvMessage != null) {
            LinearLayoutManagerWrapper llManager = new LinearLayoutManagerWrapper(getActivity());
            // Stacking from the end keeps the newest messages anchored at the bottom of the chat
            // list.
            llManager.setStackFromEnd(true);
            //设置布局管理器
            mRvMessage.setLayoutManager(llManager);
            mRvMessage.setAdapter(mMsgAdapter);
            // The entry tip is appended as a chat line with fixed yellow text colour; it is the
            // entry that the cap and rewind logic keep at index 0.
            TipWordUtil.useTipWord("live_enter_room", new TipWordUtil.CallBack() {
                @Override
                public void result(String value) {
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setMessageContent(value);
                    messageInfo.setMessageContentColor("#fef850");
                    mMessageList.add(messageInfo);
                    mMsgAdapter.notifyDataSetChanged();
                }
            });
        }
        //隐藏之前的
        mLlRewardInfo.setVisibility(View.GONE);

        // Only horizontal swipes act, and only while topLayout is visible, which
        // onOrientationChange limits to portrait.
        mClickView.setOnTouchListener(new BaseActivity.LiveGesture(getActivity(), new BaseActivity.LiveGesture.LiveGestureListener() {
            @Override
            public void tap() {

            }

            @Override
            public void left() {
                if (topLayout.getVisibility() != View.GONE) {
                    // A left swipe sets mIsCleaned to true, so clean shows the overlay; a right
                    // swipe sets it to false and hides it.
                    mIsCleaned = true;
                    clean();
                }
            }

            @Override
            public void right() {
                if (topLayout.getVisibility() != View.GONE) {
                    mIsCleaned = false;
                    clean();
                }
            }

            @Override
            public void up() {

            }

            @Override
            public void down() {

            }
        }));
        mClickView.setLongClickable(true);

    }

    private void refreshMoconId() {
        // Runs from both initView and reqZbUser, so the ID appears whichever of view binding and
        // profile loading finishes last.
        if (mTvId != null && mZbUser != null && mZbUser.moconId != null) {

            mTvId.setText("ID:" + mZbUser.moconId);
            mTvId.setVisibility(View.VISIBLE);
            mHaveId = true;
        }
    }

    private void refreshDateView(String createTime) {
        // createTime is parsed as epoch milliseconds; a non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(createTime)) {
            // Pattern gives a two-digit year, month and day joined by slashes.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd");
            long time = Long.parseLong(createTime);

            String date = sDateFormat.format(new Date(time));
            mTvDate.setText(date);
        }
    }

    /**
     * Branches are tested in order and the first match wins; the unknown-gift, leave, like and
     * other-marker branches return early, so only the remaining cases reach the chat list.
     */
    private void showMessage(final MessageInfo message) {
        MessageExtra mExtra;
        // With extra JSON the level comes from it; if parsing fails the level stays as it was, and
        // without extra it is set to 1.
        if (!StringUtil.isNullOrEmpty(message.getMessageExtra())) {
            mExtra = getMessageExtra(message.getMessageExtra());
            if (mExtra != null) {
                message.userLevel = mExtra.getUserLevel();
            }
        } else {
            message.userLevel = 1;
        }

        String content = message.getMessageContent();
        if (message.messageContent.startsWith("`\u001b:reward")) {
            final GiftItem gift;
            String[] infos = message.messageContent.split("\\|");
            if (infos != null && infos.length > 1 && StringUtil.isNumeric(infos[1])) {
                gift = mGiftMap.get(Integer.parseInt(infos[1]));
            } else {
                gift = null;
            }
            // A non-numeric id or an id missing from mGiftMap drops the message with no animation
            // and no chat line.
            if (gift == null) {
                return;
            }
            DaShangInfo info = new DaShangInfo();
            info.setUserId(message.getUserid());
            info.setHead(message.getUserFace());
            // Sender names are cut with getLimitLenthString to a limit of 6 before display in
            // animations.
            info.setName(StringUtil.getLimitLenthString(message.getUsername(), 6));
            info.setGifItem(gift);
            if (infos.length > 2) {
                info.setvSing(Integer.parseInt(infos[2]));
            }
            //打开播放动画使用的代码
            if (gift.id == 9) {
                // Gifts 9 and 10 use dedicated views plus a sound; gifts 4, 23, 29 and 30 use the
                // full-screen view; every other gift is queued in the reward helper. Each
                // dedicated view hides itself again in onAnimationEnd.
                mAnimCupid.setVisibility(View.VISIBLE);
                mAnimCupid.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimCupid.setVisibility(View.GONE);
                    }
                });
                mAnimCupid.startAnim(info);
                SoundManager.getInstance().playSound(1);
            } else if (gift.id == 10) {
                mAnimStar.setVisibility(View.VISIBLE);
                mAnimStar.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimStar.setVisibility(View.GONE);
                    }
                });
                mAnimStar.startAnim(info);
                SoundManager.getInstance().playSound(0);
            } else if (gift.id == 4
                    || gift.id == 23
                    || gift.id == 29
                    || gift.id == 30) {
                mAnimOther.setVisibility(View.VISIBLE);
                // The full-screen view is given mLlRewardInfo, the layout that initComponent hid.
                mAnimOther.setRewardLayout(mLlRewardInfo);
                mAnimOther.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimOther.setVisibility(View.GONE);
                    }
                });
                mAnimOther.startAnim(info);
            } else {
                mRewardHelper.addRewardAnim(info);
            }
            // The chat line shows "送了一个" plus the gift name, with message type 3.
            message.setMessageContent("送了一个" + gift.name);
            message.messageType = 3;

        } else if (message.messageContent.indexOf("来了") >= 0 || message.messageContent.indexOf("[huabanonline]") >= 0 || message.messageContent.indexOf("`\u001b:online") >= 0) {

            // Join detection matches "来了" anywhere in the text as well as the two online markers;
            // duplicate checks depend on UserProfile equality.
            UserProfile pro = new UserProfile();
            pro.avatar = message.getUserFace();
            pro.id = message.getUserid();
            pro.setNickname(message.getUsername());
            // The "online rich" variant becomes type 4 with a formatted gold-light entry line and
            // a join animation.
            if (message.messageContent.indexOf("`\u001b:online rich") >= 0) {
                if (!mUserList.contains(pro)) {
                    mUserList.add(pro);
                    mUserAdapter.notifyDataSetChanged();
                }
                final String username = StringUtil.getLimitLenthString(message.getUsername(), 6);
                message.messageType = 4;
                message.setMessageContent(String.format("一道金光闪过, %s进入了直播间", username));
                // The join animation is posted and runs only if the fragment is resumed when the
                // runnable executes.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            mAnimJoin.addAnim(username, String.valueOf(message.userLevel));
                        }
                    }
                });
            } else {
                if (!mUserList.contains(pro)) {
                    mUserList.add(pro);
                    mUserAdapter.notifyDataSetChanged();
                }
                // Other joins become type 6 and their text is replaced by "来了".
                message.messageType = 6;
                message.setMessageContent("来了");
            }
        } else if (message.messageContent.indexOf("[关注了播主]") >= 0 || message.messageContent.indexOf("`\u001b:subscribe") >= 0) {
            // Follow events are normalised to type 1 with a fixed text; share events below get
            // type 2.
            message.messageType = 1;
            message.setMessageContent("[关注了播主]");

        } else if (message.messageContent.indexOf("[分享了这个直播]") >= 0 || message.messageContent.indexOf("`\u001b:share") >= 0) {
            message.messageType = 2;
            message.setMessageContent("[分享了这个直播]");

        } else if (message.messageContent.indexOf("[huabanoffline]") >= 0 || message.messageContent.indexOf("`\u001b:offline") >= 0) {
            // A leave message only updates the viewer strip and never shows as a chat line.
            UserProfile pro = new UserProfile();
            pro.avatar = message.getUserFace();
            pro.id = message.getUserid();
            pro.setNickname(message.getUsername());
            if (mUserList.contains(pro)) {
                mUserList.remove(pro);
                mUserAdapter.notifyDataSetChanged();
            }

            return;

        } else if (message.messageContent.indexOf("[animation]") >= 0 || message.messageContent.indexOf("animation|") >= 0 || message.messageContent.indexOf("`\u001b:likes|") >= 0) {

            // Counts follow the prefix, e.g. "animation|5" adds 5; "[animation]" adds 1; a
            // non-numeric count adds nothing, so no animation plays for it.
            if(message.messageContent.indexOf("animation|") >= 0){
                String clickNum = message.messageContent.replace("animation|","");
                if (!StringUtil.isNullOrEmpty(clickNum) && StringUtil.isNumeric(clickNum)) {
                    mLikeRecvNum += Integer.parseInt(clickNum);
                }
            }
            else if(message.messageContent.indexOf("`\u001b:likes|") >= 0) {
                String clickNum = message.messageContent.replace("`\u001b:likes|","");

                if (!StringUtil.isNullOrEmpty(clickNum) && StringUtil.isNumeric(clickNum)) {
                    mLikeRecvNum += Integer.parseInt(clickNum);
                }
            }
            else {
                mLikeRecvNum++;
            }

            // The counter is reset right after the animation starts, so each like message produces
            // its own burst.
            if (mLikeRecvNum > 0) {
                mAnimLike.addLikeAnim(mLikeRecvNum);
                mLikeRecvNum = 0;
            }
            return;
        } else if (content.indexOf("`\u001b:danmaku") >= 0) {
            // Field 1 after the danmaku marker becomes both the chat text and the floating
            // danmaku; messages without it fall through unchanged to the chat list.
            String[] infos = content.split("\\|");
            if (infos != null && infos.length > 1) {
                message.setMessageContent(infos[1]);

                final DanmakuInfo info = new DanmakuInfo();
                info.setAvatar(message.getUserFace());
                info.setContent(infos[1]);
                info.setUserName(StringUtil.getLimitLenthString(message.getUsername(), 6));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            // rowOneShow is flipped inside the posted runnable, so successive
                            // danmaku alternate between the two rows; messages skipped while not
                            // resumed do not flip it.
                            if (rowOneShow) {
                                mDanmakuRowOne.addAnim(info);
                            } else {
                                mDanmakuRowTwo.addAnim(info);
                            }
                            rowOneShow = !rowOneShow;
                        }
                    }
                });
            }
        } else if (message.messageContent.indexOf("`\u001b") >= 0) {
            // Any other control marker is dropped without a chat line.
            return;
        }


        // The cap keeps the list at no more than 201 entries: at 201 one entry is removed before
        // the new one is added.
        if (mMessageList.size() > 200) {
            // 超过200条时移除第二条（保留第一条提示语）
            mMessageList.remove(1);
        }
        mMessageList.add(message);
        mMsgAdapter.notifyDataSetChanged();
        // Scrolls so the message just added is in view.
        mRvMessage.smoothScrollToPosition(mMessageList.size());
    }

    public void clean() {

        int mVisiblility;
        // mIsCleaned true means show and false means hide; every toggled view gets the same
        // visibility.
        if(mIsCleaned)
            mVisiblility = View.VISIBLE;
        else
            mVisiblility = View.GONE;
        // The share button is only toggled when both users are known and the viewer is not the
        // streamer, since reqZbUser hides it for the streamer's own stream.
        if(mZbUser != null && LoginManager.getUser() != null ) {
            if (!LoginManager.getUser().id.equals(mZbUser.id))
                mBtnShare.setVisibility(mVisiblility);
        }

        if(mHaveId) {
            mTvId.setVisibility(mVisiblility);
        }
        if(bTalentShow) {
            mTvTalent.setVisibility(mVisiblility);
        }
        mAnimLike.setVisibility(mVisiblility);
        mAnimLayout.setVisibility(mVisiblility);
        mAnimJoin.setVisibility(mVisiblility);
        mLlMoney.setVisibility(mVisiblility);
        mRvMessage.setVisibility(mVisiblility);
        mController.setVisibility(mVisiblility);
        mRvUserOnline.setVisibility(mVisiblility);
        mRvMessage.setVisibility(mVisiblility);
        mLlDate.setVisibility(mVisiblility);
        mDanmakuRowOne.setVisibility(mVisiblility);
        mDanmakuRowTwo.setVisibility(mVisiblility);
    }

    private void reqZbUser() {
        ApiClientHelper.getApi(ApiSetting.userDetail(mZbId), new TypeToken<UserProfile>() {
                }, new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> result) {
                        // Server failures are only logged; the header stays empty until a later
                        // successful call.
                        if (!result.success) {
                            HBLog.e(TAG, "服务端错误信息" + result.getMsg());
                        } else {
                            mZbUser = result.getResult();
                            if (mZbUser != null) {
                                // The follow button is hidden for the viewer's own stream or when
                                // already followed, and shown otherwise.
                                if (mZbUser.id.equals(mCurrentUser.id)) {
                                    mBtnFocus.setVisibility(View.GONE);
                                } else if ((mZbUser == null || !mZbUser.isFollowed())) {
                                    mBtnFocus.setVisibility(View.VISIBLE);
                                } else {
                                    mBtnFocus.setVisibility(View.GONE);
                                }

                                refreshMoconId();

                                if (mCurrentUser.id.equals(mZbUser.id)) {
                                    mBtnShare.setVisibility(View.GONE);
                                }

                                mTvName.setText(mZbUser.getNickname());
                                mCivAvatar.setIsShowVip(mZbUser.vSign);
                                String url = StringUtil.isNullOrEmpty(mZbUser.avatar) ? "" : mZbUser.avatar;
                                // The avatar loads through the application context with a default
                                // head placeholder, full disk caching and a fade-in.
                                Glide.with(getActivity().getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(mCivAvatar);
                                // Tapping the avatar opens the streamer card; onDestroyView calls
                                // ChatUserLayout.destory to tear it down.
                                mCivAvatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatUserLayout.show(getContext(), mZbUser);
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
                }, this);
    }

    private void reqLiveRoomDetail(String roomId) {
        ApiClientHelper.getApi(ApiSetting.getLiveRoom(roomId), new TypeToken<StreamModel>() {
                }, new Response.Listener<ApiResult<StreamModel>>() {
                    @Override
                    public void onResponse(ApiResult<StreamModel> result) {
                        if (!result.success) {
                            HBLog.e(TAG, "服务端错误信息" + result.getMsg());
                        } else {
                            // The stream model feeds the share callback; its hotIndex is shown as
                            // the count, and its user id replaces mZbId.
                            mStreamModel = result.getResult();
                            if (mStreamModel != null) {
                                mZbId = mStreamModel.userId;
                                mTvCount.setText(mStreamModel.hotIndex+"");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e(TAG, "网络不给力");
                    }
                }, this);
    }
    /**
     * Takes up to mMsgCount entries from the front of mChatList per tick, skipping entries without
     * parsed content, user or text, and reposts itself every 500 ms while entries remain.
     */
    private Runnable ShowMsgTask = new Runnable() {
        @Override
        public void run() {
            int size = Math.min(mMsgCount, mChatList.size());
            while(size >0){
                size--;

                ChatHistory chatHistory = mChatList.remove(0);
                // Only entries with parsed content, a user and non-empty text become chat
                // messages; the rest are removed and dropped.
                if(chatHistory != null && chatHistory.msgContent != null && chatHistory.msgContent.getUser() != null && !TextUtils.isEmpty(chatHistory.msgContent.getContent())) {
                    MessageInfo message = new MessageInfo();
                    message.messageContent = chatHistory.msgContent.getContent();
                    message.setUsername(chatHistory.msgContent.getUser().getName());
                    message.setUserid(chatHistory.msgContent.getUser().getId());
                    message.setUserFace(chatHistory.msgContent.getUser().getIcon());
                    message.setMessageExtra(chatHistory.msgContent.getExtra());
                    showMessage(message);
                }
            }

            // With 23 queued and a batch of 3 the queue empties after 8 ticks, about 4 seconds.
            if(mChatList.size()>0)
                mHandler.postDelayed(this, INTEVAL_SHOW_MSG_TASK);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only visibility is switched here; the portrait or landscape layout is only inflated in
        // onCreateView.
        onOrientationChange(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE);
    }

    private Handler mHandler = new Handler();
    private Runnable MessageTask = new Runnable() {
        // Starts at -1 so the first run always requests, since a player position is not negative.
        private long mStartTime = -1;
        @Override
        public void run() {
            // Position in milliseconds; an unchanged position means playback has not moved, so the
            // fetch is skipped and only the next run is scheduled.
            long startTime = mVideoView.getCurrentPosition();
            // 播放位置未变化时不重复拉取同一时段的消息
            if (startTime == mStartTime) {
                mHandler.postDelayed(this, INTEVAL_MSG_TASK);
                return;
            }
            // 播放位置回退时清空消息，只保留第一条提示语
            if (mStartTime > startTime) {
                MessageInfo tip = null;
                if (!mMessageList.isEmpty()) {
                    tip = mMessageList.get(0);
                }
                mMessageList.clear();
                if (tip != null) {
                    mMessageList.add(tip);
                }
                mMsgAdapter.notifyDataSetChanged();
            }
            mStartTime = startTime;
            // For a position of 12000 this requests "12000" and "17000" with page 0, then runs
            // again 5 seconds later.
            reqMessage(String.valueOf(startTime), String.valueOf(startTime + INTEVAL_MSG_TASK), 0);
            mHandler.postDelayed(this, INTEVAL_MSG_TASK);
        }
    };

    /**
     * 聊天历史消息
     */
    public void reqMessage(final String startTime, String timelen, int pagestart) {
        // Builds the history URL from the room id, the two position strings and the page, and tags
        // the request with REQ_MESSAGE so onDestroy can cancel it.
        String url = ApiSetting.getChatHistoryUrl(mRoomId, startTime, timelen, pagestart);
        ApiClientHelper.getApi(url, new TypeToken<List<ChatHistory>>() {
                }, new Response.Listener<ApiResult<List<ChatHistory>>>() {
                    @Override
                    public void onResponse(ApiResult<List<ChatHistory>> result) {

                        if (!result.success) {
                            HBLog.e(TAG, "服务端错误信息LoadMessageInfos" + result.getMsg());

                        } else {
                            if (result != null && result.getResult() != null) {
                                List<ChatHistory> chatHistories = result.getResult();
                                for (ChatHistory info : chatHistories) {
                                    // Each entry carries its message as a JSON string, parsed into
                                    // ChatHistory.Content for ShowMsgTask to read.
                                    ChatHistory.Content item = mGson.fromJson(info.getContent(), new TypeToken<ChatHistory.Content>() {
                                    }.getType());
                                    info.msgContent = item;
                                    mChatList.add(info);
                                }

                                if( !mChatList.isEmpty()){
                                    // Batch size is the queue length divided by 10, rounded up: 23
                                    // entries give 2 plus 1, so 3 per tick and the queue drains in
                                    // about ten ticks of 500 ms.
                                    mMsgCount = (int) (mChatList.size()/10);
                                    mMsgCount = mChatList.size()%10>0 ? mMsgCount+1 : mMsgCount;

                                    // Each successful non-empty response posts ShowMsgTask again,
                                    // including when earlier entries are still waiting.
                                    mHandler.post(ShowMsgTask);
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e(TAG, "网络不给力" + volleyError.getMessage());
                    }
                }, REQ_MESSAGE);
    }
    /**
     * Lets only the first reqRoomInfo call send refresh flag 1; later calls send 0.
     */
    private boolean isFirst = true;
    private void reqRoomInfo() {
        int isRefresh = 0;
        if (isFirst) {
            isRefresh = 1;
            isFirst = false;
        }
        ApiClientHelper.getApi(ApiSetting.getRoomInfo(mRoomId, isRefresh), new TypeToken<RoomInfo>() {
                }, new Response.Listener<ApiResult<RoomInfo>>() {
                    @Override
                    public void onResponse(ApiResult<RoomInfo> result) {
                        if (result.success) {
                            // The reward income from the room info is shown as-is; failures and
                            // network errors are ignored.
                            mTvMoney.setText(result.getResult().rewardIncome);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, this);

    }
    private void reqTalentInfo() {
        ApiClientHelper.getApi(ApiSetting.getCurrentRoomTalentInfo(mRoomId), new TypeToken<LiveShowTalentInfo>() {
                }, new Response.Listener<ApiResult<LiveShowTalentInfo>>() {
                    @Override
                    public void onResponse(final ApiResult<LiveShowTalentInfo> result) {
                        if (!result.success) {
                            HBLog.e(TAG, "服务端错误信息" + result.getMsg());
                        } else {
                            LiveShowTalentInfo liveShowTalentInfo = result.getResult();
                            // Showing the talent name also sets bTalentShow, so clean toggles the
                            // label from then on.
                            if (liveShowTalentInfo != null) {
                                mTvTalent.setVisibility(View.VISIBLE);
                                mTvTalent.setText(liveShowTalentInfo.talentName);
                                bTalentShow = true;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HBLog.e(TAG, "网络不给力");
                    }
                }, this);
    }
    private void reqFollow(final String id) {

        ApiClientHelper.getApi(ApiSetting.followUser(id), new TypeToken<Integer>() {
                }, new Response.Listener<ApiResult<Integer>>() {
                    @Override
                    public void onResponse(ApiResult<Integer> result) {
                        // A server failure shows the server message as a toast; success hides the
                        // follow button and reloads the logged-in profile.
                        if (!result.success) {

                            ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());

                        } else {
                            mBtnFocus.setVisibility(View.GONE);
                            LoginManager.refreshUserProfile(getActivity());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        ToastUtil.displayLongToastMsg(getActivity(), "网络不给力");

                    }
                }, this);
    }
    /**
     * Returns null for malformed JSON, which leaves the caller's userLevel unchanged.
     */
    private MessageExtra getMessageExtra(String jsonObj) {
        try {
            MessageExtra mMessageExtra = mGson.fromJson(jsonObj, MessageExtra.class);
            return mMessageExtra;
        } catch (JsonSyntaxException e) {
            return null;
        }

    }
    /**
     * Chooses which danmaku row gets the next item; flipped after every shown danmaku.
     */
    private boolean rowOneShow = true;

    /**
     * Landscape hides the close button and top bar and sets mIsCleaned to false, so clean hides
     * the overlay; portrait sets mIsCleaned to true and restores everything. A hidden top bar also
     * disables the swipe gestures.
     */
    public void onOrientationChange(boolean isOrientationLand) {
        if(isOrientationLand) {
            mIsCleaned = false;
            mBtnClose.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }else {
            mIsCleaned = true;
            mBtnClose.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
        clean();
    }
}

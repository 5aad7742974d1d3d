/*
 * Runs the overlay of a live-stream room: chat messages, likes, gift animations, follow and share
 * buttons, the online viewer list, and the room's income and viewer counts. onCreateView binds
 * views and wires listeners, then init(streamId, roomId, chatRoomId, zbId, isViewer) must be
 * called to connect the chat helper and start the server requests. reset() stops timers and
 * animations before each init and when the view is destroyed. Outgoing actions go out as chat text
 * through sendText, and every incoming message passes through handlerReceivedMessage, which sorts
 * it by content markers, updates counters and animations, and posts the view changes to mHandler.
 * Room info and the online list refresh through requests that reschedule themselves until reset
 * clears their callbacks.
 */
package com.sellevo.mocon.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.DSBActivity;
import com.sellevo.mocon.activity.NewUserGuideActivity;
import com.sellevo.mocon.core.adapter.BarrageAdapter;
import com.sellevo.mocon.core.application.AppOpenLiveRoomHandler;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.chat.FaceRelativeLayout;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.fragment.helper.GiftHelper;
import com.sellevo.mocon.core.fragment.helper.NewRewardAnimHelper;
import com.sellevo.mocon.fragment.helper.RongClientHelper;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.DaShangInfo;
import com.sellevo.mocon.core.model.FreeGiftItem;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.model.LiveEnter;
import com.sellevo.mocon.core.model.LiveShowTalentInfo;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.model.OnLineUser;
import com.sellevo.mocon.core.model.RoomInfo;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.TalentRank;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.settings.AppSetting;
import com.sellevo.mocon.core.settings.UserGuideConfig;
import com.sellevo.mocon.core.ui.ChatUserLayout;
import com.sellevo.mocon.core.ui.GiftChooseWindow;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.SoundManager;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.TipWordUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.CupidAnimView;
import com.sellevo.mocon.core.view.JoinAnimView;
import com.sellevo.mocon.core.view.LikeAnimView;
import com.sellevo.mocon.core.view.NoticeAnimView;
import com.sellevo.mocon.core.view.OnSizeChangedLinearLayout;
import com.sellevo.mocon.core.view.StarAnimView;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.will.network.images.round.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BarrageFragment extends BaseFragment {
	@Bind(R.id.chat_panels) protected LinearLayout mLlController ;
	@Bind(R.id.btn_face) protected Button mBtnEmotion ;
	@Bind(R.id.ll_facechoose) protected View mPanelEmotion ;
	@Bind(R.id.btn_key) protected Button mBtnKey ;
	@Bind(R.id.et_sendmessage) protected EditText mContentEdit;
	@Bind(R.id.btn_send) protected Button mBtnSend ;
	@Bind(R.id.btn_clean) protected ImageView mBtnClean ;
	@Bind(R.id.btn_show_chat) protected ImageView mBtnChat ;
	@Bind(R.id.chat_close) protected ImageView mBtnChatClose ;
	@Bind(R.id.chat_click_view) protected View mClickView ;
	/**
	 * Not bound by ButterKnife; onCreateView fills it with findViewById, so it is null until then.
	 */
	public TextView mBtnFocus ;
	@Bind(R.id.gift_image) protected ImageView mBtnGift ;
	@Bind(R.id.btn_show_share)protected ImageView mBtnShare ;
	@Bind(R.id.chat_bar) protected FrameLayout mFlChatBar ;
	@Bind(R.id.list_chat) protected RecyclerView mRvMessage ;
	@Bind(R.id.show_layout) protected LinearLayout mLlLiveOperation ;
	@Bind(R.id.FaceRelativeLayout) protected FaceRelativeLayout mRlChatBar ;
	@Bind(R.id.chat_online_list) protected PagingRecyclerView mRvUserOnline ;
	@Bind(R.id.anim_like) protected LikeAnimView mAnimLike ;
	@Bind(R.id.anim_layout) protected LinearLayout mAnimLayout ;
	@Bind(R.id.anim_join) protected JoinAnimView mAnimJoin ;
	@Bind(R.id.anim_notice) protected NoticeAnimView mAnimNotice ;
	@Bind(R.id.headImage_item) protected LinearLayout mLlUserInfo ;
	@Bind(R.id.room_money_text) protected LinearLayout mLlMoney ;
	@Bind(R.id.chat_barrage_online) public TextView mTvCount ;
	@Bind(R.id.money_size) protected TextView mTvMoney ;
	@Bind(R.id.tv_date) protected TextView mTvDate ;
	@Bind(R.id.tv_id) protected TextView mTvId ;
	@Bind(R.id.lt_date) protected LinearLayout mLlDate ;
	@Bind(R.id.live_talent_bt) protected TextView mTvTalent ;
	@Bind(R.id.chat_user_head) public CircleImageView mCivAvatar ;
	@Bind(R.id.chat_barrage_username) public TextView mTvName ;
	@Bind(R.id.fragment_barrage_tap)protected RelativeLayout mLlOpration ;
	@Bind(R.id.anim_star) protected StarAnimView mAnimStar ;
	@Bind(R.id.anim_cupid)protected CupidAnimView mAnimCupid ;

	/**
	 * Set once the talent button has been shown; showLayout reads it to bring the button back
	 * after hideLayout.
	 */
	private boolean bTalentShow = false ;
	/**
	 * Set by refreshMoconId once the ID text is shown; showLayout reads it to restore the ID after
	 * hideLayout.
	 */
	private boolean mHaveId = false;

	/**
	 * Backs mMsgAdapter. Index 0 holds the welcome tip added in initComponent, and both init and
	 * the size cap keep that slot.
	 */
	private List<MessageInfo> mMessageList = new ArrayList<>() ;
	/**
	 * Likes tapped locally and not yet sent; requestLike batches them into one chat message.
	 */
	private int mLikeNum = 0 ;
	/**
	 * Likes received from others and not yet animated; handlerReceivedMessage adds to it and its
	 * posted runnable subtracts what it played.
	 */
	private int mLikeRecvNum = 0 ;

	private String mRoomId ;
	private String mChatRoomId;
	private String mStreamId = null;
	private String mZbUserId ;
	private UserProfile mCurrentUser ;
	private UserProfile mZbUser ;
	private BarrageAdapter mMsgAdapter ;

	private int mOnlineCount;
	private int mMoney;

	/**
	 * Delay in milliseconds between room info refreshes. init replaces it from the app setting
	 * (seconds × 1000) and falls back to INTEVAL_ROOM_TASK, 600000 ms, when that is zero or less.
	 */
	private long mRoomTaskInteval = 10 * 60 * 1000;
	private Runnable mRoomInfoTask;
	/**
	 * Time of the last room opened from the notice banner, used for the 5-second limit.
	 */
	private long mClickTms = 0;
	private long mLastTime = 0;

	private boolean isStart = false;
	/**
	 * True while the overlay is hidden by the clean button; btn_clean flips it.
	 */
	private boolean isClear = false;
	/**
	 * Whether the timed online-list refresh may run. It is false while the user has scrolled the
	 * list away from its first item, so a refresh does not jump the list back.
	 */
	private boolean needRefresh = true ;

	/**
	 * Carries UI work posted from the message callbacks and runs mRoomInfoTask; reset removes all
	 * of its callbacks.
	 */
	private Handler mHandler = new Handler();
	private MsgRefreshHandler refreshMsgHandler ;
	private static final int INTEVAL_ONLINE_USER_TASK = 10000;
	private static final int INTEVAL_ROOM_TASK = 10 * 60 * 1000;
	private static final String ACTION_PRIVATE_ALARM = "ACTION_PRIVATE_ALARM";
	private View mRootView;
	private RongClientHelper mRongHelper ;

	private LiveListener mLiveListener ;
	private static final int MSG_TYPE_CHAT = 1 ;
	private static final int MSG_TYPE_ONLINE_USER = 2 ;
	private static final String TAG = "BarrageFragment";
	private SparseArray<GiftItem> mGiftMap;
	public static final String MESSAGE_CONTENT_JOIN = "来了";
	public static final String MESSAGE_CONTENT_JOIN_RICH = "一道金光闪过, %s进入了直播间";
	public static final String MESSAGE_CONTENT_SHARE = "[分享了这个直播]";
	public static final String MESSAGE_CONTENT_FOLLOW = "[关注了播主]";
	/**
	 * Cap on the chat list size. Once the list holds more than this, the oldest message after the
	 * welcome tip is dropped before each add.
	 */
	public static final long MAX_MSG_COUNT = 200;

	/**
	 * Gifts waiting for a full-screen animation. Only one plays at a time, guarded by
	 * isFullAnimGoing.
	 */
	private Queue<DaShangInfo> mFullScreenGiftQueue = new LinkedList<DaShangInfo>();
	private NewRewardAnimHelper mRewardHelper;
	private GiftChooseWindow mGiftWindow;
	private LocalBroadcastManager lbm;
	private BroadcastReceiver broadcastReceiver;

	private StreamModel mStreamModel;
	/**
	 * Stops online-list requests from overlapping. It is set when a request starts and cleared by
	 * each of that request's callbacks.
	 */
	private boolean mReqUser;
	private String message_get_free_gift;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_barrage, container, false);
		ButterKnife.bind(this, mRootView);
		mBtnFocus = (TextView)mRootView.findViewById(R.id.fragment_barrage_focus);
		/*关注主播后发送关注消息*/
        lbm = LocalBroadcastManager.getInstance(getContext());
        // Handles the follow broadcast that reqFollow sends. Only a follow of this room's streamer
        // produces the follow chat message, whichever local sender broadcast USEFOLLOW.
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
				if(!StringUtil.isNullOrEmpty(intent.getStringExtra("UserFollowId"))){
					String followid = intent.getStringExtra("UserFollowId") ;
					if(mZbUserId.equals(followid)){
						sendText(Constant.ARY_DICTATE[3]);//关注主播历史文本
					}
				}
            }
        };
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("USEFOLLOW"));

		// The logged-in user is read once here. initComponent, the gesture handlers and the
		// message handling compare its id with the streamer id.
		mCurrentUser = LoginManager.getUser();
		initComponent();
		refreshDateView();
		refreshMoconId();
		// Created only once, so a second onCreateView keeps the same handler.
		if(refreshMsgHandler == null){
			refreshMsgHandler = new MsgRefreshHandler(this) ;
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView() ;
		// Viewers send the leave message while the chat helper is still connected; the helper is
		// disconnected only later, in onDestroy.
		closeChatRoom();
		reset();
		// Every request in this class passes this as its tag, which is what dequeue(this) receives
		// here.
		ApiClientHelper.dequeue(this) ;
        lbm.unregisterReceiver(broadcastReceiver);
		ChatUserLayout.destory();
		// Unbinding comes last because reset above still touches bound views.
		ButterKnife.unbind(this) ;
	}
	

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both helpers outlive the view and are torn down only here; init creates a new pair on
		// each call.
		if(mRongHelper != null){
			mRongHelper.disconnect();
		}
		if(mRewardHelper != null){
			mRewardHelper.destory();
		}
	}

	@Override
	public void onClick(View v){
		// One listener for every view registered in initComponent. The chat-root, chat-list and
		// tap-area ids all just close the chat bar.
		switch(v.getId()){
			case R.id.chat_root:
				toggleChatBar(false) ;
				break ;
			case R.id.btn_send:
				// Empty input is ignored, and the box is cleared after sending. Input is at most
				// 50 characters because of the filter set in initEdit.
				String msg = mContentEdit.getText().toString() ;
				if(!TextUtils.isEmpty(msg)){
					sendText(msg) ;
					mContentEdit.setText("");
				}
				break ;
			case R.id.fragment_barrage_focus:
				// Needs the streamer profile from reqZbUser; before it arrives the tap does
				// nothing.
				if(mZbUser != null){
					reqFollow(mZbUser.id) ;
				}
				break ;
			case R.id.list_chat:
				toggleChatBar(false) ;
				break ;
			case R.id.fragment_barrage_tap:
				toggleChatBar(false) ;
				break ;
			case R.id.btn_clean:
				// Toggles between the clean view and the full overlay.
				if (isClear){
					isClear = false;
					showLayout();
				} else{
					isClear = true;
					hideLayout() ;
				}
				break;
			case R.id.btn_show_chat:
				toggleChatBar(true) ;
				break ;
			case R.id.chat_close:
				// The host decides how to close the room; with no listener the activity is
				// finished directly.
				if(mLiveListener != null){
					mLiveListener.close() ;
				} else {
					getActivity().finish() ;
				}
				break ;
			case R.id.btn_show_share:
				// Share needs the stream detail from reqStreamDetail; until it loads, the button
				// does nothing.
				if(mStreamModel != null){
					ShareLayout layout = ShareLayout.show(getActivity(), new ShareLayout.ShareCallBack() {
						@Override
						public void share(int type) {
							if(mStreamModel != null){
								ShareObj shareObj = new ShareObj();
								shareObj.setShareStyle(1);
								shareObj.setShareId(mStreamModel.trendId);
								shareObj.setShareTitle(mStreamModel.title);
								shareObj.setShareDesc(mStreamModel.title);
								shareObj.initTrends(mStreamModel);
								SocialUtils.share(getActivity(), type, shareObj, new UMShareListener() {
									@Override
									public void onResult(SHARE_MEDIA share_media) {
										// A successful share goes through notifyShareSuccess,
										// which asks the server and then sends the chat message.
										notifyShareSuccess();
									}

									@Override
									public void onError(SHARE_MEDIA share_media, Throwable throwable) {

									}

									@Override
									public void onCancel(SHARE_MEDIA share_media) {
										// A cancelled share still sends the share chat text, the
										// same text notifyShareSuccess sends when the server
										// returns no tips.
										sendText(Constant.ARY_DICTATE[4]);
									}
								});
							}
						}
					}) ;
					layout.setBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
					layout.alertLayout.setCancelBtBackgroundColor(getResources().getColor(R.color.colorTabTextbg));
				}
				break ;
		}
	}

	/**
	 * Set by the host to receive close requests from the close button.
	 */
	public void setLiveListener(LiveListener listener){
		mLiveListener = listener ;
	}

	/**
	 * Must be called after onCreateView, because it uses the adapter and animation views bound
	 * there. isViewer picks the start-up path: viewers load the streamer profile and announce
	 * their entry, and the entry request's callbacks then start the online list and room info
	 * polling. The streamer starts both directly, with a count of 0.
	 */
	public void init(String streamId, String roomId, String chatRoomId, String zbId, boolean isViewer){
		reset(); //每次初始化之前都必须先重置
		// Keeps only the welcome tip at index 0; for example, a list of 5 messages becomes 1. A
		// list with a single entry is left as it is.
		if(mMessageList.size() > 1){
			MessageInfo temp = mMessageList.get(0) ;
			mMessageList.clear() ;
			mMessageList.add(temp) ;
			mMsgAdapter.notifyDataSetChanged();
		}

		mStreamId = streamId ;
		mRoomId = roomId ;
		mChatRoomId = chatRoomId ;
		mZbUserId = zbId ;

		mRongHelper = RongClientHelper.getInstance(getActivity(), mCurrentUser, mChatRoomId, mRoomId);
		// Routes every incoming chat message to handlerReceivedMessage through MessageReceiver.
		mRongHelper.setMsgListener(new MessageReceiver());
		mRongHelper.connect(false);
		//播主直播间初始话数据请求
		reqStreamDetail(streamId) ;
		reqTalentInfo();
		if (isViewer){
			reqZbUser() ; //请求主播信息
			reqUserIn();//观众进入直播间通知
		} else {
			mTvCount.setText("0") ;
			reqOnlineUser(0, 20); //主播在线人员列表请求
			reqRoomInfo() ; //钻石和人数请求
		}
		// Created on each init over mAnimLayout; it plays the gift animations that are not
		// full-screen.
		mRewardHelper = new NewRewardAnimHelper(mAnimLayout);
		//定时刷新房间信息
		mRoomInfoTask = new Runnable() {
			@Override
			public void run() {
				reqRoomInfo();
			}
		};
		// The setting is in seconds, so 30 gives 30000 ms.
		mRoomTaskInteval = AppSetting.getInstance().getIntSetting("app.live.online.synctime")*1000;
		if(mRoomTaskInteval <= 0){
			mRoomTaskInteval = INTEVAL_ROOM_TASK ;
		}
		// reset hid these two views; they are shown again for the new room.
		mAnimJoin.setVisibility(View.VISIBLE) ;
		mAnimNotice.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing before onCreateView or when the animation is null.
	 */
	public void startAnim(Animation anim){
		if(anim == null || mRootView == null){
			return ;
		} else {
			mRootView.startAnimation(anim);
		}
	}

	/**
	 * Brings the fragment back to a state with no pending work. mReqUser is cleared so
	 * reqOnlineUser can run again. Both handlers lose every posted task, which stops the room info
	 * polling, the online-list polling and any like batch not yet sent. Queued full-screen gifts
	 * are dropped, and the join, notice and gift views are cleared or closed.
	 */
	private void reset(){
		mReqUser = false;
		needRefresh = true ;
		mHandler.removeCallbacksAndMessages(null);
		if(refreshMsgHandler != null){
			refreshMsgHandler.removeCallbacksAndMessages(null);
		}
		if(mFullScreenGiftQueue.size() > 0){
			mFullScreenGiftQueue.clear();
		}
		if(mAnimJoin != null){
			mAnimJoin.clear() ;
			mAnimJoin.setVisibility(View.GONE);
		}
		if(mAnimNotice != null){
			mAnimNotice.clear();
			mAnimNotice.setVisibility(View.GONE);
		}
		// The window's receiver is unregistered before the reference is dropped, as in the gift
		// button handler.
		if(mGiftWindow != null){
			mGiftWindow.dismiss() ;
			mGiftWindow.unRegisterReceiver();
			mGiftWindow = null ;
		}
	}

	private void initComponent() {
		// 用户名为空时用部分手机号作为用户名
		if (StringUtil.isNullOrEmpty(mCurrentUser.getNickname())){
			mCurrentUser.setNickname(mCurrentUser.mobile.substring(0, 3) + "*" + mCurrentUser.mobile.substring(8, 11));
		}
		// Opens DSBActivity with the streamer's id; the click is ignored until reqZbUser has
		// loaded the profile.
		mLlMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mZbUser == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), DSBActivity.class);
				intent.putExtra("id", mZbUser.id);
				startActivity(intent);
			}
		});
		OnSizeChangedLinearLayout container = (OnSizeChangedLinearLayout)mRootView.findViewById(R.id.chat_root) ;
		// While the emoji panel is open the keyboard closes but the input bar must stay. So only a
		// keyboard hide with no emoji panel open closes the bar.
		container.setOnResizeListener(new OnSizeChangedLinearLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {

			}

			@Override
			public void onSoftKeyboardShow(boolean show) {
				if (show) {
					toggleChatBar(show);
				} else {
					if (!mRlChatBar.isShowEmojiLayout()) { // emoji面板显示时不收起输入栏
						toggleChatBar(show);
					}
				}
			}
		});
		container.setOnClickListener(this) ;
		mClickView.setLongClickable(true);
		// A tap sends a like when a profile is loaded and the user is not the streamer, then
		// closes the chat bar. Left and right swipes show or hide the overlay, for viewers only.
		mClickView.setOnTouchListener(new BaseActivity.LiveGesture(getActivity(), new BaseActivity.LiveGesture.LiveGestureListener() {
			@Override
			public void tap() {
				if (mZbUser != null && !mZbUser.id.equals(mCurrentUser.id)){
					requestLike();
				}
				toggleChatBar(false);
			}
			@Override
			public void left() {
				if (!mCurrentUser.id.equals(mZbUserId)){
					showLayout();
				}
			}
			@Override
			public void right() {
				if (!mCurrentUser.id.equals(mZbUserId)){
					AppGlobalSetting ags = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());
					// The viewer swipe guide opens whenever the global guide item is still empty.
					if (StringUtil.isNullOrEmpty(ags.getStringGlobalItem(UserGuideConfig.GUIDE_LIVING_KEY_VIEWER_SLIDE, null))){
						NewUserGuideActivity.showNewUserGuideActivity(getActivity(), 4);
					}
					hideLayout();
				}
			}
			@Override
			public void up() {
			}
			@Override
			public void down() {
			}
		}));

		mBtnFocus.setOnClickListener(this) ;
		mLlOpration.setOnClickListener(this) ;
		mBtnChat.setOnClickListener(this) ;
		mBtnChatClose.setOnClickListener(this) ;
		mBtnSend.setOnClickListener(this) ;
		mBtnClean.setOnClickListener(this) ;
		mBtnShare.setOnClickListener(this) ;
		if (mCurrentUser.id.equals(mZbUserId)){
			mBtnShare.setVisibility(View.VISIBLE);
		}
		mMsgAdapter = new BarrageAdapter(getContext(), mMessageList);
		LinearLayoutManagerWrapper llManager = new LinearLayoutManagerWrapper(getActivity());
		// Stacking from the end keeps the newest messages at the bottom of the list.
		llManager.setStackFromEnd(true);
		mRvMessage.setAdapter(mMsgAdapter);
		mRvMessage.setLayoutManager(llManager);
		// Touching the chat list hides the keyboard; returning false lets the list still handle
		// the touch and scroll.
		mRvMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputManager() ;
				return false;
			}
		});
		//直播间欢迎语句请求
		TipWordUtil.useTipWord("live_enter_room", new TipWordUtil.CallBack() {
			@Override
			public void result(String value) {
				MessageInfo info = new MessageInfo() ;
				info.setMessageContent(value);
				info.setMessageContentColor("#fef850");
				mMessageList.add(0, info) ;
				mMsgAdapter.notifyDataSetChanged();
			}
		}) ;
		mAnimNotice.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof String){
					// The notice's tag holds a room id. The streamer cannot leave through the
					// banner, and a notice for the current room opens nothing.
					if (mCurrentUser != null && !mCurrentUser.id.contentEquals(mZbUserId) && !((String)v.getTag()).contentEquals(mRoomId)){
						long now = System.currentTimeMillis() ;
						// Example: clicks at 0 s and 3 s open one room, and a click at 6 s opens
						// another.
						if (Math.abs(now - mClickTms) >= 5 * 1000){ // 5秒内只可打开一次房间
							mClickTms = now;
							AppOpenLiveRoomHandler handler = new AppOpenLiveRoomHandler(getActivity());
							handler.openLiveRoom((String)v.getTag());
						}
					}
				}
			}
		});
		initGiftLayout() ;
		initOnlineUser() ;//初始化在线观众列表
		initEdit() ;
	}

	private void initOnlineUser() {
		// Horizontal paged avatar list with a page size of 20. Its fetchData goes to
		// reqOnlineUser, whose mReqUser guard drops a page request made while another is still
		// running.
		mRvUserOnline.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mRvUserOnline.init(new PagingRecyclerView.SampleActionListener() {
			@Override
			public void fetchData(int start, int pageSize) {
				reqOnlineUser(start, pageSize);
			}

			@Override
			public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
				// the view used by item
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.online_user_head_list_item, parent, false);
				return new UserViewHolder(view);
			}

			@Override
			public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, Object item) {
				UserViewHolder holder = (UserViewHolder) _holder;
				final OnLineUser user = (OnLineUser) item;
				holder.mUserAvater.setIsShowVip(user.getvSign());
				String url = "";
				// A null avatar is replaced by an empty URL before Glide loads it.
				if (user.getAvatar() != null) {
					url = user.getAvatar();
				}
				Glide.with(getActivity().getApplicationContext()).load(url)
						.asBitmap().placeholder(R.drawable.default_head_60x60).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
						.animate(R.anim.fade_in_image)
						.into(holder.mUserAvater);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						ChatUserLayout.showOnlineUserInfo(getActivity(), String.valueOf(user.getUserId()));

					}
				});
			}

		}, 20);
		mRvUserOnline.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
				// Only an idle list decides. Back at the first item it refreshes now and
				// re-enables the timed refresh; anywhere else, timed refreshes are skipped.
				if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					int firstItemPos = manager.findFirstCompletelyVisibleItemPosition();
					if (firstItemPos == 0) {
						needRefresh = true;
						mRvUserOnline.refreshData();
					} else {
						needRefresh = false ;
					}
				}
			}
		});
	}

	private void initGiftLayout() {
		// Maps gift id to item; handlerReceivedMessage uses it to turn a received gift id back
		// into a GiftItem.
		mGiftMap = GiftHelper.getInstance().getGiftMap(getActivity());
		mBtnGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open window is closed and its receiver unregistered before a new one is
				// shown, so at most one exists.
				if (mGiftWindow != null){
					mGiftWindow.dismiss();
					mGiftWindow.unRegisterReceiver();
					mGiftWindow = null;
				}
				mGiftWindow = GiftChooseWindow.show(mRootView, getActivity(), mRoomId,
						null, new GiftChooseWindow.PresentGiftCallBack() {
					@Override
					public void present(GiftItem gift, int income) {
						// Gift messages take the form prefix|giftId|vSign, such as prefix|9|1,
						// with ARY_DICTATE[5] as the prefix. handlerReceivedMessage splits on | to
						// read them back.
						sendText(Constant.ARY_DICTATE[5] + "|" + gift.id + "|" + LoginManager.getUser().vSign);
					}
				});
			}
		});
	}

	private void initEdit(){
		// Caps input at 50 characters. Any editor action closes the bar without sending.
		mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		mContentEdit.requestFocus();
		mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mRlChatBar.setIsHideBar(true) ;
				toggleChatBar(false);
				return false;
			}
		});
	}

	private void refreshDateView(){
		// 直播间顶部显示日期
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yy/MM/dd");
		String   date    =   sDateFormat.format(new Date());
		mTvDate.setText(date) ;
	}

	private void refreshMoconId(){
		// Shows the ID line only when the streamer profile carries one. It runs from onCreateView
		// and again once reqZbUser loads the profile.
		if(mTvId !=null && mZbUser != null && mZbUser.moconId != null){
			mTvId.setText("ID:"+mZbUser.moconId) ;
			mTvId.setVisibility(View.VISIBLE);
			mHaveId = true;
		}
	}

	/**
	 * offset is the page size here. Each callback, on success or failure, schedules
	 * MSG_TYPE_ONLINE_USER on refreshMsgHandler 10000 ms later and clears mReqUser, which keeps
	 * the list polling every 10 seconds.
	 */
	private void reqOnlineUser(final int start, int offset){
		if(!mReqUser && !StringUtil.isNullOrEmpty(mRoomId)){
			mReqUser = true;
			ApiClientHelper.getApi(ApiSetting.getOnlinePersonNumber(mRoomId, start, offset), new TypeToken<ArrayList<OnLineUser>>() {
			}, new Response.Listener<ApiResult<ArrayList<OnLineUser>>>() {
				@Override
				public void onResponse(ApiResult<ArrayList<OnLineUser>> result) {
					Message msg = new Message();
					msg.what = MSG_TYPE_ONLINE_USER;
					refreshMsgHandler.sendMessageDelayed(msg, 10000);
					// On failure the footer is removed as well, as it is on success.
					if (!result.success) {
						mRvUserOnline.dataFetchFail(null);
						mRvUserOnline.getDataAdapter().removeFooter();
						mReqUser = false;
					} else {
						mRvUserOnline.dataFetchDone(result.getResult());
						mRvUserOnline.getDataAdapter().removeFooter();
						mReqUser = false;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Message msg = new Message();
					msg.what = MSG_TYPE_ONLINE_USER;
					refreshMsgHandler.sendMessageDelayed(msg, 10000);
					mRvUserOnline.dataFetchFail(R.string.internet_error);
					mRvUserOnline.getDataAdapter().removeFooter();
					mReqUser = false;
				}
			}, this);
		}
	}

	/**
	 * Polls income and viewer count. Each response or error posts mRoomInfoTask again after
	 * mRoomTaskInteval, so polling runs until reset clears mHandler. Each call starts a chain of
	 * its own.
	 */
	public void reqRoomInfo(){
		ApiClientHelper.getApi(ApiSetting.getRoomInfo(mRoomId, 0), new TypeToken<RoomInfo>() {
		}, new Response.Listener<ApiResult<RoomInfo>>() {
			@Override
			public void onResponse(ApiResult<RoomInfo> result) {
				if (result.success){
					mTvMoney.setText(result.getResult().rewardIncome) ;
					mTvCount.setText(result.getResult().onlineUserCount);
					// Both values are shown as received but parsed into mMoney and mOnlineCount
					// only if they are all digits. A value such as 12a leaves the old number,
					// which gift and join messages then keep adjusting.
					if(!TextUtils.isEmpty(result.getResult().rewardIncome) && TextUtils.isDigitsOnly(result.getResult().rewardIncome)){
						mMoney = Integer.parseInt(result.getResult().rewardIncome) ;
					}
					if(!TextUtils.isEmpty(result.getResult().onlineUserCount) && TextUtils.isDigitsOnly(result.getResult().onlineUserCount)){
						mOnlineCount = Integer.parseInt(result.getResult().onlineUserCount);
					}
				}
				mHandler.postDelayed(mRoomInfoTask, mRoomTaskInteval);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.postDelayed(mRoomInfoTask, mRoomTaskInteval);
			}
		}, this);
	}

	/**
	 * Holds the avatar view of one online-user row.
	 */
	class UserViewHolder extends BaseRvAdapter.SampleViewHolder {
		public CircleImageView mUserAvater;
		public UserViewHolder(View itemView) {
			super(itemView);
			mUserAvater = (CircleImageView) itemView.findViewById(R.id.cv_user_avatar);
		}
	}

	/**
	 * Loads the streamer's profile for viewers. The follow button is hidden for the streamer and
	 * for a streamer already followed. The talent button appears only when the profile has both a
	 * talent id and a style id.
	 */
	public void reqZbUser(){
		ApiClientHelper.getApi(ApiSetting.userDetail(mZbUserId), new TypeToken<UserProfile>() {}, new Response.Listener<ApiResult<UserProfile>>() {
			@Override
			public void onResponse(ApiResult<UserProfile> result) {
				if (!result.success){
					HBLog.e(TAG, "服务端错误信息" + result.getMsg());
				}else {
					mZbUser = result.getResult();
					if(mZbUser != null){
						refreshMoconId();
						if(mZbUser.id.equals(mCurrentUser.id)){//如果是主播自己
							mBtnFocus.setVisibility(View.GONE);
						}else{
							if(mZbUser != null && mZbUser.isFollowed()){
								mBtnFocus.setVisibility(View.GONE) ;
							} else {
								mBtnFocus.setVisibility(View.VISIBLE) ;
							}
						}
						mTvMoney.setText(mZbUser.rewardIncome) ;
						if(!TextUtils.isEmpty(result.getResult().rewardIncome) && StringUtil.isNumeric(result.getResult().rewardIncome)){
							mMoney = Integer.parseInt(result.getResult().rewardIncome) ;
						}
						if(mZbUser.id.equals(mCurrentUser.id)){//自己是主播的时候不显示技能按钮
						} else {
							TalentRank talentRank = mZbUser.talentRank ;
							if(talentRank != null && !StringUtil.isNullOrEmpty(talentRank.getTalentId())
									&& !StringUtil.isNullOrEmpty(talentRank.getStyleId())){
								mTvTalent.setVisibility(View.VISIBLE);
								bTalentShow = true;
							}
						}
						mTvName.setText(mZbUser.getNickname()) ;
						mCivAvatar.setIsShowVip(mZbUser.vSign);
						String url = StringUtil.isNullOrEmpty(mZbUser.avatar)  ? "" : mZbUser.avatar ;
						Glide.with(getActivity().getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.default_head_60x60)
								.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(mCivAvatar);
						mCivAvatar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 用户点击头像,进入用户信息界面
								ChatUserLayout.show(getContext(), mZbUser, true);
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

	private void reqFollow(String id){
		// On success the follow is announced by local broadcast, and this fragment's own receiver
		// then sends the follow chat message. The button is hidden, and LoginManager refreshes the
		// user profile.
		ApiClientHelper.getApi(ApiSetting.followUser(id), new TypeToken<Integer>() {}, new Response.Listener<ApiResult<Integer>>() {
			@Override
			public void onResponse(ApiResult<Integer> result) {
				if(!result.success){
					ToastUtil.displayLongToastMsg(getActivity(), result.getMsg()) ;
				}else {
					Intent intent = new Intent("USEFOLLOW");
					intent.putExtra("UserFollowId",mZbUser.id) ;
					lbm.sendBroadcast(intent);
					mBtnFocus.setVisibility(View.GONE);
					LoginManager.refreshUserProfile(getActivity()) ;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.displayLongToastMsg(getActivity(), "网络不给力") ;
			}
		}, this);
	}



	private void requestLike() {
		// Batches taps: each adds one to mLikeNum, shows one like animation at once and posts a
		// check 1 second later. The first check to run sends the prefix plus the total and zeroes
		// the count; later checks find 0 and send nothing. Example: taps at 0, 0.3 and 0.6 s send
		// one message with 3 at 1.0 s.
		mLikeNum += 1;
		mAnimLike.addLikeAnim(1);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the fragment is not resumed, the count is kept and goes out with a later
				// tap's check.
				if(isResumed() && mLikeNum > 0){
					sendText(Constant.ARY_DICTATE[2] + mLikeNum);
					mLikeNum = 0 ;
				}
			}
		}, 1000);
	}

	private void closeChatRoom(){
		// Runs from onDestroyView; only viewers announce that they are leaving.
		HBLog.i(TAG, "closeChatRoom");
		if (!mCurrentUser.id.equals(mZbUserId)){
			// 观众退出
			sendText(Constant.ARY_DICTATE[1]) ;
		}
	}

	private void showLayout(){
		// Restores the overlay after hideLayout. The streamer gets the live operation panel
		// instead of the gift and share buttons, and viewers get gift and share. The ID and talent
		// views come back only if they had been shown before.
		MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_LIVE_WATCH_UNCLEAN);
		if (mCurrentUser.id.equals(mZbUserId)){
			mBtnGift.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);
			mLlLiveOperation.setVisibility(View.VISIBLE);
		} else{
			mLlLiveOperation.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.VISIBLE);
			mBtnGift.setVisibility(View.VISIBLE);
		}
		mBtnChat.setVisibility(View.VISIBLE);
		mAnimLike.setVisibility(View.VISIBLE);
		mRvMessage.setVisibility(View.VISIBLE);
		mLlMoney.setVisibility(View.VISIBLE);
		mRvUserOnline.setVisibility(View.VISIBLE);
		mLlUserInfo.setVisibility(View.VISIBLE);
		mAnimLayout.setVisibility(View.VISIBLE);
		mAnimNotice.setVisibility(View.VISIBLE);
		mAnimJoin.setVisibility(View.VISIBLE);
		mLlDate.setVisibility(View.VISIBLE);
		if(true == mHaveId){
			mTvId.setVisibility(View.VISIBLE) ;
		}
		if(true == bTalentShow){
			mTvTalent.setVisibility(View.VISIBLE);
		}
	}
	private void hideLayout(){
		// Clean view: hides every overlay view that showLayout restores.
		MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_LIVE_WATCH_CLEAN);
		mBtnShare.setVisibility(View.GONE);
		mBtnChat.setVisibility(View.GONE);
		mAnimLike.setVisibility(View.GONE);
		mLlLiveOperation.setVisibility(View.GONE);
		mRvMessage.setVisibility(View.GONE);
		mBtnGift.setVisibility(View.GONE);
		mLlMoney.setVisibility(View.GONE);
		mRvUserOnline.setVisibility(View.GONE);
		mLlUserInfo.setVisibility(View.GONE);
		mTvTalent.setVisibility(View.GONE);
		mAnimLayout.setVisibility(View.GONE);
		mAnimNotice.setVisibility(View.GONE);
		mAnimJoin.setVisibility(View.GONE);
		mLlDate.setVisibility(View.GONE);
		mTvId.setVisibility(View.GONE) ;
	}

	private void toggleChatBar(Boolean isShow){
		// Does nothing unless the fragment is resumed. Showing hides the controller row, fades the
		// input bar in from alpha 0 and forces the keyboard up. Hiding makes the bar INVISIBLE,
		// closes the emoji panel and the keyboard, and brings the controller row back 100 ms
		// later.
		if (isResumed()){
			mBtnEmotion.setVisibility(View.VISIBLE) ;
			mBtnKey.setVisibility(View.GONE) ;
			if (isShow){
				mLlController.setVisibility(View.GONE) ;
				mFlChatBar.setVisibility(View.VISIBLE);
				mFlChatBar.setAlpha(0);
				mFlChatBar.animate().alpha(1) ;
				mContentEdit.requestFocus() ;
				showSoftKeyboard(getContext(), mContentEdit) ;
				mBtnEmotion.setVisibility(View.VISIBLE) ;
				mBtnKey.setVisibility(View.GONE) ;
			} else {
				mLlController.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLlController.setVisibility(View.VISIBLE) ;
						mLlController.removeCallbacks(this) ;
					}
				}, 100) ;
				// INVISIBLE keeps the bar's space, and onBackPressed treats only VISIBLE as open.
				mFlChatBar.setVisibility(View.INVISIBLE);
				mBtnChat.requestFocus() ;
				mPanelEmotion.setVisibility(View.GONE) ;
				hideInputManager() ;
			}
		}
	}
	private void hideInputManager(){
		// getContext returns null once the fragment is detached, and the call is skipped then.
		if(getContext() != null){
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE) ;
			imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
		}
	}
	private void showSoftKeyboard(Context context, View view) {
		if (view != null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED shows the keyboard even without an explicit user request to open it.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	private void sendText(String msg){
		// Every outgoing action passes through here. Empty text is dropped, and nothing is sent
		// before init has created mRongHelper.
		if(!TextUtils.isEmpty(msg) && mRongHelper != null){
			mRongHelper.sendTextMessage(msg);
		}
	}

/* 收到消息的处理  */
private void handlerReceivedMessage(final MessageInfo message) {
	// Sorts messages by content in an ordered chain where the first match wins: gift prefix, like
	// markers, leave markers, join marker, share, follow, notice, free-gift tip, then a hidden
	// marker. Likes, leaves, notices and hidden messages return early and never reach the chat
	// list. All other messages may be rewritten and are then appended through mHandler.
	if (message != null) {
		String content = message.getMessageContent() ;
		// Example: prefix|9|1 looks up gift 9, and infos[2] is read as the sender's vSign. An
		// unknown or non-numeric id drops the message entirely.
		if(content.startsWith(Constant.ARY_DICTATE[5])){//如果是打赏，先分割，然后根据打赏内容来创建打赏动画
			String[] infos = content.split("\\|");
			GiftItem gift = null ;
			if (infos != null && infos.length > 1 && StringUtil.isNumeric(infos[1])) {
				gift = mGiftMap.get(Integer.parseInt(infos[1]));
			}
			if(gift == null){//找不到对应礼物时不处理
				return ;
			}else{
				DaShangInfo info = new DaShangInfo();
				info.setUserId(message.getUserid());
				info.setHead(message.getUserFace());
				info.setName(StringUtil.getLimitLenthString(message.getUsername(), 6));
				info.setGifItem(gift);
				if (infos.length > 2) {
					info.setvSing(Integer.parseInt(infos[2]));
				}
				// mMoney rises at once and the display follows on mHandler. Example: 100 plus a
				// gift worth 20 coins shows 120.
				mMoney += gift.goldCoins;
				final int giftId = gift.id;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isResumed()){
							mTvMoney.setText(String.valueOf(mMoney));
							// Gift ids 9 and 10 queue a full-screen animation; any other id plays
							// through mRewardHelper.
							if (giftId == 9){
								addFullScreenAnim(info);
							} else if (giftId == 10){
								addFullScreenAnim(info);
							} else {
								mRewardHelper.addRewardAnim(info);
							}
						}
					}
				});
				// The message stays in the chat list as type 3, with the gift's name as its text.
				message.messageType = 3;
				message.setMessageContent("送了一个" + gift.name);
			}
		}
		else if(	content.indexOf("animation|") >= 0 ||
					content.indexOf(Constant.ARY_DICTATE[2]) >= 0 ){//如果是点赞
			// Likes from the current user are skipped, since requestLike already animated them
			// locally. Example: animation|5 adds 5 to mLikeRecvNum, and a non-numeric remainder
			// adds nothing.
			if (!mCurrentUser.id.contentEquals(message.getUserid())){
				if (content.indexOf("animation|") >= 0){
					String count = content.replace("animation|", "");
					if (!StringUtil.isNullOrEmpty(count) && StringUtil.isNumeric(count)){
						mLikeRecvNum += Integer.parseInt(count);	//累计收到的点赞数
					}
				}else if(content.indexOf(Constant.ARY_DICTATE[2]) >= 0){
					String count = content.replace(Constant.ARY_DICTATE[2], "");
					if (!StringUtil.isNullOrEmpty(count) && StringUtil.isNumeric(count)){
						mLikeRecvNum += Integer.parseInt(count);	//累计收到的点赞数
					}
				}
				if (mLikeRecvNum > 0){
					// The snapshot is subtracted instead of zeroing the count, so likes that
					// arrive before the runnable runs stay counted for the next one.
					final int recvNum = mLikeRecvNum;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isResumed()){
								mAnimLike.addLikeAnim(recvNum);
								mLikeRecvNum = mLikeRecvNum - recvNum;
							}
						}
					});
				}
			}
			return ;
		}
		else if(content.indexOf("[huabanoffline]") >= 0 ||//离开直播间
				content.indexOf(Constant.ARY_DICTATE[1]) >= 0){
			// Floored at 0, so a leave at a count of 0 leaves it at 0.
			mOnlineCount--;
			if (mOnlineCount < 0)
				mOnlineCount = 0;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isResumed()){
						mTvCount.setText(String.valueOf(mOnlineCount));
					}
				}
			});
			return ;
		}
		else if(content.indexOf(Constant.ARY_DICTATE[0]) >= 0){//有人进入直播间
			// The current user's own join does not raise the count.
			if(!mCurrentUser.id.contentEquals(message.getUserid())){
				mOnlineCount++ ;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isResumed()){
							mTvCount.setText(String.valueOf(mOnlineCount));
						}
					}
				});
			}
			// A join that also carries the VIP marker becomes type 4, with the rich text and a
			// join animation showing the user's level. A plain join becomes type 6 with the short
			// text. Names pass through getLimitLenthString with a limit of 6.
			if (content.indexOf(Constant.ARY_DICTATE[6]) >= 0){/*VIP进入直播*/
				final String username = StringUtil.getLimitLenthString(message.getUsername(), 6);
				message.messageType = 4 ;
				message.setMessageContent(String.format(MESSAGE_CONTENT_JOIN_RICH, username));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isResumed()){
							mAnimJoin.addAnim(username, String.valueOf(message.userLevel));
						}
					}
				});
			} else {
				message.messageType = 6;
				message.setMessageContent(MESSAGE_CONTENT_JOIN) ;
			}
		}
		else if (content.indexOf(MESSAGE_CONTENT_SHARE) >= 0 || content.indexOf(Constant.ARY_DICTATE[4]) >= 0) {
			//分享直播间历史
			message.messageType = 2;
			// Share and follow markers both show as fixed texts, as types 2 and 1, whatever else
			// the content held.
			message.setMessageContent(MESSAGE_CONTENT_SHARE);
		}
		else if (content.indexOf(MESSAGE_CONTENT_FOLLOW) >= 0 || content.indexOf(Constant.ARY_DICTATE[3]) >= 0) {
			message.messageType = 1;
			message.setMessageContent(MESSAGE_CONTENT_FOLLOW);
		}
		else if (content.indexOf(Constant.ARY_DICTATE[7]) >= 0) {//通知消息只播放动画
				// Notices go only to the banner animation, not to the chat list.
				final MessageInfo msg = message ;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isResumed()) {
						mAnimNotice.addAnim(msg);
					}
				}
			});
			return ;
		}
		else if(content.indexOf(Constant.ARY_DICTATE[8]) >= 0){//免费礼物相关话语展示,
			// Free-gift tips arrive as marker|tips, as built by notifyShareSuccess, and field 1 is
			// shown as type 5. Tips containing | are cut there, so marker|a|b shows a. Without a
			// second field the raw content is shown.
			String[] infos = content.split("\\|");

			if (infos != null && infos.length > 1) {

				message.messageType = 5;
				message.setMessageContent(infos[1]);
			}


		}else if(content.indexOf("`\u001B")>=0){//不展示到聊天栏
			// Messages with this marker are dropped silently.
			return;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isResumed()){
					// Cap example: at 200 entries the message is simply added, giving 201. From
					// then on each add first removes index 1, so the list stays at 201 entries
					// with the welcome tip at index 0.
					if(mMessageList.size() > MAX_MSG_COUNT){
						mMessageList.remove(1);//超出上限时移除最早的消息，保留第一条欢迎语
					}
					mMessageList.add(message);
					mMsgAdapter.notifyDataSetChanged();
					mRvMessage.smoothScrollToPosition(mMessageList.size());
				}

			}
		});
	}
}
	/**
	 * Announces a viewer's entry. Both callbacks start the online list and room info polling. A
	 * result flag of 1 sends the VIP marker, while a failed result, an error or any other flag
	 * sends the plain join marker.
	 */
	private void reqUserIn(){
        ApiClientHelper.getApi(ApiSetting.postUserEnterRoom(mRoomId), new TypeToken<LiveEnter>() {
        }, new Response.Listener<ApiResult<LiveEnter>>() {
            @Override
            public void onResponse(ApiResult<LiveEnter> result) {
				reqOnlineUser(0, 20);
				reqRoomInfo() ;
                if (!result.success){
                    HBLog.e(TAG, "服务端错误信息" + result.getMsg());
					sendText(Constant.ARY_DICTATE[0]) ;
                }else {
					if(result.getResult() != null && result.getResult().flag == 1){//VIP进场
						sendText(Constant.ARY_DICTATE[6]);
					}else{
						sendText(Constant.ARY_DICTATE[0]) ;
					}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
				reqOnlineUser(0, 20);
				reqRoomInfo() ;
				sendText(Constant.ARY_DICTATE[0]) ;
            }
        }, this);
	}

	/**
	 * Stores the stream detail that the share button needs. Failures are only logged, and share
	 * stays inert.
	 */
	private void reqStreamDetail(String streamid){
		ApiClientHelper.getApi(ApiSetting.getStreamUrl(streamid), new TypeToken<StreamModel>() {
		}, new Response.Listener<ApiResult<StreamModel>>() {
			@Override
			public void onResponse(ApiResult<StreamModel> result) {
				if (!result.success) {
					HBLog.e(TAG, "服务端错误信息" + result.getMsg());
				} else {
					mStreamModel = result.getResult();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				HBLog.e(TAG, "网络不给力");
			}
		}, this);
	}

	private void reqTalentInfo(){
		// Shows the talent button with the room's talent name when the server returns one;
		// bTalentShow lets showLayout restore it.
		ApiClientHelper.getApi(ApiSetting.getCurrentRoomTalentInfo(mRoomId), new TypeToken<LiveShowTalentInfo>() {
		}, new Response.Listener<ApiResult<LiveShowTalentInfo>>() {
			@Override
			public void onResponse(ApiResult<LiveShowTalentInfo> result) {
				if (!result.success) {
					HBLog.e(TAG, "服务端错误信息" + result.getMsg());
				} else {
					LiveShowTalentInfo info = result.getResult();
					if(info != null){
						mTvTalent.setVisibility(View.VISIBLE);
						mTvTalent.setText(info.talentName);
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

	/**
	 * True while a full-screen animation runs. addFullScreenAnim sets it, and the end listener
	 * clears it once the queue is empty.
	 */
	private boolean isFullAnimGoing = false;

	/**
	 * Enqueues first, then starts playback only when idle, so a gift that arrives mid-animation
	 * waits its turn. Example: gifts A, B and C arrive together; A plays, and each end listener
	 * polls the next, B then C, before the flag is cleared.
	 */
	synchronized private void addFullScreenAnim(DaShangInfo info){//接收到打赏消息后排队播放全屏动画
		mFullScreenGiftQueue.offer(info);
		if(!isFullAnimGoing){
			isFullAnimGoing = true;
			showFullScreenAnimation(mFullScreenGiftQueue.poll());
		}
	}

	private void showFullScreenAnimation(final DaShangInfo rewardInfo) {//用于播动画
		// Picks the view by gift id: 9 goes to mAnimCupid and 10 to mAnimStar, each with its own
		// sound index. The listener is set before startAnim so the end callback can continue the
		// chain.
		if (rewardInfo != null && rewardInfo.gifItem != null){//只处理有全屏动画的礼物
			if (rewardInfo.gifItem.id == 9){
				mAnimCupid.setVisibility(View.VISIBLE);
				mAnimCupid.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						mAnimCupid.setVisibility(View.GONE);
						DaShangInfo info = mFullScreenGiftQueue.poll();
						if (info != null) {
							showFullScreenAnimation(info);
						} else {
							isFullAnimGoing = false;
						}
					}
				});
				mAnimCupid.startAnim(rewardInfo);
				SoundManager.getInstance().playSound(1) ;
			} else if (rewardInfo.gifItem.id == 10){
				mAnimStar.setVisibility(View.VISIBLE);
				mAnimStar.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						mAnimStar.setVisibility(View.GONE);
						DaShangInfo info = mFullScreenGiftQueue.poll();
						if (info != null) {
							showFullScreenAnimation(info);
						} else {
							isFullAnimGoing = false;
						}
					}
				});
				mAnimStar.startAnim(rewardInfo);
				SoundManager.getInstance().playSound(0) ;
			}
		}
	}

	@Override
	protected void notifyShareSuccess() {
		// Reports a share to the server. A result with tips is sent to the room as marker|tips,
		// which receivers show as a free-gift line; otherwise the plain share marker is sent.
		// Failed results and errors send nothing.
		ApiClientHelper.getApi(ApiSetting.notifyShareSuccess(true), new TypeToken<FreeGiftItem>() {
		}, new Response.Listener<ApiResult<FreeGiftItem>>() {
			@Override
			public void onResponse(ApiResult<FreeGiftItem> result) {
				if (result.success) {
					FreeGiftItem item = result.getResult();
					if (item != null && !StringUtil.isNullOrEmpty(item.tips)){//有提示语时发送提示语，否则发送分享消息
						String messageContent =  Constant.ARY_DICTATE[8] + "|" + item.tips ;
						sendText(messageContent);
					}else {
						sendText(Constant.ARY_DICTATE[4]) ;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}, this);
	}

	/**
	 * Hands chat helper callbacks to handlerReceivedMessage.
	 */
	class MessageReceiver implements RongClientHelper.OnMessageReceiveListener {
		@Override
		public void onMessageReceive(final MessageInfo message) {
			handlerReceivedMessage(message);
		}
	}

	/**
	 * 返回键: 输入栏/表情面板/礼物窗口打开时先收起它们
	 * @return true 已处理, 页面不必退出
	 */
	public boolean onBackPressed(){
		// The gift window is checked first, so with both open the first press closes only the gift
		// window.
		if (mGiftWindow != null && mGiftWindow.isShowing()){
			mGiftWindow.dismiss();
			return true;
		}
		if (mFlChatBar != null && mFlChatBar.getVisibility() == View.VISIBLE){
			toggleChatBar(false);
			return true;
		}
		return false;
	}

	/**
	 * close() is called from the close button in onClick.
	 */
	public interface LiveListener{
		void close();
		void forbidden();
	}

	/**
	 * Runs the timed online-list refresh that reqOnlineUser posts. The weak reference lets it skip
	 * the work once the fragment is gone or detached.
	 */
	private class MsgRefreshHandler extends Handler {

		private final WeakReference<BarrageFragment> ref;

		MsgRefreshHandler(BarrageFragment fragment){
			ref = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BarrageFragment fragment = ref.get();
			if(fragment != null && !fragment.isDetached()){
				switch (msg.what){
					case MSG_TYPE_ONLINE_USER:
						// When needRefresh is false the refresh is skipped. Nothing else then
						// posts this message, since only reqOnlineUser's callbacks post it.
						if(needRefresh){
							mRvUserOnline.refreshData();
						}
						break ;
				}
			}
		}
	}
}

/*
 * Plays the viewer's side of a live stream. The static join methods pack a stream's identifiers
 * into an Intent. onCreate reads them back through initLive, turns the CDN JSON into a video path
 * and starts playback, first asking for confirmation when the device is not on Wi-Fi. Two
 * countdowns share mCountdown, showCountdown, mTimeHandler and one interrupt dialog: a start-up
 * timeout that fires if the player is not prepared within 10 seconds, and a reconnect loop started
 * when the stream drops or the server's close reason calls for it. When the stream ends, the
 * viewer is forbidden or a countdown runs out, showPubFinish loads the room summary and fills the
 * finish layout.
 */
package com.sellevo.mocon.core.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.CDNJsonObj;
import com.sellevo.mocon.core.model.HomeLiveShowItem;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.recommends;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.qiniu.DNSCacheManager;
import com.sellevo.mocon.core.ui.LiveConfirmDialog;
import com.sellevo.mocon.core.ui.LiveInterruptDialog;
import com.sellevo.mocon.core.ui.PubUserFinishLayout;
import com.sellevo.mocon.core.utils.BlurTransform;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.ksyun.media.player.IMediaPlayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.sellevo.mocon.fragment.BarrageFragment;
import com.sellevo.mocon.activity.LiveBasePlayerActivity;
import com.sellevo.mocon.activity.LiveBasePlayerActivity.TrendStatusCallBack;

/**
 * Join activity
 */
public class LiveJoinedActivity extends LiveBasePlayerActivity {
    private static final String TAG = "LiveJoinedActivity";
    /**
     * Identifiers copied from the launching Intent by initLive. They are overwritten when
     * onNewIntent switches to another room, so anything that must use the old room has to run
     * before that.
     */
    private String mTrendId;
    private String mStreamId;
    private String mStreamJson;
    private String mRoomId;
    private String mChatRoomId;
    private String mZbUserId;
    private String mCoverImg;
    private LiveConfirmDialog mDialogConfirm;
    private LiveInterruptDialog mDialogCountdown;
    /**
     * Finish screen filled by showPubFinish with statistics, recommendations and follow, back and
     * replay actions.
     */
    private PubUserFinishLayout mFinishLayout;
    /**
     * Start of the current viewing, reset by every initLive call and used by onPause to report
     * watch time.
     */
    private long mStartTime;
    /**
     * Numeric ids are converted with String.valueOf because initLive reads every id back with
     * getStringExtra. The fast-click guard drops the second of two quick taps, and null arguments
     * start nothing.
     */
    public static void join(Activity context, StreamModel model) {
        if (DisplayUtil.isFastClick()
                || context == null || model == null) {
            return;
        }
        Intent intent = new Intent(context, LiveJoinedActivity.class);
        intent.putExtra("trendId", String.valueOf(model.trendId));
        intent.putExtra("streamId", model.streamId);
        intent.putExtra("streamJson", model.cdnJson);
        intent.putExtra("roomId", String.valueOf(model.id));
        intent.putExtra("chatRoomId", model.chatRoomId);
        intent.putExtra("sourceType", model.sourceType);
        intent.putExtra("zbuserid", model.userId);
        intent.putExtra("coverImg", model.coverImg);
        join(context, intent, String.valueOf(model.trendId), String.valueOf(model.gmtCreate));
    }
    /**
     * Reads the stream fields from the live object nested in the trend's ext map. Returns without
     * starting anything when that live object is absent.
     */
    public static void join(Activity context, Trend trend){
        if (DisplayUtil.isFastClick()|| context == null || trend == null|| trend.getExtObjMap().getLive()==null){
            return;
        }Trend.ExtObjMap.Live live=trend.getExtObjMap().getLive();
        Intent intent=new Intent(context,LiveJoinedActivity.class);
        intent.putExtra("trendId",trend.getId());
        intent.putExtra("streamId",live.getStreamId());
        intent.putExtra("streamJson",live.getCdnJson());
        intent.putExtra("roomId",live.getId());
        intent.putExtra("chatRoomId",live.getChatRoomId());
        intent.putExtra("sourceType",live.getSourceType());
        intent.putExtra("zbuserid",live.getUserId());
        intent.putExtra("coverImg",live.getCoverImg());
        join(context,intent,trend.getId(),String.valueOf(trend.getGmtCreate()));
    }
    /**
     * Same extras as the other overloads; the item's startTime is passed to the event handler as
     * the creation time.
     */
    public static void join(Activity context, HomeLiveShowItem liveItem) {
        if (DisplayUtil.isFastClick()
                || context == null || liveItem == null) {
            return;
        }
        Intent intent = new Intent(context, LiveJoinedActivity.class);
        intent.putExtra("trendId", liveItem.trendId);
        intent.putExtra("streamId", liveItem.streamId);
        intent.putExtra("streamJson", liveItem.cdnJson);
        intent.putExtra("roomId", liveItem.id);
        intent.putExtra("chatRoomId", liveItem.chatRoomId);
        intent.putExtra("sourceType", liveItem.sourceType);
        intent.putExtra("zbuserid", liveItem.userId);
        intent.putExtra("coverImg", liveItem.coverImg);
        join(context, intent, liveItem.trendId, liveItem.startTime);
    }
    /**
     * Shared tail of every join overload: records the join through LiveEventHandler before
     * starting the activity, then applies the slide-in-right / slide-out-left transition, which
     * finish reverses.
     */
    private static void join(Activity context, Intent intent, String trendId, String createTime) {
        LiveEventHandler handler = new LiveEventHandler();
        handler.beforeLiveJoined(trendId, createTime);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private int mReconnectErrorCount = 0;
    /**
     * Seconds left on whichever countdown is running. Both countdowns reset it to 20 when they
     * stop, so each new countdown starts from 20.
     */
    private int mCountdown = 20;
    /**
     * Set by reconnectCallback and checked by mReconnectTask on its next tick, which then stops
     * the loop without ending the live.
     */
    private boolean isReconnect = false;
    /**
     * Set by discountCallback when the network is down. It makes showCanFinish end the live
     * directly instead of asking the server for a close reason.
     */
    private boolean isExit=false;
    /**
     * True while a countdown dialog is active. onPrepared clears it, which makes countDownTask
     * stop on its next tick.
     */
    private boolean showCountdown = false;
    private boolean isBook;
    /**
     * Set when the finish screen is requested in landscape. onConfigurationChanged shows it once
     * the rotation to portrait arrives.
     */
    private boolean needShowPubFinish;
    protected LinearLayout mShowLayout;
    protected ImageView chatCamera;
    protected ImageView chatpen;
    protected BarrageFragment mLiveFragment;
    private int sourceType;
    /**
     * Set at the start of onDestroy so that network callbacks arriving late do not show the
     * countdown dialog or restart the loop.
     */
    private boolean isDestroyed;
    /**
     * Trend fetched by getTrendDetail just before finishing; onDestroy hands it to jump2replay.
     */
    private Trend rePlayTrend = null;
    private boolean isLandOrientation = false;
    private LocalBroadcastManager mLbm;
    /**
     * Created during construction on the main thread, so every countdown task runs there.
     * onDestroy removes all of its callbacks.
     */
    Handler mTimeHandler = new Handler();

    /**
     * Runs once per second. Trace from 20 with the network up: mediaReconnect is tried at 20, 15,
     * 10 and 5, the counter drops by one each tick, and the tick at 0 ends the live. A tick that
     * sees isReconnect set stops the loop instead.
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            if (mCountdown > 0) {
                // The close listener is installed only once per countdown; pressing close stops
                // the loop and ends the live at once.
                if (!showCountdown) {
                    showCountdown = true;
                    mDialogCountdown.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interruptReconnectThread();
                            showPublishAtOnce();
                        }
                    });
                }
                if (showCountdown) {
                    mDialogCountdown.setContent(mCountdown + "秒后自动结束直播");
                }
                if (isReconnect) {
                    interruptReconnectThread();
                } else {
                    // Reconnects are tried only on every fifth second and only while the device
                    // reports a network connection.
                    if (mCountdown % 5 == 0 && NetState.getInstance().isNetWorkConnected()) {
                        mediaReconnect();
                    }
                    mCountdown--;
                    mTimeHandler.postDelayed(mReconnectTask, 1000);
                }
            } else {
                interruptReconnectThread();
                showPublishAtOnce();
            }
        }
    };

    /**
     * Stops further ticks, closes the dialog and resets the shared state so the next loop starts
     * from 20. It also sets the base class's isDiscount flag, which onCompletion's error path
     * checks.
     */
    private void interruptReconnectThread() {
        mTimeHandler.removeCallbacks(mReconnectTask);
        mDialogCountdown.close();
        showCountdown = false;
        isReconnect = false;
        isDiscount = true;
        mCountdown = 20;
    }

    /**
     * Ends the viewing: runs the base completion handler with no player, stops the player if it is
     * playable, and shows the finish screen with status 0, meaning no converting note and no
     * replay button.
     */
    private void showPublishAtOnce() {
        super.onCompletion(null);
        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlayable()) {
            ksyMediaPlayer.stop();
        }
        showPubFinish(0);
    }

    /**
     * Tells the server that the viewer left mRoomId. No listeners are passed, so the outcome is
     * ignored. Callers must invoke it before mRoomId is overwritten.
     */
    private void notifyUserExit(){
        ApiClientHelper.getApi(ApiSetting.userExitLiveRoom(mRoomId),null,null,null,null);
    }

    /**
     * Called by the base player class. It only raises the flag; the running reconnect loop reacts
     * to it on its next tick.
     */
    @Override
    protected void reconnectCallback() {
        HBLog.i(TAG, "reconnectCallback");
        isReconnect = true;
    }

    /**
     * Acts only when the network is really down. It marks isExit so a later completion skips the
     * close-reason query, then shows the dialog and starts the reconnect loop on the UI thread.
     */
    @Override
    protected void discountCallback() {
        Log.d(TAG, "discountCallback");
        if(!NetState.getInstance().isNetWorkConnected()){
            isDiscount = true;
            isExit=true;
            isReconnect = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialogCountdown.show();
                    mTimeHandler.postDelayed(mReconnectTask, 1000);
                }
            });
        }
    }

    private void initView() {
        mShowLayout = (LinearLayout) findViewById(R.id.show_layout);
        chatpen = (ImageView) findViewById(R.id.chat_pen);
        chatCamera = (ImageView) findViewById(R.id.chat_camera);
    }

    /**
     * Posted by startPlay 10 seconds after playback starts; onPrepared removes it. If it runs, the
     * stream was not prepared in time, so it shows the dialog and starts countDownTask.
     */
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogCountdown!=null){
                        showCountdown = true;
                        mDialogCountdown.show();
                        mTimeHandler.postDelayed(countDownTask, 1000);
                    }
                }
            });
        }
    };

    /**
     * Each tick while showCountdown holds, it refreshes the close listener and the message, then
     * decrements. From 20, the dialog reads 20 down to 1 over twenty ticks, and the next tick, at
     * 0, ends the live. If onPrepared cleared showCountdown, the tick only stops and resets.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (mCountdown > 0 && showCountdown) {
                mDialogCountdown.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countDownInterrupt();
                        showPublishAtOnce();
                    }
                });
                mDialogCountdown.setContent(mCountdown + "秒后自动结束直播");
                mCountdown--;
                mTimeHandler.postDelayed(countDownTask, 1000);
            } else if (mCountdown == 0 && showCountdown) {
                countDownInterrupt();
                showPublishAtOnce();
            } else if(!showCountdown){
                countDownInterrupt();
            }
        }
    };

    /**
     * Stops the start-up countdown and resets the shared countdown state to 20.
     */
    private void countDownInterrupt() {
        mTimeHandler.removeCallbacks(countDownTask);
        mDialogCountdown.dismiss();
        showCountdown = false;
        mCountdown = 20;
    }

    /**
     * Order matters here. initView and initVideoView must run before initLive, because initLive
     * uses their views and the fragment, and initLive must run before verifyTrend, because it sets
     * mTrendId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show_joined);
        initView();
        initVideoView(true);
        mDialogCountdown = new LiveInterruptDialog(this);
        mDialogConfirm = new LiveConfirmDialog(this);
        mFinishLayout = new PubUserFinishLayout(this);
        mShowLayout.setVisibility(View.GONE);
        mLbm=LocalBroadcastManager.getInstance(this);
        mLiveFragment = (BarrageFragment) getSupportFragmentManager().findFragmentById(R.id.live_fragment);
        mLiveFragment.setLiveListener(new BarrageFragment.LiveListener() {
            @Override
            public void close() {
                onBackPressed();
            }

            @Override
            public void forbidden() {
                showPublishAtOnce();
            }
        });
        initLive(false);
        // Statuses of 3 and above show the finish screen with that status and report the status as
        // handled. Lower statuses return false and are left to the base class.
        verifyTrend(mTrendId, new TrendStatusCallBack() {
            @Override
            public boolean onStatusChanged(int trendStatus) {
                if (trendStatus >= 3) {
                    showPubFinish(trendStatus);
                    return true;
                }
                return false;
            }
        });
        // checkNetwork returns early when initLive has already called finish because extras were
        // missing.
        checkNetwork();
    }

    /**
     * Handles a join into this running activity. It acts only when the new Intent carries a
     * non-empty trendId, and returns true for every status.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
       final String trendId = intent.getStringExtra("trendId");
        if (!TextUtils.isEmpty(trendId)) {
            verifyTrend(trendId, new TrendStatusCallBack() {
                @Override
                public boolean onStatusChanged(int trendStatus) {
                    // Status 0 or 1 switches to the new room. Statuses 2 to 4 show a toast that
                    // the live has ended and keep the current stream. Any other status is ignored.
                    switch (trendStatus) {
                        case 0:
                        case 1:
                            // Must run before initLive, because it uses mRoomId of the room being
                            // left.
                            notifyUserExit();
                            mBufferingIndicator.setVisibility(View.VISIBLE);
                            // Replaces the Intent so that initLive reads the new room's extras.
                            setIntent(intent);
                            initLive(true);
                            reloadMedia(mVideoPath);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            ToastUtil.displayShortToastMsg(LiveJoinedActivity.this,"直播已结束");
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Reports whole seconds watched since mStartTime. For example, 95,400 ms elapsed gives 95.
     */
    @Override
    public void onPause() {
        super.onPause();
        final long duration = (System.currentTimeMillis() - mStartTime) / 1000;
        MobclickAgent.onEventValue(this, AnalysisConstant.EVENT_LIVE_WATCH_EXIT, null, (int) duration);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * isDestroyed is set before super so that late callbacks see it. Requests tagged with this
     * activity, "pubfinish" (showPubFinish's tag) and "getstreamlist" are dropped, and every
     * pending handler callback is removed so no countdown tick runs afterwards.
     */
    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
        jump2replay();
        if (mDialogConfirm != null) mDialogConfirm.dismiss();
        ApiClientHelper.dequeue(this);
        ApiClientHelper.dequeue("pubfinish");
        ApiClientHelper.dequeue("getstreamlist");
        mTimeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Completes a finish screen that was deferred by the rotation to portrait; the original status
     * is replaced by 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (needShowPubFinish) {
            showPubFinish(0);
            needShowPubFinish = false;
        }
    }

    /**
     * The fragment gets the back press first. Only when it does not consume the press is the
     * server told about the exit and the activity closed.
     */
    @Override
    public void onBackPressed() {
        final boolean handleResult = mLiveFragment.onBackPressed();
        if (!handleResult) {
            notifyUserExit();
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the slide transition used by join.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Reads the extras into the fields and restarts the watch timer. sourceType 1 shows the
     * landscape button and wires both orientation views to changeOrientation; any other value
     * hides it. The blurred cover is shown as the loading background.
     */
    private void initLive(boolean needAnim) {
        mStartTime = System.currentTimeMillis();
        mTrendId = getIntent().getStringExtra("trendId");
        mStreamId = getIntent().getStringExtra("streamId");
        mStreamJson = getIntent().getStringExtra("streamJson");
        mRoomId = getIntent().getStringExtra("roomId");
        mChatRoomId = getIntent().getStringExtra("chatRoomId");
        mZbUserId = getIntent().getStringExtra("zbuserid");
        mCoverImg = getIntent().getStringExtra("coverImg");
        // Read as an int with default 0, so a missing extra leaves landscape disabled.
        sourceType = getIntent().getIntExtra("sourceType", 0);
        if (sourceType == 1) {
            enableLandScape = true;
            mLandScapeView.setVisibility(View.VISIBLE);
            mLandScapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeOrientation();
                }
            });
            mPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeOrientation();
                }
            });
        } else {
            mLandScapeView.setVisibility(View.GONE);
        }
        Glide.with(getApplicationContext())
                .load(mCoverImg)
                .placeholder(R.color.colorStaggerBottomBarbg)
                .centerCrop()
                .transform(new BlurTransform(this))
                .into(loadingIv);
        loadingIv.setVisibility(View.VISIBLE);

        // streamId, roomId, chatRoomId and streamJson are required; if any is null the screen
        // closes. zbuserid and coverImg are not checked.
        if (mStreamId == null || mRoomId == null || mChatRoomId == null || mStreamJson == null) {
            ToastUtil.displayShortToastMsg(this, R.string.content_unavailable);
            finish();
            return;
        }

        new LiveEventHandler().onLiveJoined();
        mLiveFragment.init(mStreamId, mRoomId, mChatRoomId, mZbUserId, true);
        // True only on the onNewIntent path, where the fragment and loading image slide in
        // together.
        if (needAnim) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            mLiveFragment.startAnim(anim);
            loadingIv.startAnimation(anim);
        }

        mFinishLayout.setuserId(mZbUserId);
        // The chat pen and camera stay visible only when the anchor is the logged-in user.
        if (!mZbUserId.equals(LoginManager.getUserId())) {
            chatpen.setVisibility(View.GONE);
            chatCamera.setVisibility(View.GONE);
        }
        Gson mGson = new Gson();

        // The CDN JSON must give a non-empty url, which becomes mVideoPath; otherwise a not-found
        // toast is shown and the screen closes.
        CDNJsonObj mCdnObj = mGson.fromJson(mStreamJson, CDNJsonObj.class);
        if (mCdnObj != null && !StringUtil.isNullOrEmpty(mCdnObj.url)) {
            mVideoPath = mCdnObj.url;
            // Only cdn value 2 rewrites the domain through the DNS cache; other values use the url
            // as given.
            switch (mCdnObj.cdn) {
                case 2:
                    mVideoPath = DNSCacheManager.getInstance().replaceDomainInPath(mVideoPath);
                    break;
            }
        } else {
            ToastUtil.displayShortToastMsg(this, "没有找到该直播");
            finish();
        }
    }

    /**
     * 切换横竖屏
     */
    private void changeOrientation() {
        // Fast repeated taps are ignored. Each accepted tap requests the opposite orientation,
        // shows the button for returning and then flips isLandOrientation.
        if (!DisplayUtil.isFastClick()) {
            if (isLandOrientation) {
                mLandScapeView.setVisibility(View.VISIBLE);
                mPortraitView.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mLandScapeView.setVisibility(View.GONE);
                mPortraitView.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            isLandOrientation = !isLandOrientation;
        }
    }

    /**
     * The prompt appears only off Wi-Fi while the shared Constant.isWifiTips flag is set.
     * Continuing clears the flag, so later rooms start without asking, while closing the prompt
     * finishes the activity. On Wi-Fi, playback starts at once.
     */
    private void checkNetwork() {
        if (isFinishing()) {
            return;
        }
        if (!BaseApplication.isNetWorkWifi(this) && Constant.isWifiTips) {
            mDialogConfirm.show();
            mDialogConfirm.setContent(getString(R.string.no_wifi_live));
            mDialogConfirm.setGoOnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlay();
                    Constant.isWifiTips = false;
                    mDialogConfirm.close();
                }
            });
            mDialogConfirm.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            startPlay();
        }
    }

    /**
     * Starts the stream and arms the 10-second preparation timeout.
     */
    private void startPlay() {
        startPlayVideo(mVideoPath);
        mTimeHandler.postDelayed(timeOutTask, 10 * 1000);
    }

    /**
     * Clearing showCountdown stops countDownTask on its next tick, even if the dialog is already
     * showing; removing timeOutTask covers the case where it has not fired yet.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        showCountdown=false;
        mTimeHandler.removeCallbacks(timeOutTask);
    }

    /**
     * Asks the server why the room closed. Reason 0 tries a reconnect, reasons 1 to 4 end the
     * viewing and show the finish screen, and any other value or an unsuccessful result goes to
     * showCanFinish. A network error goes to showCanFinish unless isDiscount is set.
     */
    @Override
    public void onCompletion(final IMediaPlayer imp) {
        HBLog.i(TAG, "onCompletion");
        String url = ApiSetting.closeReason(mRoomId);
        ApiClientHelper.getApi(url, new TypeToken<Integer>() {
                }, new Response.Listener<ApiResult<Integer>>() {
                    @Override
                    public void onResponse(ApiResult<Integer> result) {
                        HBLog.d(TAG, "type result = "+String.valueOf(result.getResult()));
                        if (!result.success) {
                            showCanFinish(imp);
                            return;
                        }
                        if (result.getResult() == 0) {
                            mediaReconnect();
                        } else if (result.getResult() == 1 || result.getResult() == 2 || result.getResult() == 3 || result.getResult() == 4) {
                            LiveJoinedActivity.super.onCompletion(imp);
                            showPubFinish(0);
                        } else showCanFinish(imp);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isDiscount)
                            showCanFinish(imp);
                    }
                }, LiveJoinedActivity.this);
    }

    /**
     * Without isExit, it asks for the close reason again on the UI thread. Reason 2 or 3 ends the
     * live at once; anything else, or an error, starts the reconnect loop unless the activity is
     * destroyed. With isExit, it skips the query and ends the viewing directly.
     */
    private void showCanFinish(final IMediaPlayer imp) {
        if(!isExit)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClientHelper.getApi(ApiSetting.closeReason(mRoomId),
                        new TypeToken<Integer>() {
                        }, new Response.Listener<ApiResult<Integer>>() {
                            @Override
                            public void onResponse(ApiResult<Integer> result) {
                                if (result.getResult() != null && (result.getResult() == 2 || result.getResult() == 3)) {
                                    showPublishAtOnce();
                                } else if(!isDestroyed){
                                    mDialogCountdown.show();
                                    mTimeHandler.postDelayed(mReconnectTask, 1000);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if(!isDestroyed){
                            mDialogCountdown.show();
                            mTimeHandler.postDelayed(mReconnectTask, 1000);
                        }
                    }
                }, LiveJoinedActivity.this);
            }
        });
        else {
           super.onCompletion(imp);
            showPubFinish(0);
        }
    }

    /**
     * @param status 3 显示转码中说明，4 可点击回放
     */
    public void showPubFinish(int status) {
        // In landscape, it rotates to portrait first and defers via needShowPubFinish. Otherwise
        // it fetches the room summary. An unsuccessful result, a finishing activity or a null
        // result shows nothing, and a network error only shows a toast.
        if (enableLandScape && isLandOrientation) {
            needShowPubFinish = true;
            changeOrientation();
            return;
        }
        final String url = ApiSetting.getLiveRoom(mRoomId);
        ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
        }, new Response.Listener<ApiResult<StreamModel>>() {
            @Override
            public void onResponse(ApiResult<StreamModel> result) {
                if (!result.success || isFinishing()) {
                    return;
                }
                HBLog.e(TAG, "showPubFinish onResponse======");
                if (result.getResult() == null) {
                    return;
                }
                ActivityLoading.dismiss(LiveJoinedActivity.this);
                StreamModel model = result.getResult();
                HBLog.e(TAG, "showPubFinish onResponse======" + result.getMsgJson());

                // Type 2 recommendations are always kept; others are kept while the list holds at
                // most two entries. Types [1,3,2,1,3] keep [1,3,2]; types [2,2,2,1] keep [2,2,2],
                // because the 1 arrives at size 3.
                List<recommends> recommendses = new ArrayList<recommends>();
                if (model.recommends != null && model.recommends.size() > 0) {
                    for (recommends rec : model.recommends) {
                        if (rec.getType() == 2) {
                            recommendses.add(rec);
                        } else if (recommendses.size() <= 2) {
                            recommendses.add(rec);
                        }
                    }
                }
                mFinishLayout.show();
                int i = 0;
                // Image slots are numbered from 1, in filtered order.
                for (final recommends reitem : recommendses) {
                    i++;
                    mFinishLayout.setImage(reitem.getCoverImg(), i);
                    mFinishLayout.setImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(LiveJoinedActivity.this, AnalysisConstant.EVENT_LIVE_WATCH_END_RECOMMEND);
                            // Type 1 toggles a reservation, type 2 fetches that room and joins it
                            // while closing this one, and type 3 requests the room's data.
                            switch (reitem.getType()) {
                                case 1:
                                    reserverForeNotice(reitem.id);
                                    break;
                                case 2:
                                    String url = ApiSetting.getLiveRoom(reitem.id + "");
                                    ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                                            }, new Response.Listener<ApiResult<StreamModel>>() {
                                                @Override
                                                public void onResponse(ApiResult<StreamModel> streamresult) {
                                                    if (!streamresult.success || isFinishing()) {
                                                        return;
                                                    }

                                                    StreamModel model = streamresult.getResult();
                                                    // join applies its own fast-click and null checks;
                                                    // this activity finishes whether or not the new one
                                                    // starts.
                                                    join(LiveJoinedActivity.this, model);
                                                    finish();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                }
                                            }, "");
                                    break;
                                case 3:
                                    String url1 = ApiSetting.getLiveRoom(String.valueOf(reitem.id));
                                    ApiClientHelper.getApi(url1, new TypeToken<StreamModel>() {
                                            }, new Response.Listener<ApiResult<StreamModel>>() {
                                                @Override
                                                public void onResponse(ApiResult<StreamModel> streamresult) {
                                                    if (!streamresult.success || isFinishing()) {
                                                        return;
                                                    }
                                                    StreamModel result = streamresult.getResult();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                }
                                            }, "");
                                    break;
                            }
                        }
                    }, 1);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // Only a positive liveSecond is shown. It is converted to milliseconds, shifted by
                // the fixed constant and formatted as HH:mm:ss with the default time zone.
                if (model.liveSecond > 0) {
                    Date dt = new Date(-28800000 + model.liveSecond * 1000);
                    String sDateTime = sdf.format(dt); // formatuj date object
                    mFinishLayout.setTime(sDateTime);
                }
                mFinishLayout.setClicknum(String.valueOf(model.popularity));
                mFinishLayout.setmoney(model.income);
                mFinishLayout.setSeenum(String.valueOf(model.hotIndex));
                mFinishLayout.setShareTargetInfo(model.trendId, model.title);
                // This button follows the anchor. On failure the server's message is shown; on
                // success the profile is refreshed, and the screen closes only when a non-null
                // result came back.
                mFinishLayout.setViewHolderShare(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String followUrl = ApiSetting.followUser(mZbUserId);
                        ApiClientHelper.getApi(followUrl, new TypeToken<Integer>() {
                                }, new Response.Listener<ApiResult<Integer>>() {
                                    @Override
                                    public void onResponse(ApiResult<Integer> result) {
                                        if (!result.success) {
                                            ToastUtil.displayLongToastMsg(LiveJoinedActivity.this, result.getMsg());
                                        } else {
                                            LoginManager.refreshUserProfile(LiveJoinedActivity.this);
                                            if (result.getResult() == null) {
                                                return;
                                            }
                                            finish();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "网络不给力");
                                    }
                                }, LiveJoinedActivity.this);
                    }

                });

                // Closes the layout and sends a local broadcast with action "PubFinish" so
                // receivers in this process can react before the activity finishes.
                mFinishLayout.setViewHolderGoBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinishLayout.close();
                        Intent mIntent=new Intent("PubFinish");
                        mIntent.putExtra("BROADCAST_PUBFINISH", "BROADCAST_PUBFINISH");
                        mLbm.sendBroadcast(mIntent);
                        finish();
                        ActivityLoading.dismiss(LiveJoinedActivity.this);
                    }
                });
                // Status 3 adds the converting description and status 4 adds a replay button;
                // other statuses, including 0, add neither.
                switch (status) {
                    case 3:
                        mFinishLayout.showConvertingDescription();
                        break;

                    case 4:
                        mFinishLayout.setReplayOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getTrendDetail();
                            }
                        });
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "网络不给力，直播关闭");
            }
        }, "pubfinish");
    }

    /**
     * Flips isBook on every call but sends the reservation request only when the flag becomes
     * true. The first tap sends it, the second sends nothing and the third sends it again.
     */
    private void reserverForeNotice(final int forceId) {
        isBook = !isBook;
        if (isBook) {
            ApiClientHelper.getApi(ApiSetting.reserveLiveShow(forceId), new TypeToken<Object>() {
            }, new Response.Listener<ApiResult<Object>>() {
                @Override
                public void onResponse(ApiResult<Object> result) {
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(LiveJoinedActivity.this, result.getMsg());
                    } else {
                        ToastUtil.displayLongToastMsg(LiveJoinedActivity.this, R.string.reserve_success);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, volleyError.getMessage());
                }
            }, LiveJoinedActivity.this);

        }
    }
  /**
   * Finishes in every outcome. On success the trend is kept in rePlayTrend for onDestroy's
   * jump2replay; on failure the server message or a network toast is shown first.
   */
  private void getTrendDetail(){
      ApiClientHelper.getApi(ApiSetting.trendDetail(mTrendId), new TypeToken<Trend>() {}, new Response.Listener<ApiResult<Trend>>() {
          @Override
          public void onResponse(ApiResult<Trend> result) {
              if (!result.success) {
                  ToastUtil.displayLongToastMsg(LiveJoinedActivity.this,result.getMsg());
                  finish();
              } else {
                  rePlayTrend=result.getResult();
                  finish();
              }
          }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
              ToastUtil.displayShortToastMsg(LiveJoinedActivity.this,"网络不给力");
              finish();
          }
      },LiveJoinedActivity.this);
  }
  /**
   * Returns when there is no stored trend or ext map; otherwise it reads the live object and
   * clears rePlayTrend.
   */
  private void jump2replay(){
      if(rePlayTrend==null||rePlayTrend.getExtObjMap()==null)return;
      rePlayTrend.getExtObjMap().getLive();
      rePlayTrend=null;
  }
}

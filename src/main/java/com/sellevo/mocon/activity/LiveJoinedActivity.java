/*
 * Lets a viewer watch a live stream. The static join method packs the stream, room and chat IDs
 * into an Intent. initLive reads them back, builds the playback URL from the stream JSON and sets
 * up the barrage fragment, and checkNetwork then starts playback, after a confirmation first when
 * off Wi-Fi. When the stream stops, onCompletion asks the server why the room closed. Depending on
 * the answer it reconnects, shows the finish panel, or starts a 20-second countdown; mTimeHandler
 * runnables drive the countdown and share mCountdown and showCountdown. The finish panel
 * (showPubFinish) loads stream statistics and recommendations. Choosing replay there stores a
 * Trend, which onDestroy turns into a replay launch once this screen closes.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.cdn.CdnDispatcher;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.fragment.BarrageFragment;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.recommends;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.qiniu.DNSCacheManager;
import com.sellevo.mocon.report2server.ReportVideoWatch;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.core.ui.LiveConfirmDialog;
import com.sellevo.mocon.core.ui.LiveInterruptDialog;
import com.sellevo.mocon.core.ui.PubUserFinishLayout;
import com.sellevo.mocon.core.utils.BlurTransform;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.ksyun.media.player.IMediaPlayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 观众加入直播
 */

public class LiveJoinedActivity extends LiveBasePlayerActivity {

    /**
     * Intent extra keys written by join and read back by initLive; initLive closes the screen when
     * the stream, room, chat-room or stream-JSON extra is missing.
     */
    private static final String KEY_TREND_ID = "trendId";
    private static final String KEY_STREAM_ID = "streamId";
    private static final String KEY_STREAM_JSON = "streamJson";
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_CHAT_ROOM_ID = "chatRoomId";
    private static final String KEY_COVER = "coverImg";
    private static final String KEY_ZB_ID = "zbuserid";
    private static final String TAG = "LiveJoinedActivity";

    /**
     * Reloaded from the current Intent on every initLive call, so after onNewIntent they describe
     * the new room.
     */
    private String mTrendId;
    private String mRoomId;
    private String mStreamId;
    private String mChatRoomId;
    private String mStreamJson, mCoverImg;
    private String mZbUserId;


    private int mReconnectErrorCount = 0;

    /**
     * Seconds left in the countdown dialog. Both mReconnectTask and countDownTask decrement it,
     * and interruptReconnectThread and countDownInterrupt reset it to 20.
     */
    private int mCountdown = 20;
    /**
     * Flipped on each reserverForeNotice call; a reservation request is sent only when it flips to
     * true, so every second tap sends nothing.
     */
    private boolean isBook;
    /**
     * Set by reconnectCallback; the next mReconnectTask tick sees it and ends the countdown.
     */
    private boolean isReconnect = false;
    /**
     * Set when discountCallback finds no network; showCanFinish then skips the server check and
     * goes straight to the finish panel.
     */
    private boolean isExit = false;
    /**
     * True while a countdown dialog is running; countDownTask stops and resets itself once it
     * turns false, which onPrepared does.
     */
    private boolean showCountdown = false;

    private LiveInterruptDialog mDialogCountdown;
    private LiveConfirmDialog mDialogConfirm;
    private PubUserFinishLayout mFinishLayout;
    private LocalBroadcastManager mLbm;
    /**
     * Set in initLive; onPause reports the whole seconds watched since then.
     */
    private long mStartTime;
    @Bind(R.id.show_layout)
    protected LinearLayout mShowLayout;

    @Bind(R.id.chat_pen)
    protected ImageView chatpen;
    @Bind(R.id.chat_camera)
    protected ImageView chatCamera;
    /**
     * Looked up by id in onCreate; it must exist before initLive calls init on it.
     */
    protected BarrageFragment mLiveFragment;

    /**
     * Returns without doing anything when the fast-click check trips or activity is null.
     * createTime is used only for the watch report and is not put into the Intent.
     */
    public static void join(Activity activity, String streamJson, String trendId,
                            String streamId, String roomId, String chatRoomId, String zbid,
                            String coverImg, String createTime) {
        if (DisplayUtil.isFastClick())
            return;
        if (activity == null) {
            return;
        }
        ReportVideoWatch.report(trendId,createTime);
        Intent i = new Intent(activity, LiveJoinedActivity.class);
        i.putExtra(KEY_TREND_ID, trendId);
        i.putExtra(KEY_STREAM_ID, streamId);
        i.putExtra(KEY_STREAM_JSON, streamJson);
        i.putExtra(KEY_ROOM_ID, roomId);
        i.putExtra(KEY_CHAT_ROOM_ID, chatRoomId);
        i.putExtra(KEY_ZB_ID, zbid);
        i.putExtra(KEY_COVER, coverImg);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show_joined);
        ButterKnife.bind(this);
        // The dialogs and finish layout are created before initLive and checkNetwork, which use
        // them.
        initVideoView(true);
        mDialogCountdown = new LiveInterruptDialog(this);
        mDialogConfirm = new LiveConfirmDialog(this);
        mFinishLayout = new PubUserFinishLayout(this);
        mShowLayout.setVisibility(View.GONE);
        mLbm = LocalBroadcastManager.getInstance(this);
        mLiveFragment = (BarrageFragment) getSupportFragmentManager().findFragmentById(R.id.live_fragment);
        mLiveFragment.setLiveListener(new BarrageFragment.LiveListener() {
            @Override
            public void close() {
                onBackPressed();
            }
        });

        // Must run before verifyTrend and checkNetwork, because it sets mTrendId and mVideoPath,
        // which they use.
        initLive(false);


        // Status 3 or above opens the finish panel with that status (3 shows the converting text,
        // 4 enables replay); a lower status returns false and leaves playback alone.
        TrendStatusCallBack statusCallBack = new TrendStatusCallBack() {
            @Override
            public boolean onStatusChanged(int status) {
                boolean existedLive = true;
                if (status >= 3) {
                    //走到结束录像转码逻辑中
                    showPubFinish(status);
                } else {
                    existedLive = false;
                }

                return existedLive;
            }
        };
        verifyTrend(mTrendId, statusCallBack);


        // Either starts playback at once or waits for the user's choice in the Wi-Fi dialog.
        checkNetwork();
        AppGlobalSetting ags = new AppGlobalSetting(HuabanApplication.getInstance()
                .getApplicationContext());
        // The guide screen is opened, with 3 passed, when the stored guide setting is null or
        // empty.
        String ptool = ags.getStringGlobalItem(NewUserGuideActivity.GUIDE_LIVING_KEY, null);
        if (StringUtil.isNullOrEmpty(ptool)) {
            NewUserGuideActivity.showNewUserGuideActivity(this, 3);
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // This local holds the new Intent's trend id; the field itself changes only when initLive
        // runs after setIntent.
        String mTrendId = intent.getStringExtra(KEY_TREND_ID);
        if (!TextUtils.isEmpty(mTrendId)) {
            TrendStatusCallBack statusCallBack = new TrendStatusCallBack() {
                @Override
                public boolean onStatusChanged(int status) {
                    boolean existedLive = true;
                    // For status 0 or 1, the code tells the server the viewer left the old room
                    // without closing the screen, then switches rooms in place. For status 2 to 4
                    // it only shows a toast and keeps the current stream.
                    switch (status) {
                        case 0:
                        case 1:
                            notifyUserExit(false);
                            existedLive = true;
                            mBufferingIndicator.setVisibility(View.VISIBLE);
                            // setIntent must come before initLive, because initLive reads every
                            // extra through getIntent; reloadMedia then uses the mVideoPath that
                            // was just rebuilt.
                            setIntent(intent);
                            initLive(true);
                            LiveJoinedActivity.this.reloadMedia(mVideoPath);

                            break;
                        case 2:
                        case 3:
                        case 4:
                            ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "直播已结束");
                            break;
                        default:
                            break;
                    }
                    return existedLive;
                }
            };
            verifyTrend(mTrendId, statusCallBack);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        long endTime = System.currentTimeMillis();
        // Truncated to whole seconds; for example 95 400 ms since mStartTime reports 95.
        long duraion = (endTime - mStartTime) / 1000;
        MobclickAgent.onEventValue(this, AnalysisConstant.EVENT_LIVE_WATCH_EXIT, null, (int) duraion);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the replay screen opens only as this one is torn down; it
        // does something only when getTrendDetail stored a Trend.
        jump2replay();//利用Activity生命周期最后来处理跳转逻辑
        if (mDialogConfirm != null)
            mDialogConfirm.dismiss();
        // Cancels requests queued under this activity and under the two string tags; showPubFinish
        // uses the "pubfinish" tag.
        ApiClientHelper.dequeue(this);
        ApiClientHelper.dequeue("pubfinish");
        ApiClientHelper.dequeue("getstreamlist");
        // Removes every pending runnable, so countdown ticks cannot touch the dialogs after
        // destruction.
        mTimeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {

        // Does not finish directly: notifyUserExit(true) finishes once the exit request either
        // succeeds or fails, so the screen stays until the server replies.
        notifyUserExit(true);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * comlist is true only on the onNewIntent path, where the fragment and cover slide in with an
     * animation.
     */
    private void initLive(boolean comlist) {
        mStartTime = System.currentTimeMillis();
        mTrendId = getIntent().getStringExtra(KEY_TREND_ID);
        mStreamId = getIntent().getStringExtra(KEY_STREAM_ID);
        mStreamJson = getIntent().getStringExtra(KEY_STREAM_JSON);
        mRoomId = getIntent().getStringExtra(KEY_ROOM_ID);
        mChatRoomId = getIntent().getStringExtra(KEY_CHAT_ROOM_ID);
        mZbUserId = getIntent().getStringExtra(KEY_ZB_ID);
        mCoverImg = getIntent().getStringExtra(KEY_COVER);

        // The blurred cover is shown as the loading backdrop before the extras are validated.
        Glide.with(getApplicationContext())
                .load(mCoverImg)
                .placeholder(R.color.colorStaggerBottomBarbg)
                .centerCrop()
                .transform(new BlurTransform(this))
                .into(loadingIv);
        loadingIv.setVisibility(View.VISIBLE);

        // The trend id, host user id and cover are not checked here; only these four stop the
        // screen.
        if (mStreamId == null || mRoomId == null || mChatRoomId == null || mStreamJson == null) {
            ToastUtil.displayShortToastMsg(this, R.string.content_unavailable);
            finish();
            return;
        }
        finishActivity(LiveReplayActivity.class);
        mLiveFragment.init(mStreamId, mRoomId, mChatRoomId, mZbUserId, true);
        if (comlist) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            mLiveFragment.startAnim(anim);
            loadingIv.startAnimation(anim);
        }
        mFinishLayout.setuserId(mZbUserId);
        // The chat pen and camera stay visible only when the logged-in user is the host.
        if (!mZbUserId.contentEquals(LoginManager.getUserId())) {
            chatpen.setVisibility(View.GONE);
            chatCamera.setVisibility(View.GONE);
        }
        String host;
        String hub;
        String title;
        try {
            JSONObject jsonObject = new JSONObject(mStreamJson);
            // The JSON must contain hosts.live.rtmp, hub and title; bad JSON or any missing key
            // throws, and the catch closes the screen.
            host = jsonObject.getJSONObject("hosts").getJSONObject("live").getString("rtmp");
            hub = jsonObject.getString("hub");
            title = jsonObject.getString("title");
            switch (CdnDispatcher.getCdnByHost(host)) {
                case 0:
                case 1:
                    mVideoPath = String.format("rtmp://%s/%s/%s", host, hub, title);
                    break;
                case 2:
                    mVideoPath = String.format("http://%s/%s/%s", host, hub, title);
                    mVideoPath += ".flv";
                    mVideoPath=DNSCacheManager.getInstance().replaceDomainInPath(mVideoPath);
                    break;
                default:
                    break;
            }
            HBLog.i(TAG, "live path: " + mVideoPath);
        } catch (Exception e) {
            ToastUtil.displayShortToastMsg(this, "没有找到该直播");
            finish();
            return;
        }
    }

    private void checkNetwork() {
        // Asks only when the screen is not finishing, the device is off Wi-Fi and the global tip
        // flag is set. Continuing clears the flag for the rest of the process, so later rooms
        // start at once; closing finishes without playing.
        if (!isFinishing() && !MoconNetworkConfigure.isNetWorkWifi(this) && Constant.isWifiTips) {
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

    private void startPlay() {
        startPlayVideo(mVideoPath);
        // timeOutTask fires after 10 seconds unless onPrepared removes it first.
        mTimeHandler.postDelayed(timeOutTask, 10000);
    }


    /**
     * 中断重连线程
     */
    private void interruptReconnectThread() {
        // Ends the reconnect loop and resets the countdown state. Setting isDiscount also makes
        // onCompletion's error listener skip showCanFinish.
        mTimeHandler.removeCallbacks(mReconnectTask);
        mDialogCountdown.close();
        showCountdown = false;
        isReconnect = false;
        isDiscount = true;
        mCountdown = 20;
    }

    /**
     * 直播结束
     */
    private void showPublishAtOnce() {
        // Calls the base completion directly instead of this class's override, which would query
        // the close reason again, then stops the player if it can and shows the plain finish
        // panel.
        super.onCompletion(null);
        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlayable()) {
            ksyMediaPlayer.stop();
        }
        showPubFinish(0);
    }

    /**
     * finish is true only for the back button; the onNewIntent path passes false to leave the old
     * room while keeping the screen.
     */
    private void notifyUserExit(final boolean finish) {
        ApiClientHelper.getApi(ApiSetting.userExitLiveRoom(mRoomId),
                new TypeToken<String>() {
                },
                new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> info) {
                        if (finish)
                            finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (finish)
                            finish();
                    }
                }, this);
    }

    //错误断开重连
    @Override
    protected void reconnectCallback() {
        HBLog.i(TAG, "reconnectCallback");
        // Only sets the flag; mReconnectTask checks it on its next tick.
        isReconnect = true;
    }

    //中断断开重连
    @Override
    protected void discountCallback() {
        Log.d(TAG, "discountCallback");
        // 检查网络连接状态
        if (!NetState.getInstance().isNetWorkConnected()) {
            isDiscount = true;
            isExit = true;
            isReconnect = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveJoinedActivity.this.mDialogCountdown.show();
                    mTimeHandler.postDelayed(mReconnectTask, 1000);
                }
            });
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // Cancels the 10-second timeout and clears showCountdown, so a running countDownTask
        // resets itself at its next tick.
        showCountdown = false;
        mTimeHandler.removeCallbacks(timeOutTask);
    }

    //流结束回调
    @Override
    public void onCompletion(final IMediaPlayer mp) {
        HBLog.i(TAG, "onCompletion");
        // Acts on the server's close reason. A failed request, or any value outside 0 to 4, goes
        // to showCanFinish. Reason 0 reconnects the media, and 1 to 4 end the stream and show the
        // finish panel. A network error goes to showCanFinish unless isDiscount is set.
        ApiClientHelper.getApi(ApiSetting.closeReason(mRoomId), new TypeToken<Integer>() {
                },
                new Response.Listener<ApiResult<Integer>>() {
                    @Override
                    public void onResponse(ApiResult<Integer> info) {
                        HBLog.d(TAG, "type result = " + String.valueOf(info.getResult()));
                        if (!info.success) {
                            showCanFinish(mp);
                        } else if (info.getResult() == 0) {
                            //错误断开
                            mediaReconnect();
                        } else if (info.getResult() == 1 || info.getResult() == 2 || info.getResult() == 3 || info.getResult() == 4) {
                            //直播结束
                            LiveJoinedActivity.super.onCompletion(mp);
                            showPubFinish(0);
                        } else {
                            showCanFinish(mp);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isDiscount) {
                            showCanFinish(mp);
                        }
                    }
                }, this);
    }

    /**
     * When not exiting, asks for the close reason a second time. Reason 2 or 3 ends at once; any
     * other result, null or an error starts the countdown dialog and the reconnect loop one second
     * later. When exiting, it shows the finish panel directly.
     */
    private void showCanFinish(final IMediaPlayer mp) {
        if (!isExit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiClientHelper.getApi(ApiSetting.closeReason(mRoomId),
                            new TypeToken<Integer>() {
                            },
                            new Response.Listener<ApiResult<Integer>>() {
                                @Override
                                public void onResponse(ApiResult<Integer> info) {
                                    if (info.getResult() != null && (info.getResult() == 2 || info.getResult() == 3)) {
                                        showPublishAtOnce();
                                    } else {
                                        mDialogCountdown.show();
                                        mTimeHandler.postDelayed(mReconnectTask, 1000);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    mDialogCountdown.show();
                                    mTimeHandler.postDelayed(mReconnectTask, 1000);
                                }
                            }, LiveJoinedActivity.this);
                }
            });
        } else {
            super.onCompletion(mp);
            showPubFinish(0);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so all three
     * runnables run on the main thread's looper.
     */
    Handler mTimeHandler = new Handler();

    /**
     * Ticks once a second. The first tick wires the dialog's close button, each tick updates the
     * remaining seconds, and a set isReconnect ends the loop. Starting from 20, reconnects are
     * tried at 20, 15, 10 and 5 when the network is up. That is four attempts, and the tick that
     * finds 0 ends the stream.
     */
    private Runnable mReconnectTask = new Runnable() {

        @Override
        public void run() {

            if (mCountdown > 0) {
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
                    mDialogCountdown.setContent(
                            mCountdown + "秒后自动结束直播"
                    );
                }
                if (isReconnect) {
                    interruptReconnectThread();
                } else {

                    // 每 5 秒在有网络时尝试重连一次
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
     * Countdown started by timeOutTask, with no reconnect attempts. It decrements while
     * showCountdown holds, ends the stream at 0, and resets quietly once showCountdown is cleared.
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
                mDialogCountdown.setContent(
                        mCountdown + "秒后自动结束直播"
                );
                mCountdown--;
                mTimeHandler.postDelayed(countDownTask, 1000);
            } else if (mCountdown == 0 && showCountdown) {
                //直播结束
                countDownInterrupt();
                showPublishAtOnce();
            } else if (!showCountdown) {
                countDownInterrupt();
            }
        }
    };
    /**
     * Fires 10 seconds after startPlay if the player never prepared; it shows the countdown dialog
     * and starts countDownTask, which shares mCountdown with mReconnectTask.
     */
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogCountdown != null) {
                        showCountdown = true;
                        mDialogCountdown.show();
                        mTimeHandler.postDelayed(countDownTask, 1000);
                    }
                }
            });

        }
    };

    /**
     * Fills the finish panel only when the request succeeds, the screen is not finishing and the
     * result is non-null. status 3 adds the converting text, 4 wires the replay button, and any
     * other value shows the plain panel.
     */
    public void showPubFinish(final int status) {
        String url = ApiSetting.getStreamUrl(mStreamId);
        ApiClientHelper.getApi(url,
                new TypeToken<StreamModel>() {
                },
                new Response.Listener<ApiResult<StreamModel>>() {
                    @Override
                    public void onResponse(ApiResult<StreamModel> result) {
                        if (result.success && !isFinishing()) {
                            HBLog.e(TAG, "showPubFinish onResponse======");
                            if (result.getResult() != null) {

                                ActivityLoading.dismiss(LiveJoinedActivity.this);
                                final StreamModel streamModel = result.getResult();
                                HBLog.e(TAG, "showPubFinish onResponse======" + result.getMsgJson());
                                // Type 2 items are always kept; other types are kept only while
                                // the list holds at most 2 items. For example, types [1,1,1,1,2]
                                // keep the first three 1s, skip the fourth and keep the 2, giving
                                // four items.
                                List<recommends> recommendses = new ArrayList<>();
                                if (streamModel.recommends != null && streamModel.recommends.size() > 0) {
                                    for (recommends rec : streamModel.recommends) {
                                        if (rec.getType() == 2)
                                            recommendses.add(rec);
                                        else if (recommendses.size() <= 2)
                                            recommendses.add(rec);
                                    }
                                }

                                mFinishLayout.show();
                                // 1-based position passed to setImage for each kept
                                // recommendation.
                                int i = 0;
                                for (final recommends reitem : recommendses) {
                                    i++;
                                    mFinishLayout.setImage(reitem.getCoverImg(), i);
                                    mFinishLayout.setImageClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(LiveJoinedActivity.this, AnalysisConstant.EVENT_LIVE_WATCH_END_RECOMMEND);
                                            // Tap action by type: 1 toggles a reservation; 2
                                            // fetches the room, joins it live and closes this
                                            // screen; 3 fetches the room and opens its replay
                                            // while this screen stays; 4 opens the trend page.
                                            switch (reitem.getType()) {
                                                case 1:
                                                    reserverForeNotice(reitem.id);
                                                    break;
                                                case 2:
                                                    String url = ApiSetting.getLiveRoom(reitem.id + "");
                                                    ApiClientHelper.getApi(url,
                                                            new TypeToken<StreamModel>() {
                                                            },
                                                            new Response.Listener<ApiResult<StreamModel>>() {
                                                                @Override
                                                                public void onResponse(ApiResult<StreamModel> result) {
                                                                    if (result.success && !isFinishing()) {
                                                                        final StreamModel streamModel = result.getResult();
                                                                        join(LiveJoinedActivity.this, streamModel.streamJson, String.valueOf(streamModel.trendId), streamModel.streamId,
                                                                                String.valueOf(streamModel.id), streamModel.chatRoomId, streamModel.userId, streamModel.getCoverImg(), String.valueOf(streamModel.gmtCreate));
                                                                        finish();
                                                                    }
                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError volleyError) {
                                                                }
                                                            }, "");
                                                    break;
                                                case 3:
                                                    String urlre = ApiSetting.getLiveRoom(reitem.id + "");
                                                    ApiClientHelper.getApi(urlre,
                                                            new TypeToken<StreamModel>() {
                                                            },
                                                            new Response.Listener<ApiResult<StreamModel>>() {
                                                                @Override
                                                                public void onResponse(ApiResult<StreamModel> result) {
                                                                    if (result.success && !isFinishing()) {
                                                                        final StreamModel streamModel = result.getResult();
                                                                        LiveReplayActivity.watch(LiveJoinedActivity.this, String.valueOf(streamModel.trendId), streamModel.streamId,
                                                                                String.valueOf(streamModel.id), streamModel.chatRoomId, streamModel.userId, streamModel.getCoverImg(), streamModel.vodJson, String.valueOf(streamModel.gmtCreate));
                                                                    }
                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError volleyError) {
                                                                }
                                                            }, "");
                                                    break;

                                                case 4:
                                                    TrendInfoActivity.showTrendInfoActivity(LiveJoinedActivity.this, reitem.getId() + "");
                                                    break;
                                                default:
                                            }
                                        }
                                    }, 1);
                                }
                                // Formats a Date made from the fixed offset plus liveSecond
                                // milliseconds as HH:mm:ss in the device's default time zone. The
                                // time is left unset when liveSecond is 0 or less.
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                if (streamModel.liveSecond > 0) {
                                    Date dt = new Date(-28800000 + streamModel.liveSecond * 1000);
                                    String sDateTime = sdf.format(dt);
                                    mFinishLayout.setTime(sDateTime);
                                }
                                mFinishLayout.setClicknum(String.valueOf(streamModel.popularity));
                                mFinishLayout.setmoney(streamModel.income);
                                mFinishLayout.setSeenum(String.valueOf(streamModel.playCount));
                                mFinishLayout.setShareTargetInfo(streamModel.trendId, streamModel.title);
                                // This listener sends a follow request for mZbUserId. On failure
                                // it shows the server message; on success it refreshes the profile
                                // and finishes when the result is non-null.
                                mFinishLayout.setViewHolderShare(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApiClientHelper.getApi(ApiSetting.followUser(mZbUserId),
                                                new TypeToken<Integer>() {
                                                },
                                                new Response.Listener<ApiResult<Integer>>() {
                                                    @Override
                                                    public void onResponse(ApiResult<Integer> result) {
                                                        if (!result.success) {
                                                            ToastUtil.displayLongToastMsg(
                                                                    LiveJoinedActivity.this,
                                                                    result.getMsg()
                                                            );
                                                        } else {

                                                            //更新用户资料
                                                            LoginManager.refreshUserProfile(LiveJoinedActivity.this);
                                                            if (result.getResult() != null) {
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "网络不给力");

                                                    }
                                                }, LiveJoinedActivity.this);
                                    }
                                });
                                // Broadcasts a local "PubFinish" intent so local receivers
                                // registered for it can react, then closes the panel and this
                                // screen.
                                mFinishLayout.setViewHolderGoBack(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mFinishLayout.close();
                                        Intent sendIntent = new Intent("PubFinish");
                                        sendIntent.putExtra("BROADCAST_PUBFINISH", "BROADCAST_PUBFINISH");
                                        mLbm.sendBroadcast(sendIntent);
                                        finish();
                                        ActivityLoading.dismiss(LiveJoinedActivity.this);
                                    }
                                });

                                switch (status) {
                                    case 3:
                                        mFinishLayout.showConvertingDescription();
                                        break;
                                    case 4:
                                        mFinishLayout.setReplayOnClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //点击跳转直播回放
                                                getTrendDetail();
                                            }
                                        });
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "网络不给力，直播关闭");
                    }
                }, "pubfinish");
    }

    /**
     * Only the taps that flip isBook to true send the request; the others do nothing.
     */
    private void reserverForeNotice(int forceId) {
        isBook = !isBook;
        if (isBook) {
            ApiClientHelper.getApi(ApiSetting.reserveLiveShow(forceId),
                    new TypeToken<Object>() {
                    },
                    new Response.Listener<ApiResult<Object>>() {
                        @Override
                        public void onResponse(ApiResult<Object> result) {
                            if (!result.success) {
                                ToastUtil.displayLongToastMsg(
                                        LiveJoinedActivity.this,
                                        result.getMsg()
                                );
                            } else {
                                ToastUtil.displayLongToastMsg(
                                        LiveJoinedActivity.this,
                                        R.string.reserve_success
                                );
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.displayShortToastMsg(
                                    LiveJoinedActivity.this,
                                    volleyError.getMessage()
                            );
                        }
                    }, this
            );
        }
    }

    /**
     * Finishes the screen on every outcome. Only a successful response stores rePlayTrend, so only
     * that case opens the replay from onDestroy.
     */
    private void getTrendDetail() {
        ApiClientHelper.getApi(
                ApiSetting.trendDetail(mTrendId),
                new TypeToken<Trend>() { },
                new Response.Listener<ApiResult<Trend>>() {
                    @Override
                    public void onResponse(ApiResult<Trend> r) {
                        if (!r.success) {
                            ToastUtil.displayLongToastMsg(LiveJoinedActivity.this, r.getMsg());
                            finish();
                        } else {
                            rePlayTrend=r.getResult();
                            finish();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(LiveJoinedActivity.this, "网络不给力");
                        finish();
                    }
                }, this
        );
    }
    /**
     * Stops countDownTask the way interruptReconnectThread stops mReconnectTask, but it leaves
     * isReconnect and isDiscount untouched.
     */
    private void countDownInterrupt() {
        mTimeHandler.removeCallbacks(countDownTask);
        mDialogCountdown.dismiss();
        showCountdown = false;
        mCountdown = 20;
    }


    /**
     * 结束后关闭界面时，跳转到replay界面
     * */
    private Trend rePlayTrend=null;

    /**
     * Needs both the trend's ext map and its live entry. The field is cleared even when live is
     * null, so a later destroy cannot reopen a replay.
     */
    private void jump2replay() {
        if(rePlayTrend!=null&&rePlayTrend.getExtObjMap()!=null){
            Trend.ExtObjMap.Live live=rePlayTrend.getExtObjMap().getLive();
            if(live!=null){
                LiveReplayActivity.watch(
                        this,
                        rePlayTrend.getId(),
                        live.getStreamId(),
                        live.getId(),
                        live.getChatRoomId(),
                        live.getUserId(),
                        live.getCoverImg(),
                        live.getVodJson(),
                        rePlayTrend.getGmtCreate()
                );
            }
            rePlayTrend=null;
        }

    }
}

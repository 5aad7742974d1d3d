/*
 * Plays back a recorded live show from the URL in its VOD JSON. When playback ends, it shows a
 * summary panel with stats, sharing and recommended follow-ups. The static watch overloads pack
 * fields from three model types into one set of Intent extras. onCreate reads those extras back,
 * rejects missing values, takes the url out of vodJson, hands the player to ReplayFragment and
 * starts playback, asking first when the device is off Wi-Fi. onCompletion either shows the
 * summary, which showPubFinish builds from a fresh room request, or, when offline, pauses and
 * saves the position so NetChangeReceiver can resume after reconnecting. With the landscape toggle
 * active, the screen turns back to portrait before the summary appears and before the activity
 * closes.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.activity.LiveBasePlayerActivity;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.HomeLiveShowItem;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.recommends;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.LiveConfirmDialog;
import com.sellevo.mocon.core.ui.PubUserFinishLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.BlurTransform;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.fragment.ReplayFragment;
import com.sellevo.mocon.report2server.ReportVideoWatch;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.ksyun.media.player.IMediaPlayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播回放
 */
public class LiveReplayActivity extends LiveBasePlayerActivity {

    private static final String TAG = "LiveReplayActivity";
    /**
     * Filled in the background by getLiveRoomDetail on success; it stays null until that response
     * arrives, and stays null if the request fails, so code here cannot assume it is set.
     */
    public StreamModel streamModel;
    private ShareLayout layout;
    PubUserFinishLayout replayFinishLayout;
    ReplayFragment replayFragment;

    String trendId;
    String streamId;
    String chatRoomId;
    String roomId;
    String coverImg;
    String createTime;
    String videoUrl;
    /**
     * Read with a default of 0; only the value 1 turns on the landscape toggle in onCreate.
     */
    int sourceType;
    String zbuserid; //主播id
    private LiveConfirmDialog confirmDialog;
    /**
     * Set when playback ends in landscape, so onConfigurationChanged shows the summary once the
     * switch back to portrait arrives; it is cleared there so the summary shows only once.
     */
    private boolean needShowPubFinish = false;

    /**
     * Copies a StreamModel into extras; trendId, id and gmtCreate go through String.valueOf so
     * onCreate can read every id as a string. Both guards return silently, so a rapid second tap
     * or a null argument opens nothing.
     */
    public static void watch(Activity activity, StreamModel streamModel) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        if (activity == null || streamModel == null) {
            return;
        }
        Intent i = new Intent(activity, LiveReplayActivity.class);
        i.putExtra("trendId", String.valueOf(streamModel.trendId));
        i.putExtra("streamId", streamModel.streamId);
        i.putExtra("roomId", String.valueOf(streamModel.id));
        i.putExtra("chatRoomId", streamModel.chatRoomId);
        i.putExtra("sourceType", streamModel.sourceType);
        i.putExtra("zbuserid", streamModel.userId);
        i.putExtra("coverImg", streamModel.coverImg);
        i.putExtra("vodJson", streamModel.vodJson);
        i.putExtra("createTime", String.valueOf(streamModel.gmtCreate));
        watch(activity, i, String.valueOf(streamModel.trendId), String.valueOf(streamModel.gmtCreate));
    }

    /**
     * Takes the same extras from the trend's nested live object; returns without opening anything
     * when that object is absent.
     */
    public static void watch(Activity activity, Trend trend) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        if (activity == null || trend == null || trend.getExtObjMap().getLive() == null) {
            return;
        }

        Trend.ExtObjMap.Live live = trend.getExtObjMap().getLive();
        Intent i = new Intent(activity, LiveReplayActivity.class);
        i.putExtra("trendId", trend.getId());
        i.putExtra("streamId", live.getStreamId());
        i.putExtra("roomId", live.getId());
        i.putExtra("chatRoomId", live.getChatRoomId());
        i.putExtra("sourceType", live.getSourceType());
        i.putExtra("zbuserid", live.getUserId());
        i.putExtra("coverImg", live.getCoverImg());
        i.putExtra("vodJson", live.getVodJson());
        i.putExtra("createTime", String.valueOf(trend.getGmtCreate()));
        watch(activity, i, trend.getId(), String.valueOf(trend.getGmtCreate()));
    }

    /**
     * This source uses startTime both as createTime and as the time sent with the watch report.
     */
    public static void watch(Activity activity, HomeLiveShowItem li) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        if (activity == null || li == null) {
            return;
        }

        Intent i = new Intent(activity, LiveReplayActivity.class);
        i.putExtra("trendId", li.trendId);
        i.putExtra("streamId", li.streamId);
        i.putExtra("roomId", li.id);
        i.putExtra("chatRoomId", li.chatRoomId);
        i.putExtra("sourceType", li.sourceType);
        i.putExtra("zbuserid", li.userId);
        i.putExtra("coverImg", li.coverImg);
        i.putExtra("vodJson", li.vodJson);
        i.putExtra("createTime", li.startTime);
        watch(activity, i, li.trendId, li.startTime);
    }

    /**
     * Shared tail of the public overloads: it reports the watch for the trend and time before
     * starting the activity, then applies the slide-in animation that finish later reverses.
     */
    private static void watch(Activity activity, Intent intent, String trendId, String time) {
        ReportVideoWatch.report(trendId, time);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止屏幕进入锁屏状态
        replayFinishLayout = new PubUserFinishLayout(this, "replay");
        trendId = getIntent().getStringExtra("trendId");
        streamId = getIntent().getStringExtra("streamId");
        roomId = getIntent().getStringExtra("roomId");
        // Starts the background room request that fills streamModel; it is sent before the extras
        // are checked below.
        getLiveRoomDetail(roomId);
        chatRoomId = getIntent().getStringExtra("chatRoomId");
        confirmDialog = new LiveConfirmDialog(this);
        zbuserid = getIntent().getStringExtra("zbuserid");
        coverImg = getIntent().getStringExtra("coverImg");

        createTime = getIntent().getStringExtra("createTime");
        sourceType = getIntent().getIntExtra("sourceType", 0);

        String vodjson = getIntent().getStringExtra("vodJson");

        HBLog.e("yxq", "回放获取的：streamId==" + streamId + "roomId==" + roomId + "chatRoomId==" + chatRoomId + "vodjson==" + vodjson);
        // Any one missing extra ends the activity before a layout is set, so none of the later
        // setup runs.
        if (streamId == null || roomId == null || chatRoomId == null || vodjson == null) {
            ToastUtil.displayShortToastMsg(this, "没有找到该直播视频");
            finish();
            return;
        }

        // A parse failure or a missing url key is swallowed; videoUrl then stays null and the
        // empty check below closes the activity.
        try {
            JSONObject json = new JSONObject(vodjson);
            videoUrl = json.getString("url");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtil.displayShortToastMsg(this, "直播视频未找到");
            finish();
            return;
        }

        setContentView(R.layout.activity_live_show_replay);

        initVideoView(false);
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(ksyMediaPlayer, this);
        }
        // The fragment is declared in the layout, so it can only be found after setContentView; it
        // receives the player, ids and creation time for its own use.
        replayFragment = (ReplayFragment) getSupportFragmentManager().findFragmentById(R.id.live_replay_fragment);
        replayFragment.init(streamId, roomId, chatRoomId, ksyMediaPlayer, zbuserid, createTime);

        // The cover image is blurred and cropped into loadingIv, with a plain colour until it
        // loads.
        Glide.with(getApplicationContext())
                .load(coverImg)
                .placeholder(R.color.colorStaggerBottomBarbg)
                .centerCrop()
                .transform(new BlurTransform(this))
                .animate(R.anim.fade_in_image)
                .into(loadingIv);


        // When called from onCreate, which runs on the UI thread, runOnUiThread runs the block at
        // once. Playback starts directly unless the device is off Wi-Fi and the process-wide
        // Constant.isWifiTips is still on. In that case the dialog decides: continuing clears the
        // flag, so later replays in this process skip the prompt, and closing leaves the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !MoconNetworkConfigure.isNetWorkWifi(LiveReplayActivity.this) && Constant.isWifiTips) {
                    confirmDialog.show();
                    confirmDialog.setContent(getString(R.string.no_wifi_live));
                    confirmDialog.setGoOnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Constant.isWifiTips = false;
                            startPlayVideo(videoUrl);
                            confirmDialog.close();
                        }
                    });

                    confirmDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    startPlayVideo(videoUrl);
                }
            }
        });

        // Runs after playback is set up and only once the extras checks above have passed.
        verifyTrend(trendId, null);

        // The receiver is registered only after setup succeeds; the early returns above leave it
        // null, which onDestroy checks before unregistering.
        mNetStateReceiver = new NetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetStateReceiver, intentFilter);

        // Only sourceType 1 wires both toggle views to changeOrientation; any other value hides
        // the landscape button and leaves enableLandScape untouched here.
        if (sourceType == 1) {
            enableLandScape = true;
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

    }

    /**
     * Starts false, meaning portrait, and changes only inside changeOrientation.
     */
    private boolean isLandOrientation;

    /**
     * Swaps which toggle button is visible and requests the opposite orientation. A rapid repeat
     * is dropped by isFastClick, and then the flag does not change.
     */
    private void changeOrientation() {

        if (DisplayUtil.isFastClick()) {
            return;
        }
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


    @Override
    protected void discountCallback() {

    }

    @Override
    protected void reconnectCallback() {

    }

    /**
     * Second half of the end-of-playback path in landscape: onCompletion sets the flag and
     * rotates, and when the new configuration arrives the video surface is hidden and the summary
     * shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (needShowPubFinish) {
            showSurfaceView(false);
            showPubFinish();
            needShowPubFinish = false;
        }
    }

    /**
     * A duration greater than the current position means the stream stopped early. For example,
     * stopping at 120000 of 300000 ms gives the error tip instead of the ended tip. Online, the
     * tip is shown and then the summary, after first rotating to portrait when in landscape.
     * Offline, the buffering indicator appears, the position is saved and the player pauses,
     * leaving NetChangeReceiver to resume.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        super.onCompletion(mp);
        String tips = "直播视频结束";
        if (mp.getDuration() > mp.getCurrentPosition()) {
            tips = "视频播放异常";
        }

        if (NetState.getInstance().isNetWorkConnected()) {
            ToastUtil.displayShortToastMsg(this, tips);
            if (enableLandScape && isLandOrientation) {
                needShowPubFinish = true;
                changeOrientation();
            } else {
                showPubFinish();
            }
        } else {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
            mLastPosition = ksyMediaPlayer.getCurrentPosition();
            ksyMediaPlayer.pause();
        }
    }

    /**
     * The request is tagged with this activity so onDestroy can cancel it; success stores the
     * result in streamModel, while an error or a failed result is only logged.
     */
    private void getLiveRoomDetail(final String roomId) {
        String streamurl = ApiSetting.getLiveRoom(roomId);
        ApiClientHelper.getApi(streamurl, new TypeToken<StreamModel>() {
        }, new Response.Listener<ApiResult<StreamModel>>() {
            @Override
            public void onResponse(ApiResult<StreamModel> ApiResult) {
                HBLog.e(TAG, "streamId" + streamId + ApiResult.getMsgJson());
                if (!ApiResult.success) {
                    HBLog.e(TAG, "服务端错误信息" + ApiResult.getMsg());
                } else {
                    streamModel = ApiResult.getResult();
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
     * Requests the room again instead of using streamModel. A failed or empty result returns
     * silently and no panel is shown; the request is tagged "pubfinish" for cancellation in
     * onDestroy.
     */
    @Override
    public void showPubFinish() {


        String url = ApiSetting.getLiveRoom(roomId);

        ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
        }, new Response.Listener<ApiResult<StreamModel>>() {
            @Override
            public void onResponse(ApiResult<StreamModel> ApiResult) {
                if (!ApiResult.success) {
                    return;
                }
                if (ApiResult.getResult() == null) {
                    return;
                }
                final StreamModel model = ApiResult.getResult();
                replayFinishLayout.show();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                if (model.liveSecond > 0) {
                    // Seconds become a Date that is formatted as a clock time. The minus eight
                    // hours cancels a UTC+8 default zone, so in that zone liveSecond 3725 gives
                    // 01:02:05. Nothing is set when liveSecond is zero or less.
                    Date dt = new Date((-60 * 60 * 8 * 1000) + model.liveSecond * 1000);
                    String sDateTime = sdf.format(dt); //时长，格式 HH:mm:ss
                    replayFinishLayout.setTime(sDateTime);
                }
                int i = 0;

                List<recommends> recommendses = new ArrayList<>();
                // Type 2 items are always kept; other types are kept only while three or fewer
                // items are collected so far. For example, types 1,3,4,1,2 keep 1,3,4 and the 2,
                // dropping the second 1 because three items are already held.
                if (model.recommends != null && model.recommends.size() > 0) {

                    for (recommends rec : model.recommends) {
                        if (rec.getType() == 2) {
                            recommendses.add(rec);
                        }
                        else if (recommendses.size() <= 2) {
                            recommendses.add(rec);
                        }
                    }
                }

                // Image slots are numbered from 1 in list order, so the first kept item fills slot
                // 1.
                for (final recommends reitem : recommendses) {
                    i++;
                    replayFinishLayout.setImage(reitem.getCoverImg(), i);
                    replayFinishLayout.setImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Type 1 reserves the show and type 4 opens the trend details. Types 2
                            // and 3 first request the room by id and then open it as a live show
                            // or as another replay; failed responses and network errors do
                            // nothing. Any other type is ignored.
                            switch (reitem.getType()) {
                                case 1://预约
                                    reserverForeNotice(reitem.id);
                                    break;
                                case 2://直播
                                    //推荐直播
                                    String url = ApiSetting.getLiveRoom("" + reitem.id);
                                    ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
                                    }, new Response.Listener<ApiResult<StreamModel>>() {
                                        @Override
                                        public void onResponse(ApiResult<StreamModel> result) {
                                            if (result.success) {
                                                StreamModel model = result.getResult();
                                                LiveJoinedActivity.join(LiveReplayActivity.this, model);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }
                                    }, "");
                                    break;
                                case 3://回放
                                    String url1 = ApiSetting.getLiveRoom(String.valueOf(reitem.id));
                                    ApiClientHelper.getApi(url1, new TypeToken<StreamModel>() {
                                    }, new Response.Listener<ApiResult<StreamModel>>() {
                                        @Override
                                        public void onResponse(ApiResult<StreamModel> result) {
                                            if (result.success) {
                                                StreamModel model = result.getResult();
                                                watch(LiveReplayActivity.this, model);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }
                                    }, "");

                                    break;
                                case 4://趋势

                                    TrendInfoActivity.showTrendInfoActivity(LiveReplayActivity.this, "" + reitem.getId());
                                    break;
                            }

                        }
                    }, 1);

                }


                // Fills the summary's counters straight from the refreshed room model; hotIndex is
                // turned into a string first.
                replayFinishLayout.setClicknum(model.popularity);
                replayFinishLayout.setmoney(model.income);
                replayFinishLayout.setSeenum(String.valueOf(model.hotIndex));

                replayFinishLayout.setShareTargetInfo(model.trendId, model.title);
                replayFinishLayout.setViewHolderShare(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each chosen share target gets a style-1 ShareObj built from the trend
                        // id, with the title used as both title and description.
                        layout = ShareLayout.show(LiveReplayActivity.this, new ShareLayout.ShareCallBack() {
                            @Override
                            public void share(int type) {
                                ShareObj shareObj = new ShareObj();
                                shareObj.setShareStyle(1);
                                shareObj.setShareId(model.trendId);
                                shareObj.setShareTitle(model.title);
                                shareObj.setShareDesc(model.title);
                                SocialUtils.share(LiveReplayActivity.this, type, shareObj);
                            }
                        });
                        layout.setBackgroundColor(getResources().getColor(R.color.no_bg));
                        layout.alertLayout.setCancelBtBackgroundColor(getResources().getColor(R.color.no_bg));
                    }
                });

                // Closes the panel and any loading view, then calls finish; in landscape that call
                // only rotates back to portrait.
                replayFinishLayout.setViewHolderGoBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        replayFinishLayout.close();
                        ActivityLoading.dismiss(LiveReplayActivity.this);
                        finish();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, "pubfinish");
    }

    /**
     * Reserves the show with this id. On a failed result it shows the server's message, on success
     * it shows the reserve_success string, and on a network error it shows Volley's message.
     */
    private void reserverForeNotice(int id) {
        ApiClientHelper.getApi(ApiSetting.reserveLiveShow(id), new TypeToken<Object>() {
        }, new Response.Listener<ApiResult<Object>>() {
            @Override
            public void onResponse(ApiResult<Object> ApiResult) {
                if (!ApiResult.success) {
                    String message = ApiResult.getMsg();
                    ToastUtil.displayLongToastMsg(LiveReplayActivity.this, message);

                } else {
                    ToastUtil.displayLongToastMsg(LiveReplayActivity.this, R.string.reserve_success);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(LiveReplayActivity.this, volleyError.getMessage());
            }
        }, this);
    }


    /**
     * Ends the page-statistics session that onResume started, keyed by the class's simple name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the dialog, cancels the pending requests under the tags used above, and
     * unregisters the receiver only if onCreate got far enough to register it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        ApiClientHelper.dequeue(this);
        ApiClientHelper.dequeue("pubfinish");
        ApiClientHelper.dequeue("getstreamlist");
        if (mNetStateReceiver != null) {
            unregisterReceiver(mNetStateReceiver);
        }
    }

    /**
     * With the toggle enabled and the screen in landscape, a finish call, for example from the
     * back button or the dialog, only rotates back to portrait and returns. A later call leaves
     * with the reverse slide animation.
     */
    @Override
    public void finish() {
        if (enableLandScape && isLandOrientation) {
            changeOrientation();
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private NetChangeReceiver mNetStateReceiver;
    /**
     * Position saved when playback ended offline; 0 means nothing is waiting to resume, so a saved
     * position of exactly 0 is never resumed.
     */
    private long mLastPosition;

    /**
     * Runs on every connectivity broadcast but acts only when connected, the player exists and is
     * not playing, and a position was saved. It starts the player, seeks to that position and then
     * clears it, so a later broadcast does not seek again.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetState.getInstance().isNetWorkConnected() && ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying() && mLastPosition != 0l) {
                ksyMediaPlayer.start();
                ksyMediaPlayer.seekTo(mLastPosition);
                mLastPosition = 0l;
            }
        }
    }

}

/*
 * Base screen for live and replay playback on the KSY player. setContentView builds the player,
 * makes this activity every player listener and hooks the surface callback; a subclass then calls
 * initVideoView and startPlayVideo, and onPrepared starts playback. The player is held in two
 * places: the static ksyMediaPlayer, which the static PhoneReceiver pauses and resumes as call
 * state changes, and the instance field mPlayer, through which it is released. Info and error
 * events toggle the buffering views or go to the subclass's reconnect and discount hooks.
 * verifyTrend and showPubFinish ask the server for content status and for the end-of-broadcast
 * summary.
 */
package com.sellevo.mocon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.PublishFinishLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.video.MediaController;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description :前台页面播放器基类 用在实时和回放
 * 使用ksyplayer播放
 */

public abstract class LiveBasePlayerActivity extends BaseActivity implements
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    private static final String TAG = "LiveBasePlayerActivity";

    /**
     * Lets a subclass take over the verifyTrend result: returning true marks the status as handled
     * and skips the default check, while returning false keeps the built-in handling of status 2.
     */
    public interface TrendStatusCallBack {
        public boolean onStatusChanged(int status);
    }

    /**
     * Static so the static PhoneReceiver can reach it; it points at the player of the screen that
     * most recently set its layout, so onRestart and videoPlayEnd keep it in step with mPlayer.
     */
    protected static KSYMediaPlayer ksyMediaPlayer;
    /**
     * This screen's own player: release goes through it, and it is copied back into ksyMediaPlayer
     * when the screen returns.
     */
    private KSYMediaPlayer mPlayer;
    protected SurfaceView mVideoSurfaceView;
    protected Surface mSurface = null;
    protected SurfaceHolder mSurfaceHolder = null;
    protected MediaController mMediaController;

    // 0.正常,1:正常 2:内容不可用, 3:转码中 ,4:转码完成
    protected static final int TREND_NORMAL = 0;
    protected static final int LIVING_NORMAL = 1;
    protected static final int CONTENT_UNAVAILALABLE = 2;
    protected static final int LIVING_IS_COVERTING = 3;
    protected static final int TREND_CONVERT_COMPLETE = 4;

    protected static final int TIME_OUT_INTERVAL = 10000;
    protected String mVideoPath;
    /**
     * Stays true until initVideoView sets it; only non-live playback is paused in onPause and
     * resumed in onRestart.
     */
    private boolean mIsLiveStream = true;
    protected boolean isDiscount = false;
    private TrendStatusCallBack mCallback;

    protected View mBufferingIndicator;
    private PublishFinishLayout publishFinishLayout;
    protected String streamId;

    protected ImageView loadingIv;
    // 横屏播放(sourceType 1)时可切换横竖屏: mLandScapeView 切到横屏, mPortraitView 切回竖屏
    protected boolean enableLandScape = false;
    protected View mLandScapeView;
    protected View mPortraitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole life of the screen; onDestroy clears the flag
        // again.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setContentViewUpToTop();
        // Building the player here rather than in onCreate gives a subclass a working player as
        // soon as it sets its layout. That layout must contain surface_view, which is used without
        // a null check, and each call builds a new player that replaces the static reference.
        streamId = getIntent().getStringExtra("streamId");
        publishFinishLayout = new PublishFinishLayout(this);
        loadingIv = (ImageView) findViewById(R.id.loadingIv);
        mLandScapeView = findViewById(R.id.landscape_view);
        mPortraitView = findViewById(R.id.portrait_view);
        if (mPortraitView != null) {
            mPortraitView.setVisibility(View.GONE);
        }
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        ViewGroup.LayoutParams params = mVideoSurfaceView.getLayoutParams();
        // Starts the surface at full screen height; onConfigurationChanged changes it only when
        // landscape is enabled.
        params.height = DisplayUtil.getScreenHeight(this);
        mVideoSurfaceView.setLayoutParams(params);
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        ksyMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        mPlayer = ksyMediaPlayer;
        ksyMediaPlayer.setOnBufferingUpdateListener(this);
        ksyMediaPlayer.setOnCompletionListener(this);
        ksyMediaPlayer.setOnPreparedListener(this);
        ksyMediaPlayer.setOnInfoListener(this);
        ksyMediaPlayer.setOnErrorListener(this);
        ksyMediaPlayer.setOnSeekCompleteListener(this);
        ksyMediaPlayer.setBufferTimeMax(5.0f);
        setStatusBarTintResource(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Live streams keep playing while the screen is paused; only replay is paused here.
        if (!mIsLiveStream) {
            if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                ksyMediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown, then clears the controller and drops the
        // keep-screen-on flag set in onCreate.
        videoPlayEnd();
        if (mMediaController != null) {
            mMediaController.clearController();
        }
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have replaced the static player in the meantime, so this screen's own
        // player is put back before playback resumes.
        if (mPlayer != null) {
            ksyMediaPlayer = mPlayer;
        }
        if (!mIsLiveStream) {
            if (ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying()) {
                ksyMediaPlayer.start();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (enableLandScape && mVideoSurfaceView != null) {
            ViewGroup.LayoutParams params = mVideoSurfaceView.getLayoutParams();
            // Example: rotating to landscape sets the height to MATCH_PARENT, and returning to
            // portrait restores the screen height used in setContentView.
            params.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtil.getScreenHeight(this);
            mVideoSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * 显示/隐藏视频画面(结束页弹出前隐藏)
     */
    public void showSurfaceView(boolean show) {
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 播放控制条点了播放: 恢复画面, 播放器未在播放时开始播放
     */
    public void onPlayClick() {
        showSurfaceView(true);
        if (ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying()) {
            ksyMediaPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so that share flows started from this
        // screen receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after setContentView, because buffering_indicator is looked up and used without a
     * null check. The indicator starts visible until onInfo hides it. The replay controller is
     * looked up only for non-live playback, so mMediaController stays null for live streams.
     */
    public void initVideoView(boolean isLiveStream) {
        mIsLiveStream = isLiveStream;
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        mBufferingIndicator.setVisibility(View.VISIBLE);
        if (!isLiveStream) {
            mMediaController = (MediaController) findViewById(R.id.replayController);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (ksyMediaPlayer != null) {
            adjustVideoMode(mp);
            ksyMediaPlayer.start();
            if (!mIsLiveStream) {
                if (mMediaController != null) {
                    mMediaController.enableControl(true);
                    mMediaController.setVideoProgress(0);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mMediaController != null) {
            // The buffered percentage drives the controller's secondary progress; live streams
            // have no controller, so nothing happens for them.
            mMediaController.setSencondaryProgress(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d(TAG, "onSeekComplete...............");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d(TAG, "onCompletion...............");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
        // Only two codes trigger any action: -1004 goes to the subclass's discountCallback, and
        // -10004 reloads the stored path through mediaReconnect. Every other code is only logged.
        switch (what) {
            case 1:
                Log.d(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                break;
            case -1004:
                discountCallback();
                break;
            case -10004:
                mediaReconnect();
                break;
            default:
                Log.d(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
        }
        return false;
    }

    protected abstract void reconnectCallback();

    protected abstract void discountCallback();

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int code, int extra) {
        Log.d(TAG, "onInfo, what:" + code + ",extra:" + extra);
        switch (code) {
            case 50001: // reloaded
                reconnectCallback();
                break;
            case 3: // first video frame rendered
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
                loadingIv.setVisibility(View.GONE);
                isDiscount = false;
                break;
            case 701: // buffering start
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case 702: // buffering end
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
                loadingIv.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    protected void verifyTrend(String trendId, final TrendStatusCallBack callBack) {
        // With an empty id there is nothing to check, so the screen shows the unavailable message
        // and backs out without calling the server.
        if (TextUtils.isEmpty(trendId)) {
            ToastUtil.displayShortToastMsg(this, R.string.content_unavailable);
            onBackPressed();
            return;
        }
        // Kept in a field, so a later call replaces the callback that any still-pending response
        // will use.
        mCallback = callBack;
        // Called with the same tag that the new request is sent under.
        ApiClientHelper.dequeue("verifyTrend");
        ApiClientHelper.getApi(ApiSetting.trendVerify(trendId), new TypeToken<Integer>() {
        }, new Response.Listener<ApiResult<Integer>>() {
            @Override
            public void onResponse(ApiResult<Integer> model) {
                if (!model.success) {
                    ToastUtil.displayShortToastMsg(LiveBasePlayerActivity.this, model.getMsg());
                    onBackPressed();
                    return;
                }
                int status = model.getResult().intValue();
                // Example: status 2 with no callback, or with a callback that returns false, shows
                // the unavailable message and leaves. Any other status, or a callback that returns
                // true, keeps the screen open.
                if (mCallback == null || !mCallback.onStatusChanged(status)) {
                    if (status == CONTENT_UNAVAILALABLE) {
                        ToastUtil.displayShortToastMsg(LiveBasePlayerActivity.this, R.string.content_unavailable);
                        onBackPressed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also backs out of the screen.
                ToastUtil.displayShortToastMsg(LiveBasePlayerActivity.this, "网络不给力");
                onBackPressed();
            }
        }, "verifyTrend");
    }

    /**
     * Static, so it reaches the player only through the static field. Each broadcast it receives
     * registers its call-state listener with the telephony service again.
     */
    public static class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("action" + intent.getAction());
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Ringing and off-hook both pause a player that is playing. Going idle starts the
                // player again whenever it is not playing, whether or not it was playing before
                // the call.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (ksyMediaPlayer != null && !ksyMediaPlayer.isPlaying()) {
                            ksyMediaPlayer.start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                            ksyMediaPlayer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                            ksyMediaPlayer.pause();
                        }
                        break;
                }
            }
        };
    }


    /**
     * Fetches the stream record for streamId. The finish layout is shown, with duration, like
     * count and peak viewer count, only when the request succeeds, a result is present and the
     * screen is not finishing. A failed request shows nothing.
     */
    public void showPubFinish() {
        String url = ApiSetting.getStreamUrl(streamId);
        ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {
        }, new Response.Listener<ApiResult<StreamModel>>() {
            @Override
            public void onResponse(ApiResult<StreamModel> model) {
                if (!model.success) return;
                if (!isFinishing() && model.getResult() != null) {
                    StreamModel s = model.getResult();
                    publishFinishLayout.show();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    // Duration is shown only when positive. Example: for liveSecond 3725, the Date
                    // is built from the fixed offset plus 3,725,000 ms and formatted as HH:mm:ss
                    // in the device's default time zone.
                    if (s.liveSecond > 0) {
                        Date dt = new Date(-28800000l + s.liveSecond * 1000);
                        String sDateTime = sdf.format(dt);
                        publishFinishLayout.setTime(sDateTime);
                    }
                    publishFinishLayout.setClicknum(String.valueOf(s.likeCount));
                    // A missing peak count is shown as 0.
                    publishFinishLayout.setSeenum(s.highestOnlineCount == null?"0": String.valueOf(s.highestOnlineCount));
                    // The share handler only finishes this screen. The go-back handler closes the
                    // layout, opens the home page and then finishes.
                    publishFinishLayout.setViewHolderShare(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    publishFinishLayout.setViewHolderGoBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publishFinishLayout.close();
                            Intent intent = new Intent(LiveBasePlayerActivity.this, HomePageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, "pubfinish");
    }

    /**
     * The url is kept in mVideoPath so that mediaReconnect can reload it later. Preparation is
     * asynchronous, and playback starts in onPrepared. A failing setDataSource is only printed,
     * and with no player only the path is stored.
     */
    protected void startPlayVideo(String url) {
        mVideoPath = url;
        if (ksyMediaPlayer != null) {
            try {
                ksyMediaPlayer.setDataSource(url);
                ksyMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases this screen's player and clears the static reference only if it still points at the
     * same player, so a newer screen's player is left alone. A second call does nothing because
     * mPlayer is null by then.
     */
    protected void videoPlayEnd() {
        if (mPlayer != null) {
            mPlayer.release();
            if (ksyMediaPlayer == mPlayer) {
                ksyMediaPlayer = null;
            }
            mPlayer = null;
        }
    }

    protected synchronized void mediaReconnect() {
        // Passing null makes reloadMedia reuse the stored mVideoPath.
        reloadMedia(null);
    }

    /**
     * A null or empty url reloads the stored path with false as the second argument. Any other url
     * is reloaded with true, and mVideoPath is not updated to it.
     */
    protected void reloadMedia(String url) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.VISIBLE);
        }
        if (ksyMediaPlayer != null) {
            if (StringUtil.isNullOrEmpty(url)) {
                ksyMediaPlayer.reload(mVideoPath, false);
            } else {
                ksyMediaPlayer.reload(url, true);
            }
        }
    }

    /**
     * Crop mode 2 is the default, and a video wider than it is tall switches to fit mode 1.
     * Example: 1280x720 gives mode 1, while 720x1280 or a square 720x720 keeps mode 2.
     */
    private void adjustVideoMode(IMediaPlayer mp) {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.setVideoScalingMode(2); // scale to fit with cropping
        }
        if (mp != null && (mp.getVideoHeight() < mp.getVideoWidth())) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setVideoScalingMode(1); // scale to fit
            }
        }
    }

    /**
     * Ties the player's display to the surface's lifetime: it is attached when the surface is
     * created and detached when it is destroyed. The holder is replaced on a size change only
     * while the player is playing.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            //如果surface改变但并没有播放视频则不处理
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.isPlaying()) {
                mSurfaceHolder = holder;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setDisplay(null);
                mSurfaceHolder = null;
            }
        }
    };
}

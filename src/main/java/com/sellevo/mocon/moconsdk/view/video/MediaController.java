/*
 * Implements a video control bar: it inflates its layout, connects a play/pause button and a seek
 * bar to a KSYMediaPlayer, and shows elapsed and total time. setMediaPlayer must be called first,
 * because it attaches the player and creates the handler. Before that call, clicks and progress
 * updates do nothing. Each setVideoProgress call redraws the bar and posts a delayed message to
 * UIHandler, which calls setVideoProgress(0) again, so the display refreshes about once a second.
 * clearController drops the player and handler, so the next refresh returns -1 and schedules
 * nothing.
 */
package com.sellevo.mocon.moconsdk.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveBasePlayerActivity;
import com.sellevo.mocon.core.utils.StringUtil;
import com.ksyun.media.player.KSYMediaPlayer;

import java.lang.ref.WeakReference;

public class MediaController extends RelativeLayout {

    private static final int IC_MEDIA_PAUSE_ID = R.drawable.biz_video_pause;
    private static final int IC_MEDIA_PLAY_ID = R.drawable.biz_video_play;
    private static final int MEDIA_CONTROLLER_ID = R.layout.hb_video_media_controller;

    private static final int PAUSE_BUTTON_ID = R.id.pause;
    private static final int MEDIACONTROLLER_PROGRESS_ID = R.id.media_controller_progress;
    private static final int END_TIME_ID = R.id.totalTime;
    private static final int CURRENT_TIME_ID = R.id.nowTime;

    private KSYMediaPlayer ksyMediaPlayer = null;
    private View mRoot;
    private ImageView mPlayerStartBtn;
    private SeekBar mPlayerSeekbar;
    private TextView mCurrentTime;
    private TextView mEndTime;

    UIHandler mHandler;
    public static final int  UPDATE_SEEKBAR = 0;
    public static final  int MSG_PLAY = 1;

    /**
     * Only this constructor inflates the layout and sets mRoot. The one-argument constructor
     * leaves mRoot null, so onFinishInflate binds no views.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), MEDIA_CONTROLLER_ID, this);
        mRoot = this;
    }

    public MediaController(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        // Views are looked up here only when the layout was inflated into this view by the
        // attribute constructor.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
        super.onFinishInflate();
    }

    /**
     * The handler is created here, so doPauseResume can post MSG_PLAY only after this call.
     * Setting the player first lets updatePausePlay pick the correct icon.
     */
    public void setMediaPlayer(KSYMediaPlayer ksyMediaPlayer, Activity callActivity) {
        this.ksyMediaPlayer = ksyMediaPlayer;
        updatePausePlay();
        mHandler = new UIHandler(callActivity,this);
    }

    public void enableControl(boolean enable) {
        if (mPlayerStartBtn != null) {
            mPlayerStartBtn.setClickable(enable);
        }
        if (mPlayerSeekbar != null) {
            mPlayerSeekbar.setEnabled(enable);
        }
    }

    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    /**
     * Only user drags update mVideoProgress, so the refresh loop's own setProgress calls never
     * overwrite it. The seek runs once, when the finger is lifted.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            ksyMediaPlayer.seekTo(mVideoProgress);
            // Redraws at once with the seek target instead of the player's reported position,
            // which may not have moved yet.
            setVideoProgress(mVideoProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {
                mVideoProgress = progress;
            }
        }
    };

    private void initControllerView(View v) {
        mPlayerStartBtn = (ImageView) v.findViewById(PAUSE_BUTTON_ID);
        if (mPlayerStartBtn != null) {
            mPlayerStartBtn.setOnClickListener(mPauseListener);
        }
        mPlayerSeekbar = (SeekBar) v.findViewById(MEDIACONTROLLER_PROGRESS_ID);
        if (mPlayerSeekbar != null) {
            mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        }
        mEndTime = (TextView) v.findViewById(END_TIME_ID);
        mCurrentTime = (TextView) v.findViewById(CURRENT_TIME_ID);
        // Controls start disabled and stay so until a caller passes true to enableControl.
        enableControl(false);
    }

    /**
     * Pauses if the player is playing, otherwise starts it only if isPlayable reports true. An
     * IllegalStateException is swallowed, and the icon is still refreshed from the player's actual
     * state.
     */
    private void doPauseResume() {
        if (ksyMediaPlayer == null) {
            return;
        }
        try {
            if (ksyMediaPlayer.isPlaying()) {
                ksyMediaPlayer.pause();
            } else if (ksyMediaPlayer.isPlayable()){
                ksyMediaPlayer.start();
                // Routing through the handler lets a LiveBasePlayerActivity host run onPlayClick
                // when the message is handled.
                mHandler.sendEmptyMessage(MSG_PLAY);
            }
        } catch (IllegalStateException e) {
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (mRoot == null || mPlayerStartBtn == null || ksyMediaPlayer == null) {
            return;
        }
        if (ksyMediaPlayer.isPlaying()) {
            mPlayerStartBtn.setImageResource(IC_MEDIA_PAUSE_ID);
        } else {
            mPlayerStartBtn.setImageResource(IC_MEDIA_PLAY_ID);
        }
    }

    /**
     * The argument is a percentage of the duration. For example, 25 with a duration of 200000 ms
     * gives a secondary progress of 50000.
     */
    public void setSencondaryProgress(int progress) {
        if (ksyMediaPlayer == null) {
            return;
        }
        long videoLength = ksyMediaPlayer.getDuration();
        long newposition = (videoLength * progress) / 100;
        mPlayerSeekbar.setSecondaryProgress((int) newposition);
    }

    /**
     * Last position in ms that the user dragged to, used by onStopTrackingTouch.
     */
    private int mVideoProgress = 0;

    /**
     * A positive argument is used as the position; 0 or below reads the player's current position.
     * The seek bar max is the duration, so all units are milliseconds. Returns the position, or -1
     * with no player attached.
     */
    public int setVideoProgress(int videoProgress) {
        if (ksyMediaPlayer == null) {
            return -1;
        }
        updatePausePlay();
        long position = (videoProgress > 0) ? (long)videoProgress : ksyMediaPlayer.getCurrentPosition();
        long duration = ksyMediaPlayer.getDuration();
        mPlayerSeekbar.setMax((int)duration);
        mPlayerSeekbar.setProgress((int)position);

        if (position >= 0) {
            String totalTime, currentTime;
            totalTime = StringUtil.millisToString(position);
            currentTime = StringUtil.millisToString(duration);
            mCurrentTime.setText(totalTime);
            mEndTime.setText(currentTime);
        }

        // Schedule the next progress refresh in one second.
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        // mHandler is null before setMediaPlayer and after clearController, so no further refresh
        // is scheduled then.
        if(mHandler!=null){
            mHandler.sendMessageDelayed(msg, 1000);
        }
        return (int) position;
    }


    /**
     * Holds weak references so that queued messages do not keep the activity or controller alive.
     * A message is dropped once either one has been collected.
     */
    private static class UIHandler extends Handler {
        WeakReference<Activity> activityRef;
        WeakReference<MediaController> controllerRef;
        public UIHandler(Activity activity, MediaController controller) {
            activityRef = new WeakReference<>(activity);
            controllerRef = new WeakReference<>(controller);
        }
        @Override
        public void handleMessage(Message msg) {
            if(activityRef.get() == null || controllerRef.get() == null){
                return;
            }
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    // Passing 0 makes setVideoProgress read the live position, which continues the
                    // one-second loop.
                    controllerRef.get().setVideoProgress(0);
                    break;
                case MSG_PLAY:
                    if(activityRef.get() instanceof LiveBasePlayerActivity){
                        ((LiveBasePlayerActivity)activityRef.get()).onPlayClick();
                    }
                    break;
            }
        }
    }

    /**
     * After this call, setVideoProgress returns -1 without posting a message, which ends the
     * refresh loop.
     */
    public void clearController(){
        if(mHandler!=null){
            mHandler = null;
        }
        if (ksyMediaPlayer !=null){
            ksyMediaPlayer = null;
        }
    }
}

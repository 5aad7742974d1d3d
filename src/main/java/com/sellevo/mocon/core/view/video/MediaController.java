/*
 * Turns an inflated control bar (play/pause button, seek bar, current and total time labels) into
 * a remote for a KSYMediaPlayer. The two-argument constructor inflates the layout and sets mRoot,
 * so onFinishInflate can find and wire the child views. setMediaPlayer must come before the
 * controls act: it stores the player and creates the UIHandler. setVideoProgress redraws the bar
 * and labels, then posts an UPDATE_SEEKBAR message one second later; the handler calls it again,
 * giving a once-a-second refresh loop. clearController drops the player and handler, so the next
 * queued tick returns -1 and posts nothing more.
 */
package com.sellevo.mocon.core.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LiveBasePlayerActivity;
import com.sellevo.mocon.core.utils.StringUtil;
import com.ksyun.media.player.KSYMediaPlayer;

import java.lang.ref.WeakReference;

public class MediaController extends RelativeLayout {

    private final static int MEDIA_CONTROLLER_ID = R.layout.hb_video_media_controller;
    private final static int PAUSE_BUTTON_ID = R.id.pause;
    private final static int END_TIME_ID = R.id.totalTime;
    private final static int CURRENT_TIME_ID = R.id.nowTime;
    private final static int IC_MEDIA_PAUSE_ID = R.drawable.biz_video_pause;
    private final static int IC_MEDIA_PLAY_ID = R.drawable.biz_video_play;
    private final static int MEDIACONTROLLER_PROGRESS_ID = R.id.media_controller_progress;

    /**
     * Message codes for UIHandler: UPDATE_SEEKBAR drives the periodic refresh, and MSG_PLAY hands
     * a start on to the activity.
     */
    public static final int UPDATE_SEEKBAR = 0;
    public static final int MSG_PLAY = 1;

    private ImageView mPlayerStartBtn;
    UIHandler mHandler;

    private SeekBar mPlayerSeekbar;

    private TextView mEndTime;
    private TextView mCurrentTime;
    /**
     * Last position the user dragged to, in milliseconds, because the seek bar's max is set to the
     * duration. It is applied only when the drag ends.
     */
    private int mVideoProgress = 0;

    private KSYMediaPlayer ksyMediaPlayer = null;

    private View mRoot;

    /**
     * This constructor neither inflates the layout nor sets mRoot, so onFinishInflate wires
     * nothing and every view field stays null.
     */
    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children to this view, so findViewById on
        // mRoot can reach them.
        inflate(getContext(), MEDIA_CONTROLLER_ID, this);
        mRoot = this;
    }

    @Override
    public void onFinishInflate() {
        // The views exist only when the two-argument constructor has inflated them.
        if (mRoot != null)
            initControllerView(mRoot);
        super.onFinishInflate();
    }

    /**
     * The player is stored before the handler is built, and the activity is held only weakly by
     * the handler.
     */
    public void setMediaPlayer(KSYMediaPlayer player, Activity activty) {
        ksyMediaPlayer = player;
        updatePausePlay();
        mHandler = new UIHandler(activty, this);
    }

    /**
     * Null checks cover a controller whose layout was never inflated. initControllerView starts
     * the controls disabled.
     */
    public void enableControl(boolean enable) {
        if (mPlayerStartBtn != null)
            mPlayerStartBtn.setClickable(enable);
        if (mPlayerSeekbar != null)
            mPlayerSeekbar.setEnabled(enable);
    }

    private void initControllerView(View v) {
        mPlayerStartBtn = (ImageView) v.findViewById(PAUSE_BUTTON_ID);
        if (mPlayerStartBtn != null)
            mPlayerStartBtn.setOnClickListener(mPauseListener);
        mPlayerSeekbar = (SeekBar) v.findViewById(MEDIACONTROLLER_PROGRESS_ID);
        if (mPlayerSeekbar != null)
            mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        mEndTime = (TextView) v.findViewById(END_TIME_ID);
        mCurrentTime = (TextView) v.findViewById(CURRENT_TIME_ID);
        enableControl(false);
    }

    private View.OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
        }
    };


    /**
     * Pauses if the player is playing. Otherwise it starts only when isPlayable is true, then
     * posts MSG_PLAY so the activity's onPlayClick runs through the handler. An
     * IllegalStateException is swallowed so the icon is still refreshed afterwards.
     */
    private void doPauseResume() {
        if (ksyMediaPlayer != null) {
            try {
                if (ksyMediaPlayer.isPlaying()) {
                    ksyMediaPlayer.pause();
                } else {
                    if (ksyMediaPlayer.isPlayable()) {
                        ksyMediaPlayer.start();
                        mHandler.sendEmptyMessage(MSG_PLAY);
                    }
                }
            } catch (IllegalStateException e) {
            }
            updatePausePlay();
        }
    }

    private OnSeekBarChangeListener mSeekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags are recorded, so the refresh loop's own setProgress calls don't
            // overwrite the target.
            if (fromuser) {
                mVideoProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Seeks, then redraws at once at the dragged position instead of waiting for the next
            // tick.
            ksyMediaPlayer.seekTo(mVideoProgress);
            setVideoProgress(mVideoProgress);
        }
    };

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updatePausePlay() {
        if (mRoot == null || mPlayerStartBtn == null || ksyMediaPlayer == null)
            return;

        if (ksyMediaPlayer.isPlaying())
            mPlayerStartBtn.setImageResource(IC_MEDIA_PAUSE_ID);
        else
            mPlayerStartBtn.setImageResource(IC_MEDIA_PLAY_ID);
    }

    /**
     * percent (0–100) is scaled to the duration because the bar's units are milliseconds. For
     * example, duration 200000 and percent 25 gives 200000*25/100 = 50000. The product is computed
     * in long since duration is long.
     */
    public void setSencondaryProgress(int percent) {
        if (ksyMediaPlayer != null) {
            long duration = ksyMediaPlayer.getDuration();
            long newposition = (long) (duration * percent / 100);
            mPlayerSeekbar.setSecondaryProgress((int) newposition);
        }
    }

    /**
     * Returns -1 when there is no player. A positive argument is used as the position; 0 or less
     * means read the player's current position. For example, setVideoProgress(0) while playing at
     * 65000 ms sets the progress and returns 65000.
     */
    public int setVideoProgress(int cuurentPogress) {
        if (ksyMediaPlayer == null) {
            return -1;
        }
        long position;
        long length;
        updatePausePlay();
        if (cuurentPogress > 0) {
            position = cuurentPogress;
        } else
            position = ksyMediaPlayer.getCurrentPosition();

        length = ksyMediaPlayer.getDuration();
        // The max is reset on every call so the bar keeps matching the player's duration in
        // milliseconds.
        mPlayerSeekbar.setMax((int) length);
        mPlayerSeekbar.setProgress((int) position);

        // Time labels are only rewritten for a non-negative position.
        if (position >= 0) {

            String currentTime = StringUtil.millisToString(position);
            String EndTime = StringUtil.millisToString(length);

            mCurrentTime.setText(currentTime);
            mEndTime.setText(EndTime);
        }

        // Each call queues one more UPDATE_SEEKBAR one second ahead, and handling it calls this
        // method again with 0.
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, 1000);
        }
        return (int) position;
    }

    /**
     * Only clears the references. Ticks already queued still arrive, but then hit the null-player
     * return.
     */
    public void clearController() {
        if (mHandler != null) {
            mHandler = null;
        }
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer = null;
        }
    }

    /**
     * Static, with weak references, so queued messages keep neither the activity nor this view
     * alive.
     */
    private static class UIHandler extends Handler {
        WeakReference<Activity> wrf;
        WeakReference<MediaController> controllerWrf;

        public UIHandler(Activity activty, MediaController controller) {
            wrf = new WeakReference<Activity>(activty);
            controllerWrf = new WeakReference<MediaController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once either referent has been collected.
            if (wrf.get() == null || controllerWrf.get() == null) {
                return;
            }
            switch (msg.what) {
                // 更新进度
                case UPDATE_SEEKBAR:
                    controllerWrf.get().setVideoProgress(0);
                    break;
                case MSG_PLAY:
                    // Only activities of this type receive the play callback.
                    if (wrf.get() instanceof LiveBasePlayerActivity)
                        ((LiveBasePlayerActivity) wrf.get()).onPlayClick();
                    break;
                default:
                    break;
            }
        }
    }
}

// Stand-in for the com.will.video helper library: a video player view (android.widget.VideoView) with a cover
// image (previewIv) and a play button (mPlayImg); reports play, stop and end to a VideoActionCallback.
package com.will.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Map;

public class ExoVideoView extends FrameLayout {

    public interface VideoActionCallback {
        void onPlay();

        void onStop();

        void onEnd();
    }

    public final ImageView previewIv;
    public final ImageView mPlayImg;
    private final VideoView mVideo;
    private VideoActionCallback mCallback;
    private Map<String, String> mHeaders;
    private boolean mLooping;
    private boolean mCanIntercept = true;
    private boolean mPausedByHost;
    private boolean mPrepared;
    private String mUrl;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideo = new VideoView(context);
        addView(mVideo, new LayoutParams(-1, -1, Gravity.CENTER));
        previewIv = new ImageView(context);
        previewIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewIv, new LayoutParams(-1, -1));
        mPlayImg = new ImageView(context);
        mPlayImg.setImageResource(android.R.drawable.ic_media_play);
        addView(mPlayImg, new LayoutParams(-2, -2, Gravity.CENTER));
        mPlayImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    start();
                } else {
                    previewIv.performClick();
                }
            }
        });
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(mLooping);
                mPrepared = true;
                previewIv.setVisibility(GONE);
                if (mVideo.isPlaying() && mCallback != null) mCallback.onPlay();
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showIdle();
                if (mCallback != null) mCallback.onEnd();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showIdle();
                if (mCallback != null) mCallback.onStop();
                return true;
            }
        });
    }

    /** @param looping play again from the start at the end; @param headers HTTP headers for the video, or null */
    public void initPlayer(Activity activity, boolean looping, Map<String, String> headers) {
        mLooping = looping;
        mHeaders = headers;
    }

    public void play(String url) {
        play(url, 0);
    }

    public void play(String url, int positionMs) {
        mUrl = url;
        mPausedByHost = false;
        mPrepared = false;
        mVideo.setVideoURI(Uri.parse(url), mHeaders);
        if (positionMs > 0) mVideo.seekTo(positionMs);
        start();
    }

    public void onResume() {
        if (mPausedByHost) {
            mPausedByHost = false;
            start();
        }
    }

    public void onPause() {
        if (mVideo.isPlaying()) {
            mVideo.pause();
            mPausedByHost = true;
            mPlayImg.setVisibility(VISIBLE);
            if (mCallback != null) mCallback.onStop();
        }
    }

    /** Stops and releases the video; the cover and play button show again. */
    public void onDestroy() {
        boolean wasPlaying = mVideo.isPlaying();
        mVideo.stopPlayback();
        mUrl = null;
        mPausedByHost = false;
        mPrepared = false;
        showIdle();
        if (wasPlaying && mCallback != null) mCallback.onStop();
    }

    public int getCurrentPosition() {
        return mVideo.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mVideo.isPlaying();
    }

    /** Whether a tap on the view pauses or resumes the video (true by default). */
    public void setCanInterceptTouchEvent(boolean can) {
        mCanIntercept = can;
    }

    /** true: other apps' audio keeps playing (the video asks for no audio focus). */
    public void setEnableBackgroundAudio(boolean enable) {
        mVideo.setAudioFocusRequest(enable ? AudioManager.AUDIOFOCUS_NONE : AudioManager.AUDIOFOCUS_GAIN);
    }

    public void setVideoActionCallback(VideoActionCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanIntercept && mUrl != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanIntercept || mUrl == null) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mVideo.isPlaying()) {
                onPause();
                mPausedByHost = false;
            } else {
                start();
            }
        }
        return true;
    }

    /** Plays; onPlay is reported now if the video is ready, else once it is. */
    private void start() {
        mVideo.start();
        mPlayImg.setVisibility(GONE);
        if (mPrepared && mCallback != null) mCallback.onPlay();
    }

    private void showIdle() {
        previewIv.setVisibility(VISIBLE);
        mPlayImg.setVisibility(VISIBLE);
    }
}

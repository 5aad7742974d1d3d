// Stand-in for the KSYun media player (com.ksyun.media.player.KSYMediaPlayer): reports prepared, info, seek and completion for its URL on the main thread; decodes nothing.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KSYMediaPlayer implements IMediaPlayer {
    /** Known lengths (ms) of media by URL; media not listed is a live stream (duration 0, never completes). */
    private static final Map<String, Long> durations = new ConcurrentHashMap<>();

    public static void setMediaDuration(String url, long durationMs) {
        durations.put(url, durationMs);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private String url;
    private boolean prepared, rendered, released;
    private long position, startedAt = -1;

    private KSYMediaPlayer() {
    }

    public void setDataSource(String path) throws IOException {
        if (released) throw new IllegalStateException("released");
        if (path == null || path.isEmpty()) throw new IOException("no data source");
        url = path;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setVideoScalingMode(int mode) {
    }

    /** Posts onPrepared (with buffering 100%) on the main thread. */
    public void prepareAsync() {
        if (url == null || released) return;
        final String preparing = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !preparing.equals(url)) return;
                prepared = true;
                position = 0;
                rendered = false;
                if (onBuffering != null) onBuffering.onBufferingUpdate(KSYMediaPlayer.this, 100);
                if (onPrepared != null) onPrepared.onPrepared(KSYMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (!prepared || released || startedAt >= 0) return;
        startedAt = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            postInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        scheduleCompletion();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Switches to url (or reopens the current one) and reports MEDIA_INFO_RELOADED. */
    public void reload(String newUrl, boolean flushBuffer) {
        if (released) return;
        if (newUrl != null) url = newUrl;
        position = 0;
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
        prepared = true;
        postInfo(MEDIA_INFO_RELOADED, 0);
        scheduleCompletion();
    }

    public void seekTo(long ms) {
        if (!prepared) return;
        long d = getDuration();
        position = Math.max(0, d > 0 ? Math.min(ms, d) : ms);
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(KSYMediaPlayer.this);
            }
        });
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public boolean isPlayable() {
        return prepared && !released;
    }

    @Override
    public long getCurrentPosition() {
        long p = startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
        long d = getDuration();
        return d > 0 ? Math.min(p, d) : p;
    }

    @Override
    public long getDuration() {
        Long d = url == null ? null : durations.get(url);
        return d == null ? 0 : d;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = getDuration();
            startedAt = -1;
            if (onCompletion != null) onCompletion.onCompletion(KSYMediaPlayer.this);
        }
    };

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long d = getDuration();
        if (d > 0 && startedAt >= 0) handler.postDelayed(completion, Math.max(0, d - getCurrentPosition()));
    }

    private void postInfo(final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfo != null) onInfo.onInfo(KSYMediaPlayer.this, what, extra);
            }
        });
    }
}

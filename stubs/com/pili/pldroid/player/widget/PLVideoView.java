// Stand-in for the Pili player (com.pili.pldroid.player.widget.PLVideoView): a FrameLayout that keeps play state and position, without decoding.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PLVideoView extends FrameLayout {
    private String path;
    private long position, startedAt = -1;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
        position = 0;
        startedAt = -1;
    }

    public void start() {
        if (path != null && startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    /** Milliseconds played since the path was set. */
    public long getCurrentPosition() {
        return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
    }
}

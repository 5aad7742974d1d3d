// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.CameraStreamingManager): reports camera and stream states to its listener; pushes no media.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {
    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC }

    /** The states passed to StreamingStateListener.onStateChanged. */
    public static class STATE {
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int CONNECTING = 2;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
        public static final int IOERROR = 5;
        /** extra: the new camera id (Integer). */
        public static final int CAMERA_SWITCHED = 7;
        /** extra: whether the camera has a torch (Boolean). */
        public static final int TORCH_INFO = 8;
    }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    /** Session events; the stand-in has none to report. */
    public interface StreamingSessionListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamingStateListener stateListener;
    private StreamingProfile profile;
    private CameraStreamingSetting setting;
    private int state = -1;

    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, EncodingType type) {
    }

    /** Opens the camera: PREPARING, READY, then TORCH_INFO (the back camera has a torch). */
    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        report(STATE.PREPARING, null);
        report(STATE.READY, null);
        report(STATE.TORCH_INFO, hasTorch());
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    /** Starts pushing: CONNECTING then STREAMING; false before prepare or without a stream. */
    public boolean startStreaming() {
        if (setting == null || profile == null || profile.getStream() == null) return false;
        report(STATE.CONNECTING, null);
        report(STATE.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (state != STATE.STREAMING && state != STATE.CONNECTING) return false;
        report(STATE.SHUTDOWN, null);
        return true;
    }

    /** The last state reported, or -1 before any. */
    public int getState() {
        return state;
    }

    public boolean switchCamera() {
        if (setting == null) return false;
        setting.setCameraId(setting.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        report(STATE.CAMERA_SWITCHED, setting.getCameraId());
        report(STATE.TORCH_INFO, hasTorch());
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        stateListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean turnLightOn() {
        return hasTorch();
    }

    public boolean turnLightOff() {
        return true;
    }

    /** Hands the callback the current frame; the stand-in has no camera picture, so null. */
    public void captureFrame(int width, int height, final FrameCapturedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptured(null);
            }
        });
    }

    private boolean hasTorch() {
        return setting != null && setting.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    private void report(final int newState, final Object extra) {
        if (newState <= STATE.IOERROR) state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChanged(newState, extra);
            }
        });
    }
}

package com.sellevo.mocon.activity.qiniuStreaming;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.HBLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播推流基类：持有 CameraStreamingManager，跟踪推流状态，开始/停止推流
 * 子类在 onCreate 中创建 mCameraStreamingManager 并设置状态监听为自己
 * extra：stream_json_str 服务器给出的推流信息（JSON）
 */
public abstract class StreamingBaseActivity extends BaseActivity
        implements CameraStreamingManager.StreamingStateListener, Camera.PreviewCallback {

    private static final String TAG = "StreamingBaseActivity";
    public static final String EXTRA_STREAM_JSON = "stream_json_str";

    protected CameraStreamingManager mCameraStreamingManager;
    protected JSONObject mJSONObject;
    protected CameraStreamingManager.EncodingType encodingType = CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private int mStreamStatus = -1;
    private boolean mStopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(EXTRA_STREAM_JSON);
        if (!TextUtils.isEmpty(json)) {
            try {
                mJSONObject = new JSONObject(json);
            } catch (JSONException e) {
                HBLog.e(TAG, "bad stream json: " + e.getMessage());
            }
        }
    }

    /** 摄像头准备好，可以推流 */
    protected abstract void startPushStreamCallback();

    /** 推流已开始 */
    protected abstract void pushStreamCallback();

    /** 推流意外中断 */
    protected abstract void discountCallback();

    @Override
    public void onStateChanged(int state, Object extra) {
        if (state <= CameraStreamingManager.STATE.IOERROR) {
            mStreamStatus = state;
        }
        switch (state) {
            case CameraStreamingManager.STATE.READY:
                startPushStreamCallback();
                break;
            case CameraStreamingManager.STATE.STREAMING:
                pushStreamCallback();
                break;
            case CameraStreamingManager.STATE.SHUTDOWN:
            case CameraStreamingManager.STATE.IOERROR:
                if (!mStopping) {
                    discountCallback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        return false;
    }

    /** 开始推流 */
    protected void startStreaming() {
        mStopping = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraStreamingManager != null && !mCameraStreamingManager.startStreaming()) {
                    HBLog.w(TAG, "start streaming failed");
                }
            }
        });
    }

    /** 停止推流 */
    protected void stopStreaming() {
        mStopping = true;
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.stopStreaming();
        }
    }

    /** 最近的推流状态（CameraStreamingManager.STATE），未开始时为 -1 */
    protected int getStreamStatus() {
        return mStreamStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.pause();
        }
    }
}

package com.sellevo.mocon.utils;

import android.os.Build;

import com.pili.pldroid.streaming.StreamingProfile;
import com.sellevo.mocon.core.utils.SystemUtil;

/**
 * 推流参数, 按设备性能选择 (单例).
 * 视频/音频 profile 的 reqBitrate 存放七牛的质量档位代码 (视频 0-2 高, 10-12 中, 20-22 低; 音频 0-1 低, 10-11 中, 20-21 高),
 * mEncodingLevel 为推流尺寸档位 (0: 424*240, 1: 848*480, 2: 960*544, 3: 1280*720, 4: 1920*1088)
 */
public class VideoLiveConfig {

    public static final int VIDEO_QUALITY_HIGH1 = 0, VIDEO_QUALITY_MEDIUM1 = 10, VIDEO_QUALITY_LOW1 = 20;
    public static final int AUDIO_QUALITY_LOW1 = 0, AUDIO_QUALITY_MEDIUM1 = 10, AUDIO_QUALITY_HIGH1 = 20;
    public static final int ENCODING_LEVEL_480 = 1, ENCODING_LEVEL_544 = 2;

    private static VideoLiveConfig sInstance;

    public StreamingProfile.VideoProfile mVideoProfile;
    public StreamingProfile.AudioProfile mAudioProfile;
    public int mEncodingLevel;
    public String mPreviewSizeStr;
    public boolean mHWEncodeSupport;
    public boolean mBeautyModeSupport;

    public static synchronized VideoLiveConfig getInstance() {
        if (sInstance == null) {
            sInstance = new VideoLiveConfig();
        }
        return sInstance;
    }

    private VideoLiveConfig() {
        boolean highEnd = SystemUtil.getCpuCount() >= 4 && SystemUtil.getTotalMemSize() >= 1536 * 1024;
        // 视频: fps, 质量档位, 关键帧间隔; 音频: 采样率, 质量档位
        mVideoProfile = new StreamingProfile.VideoProfile(highEnd ? 20 : 15,
                highEnd ? VIDEO_QUALITY_MEDIUM1 : VIDEO_QUALITY_LOW1, highEnd ? 60 : 45);
        mAudioProfile = new StreamingProfile.AudioProfile(44100, highEnd ? AUDIO_QUALITY_MEDIUM1 : AUDIO_QUALITY_LOW1);
        mEncodingLevel = highEnd ? ENCODING_LEVEL_544 : ENCODING_LEVEL_480;
        mPreviewSizeStr = "MEDIUM 16:9";
        mHWEncodeSupport = highEnd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        mBeautyModeSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}

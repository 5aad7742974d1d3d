package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.sellevo.mocon.core.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物音效 (SoundPool). 音效序号 n 对应 raw 资源 "gift_sound_n" (0 = 星星, 1 = 丘比特),
 * 资源不存在时不播放
 */
public class SoundManager {

    private static final String TAG = "SoundManager";
    public static final String RAW_PREFIX = "gift_sound_";

    private static SoundManager sInstance;

    private final Context mContext;
    private final SoundPool mSoundPool;
    /** 序号 → SoundPool 中的 soundId */
    private final Map<Integer, Integer> mSoundIds = new HashMap<>();
    /** 已加载完成的 soundId */
    private final Map<Integer, Boolean> mLoaded = new HashMap<>();
    private final Map<Integer, Boolean> mPlayWhenLoaded = new HashMap<>();

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager(BaseApplication.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    private SoundManager(Context context) {
        mContext = context;
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int soundId, int status) {
                synchronized (SoundManager.this) {
                    mLoaded.put(soundId, status == 0);
                    if (status == 0 && mPlayWhenLoaded.remove(soundId) != null) {
                        pool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });
    }

    /** 播放第 index 个音效 */
    public synchronized void playSound(int index) {
        Integer soundId = mSoundIds.get(index);
        if (soundId == null) {
            int resId = mContext.getResources().getIdentifier(RAW_PREFIX + index, "raw", mContext.getPackageName());
            if (resId == 0) {
                HBLog.w(TAG, "no sound resource for index " + index);
                return;
            }
            soundId = mSoundPool.load(mContext, resId, 1);
            mSoundIds.put(index, soundId);
        }
        if (Boolean.TRUE.equals(mLoaded.get(soundId))) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else if (!mLoaded.containsKey(soundId)) {
            mPlayWhenLoaded.put(soundId, true);
        }
    }

    public synchronized void release() {
        mSoundPool.release();
        sInstance = null;
    }
}

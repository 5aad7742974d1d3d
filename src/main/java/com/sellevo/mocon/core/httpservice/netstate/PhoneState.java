package com.sellevo.mocon.core.httpservice.netstate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.utils.HBLog;

/**
 * 手机信号强度 (TelephonyManager), 单例; listenTelephonySignal 之后开始记录
 */
public class PhoneState {

    private static final String TAG = "PhoneState";
    private static PhoneState sInstance;

    /** 信号等级 0-4, 未知为 -1 */
    private volatile int mSignalLevel = -1;
    private PhoneStateListener mListener;

    public static synchronized PhoneState Instance() {
        if (sInstance == null) {
            sInstance = new PhoneState();
        }
        return sInstance;
    }

    /** 开始监听信号强度 (需在有 Looper 的线程调用) */
    @SuppressWarnings("deprecation")
    public synchronized void listenTelephonySignal() {
        if (mListener != null) {
            return;
        }
        Context context = HttpUtils.getContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        mListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                mSignalLevel = signalStrength == null ? -1 : signalStrength.getLevel();
            }
        };
        try {
            tm.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (RuntimeException e) {
            HBLog.w(TAG, "can not listen to signal: " + e.getMessage());
            mListener = null;
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void stopListening() {
        Context context = HttpUtils.getContext();
        if (mListener != null && context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        mListener = null;
    }

    public int getSignalLevel() {
        return mSignalLevel;
    }
}

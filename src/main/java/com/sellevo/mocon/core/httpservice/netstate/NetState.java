package com.sellevo.mocon.core.httpservice.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.utils.HBLog;

/**
 * 网络连接状态 (ConnectivityManager), 单例; 创建时开始监听默认网络的变化
 */
public class NetState {

    private static final String TAG = "NetState";
    private static NetState sInstance;

    private final ConnectivityManager mConnectivity;
    private ConnectivityManager.NetworkCallback mCallback;
    private volatile boolean mLastConnected;

    public static synchronized NetState getInstance() {
        if (sInstance == null) {
            sInstance = new NetState(HttpUtils.getContext());
        }
        return sInstance;
    }

    private NetState(Context context) {
        mConnectivity = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mLastConnected = isNetWorkConnected();
        if (mConnectivity != null) {
            mCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    mLastConnected = true;
                    HBLog.i(TAG, "network available");
                }

                @Override
                public void onLost(Network network) {
                    mLastConnected = isNetWorkConnected();
                    HBLog.i(TAG, "network lost");
                }
            };
            try {
                mConnectivity.registerDefaultNetworkCallback(mCallback);
            } catch (RuntimeException e) {
                HBLog.w(TAG, "can not listen to network: " + e.getMessage());
                mCallback = null;
            }
        }
    }

    /** 当前是否有已连接的网络 */
    @SuppressWarnings("deprecation")
    public boolean isNetWorkConnected() {
        if (mConnectivity == null) {
            return false;
        }
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 最近一次网络变化时是否已连接 */
    public boolean wasConnected() {
        return mLastConnected;
    }

    /** 停止监听并释放单例 */
    public void stopListening() {
        synchronized (NetState.class) {
            if (mCallback != null) {
                try {
                    mConnectivity.unregisterNetworkCallback(mCallback);
                } catch (RuntimeException ignored) {
                }
                mCallback = null;
            }
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}

/*
 * Base class for presenters that turn a Bundle of parameters into a NativeRequest and hand it to a
 * bound NativeService. Results come back through a per-instance ICallBack that forwards them to
 * onResponse. initConnection binds the shared service only while none is held. Requests sent
 * before the binding completes wait in two parallel static lists, and onServiceConnected flushes
 * them in order. Subclasses name the request class through getReqName, may change the Bundle in
 * onRequest and the outgoing copy in setHTTPType, and must implement onResponse.
 */
package com.sellevo.mocon.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.sellevo.mocon.core.httpservice.aidl.BlockParcel;
import com.sellevo.mocon.core.httpservice.aidl.ICallBack;
import com.sellevo.mocon.core.httpservice.aidl.NativeService;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.httpservice.service.MainService;
import com.sellevo.mocon.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbsPresenter {
	protected static final String TAG = "AbsPresenter";
    /**
     * Requests queued while no service is bound; entry i pairs with entry i of
     * mDelayedCallbackList, so the two lists are always appended and cleared together.
     */
    private static List<NativeRequest> mDelayedReqList = new ArrayList<NativeRequest>();
    private static List<ICallBack> mDelayedCallbackList = new ArrayList<ICallBack>();
    
	protected List<NativeRequest> mNetDelayedReqList = new ArrayList<NativeRequest>();
    /**
     * Shared by every presenter. It is null until onServiceConnected runs, and null again after
     * onServiceDisconnected or disconnect; sendRequest checks it to choose between sending and
     * queueing.
     */
    protected static NativeService mNativeService;
    protected Handler mUIHandler;
    protected ICallBack mCallback;
    protected NativeRequest mReq;
    /**
     * Id of the latest request: the wall-clock time in milliseconds, set by setReqSequence. Two
     * sends in the same millisecond get the same id.
     */
    protected long reqSequence;
    protected boolean mReqFlag;
    private static Context mAppContext;
    public static boolean mIsUseUIHandler = false;

    private static ServiceConnection conn = new ServiceConnection() {
        @Override
		public void onServiceDisconnected(ComponentName name) {
			mNativeService = null;	
		}
		
        @Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			HBLog.d(TAG, "onServiceConnected");
			// The binder is cast directly, so this works only when the service hands back a
			// NativeService object; any other binder throws ClassCastException here.
			mNativeService = (NativeService) service;
			
            // 注册成功后推送请求到service中.
            for (int i = 0; i < mDelayedReqList.size(); i++) {
                // Replays the queued requests in the order they were sent, each with the callback
                // of the presenter that sent it.
                NativeRequest req = mDelayedReqList.get(i);
                ICallBack callback = mDelayedCallbackList.get(i);
                mNativeService.sendRequest(req, callback);
            }
            
            // The queues are cleared only after the replay, so each queued request is sent once.
            mDelayedReqList.clear();
            mDelayedCallbackList.clear();
		}
	};
   
    public AbsPresenter(Context context, Handler handler) {
        mUIHandler = handler;
        // The callback closes over this presenter, so responses reach this instance's onResponse.
        // On result code "0" it first asks the service to push any requests held for network
        // control. Exceptions from onResponse are caught and printed instead of propagating into
        // the service.
        mCallback = new ICallBack() {
            @Override
            public void transferResponse(String resultCode, BlockParcel data, Bundle extra) {
                // 判断是否有积压的需要加入网络控制的请求需要请求.
                extra.getString("reqInterfaceName");
                if (null != mNativeService && mNativeService.getIfHasDelayedRequest()
                        && "0".equals(resultCode)) {
                    mNativeService.pushAllDelayedRequest();
                }
                try {
                    HBLog.i(TAG, "StreamDownloadHelper onresponse!");
                        AbsPresenter.this.onResponse(resultCode, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void setRequestIdFlag(boolean flag) {
        this.mReqFlag = flag;
    }
    
    /**
     * Function: 注册接受NativeService中注册服务中代理. <br>
     */
    public final static void initConnection(Context context) {
        // The HTTP context is set on every call, but binding happens only while no service is
        // held.
        HttpUtils.setContext(context);
        if (null == mNativeService) {
            Intent it = new Intent(context, MainService.class);
            it.setAction("com.sellevo.mocon.httpservice.aidl.NativeService");
            context.bindService(it, conn, Context.BIND_AUTO_CREATE);
            mAppContext = context;
            // Starting a new binding discards any requests still queued from an earlier one.
            mDelayedReqList.clear();
            mDelayedCallbackList.clear();
        }
    }

    /**
     * Sends with an empty parameter Bundle and returns the new request id.
     */
    public final long sendRequest() {
        Bundle b = new Bundle();
        return sendRequest(b);
    }

    public final long sendRequest(Bundle b) {
        return sendRequest(b, false);
    }

    protected final long sendRequest(Bundle b, boolean isInNetControl) {
        // When getReqName is null or empty nothing is sent, and the previous reqSequence is
        // returned (0 before the first send).
        if (!StringUtil.isNullOrEmpty(getReqName())) {
            setReqSequence();
            String httpNativePackage = HttpUtils.getNativeRequestPackageName();
            // The request class is found by reflection: with package p and name MobileLogin, the
            // class loaded is p.MobileLogin, which needs an accessible no-argument constructor. On
            // failure the error is printed and req stays null.
            String className = httpNativePackage + "." + getReqName();

            NativeRequest req = null;
            try {
                req = (NativeRequest) Class.forName(className).newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Bundle _b = null;
            if (null != b) {
                // The caller's Bundle is cloned, so onRequest and setRequestParams can change
                // parameters without touching it.
                _b = (Bundle) b.clone();
            }
            onRequest(_b);

            NativeRequest _req = null;
            try {
                // If reflection failed, mReq is null and setmReq_Id throws a NullPointerException.
                // It is caught, _req stays null, and the method returns without sending.
                mReq = req;
                mReq.setmReq_Id(reqSequence);
                mReq.setRequestParams(_b);
                // The clone is what gets sent or queued, so a later send that reuses mReq leaves
                // it unchanged; the clone is shallow.
                _req = (NativeRequest) mReq.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null == _req) {
                return reqSequence;
            }
            
            setHTTPType(_req);

            // With a bound service, isInNetControl sends the copy through sendDelayedRequest
            // instead of sendRequest; the public overloads always pass false.
            if (null != mNativeService) {
                // 如果是需要网络控制的请求，则只加入控制,而不直接调用sendRequest方法.
                if (isInNetControl) {
                    // 需要网络控制
                    mNativeService.sendDelayedRequest(_req, mCallback);
                } else {
                	// 不需要网络控制.直接请求.
                	mNativeService.sendRequest(_req, mCallback);
                }
            } else {

                // While unbound, the copy and this presenter's callback wait in the static queues
                // until onServiceConnected.
                HBLog.e(TAG, "NativeService not bind!");
                mDelayedReqList.add(_req);
                mDelayedCallbackList.add(mCallback);
            }
        }

        return reqSequence;
    }
    
    /**
     * 设置http类型
     */
    protected void setHTTPType(NativeRequest _req) {
        
    }

    /**
     * Resends the last built request object itself, not a copy, with its old id. Nothing happens
     * while unbound or after destory.
     */
    public final void reSendRequest() {
        if (null != mNativeService && null != mReq) {
            mNativeService.sendRequest(mReq, mCallback);
        }
    }

    /**
     * Same as reSendRequest but uses the delayed path; any exception is swallowed.
     */
    public synchronized final void reSendDelayedRequest() {
        try {
            if (null != mNativeService && null != mReq) {
                mNativeService.sendDelayedRequest(mReq, mCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Afterwards mCallback is null, so later sends pass or queue a null callback and the reSend
     * methods do nothing.
     */
    public final void destory() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;
        mCallback = null;
        mReq = null;
    }

    
    /**
     * Function: 取消绑定. <br>
     */
    public final static void disconnect() {
        // Unbinds only if initConnection stored a context. Clearing mNativeService makes later
        // sends queue until the next initConnection.
        if (null != mAppContext) {
            mAppContext.unbindService(conn);
            mAppContext = null;
        }
        mNativeService = null;
    }
    
    protected abstract String getReqName();
    
    public void onRequest(Bundle b) {
        
    }
    
    public abstract void onResponse(String rc, Bundle res);

    protected void setReqSequence() {
        Calendar cal = Calendar.getInstance();
        reqSequence = cal.getTimeInMillis();
    }

    public long getReqSequence() {
        return reqSequence;
    }

    // UI关闭了, not thread-safe
    public void onUIQuit() {
        // Only clears the handler; unlike destory, it keeps the callback and request, so responses
        // still reach onResponse.
        mUIHandler = null;
    }

    // 设置是否启用消息通信
    public static void SetUseUIHandlerFlag(boolean useFlag) {
        mIsUseUIHandler = useFlag;
    }
}

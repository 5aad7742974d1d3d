/*
 * Base class for request presenters. A subclass names a request class through getReqName.
 * sendRequest creates that class by reflection from the HttpUtils package, gives it a time-based
 * id and a copy of the params, and hands a clone to the bound NativeService with this presenter's
 * callback. Binding is static and shared: initConnection binds MainService once. Requests sent
 * before the binding completes are queued in two parallel lists, and onServiceConnected flushes
 * them in order. Responses reach the subclass through onResponse. destory releases per-instance
 * references, and disconnect unbinds.
 */
package com.sellevo.mocon.core.presenter;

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
import com.sellevo.mocon.core.httpservice.service.MainService;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: UI层请求的统一入口类
 */
public abstract class AbsPresenter {

	private static Context mAppContext;

	protected static final String TAG = "AbsPresenter";

	/** aidl服务端 */
	protected static NativeService mNativeService;
	// 由于MainService还未bind 提交的Request
	private static List<NativeRequest> mDelayedReqList = new ArrayList<NativeRequest>();
	/**
	 * Kept index-aligned with mDelayedReqList, so the flush pairs request i with callback i. Every
	 * add and clear touches both lists.
	 */
	private static List<ICallBack> mDelayedCallbackList = new ArrayList<ICallBack>();
	public static boolean mIsUseUIHandler = false;
	/**
	 * Network Request
	 **/
	private static ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder localBinder) {
			HBLog.d(TAG, "onServiceConnected");

			// The cast assumes the binder is a local, same-process NativeService object. The field
			// is assigned before flushing so the loop can send through it.
			mNativeService = (NativeService) localBinder;
			// 发送延迟列表中的请求
			for (int i = 0; i < mDelayedReqList.size(); i++) {
				NativeRequest req = mDelayedReqList.get(i);
				ICallBack callback = mDelayedCallbackList.get(i);
				mNativeService.sendRequest(req, callback);
			}
			// Clearing after the loop keeps queued requests from being sent again on a later
			// reconnect.
			mDelayedReqList.clear();
			mDelayedCallbackList.clear();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// Once the field is null, new requests go back to the delayed lists until the next
			// binding.
			mNativeService = null;
		}
	};

	/** aidl客户端 */
	// a handle point
	protected Handler mUIHandler;

	// Call back
	protected ICallBack mCallback;

	// 判断requestName是否有requestId
	protected boolean mReqFlag;

	// 属于presenter自己处理的Request
	protected List<NativeRequest> mNetDelayedReqList = new ArrayList<NativeRequest>();
	protected long reqSequence;
	protected NativeRequest mReq;

	/** 判断requestName是否有requestId；控制requestId来源：requestName */
	public void setRequestIdFlag(boolean _flag) {
		mReqFlag = _flag;
	}

	public AbsPresenter(Context context, Handler uiHandler) {
		mUIHandler = uiHandler;

		mCallback = new ICallBack() {

			public void transferResponse(final String responseStatus,
					BlockParcel blockParcel, Bundle bundle) {
				String index = bundle.getString("reqInterfaceName");

				if (mNativeService != null) {
					// When the service holds delayed requests, only a response with status "0"
					// releases them; any other status leaves them queued.
					if (mNativeService.getIfHasDelayedRequest()) {
						// 事务性请求晚于queque其他请求提交
						if ("0".equals(responseStatus)) {
							mNativeService.pushAllDelayedRequest();
						}
					}
				}

				try {
					HBLog.i(TAG, "StreamDownloadHelper onresponse!");
					// Exceptions thrown by the subclass's onResponse are printed and swallowed, so
					// they never propagate back into the service.
					AbsPresenter.this
							.onResponse(responseStatus, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public static final void initConnection(Context applicationContext) {
		HttpUtils.setContext(applicationContext);
		// The HttpUtils context is set on every call, but the service is bound only while none is
		// held.
		if (mNativeService == null) {
			// 看是否获取了连接
			Intent intent = new Intent(applicationContext, MainService.class);
			intent.setAction("com.sellevo.mocon.core.httpservice.aidl.NativeService");
			applicationContext.bindService(intent, conn,
					Context.BIND_AUTO_CREATE);
			mAppContext = applicationContext;
			// 保持列表为空
			mDelayedReqList.clear();
			mDelayedCallbackList.clear();
		}
	}

	/** 启动service并提交到队列 */
	public final long sendRequest() {
		Bundle params = new Bundle();
		return sendRequest(params);
	}

	public final long sendRequest(Bundle params) {
		return sendRequest(params, false);
	}

	protected final long sendRequest(Bundle params, boolean isDelay) {
		// An empty request name sends nothing and returns the previous id, which is 0 before any
		// request.
		if (StringUtil.isNullOrEmpty(getReqName()))
			return reqSequence;

		// 建立一个reqSequence
		setReqSequence();
		NativeRequest req = null;
		// 组装构造函数的类名
		String packageName = HttpUtils.getNativeRequestPackageName();
		// A package "p" and a request name "Login" give "p.Login". That class needs a public
		// no-argument constructor.
		String className = packageName + "." + getReqName();
		try {
			req = (NativeRequest) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle _b = null;
		if (params != null) {
			// The clone lets onRequest and the request change params without touching the caller's
			// Bundle. Null params stay null.
			_b = (Bundle) params.clone();
		}
		onRequest(_b);

		NativeRequest _req = null;
		try {
			mReq = req;
			mReq.setmReq_Id(reqSequence);
			mReq.setRequestParams(_b);
			// mReq keeps the original for the resend methods, and the service gets a clone. If
			// reflection failed, mReq is null and the setter throws, which is caught. _req then
			// stays null and the method returns without sending.
			_req = (NativeRequest) mReq.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (_req == null) {
			return reqSequence;
		}
		// 设置请求的HTTP类型
		setHTTPType(_req);

		if (mNativeService != null) {
			if (isDelay) {
				mNativeService.sendDelayedRequest(_req, mCallback);
			} else {
				mNativeService.sendRequest(_req, mCallback);
			}
		} else {
			HBLog.e(TAG, "NativeService not bind!");
			// The request is queued with this presenter's callback, and onServiceConnected sends
			// it later.
			mDelayedReqList.add(_req);
			mDelayedCallbackList.add(mCallback);
		}
		return reqSequence;
	}

	protected void setHTTPType(NativeRequest _req) {
	}

	public final void reSendRequest() {
		if (mNativeService != null && mReq != null) {
			// Resends the original mReq object with its old id. Nothing happens before binding or
			// after destory.
			mNativeService.sendRequest(mReq, mCallback);
		}
	}

	public final synchronized void reSendDelayedRequest() {
		try {
			if (mNativeService != null && mReq != null) {
				mNativeService.sendDelayedRequest(mReq, mCallback);
			}
		} catch (Exception e) {
		}
	}

	public final void destory() {
		if (mUIHandler != null) {
			// 清除该handle下的所有消息
			mUIHandler.removeCallbacksAndMessages(null);
		}
		// After this, the resend methods do nothing, because mReq is null.
		mUIHandler = null;
		mCallback = null;
		mReq = null;
	}

	public final static void disconnect() {
		if (null != mAppContext) {
			// Unbinds only if a binding was recorded. The service field is cleared in either case,
			// so later requests queue until initConnection runs again.
			mAppContext.unbindService(conn);
			mAppContext = null;
		}
		mNativeService = null;
	}

	/**
	 * 在request提交前对参数数据进行处理 或者加入缓存规则
	 * 
	 * @param params
	 */
	public void onRequest(Bundle params) {
	}

	/**
	 * 处理transfer传入的消息
	 * 
	 * @param error
	 * @param ret
	 */
	public abstract void onResponse(String error, Bundle ret);

	// 定义每次请求的唯一reqSequenceId
	protected void setReqSequence() {
		// The id is the current epoch time in milliseconds.
		reqSequence = Calendar.getInstance().getTimeInMillis();
	}

	public long getReqSequence() {
		return reqSequence;
	}

	/**
	 * 返回请求类名，用于构造不同的请求对象
	 * 
	 * @return
	 */
	protected abstract String getReqName();

	/**
	 * 解除对UI的引用
	 */
	public void onUIQuit() {
		mUIHandler = null;
	}

	/**
	 * 设置是否调用界面线程handler,在需要调用时调用即可,用完要还原，否则会影响后面其他调用
	 * 
	 * @param isUseUIHandler
	 *            是否use
	 */
	public static void SetUseUIHandlerFlag(boolean isUseUIHandler) {
		mIsUseUIHandler = isUseUIHandler;
	}
}

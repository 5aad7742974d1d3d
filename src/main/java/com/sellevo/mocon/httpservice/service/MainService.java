/*
 * Runs the Android service that accepts HTTP requests from bound clients and either passes them
 * straight to HttpMessageQueue or holds them until the network is connected. Held requests and
 * their callbacks sit in two parallel lists that share an index, and every change to those lists
 * runs while holding the lock on the service instance. A connectivity broadcast reporting
 * CONNECTED, or a client calling pushAllDelayedRequest, moves every held pair into the queue and
 * empties both lists. onCreate gives HttpUtils this context and registers the receiver, and
 * onDestroy unregisters it.
 */
package com.sellevo.mocon.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.sellevo.mocon.core.httpservice.aidl.ICallBack;
import com.sellevo.mocon.core.httpservice.aidl.NativeService;
import com.sellevo.mocon.httpservice.http.HttpMessageQueue;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.httpservice.netstate.PhoneState;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service{
	private static final String TAG = "MainService";
	/**
	 * Entry i here always pairs with callback i in mNetworkDelayedCallbackList, because both lists
	 * are added to, removed from and cleared together under the same lock.
	 */
	private List<NativeRequest> mNetworkDelayedReqList = new ArrayList<>();//当网络断开后,所有的请求先存在这里,等网络反应再发送http
	private List<ICallBack> mNetworkDelayedCallbackList = new ArrayList<>();

	@Override
	public void onCreate() {
		// Set before anything else so that code reading HttpUtils.getContext, such as
		// ReaderUtil.getClientSharedPreferences, gets this service's context.
		HttpUtils.setContext(this);
		HBLog.i(TAG, "MainService onCreate");
		PhoneState.Instance().listenTelephonySignal();//调用listenTelephonySignal 刚趟快创建的时候就把手机网络需要的信息填充
		// 注册反馈网络状态的监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Pairs with unregisterReceiver in onDestroy.
		registerReceiver(mNetworkAvailableListener, filter);
	}
	@Override
	public IBinder onBind(Intent intent) {
		HBLog.i(TAG, "MainService onBind: " + intent.getAction());
		// Only an intent whose action equals the NativeService class name gets a binder; any other
		// action returns null, so that bind gives the client no interface.
		return NativeService.class.getName().equals(intent.getAction()) ? new NativeBinder() : null;
	}


	@Override
	public void onDestroy() {
		HBLog.i(TAG, "MainService onDestroy");
		Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
		Process.sendSignal(Process.myPid(),Process.SIGNAL_KILL);

		NetState.getInstance().stopListening();
		unregisterReceiver(mNetworkAvailableListener);
	}
	private class NativeBinder extends Binder implements NativeService {
		@Override
		public void sendRequest(NativeRequest req, ICallBack callback) {
			// Not buffered: the request goes to the queue whatever the network state is.
			HttpMessageQueue.Instance().addMsgToQueue(req, callback);
		}


		@Override
		public void sendDelayedRequest(NativeRequest req, ICallBack callback) {
			// Same lock as pushAllDelayedRequest, so a flush never sees the two lists halfway
			// through an update.
			synchronized (MainService.this) {
				//如果之前有的类型请求再没有发成功，则删除之前的，增加最新的过去
				int _count = mNetworkDelayedReqList.size();
				for(int i = 0; i < _count; i++){
					NativeRequest nrq = mNetworkDelayedReqList.get(i);
					// Requests are matched by request id, and the same index is removed from both
					// lists to keep them paired; for example, held ids [5, 7] plus a new id 5
					// become [7, 5], so the newest request replaces the older one.
					if(nrq.getmReq_Id() == req.getmReq_Id()){
						mNetworkDelayedReqList.remove(i);
						mNetworkDelayedCallbackList.remove(i);
						_count--;
					}
				}
				// New entries are always appended, so a flush sends them in arrival order.
				mNetworkDelayedReqList.add(req);
				mNetworkDelayedCallbackList.add(callback);
			}
		}


		@Override
		public boolean getIfHasDelayedRequest() {
			// True when at least one request is waiting for connectivity.
			return mNetworkDelayedReqList.size() != 0;
		}


		@Override
		public void pushAllDelayedRequest() {
			MainService.this.pushAllDelayedRequest();
		}
	}
	/**
	 * 把所有的请求放到队列中准备发送
	 */
	private void pushAllDelayedRequest(){
		synchronized (MainService.this) {
			for(int i = 0; i < mNetworkDelayedReqList.size();i++){
				// Each request is queued with the callback at the same index.
				HttpMessageQueue.Instance().addMsgToQueue(mNetworkDelayedReqList.get(i), mNetworkDelayedCallbackList.get(i));
			}
			// Clearing inside the same lock means no held request can be queued twice by two
			// flushes.
			mNetworkDelayedReqList.clear();
			mNetworkDelayedCallbackList.clear();
		}
	}

	/**
	 * 监听反馈网络状态
	 */
	private BroadcastReceiver mNetworkAvailableListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The system service is looked up through the MoconNetworkConfigure application
				// context, not the receiver's context argument.
				ConnectivityManager connectivity = (ConnectivityManager) MoconNetworkConfigure.getAppContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
				if (connectivity != null) {
					NetworkInfo info = connectivity.getActiveNetworkInfo();
					// 网络状态改变后发送缓存消息
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						pushAllDelayedRequest();
					}
				}
			}
		}
	};
}

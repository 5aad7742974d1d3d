/*
 * Android bound service that passes native requests from a binder to the shared HTTP message
 * queue. sendRequest queues a request at once, while sendDelayedRequest parks it with its callback
 * in two parallel lists, replacing an earlier entry with the same request id. The connectivity
 * receiver registered in onCreate flushes every parked pair into the queue when the active network
 * reports CONNECTED, and clients can also flush them through the binder. Parking and flushing both
 * lock on the service instance.
 */
package com.sellevo.mocon.core.httpservice.service;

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
import com.sellevo.mocon.core.network.MoconNetworkConfigure;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service
{
	private static final String TAG = "MainService";

	/**
	 * Parallel to mNetworkDelayedCallbackList: index i of both lists holds one request and the
	 * callback that answers it, so every add, remove and clear must change both lists together.
	 */
	private List<NativeRequest> mNetworkDelayedReqList = new ArrayList<NativeRequest>();
	private List<ICallBack> mNetworkDelayedCallbackList = new ArrayList<ICallBack>();

	@Override
	public void onCreate()
	{
		// HttpUtils keeps this service as its context; other helpers, such as
		// ReaderUtil.getClientSharedPreferences, rely on it being set.
		HttpUtils.setContext(this);
		HBLog.i(TAG, "MainService onCreate");
		PhoneState.Instance().listenTelephonySignal();
		IntentFilter _intent_filter = new IntentFilter();
		_intent_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Every connectivity change broadcast reaches mNetworkAvailableListener, which may flush
		// the parked requests.
		registerReceiver(mNetworkAvailableListener, _intent_filter);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		HBLog.i(TAG, "MainService onBind: " + intent.getAction());
		// Only a bind intent whose action equals the fully qualified NativeService class name gets
		// a binder; any other action gets null, so that client cannot bind.
		if (NativeService.class.getName().equals(intent.getAction()))
		{
			return new NativeBinder();
		}
		else
		{
			return null;
		}
	}

	@Override
	public void onDestroy()
	{
		HBLog.i(TAG, "MainService onDestroy");
		Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
		Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
		NetState.getInstance().stopListening();
		unregisterReceiver(mNetworkAvailableListener);
	}

	private class NativeBinder extends Binder implements NativeService
	{
		@Override
		public void sendRequest(NativeRequest req, ICallBack callBack)
		{
			HttpMessageQueue.Instance().addMsgToQueue(req, callBack);
		}

		@Override
		public void sendDelayedRequest(NativeRequest req, ICallBack callBack)
		{
			// Locks on the outer service, the same monitor pushAllDelayedRequest uses, so a flush
			// cannot run while the lists are being edited.
			synchronized (MainService.this)
			{
				int req_size = mNetworkDelayedReqList.size();
				for (int i = 0; i < req_size; i++)
				{
					NativeRequest nrq = mNetworkDelayedReqList.get(i);
					// Matching is by request id alone; a match is removed from both lists at the
					// same index and the new pair is appended, so resending id 7 moves it behind
					// the other parked requests.
					if (nrq.getmReq_Id() == req.getmReq_Id())
					{
						mNetworkDelayedReqList.remove(i);
						mNetworkDelayedCallbackList.remove(i);
						req_size--;
					}
				}
				mNetworkDelayedReqList.add(req);
				mNetworkDelayedCallbackList.add(callBack);
			}
		}

		@Override
		public boolean getIfHasDelayedRequest()
		{
			// True once one request is parked; only pushAllDelayedRequest empties the list.
			if (mNetworkDelayedReqList.size() == 0)
				return false;
			else
				return true;
		}

		@Override
		public void pushAllDelayedRequest()
		{
			MainService.this.pushAllDelayedRequest();
		}

	}

	private BroadcastReceiver mNetworkAvailableListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				ConnectivityManager _conn = (ConnectivityManager) MoconNetworkConfigure.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (_conn != null)
				{
					NetworkInfo _info = _conn.getActiveNetworkInfo();
					// A null active network means no connection; only CONNECTED flushes, so
					// CONNECTING or DISCONNECTED broadcasts leave requests parked.
					if (_info != null && _info.getState() == NetworkInfo.State.CONNECTED)
					{
						pushAllDelayedRequest();
					}
				}
			}
		}
	};

	private void pushAllDelayedRequest()
	{
		synchronized (this)
		{
			for (int i = 0; i < mNetworkDelayedReqList.size(); i++)
			{
				// Pairs are queued in the order they were parked, then both lists are cleared, so
				// each parked request is sent once per flush.
				HttpMessageQueue.Instance().addMsgToQueue(mNetworkDelayedReqList.get(i), mNetworkDelayedCallbackList.get(i));
			}
			mNetworkDelayedReqList.clear();
			mNetworkDelayedCallbackList.clear();
		}
	}
}

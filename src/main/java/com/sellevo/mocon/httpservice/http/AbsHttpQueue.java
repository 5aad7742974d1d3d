/*
 * Base for request queues that process work on their own background thread. Binding starts a named
 * HandlerThread, waits for its Looper and wraps it in HttpMessageHandler. That handler's callback
 * runs every posted message on that thread. A subclass must bind before posting, and
 * clearThreadAndBroadcast ends the thread.
 */
package com.sellevo.mocon.httpservice.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sellevo.mocon.core.httpservice.aidl.ICallBack;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;

public abstract class AbsHttpQueue implements  Handler.Callback
{
	protected AbsHttpQueue mSelf;
	protected Handler HttpMessageHandler;
	private static final String TAG = "AbsHttpQueue";
	protected HandlerThread mHandlerThread;
	protected Looper mLooper;
	protected AbsHttpQueue(){}
	protected AbsHttpQueue(String QueueName)
	{
		BindHandler(QueueName);
	}
	/**
	 * Lets a subclass route messages to a separate callback object instead of this class's own
	 * handleMessage.
	 */
	protected void BindHandler(String QueueName,Handler.Callback _callback)
	{
		mHandlerThread = new HandlerThread(QueueName);
		mHandlerThread.start();
	    mLooper = mHandlerThread.getLooper();
	    HttpMessageHandler = new Handler(mLooper,_callback);
	}
	private void BindHandler(String QueueName)
	{
		mHandlerThread = new HandlerThread(QueueName);
		mHandlerThread.start();
	    mLooper = mHandlerThread.getLooper();
	    HttpMessageHandler = new Handler(mLooper,this);
	}
	public void clearThreadAndBroadcast()
	{
	    // Looper.quit drops messages still waiting, so requests already queued are discarded
	    // rather than sent.
	    mHandlerThread.quit();
	    HBLog.i(TAG, "Quit APP ,clear thread and broadcast");
	}
	public boolean handleMessage(Message msg) {
		return false;
	}
	public abstract boolean addMsgToQueue(NativeRequest _req,ICallBack mICallBack);
	
	protected boolean callBackToService(String mResultCode,
            Bundle _bundle) {
        return false;
    }

}

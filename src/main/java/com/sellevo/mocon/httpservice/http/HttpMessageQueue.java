/*
 * Single, lazily created queue whose background thread, named HTTP_QUEUE, runs an
 * HttpQueueCallback for each posted request. addMsgToQueue wraps the request in a Bundle under
 * REQUEST_INFO and puts the ICallBack in msg.obj. It posts only requests typed GENERALIZATION_HTTP
 * and returns whether the post succeeded; a null request returns false.
 */
package com.sellevo.mocon.httpservice.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sellevo.mocon.core.httpservice.aidl.ICallBack;
import com.sellevo.mocon.core.httpservice.util.RequestInfoUtil;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;

public class HttpMessageQueue extends AbsHttpQueue
{
    private Handler.Callback mCallback;
    private static final String TAG = "HttpMessageQueue";
    public static HttpMessageQueue mSelf;
    private HttpMessageQueue()
    {
        mCallback = new HttpQueueCallback();
        // Uses a separate callback object, so AbsHttpQueue's own handleMessage is never reached
        // for this queue.
        BindHandler("HTTP_QUEUE",this.mCallback);
    }
    
    public static HttpMessageQueue Instance()
    {
        if(mSelf==null)
            mSelf = new HttpMessageQueue();
        return mSelf;
    }
    
    @Override
    public boolean addMsgToQueue(NativeRequest _req, ICallBack mICallBack)
    {
        boolean ret = false;
        synchronized (this)
        {
            if (_req != null){
                RequestInfoUtil.REQUEST_MSG_TYPE type = _req.getRequestMsgType();

                Message msg = Message.obtain();
                msg.obj = mICallBack;
                Bundle bundle = new Bundle();
                bundle.putSerializable(HttpConsts.REQUEST_INFO,_req);
                msg.setData(bundle);
                HBLog.e(TAG,"request type is " + type.toString());
                // Any other request type falls through, leaving the obtained message unsent and
                // the result false.
                switch (type){
                    case GENERALIZATION_HTTP:
                        ret = HttpMessageHandler.sendMessage(msg);
                        break;
                }
            }
        }
        return ret;
    }
}

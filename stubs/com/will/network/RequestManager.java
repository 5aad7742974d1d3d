// Stand-in for the com.will.network helper library: one Volley request queue with per-request tag, retries and timeout.
package com.will.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static final RequestManager sInstance = new RequestManager();
    private RequestQueue mQueue;

    public static RequestManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mQueue == null) {
            throw new IllegalStateException("RequestManager.init(Context) has not been called");
        }
        return mQueue;
    }

    /** maxRetry and timeoutMs below 0 mean Volley's defaults. */
    public <T> Request<T> addToRequestQueue(Request<T> request, Object tag, int maxRetry, int timeoutMs) {
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs < 0 ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : timeoutMs,
                maxRetry < 0 ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : maxRetry,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return getRequestQueue().add(request);
    }

    public synchronized void cancelPendingRequests(Object tag) {
        if (mQueue != null && tag != null) {
            mQueue.cancelAll(tag);
        }
    }
}

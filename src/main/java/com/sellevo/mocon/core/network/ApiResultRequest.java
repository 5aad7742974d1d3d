/*
 * Sends requests through ApiModelRequest but parses every reply as an ApiResult envelope whose
 * data becomes type T. It passes a null result type up and keeps its own TypeToken for the inner
 * type, replacing the parent's parsing entirely. After building the envelope it runs the deal
 * listener, saves cookies and the long token, and calls handleResponseError.
 */
package com.sellevo.mocon.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.utils.HBLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器读取的数据对象,又包装了一层，所以此类继承自ApiModelRequest
 */
public class ApiResultRequest<T> extends ApiModelRequest<ApiResult<T>> {

    private static final String TAG = "ApiResultRequest";
    /**
     * Type of the data field, not of the whole reply; the superclass's own result type is null for
     * these requests.
     */
    private TypeToken<T> mResultType;

    /**
     * The shorter constructors send no body and, where not given, no deal listener.
     */
    public ApiResultRequest(String url, TypeToken<T> resultClass, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, resultClass, null, null, listener, errorListener);
    }
    
    public ApiResultRequest(String url, TypeToken<T> resultClass, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener){
        this(Method.GET, url, resultClass, null, responseDealListener, listener, errorListener);
    }

    public ApiResultRequest(int method, String url, TypeToken<T> resultClass, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(method, url, resultClass, null, null, listener, errorListener);
    }

    public ApiResultRequest(int method, String url, TypeToken<T> resultClass, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(method, url, resultClass, null, responseDealListener, listener, errorListener);
    }

    public ApiResultRequest(int method, String url, TypeToken<T> resultClass, Object requestBody, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        super(method, url, null, requestBody, responseDealListener, listener, errorListener);
        this.mResultType = resultClass;
    }

    @Override
    protected Response<ApiResult<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The full reply text is logged with the original URL before parsing.
            HBLog.w(TAG, "<=======response:" + getOriginUrl() + "\n" + jsonString);
            if (null != mResultType) {
                // The reply must be a JSON object; an array or plain text throws JSONException and
                // becomes a ParseError. Server error codes still yield Response.success, so
                // listeners must read getSuccess or getCode.
                JSONObject jsonObject = new JSONObject(jsonString);
                ApiResult<T> jo = new ApiResult<T>(jsonObject, mResultType);
                if (mResponseDealListener != null) {
                    mResponseDealListener.onResponseDeal(jo);
                }
                saveResponseParams(response);
                // The return value is not used here; the envelope is returned as a success either
                // way.
                handleResponseError(jo.getCode(), jo.getMsg());
                return Response.success(jo, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new ParseError(new IllegalArgumentException("result type is null")));
            }
        } catch (UnsupportedEncodingException e) {
            HBLog.e(TAG, "JSON转换出错" + e.getMessage());
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            HBLog.e(TAG, "JSON转换出错" + je.getMessage());
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Returns true only for code -1. Being protected and called for every parsed reply, it can be
     * overridden to react to the code and message.
     */
    protected boolean handleResponseError(int code, String msg) {
        if (code == -1) {
            return true;
        }
        return false;
    }
}

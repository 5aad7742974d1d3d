package com.sellevo.mocon.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.activity.BaseActivity;
import com.sellevo.mocon.core.utils.HBLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         API方法请求类，将数据进行统一处理；
 *         <p>
 *         1、使用GSON对象进行数据转换； 2、使用HBLog对数据进行打印记录；
 */
public class ApiResultRequest<T> extends ApiModelRequest<ApiResult<T>> {
    /**
     * Parses every response as the ApiResult envelope and checks its error code after parsing. The
     * caller chooses T through the TypeToken.
     */
    private static final String TAG = "ApiResultRequest";

    private TypeToken<T> mResultType;

    /**
     * Creates a new request with the given method for result type.
     *
     * @param url           URL to fetch the string at
     * @param resultType    For Gson
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public ApiResultRequest(String url, TypeToken<T> resultType, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, resultType, null, listener, errorListener);
    }

    /**
     * Creates a new request with the given method for result type.
     *
     * @param url                  URL to fetch the string at
     * @param resultType           For Gson
     * @param responseDealListener 对返回结果进行业务逻辑处理
     * @param listener             Listener to receive the String response
     * @param errorListener        Error listener, or null to ignore errors
     */
    public ApiResultRequest(String url, TypeToken<T> resultType, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, resultType, null, responseDealListener, listener, errorListener);
    }

    /**
     * Creates a new request with the given method for result type.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the string at
     * @param resultType    For Gson
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public ApiResultRequest(int method, String url, TypeToken<T> resultType, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(method, url, resultType, null, listener, errorListener);
    }

    /**
     * Creates a new request with the given method for result type.
     *
     * @param method               the HTTP method to use
     * @param url                  URL to fetch the string at
     * @param resultType           For Gson
     * @param responseDealListener 对返回结果进行业务逻辑处理
     * @param listener             Listener to receive the String response
     * @param errorListener        Error listener, or null to ignore errors
     */
    public ApiResultRequest(int method, String url, TypeToken<T> resultType, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        this(method, url, resultType, null, responseDealListener, listener, errorListener);
    }

    /**
     * Creates a new request with the given method for result type.
     *
     * @param method               the HTTP method to use
     * @param url                  URL to fetch the string at
     * @param resultType           For Gson
     * @param requestBody          use for post method
     * @param responseDealListener 对返回结果进行业务逻辑处理
     * @param listener             Listener to receive the String response
     * @param errorListener        Error listener, or null to ignore errors
     */
    public ApiResultRequest(int method, String url, TypeToken<T> resultType, Object requestBody, ResponseDealListener<ApiResult<T>> responseDealListener, Response.Listener<ApiResult<T>> listener, Response.ErrorListener errorListener) {
        // No TypeToken reaches the parent class. Its parser would need one, but this class
        // overrides parseNetworkResponse, so that parser never runs here. The type for "data" is
        // kept in this class's own mResultType.
        super(method, url, null, requestBody, responseDealListener, listener, errorListener);
        mResultType = resultType;
    }

    @Override
    protected Response<ApiResult<T>> parseNetworkResponse(NetworkResponse response) {
        Response<ApiResult<T>> parsedResponse;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            HBLog.w(TAG, "<=======response:" + getOriginUrl() + "\n" + jsonString);

            // The body must be a JSON object. A top-level array or plain text throws JSONException
            // and is delivered as a ParseError. A non-zero errorCode does not make this fail: it
            // is still returned as a success, and listeners must check getCode() or getSuccess().
            ApiResult<T> apiResult = new ApiResult<>(new JSONObject(jsonString), mResultType);

            // The deal listener sees the result before the response headers are stored and before
            // handleResponseError runs.
            if (mResponseDealListener != null) {
                mResponseDealListener.onResponseDeal(apiResult);
            }

            saveResponseParams(response);

            // The return value is ignored here. A handled error, such as -1, still reaches the
            // listener as a successful ApiResult.
            handleResponseError(apiResult.getCode(), apiResult.getMsg());

            parsedResponse = Response.success(apiResult, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            HBLog.e(TAG, "JSON转换出错" + e.getMessage());
            parsedResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            HBLog.e(TAG, "JSON转换出错" + je.getMessage());
            parsedResponse = Response.error(new ParseError(je));
        }
        return parsedResponse;
    }

    /**
     * 对服务器和解析错误进行一定的处理；
     *
     * @param errorCode
     * @param errorMsg
     * @return true 表示已经对错误进行处理了，不需要向上传递了；
     */
    protected boolean handleResponseError(int errorCode, String errorMsg) {
        boolean result = false;

        // Only -1 is handled in this class. Subclasses can override this to handle other codes and
        // return true.
        if (errorCode == -1) {
            BaseActivity.showGeneralErrorDialog(errorMsg, "退出");
            result = true;
        }

        return result;
    }
}

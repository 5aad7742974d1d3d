/*
 * Builds, tags and enqueues the app's JSON HTTP calls through one shared RequestManager, and sets
 * up the image cache alongside it. Every request method creates one of two request types: an
 * ApiResultRequest, whose listeners receive the parsed ApiResult<T>, or an ApiModelRequest, whose
 * listeners receive T directly. It attaches a header map that getGeneralHeader builds fresh, then
 * hands the request, its tag, retry count and timeout to addToRequestQueue. Shorter overloads only
 * fill in a null deal listener and -1 for retry count and timeout before delegating to the fullest
 * form of the same verb. Headers draw on login state, the network type, a device id cached in a
 * static field, and an optional static hook that may amend them last.
 */
package com.sellevo.mocon.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.MD5Util;
import com.sellevo.mocon.core.utils.NetworkTypeUtil;
import com.will.network.RequestManager;
import com.will.network.images.ImageCacheManager;
import com.will.network.images.ImageLruMemoryCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 接口请求的帮助类
 *
 */
public class ApiClientHelper {

    public static final String TAG = "ApiClientHelper";
    /**
     * Three times whatever ImageLruMemoryCache reports as its default LRU size, computed once when
     * the class is loaded.
     */
    private static final int MEMORY_IMAGECACHE_SIZE = 3 * ImageLruMemoryCache.getDefaultLruCacheSize();//默认内存缓存大小的3倍
    /**
     * 1024 * 1024 * 128 = 134,217,728 bytes, passed to the image cache as its disk limit.
     */
    private static final int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 128;//硬盘图片缓存为128m
    /**
     * PNG compression is lossless, so Bitmap compression ignores the quality value for this format
     * and the 100 below does not change the written bytes.
     */
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;//png 为无损压缩算法
    private static final int DISK_IMAGECACHE_QUALITY = 100;
    /**
     * Taken from RequestManager.getInstance() when the class loads, the same call init uses. Every
     * enqueue and cancel in this class goes through this one reference.
     */
    private static RequestManager mReqManager = RequestManager.getInstance();
    /**
     * Cache for getUniUserId. It stays null until the first call computes it; after that the same
     * string is returned for the rest of the process.
     */
    private static String deviceUniqueId;
    /**
     * The single header hook. setOnHeadGenerateListener replaces it, and getGeneralHeader reads it
     * on every header build.
     */
    private static OnHeaderGenerateListener mListener = null;

    /**
     * Initializes both the request manager and the image cache with the same context. The image
     * cache also gets the package code path, the memory and disk sizes, the PNG format and the
     * quality defined above.
     */
    public static void init(Context context) {
        RequestManager.getInstance().init(context);
        ImageCacheManager.getInstance().init(context, context.getPackageCodePath(),
                MEMORY_IMAGECACHE_SIZE, DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
    }

    /**
     * 获取公共的头部
     */
    private static Map<String, String> getGeneralHeader() {
        // A new map on each call, so headers a hook adds for one request never leak into the map
        // of the next request.
        HashMap<String, String> headers = new HashMap<String, String>();
        // The user agent, channel code, client version, platform version and network type come
        // from static helpers and are put unconditionally. The API version and content type are
        // fixed strings.
        headers.put("X-Client-Agent", MoconNetworkConfigure.getWebUserAgent());
        headers.put("X-Channel-Code", HttpUtils.getChannel());
        headers.put("X-APIVersion", "1.0.0");
        // The JSON content type is declared on every request from this class, including GET and
        // DELETE requests, which are built without a body.
        headers.put("Content-Type", "application/json; charset=utf-8");
        // getUniUserId caches its result, so the second call on the next line returns the same
        // string without repeating the telephony and Wi-Fi lookups. The header is skipped only
        // when that value is null.
        if (ApiClientHelper.getUniUserId(BaseApplication.getInstance()) != null) {
            headers.put("X-Client-ID", ApiClientHelper.getUniUserId(BaseApplication.getInstance()));
        }
        headers.put("X-Client-Version", MoconNetworkConfigure.getClientVersion());
        headers.put("X-Platform-Version", MoconNetworkConfigure.getPlatformVersion());
        // User id and long token are read from LoginManager at the moment the request is built.
        // Each one is added on its own when non-null, so a request built before login carries
        // neither header.
        if (LoginManager.getUserId() != null) {
            headers.put("X-User-ID", LoginManager.getUserId());
        }
        if (LoginManager.getLongToken() != null) {
            headers.put("X-Long-Token", LoginManager.getLongToken());
        }
        headers.put("X-Network-Type", NetworkTypeUtil.getNetworkType());

        // The hook runs after every built-in header is in place. It can read them, add new ones,
        // or overwrite any of them by putting the same key, and whatever the map holds when it
        // returns is what the request carries.
        if (mListener != null) {
            mListener.onHeadGenerate(headers);
        }
        return headers;
    }

    /**
     * 清除相关的请求
     *
     * @param tag　　添加请求时的标签
     */
    public static void dequeue(Object tag) {
        // Cancels, through RequestManager, the pending requests that any method below queued under
        // this tag. Pass the same object that was given as the tag argument when enqueuing.
        mReqManager.cancelPendingRequests(tag);
    }


    /*****************还是通过ApiResult的请求的方法******************/
    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry,
                                              int timeoutMs) {
        // Logs the URL at warning level before the request is built.
        HBLog.w(TAG, "getUrl=========>" + url);
        // GET form: no body is passed, and dealListener may be null, which is what the overloads
        // without it supply.
        ApiResultRequest<T> reqGet = new ApiResultRequest<T>(url, returnType, dealListener, listener, errorListener);
        // Headers are attached before the request is queued, so they are already set if the queue
        // dispatches it right away.
        reqGet.setCustomHeaders(getGeneralHeader());
        // maxRetry and timeoutMs are handed on unchanged. The -1 supplied by the shorter overloads
        // is interpreted by RequestManager, not by this class.
        mReqManager.addToRequestQueue(reqGet, tag, maxRetry, timeoutMs);
        // The queued request is returned to the caller as a handle on this one call, separate from
        // cancelling everything under its tag with dequeue.
        return reqGet;
    }

    /**
     * Same as the full getApi, with timeoutMs passed as -1.
     */
    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry) {
        return getApi(url, returnType, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag) {

        // Both maxRetry and timeoutMs become -1, leaving retry and timeout handling entirely to
        // RequestManager.
        return getApi(url, returnType, dealListener, listener, errorListener, tag, -1, -1);
    }

    /**
     * Overloads without a deal listener pass null in its place. From here on, only maxRetry and
     * timeoutMs vary, exactly as in the overloads that take a deal listener.
     */
    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry,
                                              int timeoutMs) {
        return getApi(url, returnType, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry) {
        return getApi(url, returnType, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest getApi(String url, TypeToken<T> returnType,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag) {

        return getApi(url, returnType, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * POST form of the ApiResult family. objRequest is the body handed to ApiResultRequest, which
     * decides how it is serialized.
     */
    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag,
                                               int maxRetry,
                                               int timeoutMs) {
        HBLog.w(TAG, "postUrl=========>" + url);
        // objRequest.toString() is called here, so this method requires a non-null body.
        HBLog.w(TAG, "objRequest:" + objRequest.toString());

        // The fully qualified Request.Method.POST is the same Volley constant class as the
        // imported Request used for PUT and DELETE below.
        ApiResultRequest<T> reqPost = new ApiResultRequest<T>(com.android.volley.Request.Method.POST, url, returnType, objRequest, dealListener, listener, errorListener);
        // The header map is built per request, so each POST reflects the login state at the time
        // it is created.
        reqPost.setCustomHeaders(getGeneralHeader());
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag,
                                               int maxRetry) {
        // Delegates with timeoutMs set to -1; every other argument is passed through unchanged.
        return postApi(url, returnType, objRequest, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag) {
        return postApi(url, returnType, objRequest, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag,
                                               int maxRetry,
                                               int timeoutMs) {
        // Passes a null deal listener, so only the plain success and error listeners receive the
        // result.
        return postApi(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag,
                                               int maxRetry) {
        return postApi(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest postApi(String url, TypeToken<T> returnType, Object objRequest,
                                               Listener<ApiResult<T>> listener,
                                               ErrorListener errorListener,
                                               Object tag) {
        return postApi(url, returnType, objRequest, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * PUT form of the ApiResult family. It is built like postApi except for the method constant,
     * and unlike postApi it logs neither the URL nor the body.
     */
    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry,
                                              int timeoutMs) {
        ApiResultRequest<T> reqPost = new ApiResultRequest<T>(Request.Method.PUT, url, returnType, objRequest, dealListener, listener, errorListener);
        reqPost.setCustomHeaders(getGeneralHeader());
        // Enqueued under the caller's tag, so dequeue with that tag cancels it together with any
        // GET, POST or DELETE sharing the tag.
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry) {
        return putApi(url, returnType, objRequest, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag) {
        return putApi(url, returnType, objRequest, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry,
                                              int timeoutMs) {
        return putApi(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag,
                                              int maxRetry) {
        return putApi(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest putApi(String url, TypeToken<T> returnType, Object objRequest,
                                              Listener<ApiResult<T>> listener,
                                              ErrorListener errorListener,
                                              Object tag) {
        return putApi(url, returnType, objRequest, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * DELETE form of the ApiResult family. It takes no body argument and uses the same constructor
     * shape as GET plus the method constant. Like putApi, it does not log.
     */
    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag,
                                                 int maxRetry,
                                                 int timeoutMs) {
        // Built with a DELETE method constant and no body; the fixed JSON content type header is
        // still attached on the next line.
        ApiResultRequest<T> reqPost = new ApiResultRequest<T>(Request.Method.DELETE, url, returnType, dealListener, listener, errorListener);
        reqPost.setCustomHeaders(getGeneralHeader());
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag,
                                                 int maxRetry) {
        return deleteApi(url, returnType, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 ApiModelRequest.ResponseDealListener<ApiResult<T>> dealListener,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag) {
        return deleteApi(url, returnType, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag,
                                                 int maxRetry,
                                                 int timeoutMs) {
        return deleteApi(url, returnType, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag,
                                                 int maxRetry) {
        return deleteApi(url, returnType, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiResultRequest deleteApi(String url, TypeToken<T> returnType,
                                                 Listener<ApiResult<T>> listener,
                                                 ErrorListener errorListener,
                                                 Object tag) {
        return deleteApi(url, returnType, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * Same flow as getApi, but it builds an ApiModelRequest, so listener and dealListener are
     * typed on T itself rather than on ApiResult<T>. This family suits responses that map straight
     * onto T without the ApiResult wrapper.
     */
    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry,
                                          int timeoutMs) {

        HBLog.w(TAG, "getUrl=========>" + url);
        // The diamond infers ApiModelRequest<T> from the declared type of reqGet.
        ApiModelRequest<T> reqGet = new ApiModelRequest<>(url, returnType, dealListener, listener, errorListener);
        reqGet.setCustomHeaders(getGeneralHeader());
        // Same queue, tag handling and retry and timeout pass-through as the ApiResult family, so
        // dequeue cancels requests from both families alike.
        mReqManager.addToRequestQueue(reqGet, tag, maxRetry, timeoutMs);
        return reqGet;
    }

    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry) {

        // Delegates with timeoutMs set to -1.
        return get(url, returnType, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag) {

        return get(url, returnType, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry,
                                          int timeoutMs) {
        // Passes a null deal listener to the full get.
        return get(url, returnType, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry) {
        return get(url, returnType, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest get(String url, TypeToken<T> returnType,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag) {

        return get(url, returnType, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * POST form of the model family. objRequest is the body given to ApiModelRequest, and
     * listeners receive T.
     */
    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           ApiModelRequest.ResponseDealListener<T> dealListener,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag,
                                           int maxRetry,
                                           int timeoutMs) {

        HBLog.w(TAG, "postUrl=========>" + url);
        // As in postApi, objRequest.toString() is called, so the body must be non-null.
        HBLog.w(TAG, "objRequest:" + objRequest.toString());

        ApiModelRequest<T> reqPost = new ApiModelRequest<>(com.android.volley.Request.Method.POST, url, returnType, objRequest, dealListener, listener, errorListener);
        // Headers are set before queueing, in the same order as every other builder here.
        reqPost.setCustomHeaders(getGeneralHeader());
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           ApiModelRequest.ResponseDealListener<T> dealListener,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag,
                                           int maxRetry) {
        return post(url, returnType, objRequest, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           ApiModelRequest.ResponseDealListener<T> dealListener,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag) {
        return post(url, returnType, objRequest, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag,
                                           int maxRetry,
                                           int timeoutMs) {
        return post(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag,
                                           int maxRetry) {
        return post(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest post(String url, TypeToken<T> returnType, Object objRequest,
                                           Listener<T> listener,
                                           ErrorListener errorListener,
                                           Object tag) {
        return post(url, returnType, objRequest, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * PUT form of the model family, built like post except for the method constant. It does not
     * log.
     */
    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry,
                                          int timeoutMs) {
        ApiModelRequest<T> reqPost = new ApiModelRequest<T>(Request.Method.PUT, url, returnType, objRequest, dealListener, listener, errorListener);
        reqPost.setCustomHeaders(getGeneralHeader());
        // Queued with the caller's tag, retry count and timeout, exactly as the other verbs are.
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry) {
        return put(url, returnType, objRequest, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          ApiModelRequest.ResponseDealListener<T> dealListener,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag) {
        return put(url, returnType, objRequest, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry,
                                          int timeoutMs) {
        return put(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag,
                                          int maxRetry) {
        return put(url, returnType, objRequest, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest put(String url, TypeToken<T> returnType, Object objRequest,
                                          Listener<T> listener,
                                          ErrorListener errorListener,
                                          Object tag) {
        return put(url, returnType, objRequest, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * DELETE form of the model family. It takes no body and has the same shape as get plus the
     * method constant.
     */
    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             ApiModelRequest.ResponseDealListener<T> dealListener,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag,
                                             int maxRetry,
                                             int timeoutMs) {
        ApiModelRequest<T> reqPost = new ApiModelRequest<T>(Request.Method.DELETE, url, returnType, dealListener, listener, errorListener);
        reqPost.setCustomHeaders(getGeneralHeader());
        // Queued the same way as every other request in this class; only the request type and HTTP
        // method differ between the builders.
        mReqManager.addToRequestQueue(reqPost, tag, maxRetry, timeoutMs);
        return reqPost;
    }

    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             ApiModelRequest.ResponseDealListener<T> dealListener,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag,
                                             int maxRetry) {
        return delete(url, returnType, dealListener, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             ApiModelRequest.ResponseDealListener<T> dealListener,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag) {
        return delete(url, returnType, dealListener, listener, errorListener, tag, -1, -1);
    }

    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag,
                                             int maxRetry,
                                             int timeoutMs) {
        return delete(url, returnType, null, listener, errorListener, tag, maxRetry, timeoutMs);
    }

    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag,
                                             int maxRetry) {
        return delete(url, returnType, null, listener, errorListener, tag, maxRetry, -1);
    }

    public static <T> ApiModelRequest delete(String url, TypeToken<T> returnType,
                                             Listener<T> listener,
                                             ErrorListener errorListener,
                                             Object tag) {
        return delete(url, returnType, null, listener, errorListener, tag, -1, -1);
    }

    /**
     * Computes the device id from the telephony device id, the Wi-Fi MAC address and the build
     * serial, stores it in deviceUniqueId, and returns the cached value on later calls. The
     * context is used only on the first call.
     */
    public static String getUniUserId(Context ctx) {
        if (deviceUniqueId == null) {
            // The telephony manager is the only source of the device id in this computation.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, androidId;
            // Concatenating with the empty string turns a null device id into the four-letter text
            // "null", so hashCode below is always called on a non-null string.
            tmDevice = "" + tm.getDeviceId();
            // Holds the Wi-Fi MAC address text from getLocalMacAddress, or the text "null" when
            // that method returns null.
            androidId = "" + getLocalMacAddress(ctx);
            String serial = Build.SERIAL;
            // The high 64 bits of the UUID are serial.hashCode() widened to long. In the low 64
            // bits, tmDevice's hash is shifted into the upper half and androidId's hash is ORed
            // in. For example, hashes of 1 and 2 give low bits 0x0000000100000002.
            UUID deviceUuid = new UUID(serial.hashCode(), ((long) tmDevice.hashCode() << 32) | androidId.hashCode());
            // The MD5 of the UUID's text form becomes the cached id. This is the value sent as
            // X-Client-ID whenever it is non-null.
            deviceUniqueId = MD5Util.getMD5String(deviceUuid.toString());
        }
        return deviceUniqueId;
    }

    /**
     * 获取手机macAddress
     * */
    public static String getLocalMacAddress(Context context) {
        // Stays null if any step in the try block fails or the Wi-Fi info reports no address.
        String macAddress = null;
        // Any exception from the Wi-Fi lookup is caught and discarded, so this method returns null
        // instead of throwing. getUniUserId turns that null into the text "null".
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Only the Wi-Fi connection info is consulted; no other network interface is read.
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Hook for adjusting the common headers of every request this class builds.
     */
    public interface OnHeaderGenerateListener {
        /**
         * Receives the same map instance that is returned and attached to the request, so entries
         * changed in place take effect. The return type is void, so nothing else can be handed
         * back.
         */
        void onHeadGenerate(HashMap<String, String> headers);
    }

    /**
     * Replaces any previously set listener, since only one is kept. Passing null turns the hook
     * off, because getGeneralHeader checks for null. Headers are generated when a request is
     * built, so only requests created after this call see the new hook.
     */
    public static void setOnHeadGenerateListener(OnHeaderGenerateListener listener) {
        mListener = listener;
    }
}

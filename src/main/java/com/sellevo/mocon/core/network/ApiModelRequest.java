/*
 * Builds Volley requests whose reply becomes a result object of type T, and whose request body is
 * sent either as JSON or as a form. The constructor inspects the body object once to pick the
 * content type and where the body is kept: text in mRequestBody or a map in mRequestMapParams,
 * which getBody and getParams then read. When a reply parses, parseNetworkResponse runs the
 * optional deal listener, then saveResponseParams records session cookies and the long token
 * before Volley delivers the result to mListener. The cookies sit in static fields shared by every
 * instance, so getHeaders on any later request sends them back.
 */
package com.sellevo.mocon.core.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.utils.HBLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简述 直接对应于数据对象的请求
 * 详述 modify only for data-object model
    getBody方法重写getBody方法以支持JSON和Map类型请求体。JSON的优先级高于Form表单的数据
    解析解析后的数据对象泛化
    getHeaders支持Cookie，saveResponseParams处理Long-Token
 */
public class ApiModelRequest<T> extends Request<T> {

    private static final String TAG = "ApiModelRequest";

    /** Charset for request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE_JSON = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    /**
     * Name prefixes matched against the first segment of a Set-Cookie header value.
     */
    private static final String PROTOCOL_COOKIE = "Cookie";
    private static final String PROTOCOL_COOKIE_JSESSIONID = "JSESSIONID";
    private static final String PROTOCOL_COOKIE_SERVERID = "SERVERID";
    /**
     * One Gson instance shared by all requests for turning reply text into T.
     */
    private static Gson gson = new Gson();

    /**
     * Supplies both the raw class, which picks a parsing branch, and the full generic type handed
     * to Gson.
     */
    private TypeToken<T> mResultType;
    /**
     * Set only when the body object is a Map; mRequestBody then stays null, so Volley's default
     * form encoding is used.
     */
    private Map                  mRequestMapParams;    //请求的数据
    /**
     * Body text sent as-is; null when there is no body or the body is a Map.
     */
    private String               mRequestBody;
    protected final Response.Listener<T> mListener;
    protected final ResponseDealListener<T> mResponseDealListener;
    /**
     * Headers returned by getHeaders; the Cookie entry is written into this map itself, including
     * a map passed to setCustomHeaders.
     */
    private Map<String, String> customHeaders;
    private String contentType;
    
    /**
     * The first name=value segment of the latest matching Set-Cookie value, kept for all instances
     * until a later reply replaces it.
     */
    private static String mCookieSessionId;
    private static String mCookieServerId;

    /**
     * Called from parseNetworkResponse with the parsed result, before Volley delivers it through
     * mListener.
     */
    public interface ResponseDealListener<T> {
        void onResponseDeal(T response);
    }

    /**
     * The shorter constructors pass a null body, so their requests get the form content type and
     * send no body.
     */
    public ApiModelRequest(String url, TypeToken<T> resultClass,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, resultClass, null, listener, errorListener);
    }

    public ApiModelRequest(String url, TypeToken<T> resultClass,
                               ResponseDealListener<T> responseDealListener, Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        this(Method.GET, url, resultClass, null, responseDealListener, listener, errorListener);
    }

    public ApiModelRequest(int method, String url, TypeToken<T> resultClass,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, resultClass, null, listener, errorListener);
    }

    public ApiModelRequest(int method, String url, TypeToken<T> resultClass,
                               ResponseDealListener<T> responseDealListener, Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, resultClass, null, responseDealListener, listener, errorListener);
    }

    /**
     * Picks the content type from the body's runtime type: JSONObject and JSONArray go out as JSON
     * text, a Map as form fields, any other object as its toString with the form type, and a null
     * body gets the form type.
     */
    public ApiModelRequest(int method, String url, TypeToken<T> resultClass,
                              Object requestBody, ResponseDealListener<T> responseDealListener,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mResultType = resultClass;
        this.mListener = listener;
        this.mResponseDealListener = responseDealListener;
        if (null != requestBody) {
            contentType = PROTOCOL_CONTENT_TYPE_JSON;
            if (requestBody instanceof JSONObject) {
                this.mRequestBody = requestBody.toString();
            } else if (requestBody instanceof JSONArray){
                this.mRequestBody = requestBody.toString();
            } else if (requestBody instanceof Map) {
                this.mRequestMapParams = (Map)requestBody;
                contentType = PROTOCOL_CONTENT_TYPE;
            } else if (requestBody instanceof String){ //String类型：不是JSON时按表单发送
                // A String counts as JSON if it parses as an object or an array; "{\"id\":1}"
                // keeps the JSON type, while "id=1&n=2" fails both parses and is sent raw with the
                // form type.
                this.mRequestBody = (String)requestBody;
                try {
                    new JSONObject(mRequestBody);
                } catch (JSONException e) {
                    try {
                        new JSONArray(mRequestBody);
                    } catch (JSONException e1) {
                        contentType = PROTOCOL_CONTENT_TYPE;
                    }
                }
            } else {
                this.mRequestBody = requestBody.toString();
                contentType = PROTOCOL_CONTENT_TYPE;
            }
        } else {
            contentType = PROTOCOL_CONTENT_TYPE;
        }
    }


    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Decodes the body with the charset named in the reply headers, falling back to utf-8.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (null != mResultType) {
            try {
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                T parsed;
                // String, JSONObject and JSONArray targets are built without Gson; any other type
                // goes through Gson with the full generic type, so lists and nested generics keep
                // their element types.
                Class cls = mResultType.getRawType();
                if (String.class == cls) {
                    parsed = (T)jsonString;
                } else if (JSONObject.class == cls) {
                    parsed = (T)new JSONObject(jsonString);
                } else if (JSONArray.class == cls) {
                    parsed = (T)new JSONArray(jsonString);
                } else {
                    parsed = gson.fromJson(jsonString, mResultType.getType());
                }

                if (mResponseDealListener != null) {
                    mResponseDealListener.onResponseDeal(parsed);
                }
                // Reached only when parsing succeeded, so a reply that fails to parse leaves the
                // stored cookies and token unchanged.
                saveResponseParams(response);
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        } else {
            // With no result type nothing can be parsed, so every reply to such a request becomes
            // a ParseError.
            return Response.error(new ParseError(new IllegalArgumentException("result type is null")));
        }
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        try {
            // A Map body leaves mRequestBody null, so the superclass builds the body from
            // getParams as URL-encoded form fields.
            if (mRequestBody == null) {
                body = super.getBody();
            } else {
                body = mRequestBody.getBytes(PROTOCOL_CHARSET);
            }
        } catch (UnsupportedEncodingException uee) {
            // On an encoding failure this logs and returns null, so the request goes out with no
            // body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
        }
        return body;
    }

    /**
     * Null unless the constructor received a Map, in which case Volley produces no form body.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mRequestMapParams;
    }

    public void setCustomHeaders(Map<String, String> headers) {
        customHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With no headers set, this starts from a copy of the superclass headers so the Cookie
        // entry can be added.
        if (null == customHeaders) {
            customHeaders = new HashMap<>(super.getHeaders());
        }
        // Joins the stored segments as "JSESSIONID=x;SERVERID=y;", each followed by a semicolon.
        // With neither stored, no Cookie entry is set and any existing one is left as is.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mCookieSessionId)) {
            builder.append(mCookieSessionId).append(';');
        }
        if (!TextUtils.isEmpty(mCookieServerId)) {
            builder.append(mCookieServerId).append(';');
        }
        if (builder.length() > 0) {
            customHeaders.put(PROTOCOL_COOKIE, builder.toString());
        }
        return customHeaders;
    }

    /**
     * Skips a null or empty header map. Header names are matched without regard to case.
     */
    public void saveResponseParams(NetworkResponse response) {
        if (null == response
                || null == response.headers
                || response.headers.size() == 0 ) {
            return;
        }
        Map<String, String> headers = response.headers;
        final String TOKEN_LONG_KEY = "X-Long-Token";
        final String COOKIE_KEY = "Set-Cookie";
        for (String key : response.headers.keySet()) {
            if (TOKEN_LONG_KEY.equalsIgnoreCase(key)) {
                processLongToken(headers.get(key));
            } else if (COOKIE_KEY.equalsIgnoreCase(key)) {
                String cookies = headers.get(key);
                // Only the first segment before ';' is kept, and only if it starts with JSESSIONID
                // or SERVERID (case-sensitive). For "JSESSIONID=ab12; Path=/" the stored value is
                // "JSESSIONID=ab12"; any other cookie name is ignored.
                String[] cookiesStrs = cookies.split(";");
                if (cookiesStrs.length > 0) {
                    if (cookiesStrs[0].startsWith(PROTOCOL_COOKIE_JSESSIONID)) {
                        mCookieSessionId = cookiesStrs[0];
                    } else if (cookiesStrs[0].startsWith(PROTOCOL_COOKIE_SERVERID)) {
                        mCookieServerId = cookiesStrs[0];
                    }
                }
            }
        }
    }
    /**
     * Ignores a null or empty token and writes to LoginManager only when the value differs from
     * the one it reports, logging each change.
     */
    private void processLongToken(String longToken) {
        if (longToken == null || longToken.length() == 0) {
            return;
        }
        if (!LoginManager.getLongToken().equals(longToken)) {
            HBLog.i(TAG, "Long token is updated to: " + longToken);
            LoginManager.setLongToken(longToken);
        }
    }
}

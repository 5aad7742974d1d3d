/*
 * Performs each queued HTTP request on the queue thread and reports the outcome through the
 * caller's ICallBack. handleMessage unpacks the NativeRequest, then sendRequest sets timeouts,
 * headers and a JSON body on the shared connection object and executes it. Afterwards the
 * result-code header, cookies, long token and, for code "0", the response body are collected into
 * a Bundle that is passed back. Per-request state sits in fields that handleMessage resets at its
 * start, so messages must be handled one at a time, as the single looper thread does.
 */
package com.sellevo.mocon.httpservice.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sellevo.mocon.core.httpservice.aidl.ICallBack;
import com.sellevo.mocon.httpservice.http.connect.HttpConnectFactory;
import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.network.MoconNetworkConfigure;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;

public class HttpQueueCallback implements Handler.Callback {
    private static final String TAG = "HttpQueueCallback";
    private ICallBack mICallBack;
    private String mResultCode;
    private IHttpConnectOperation mIHttpOperation;
    /**
     * Both timeouts are applied to the connection object before every request.
     */
    private static final int CONNECTION_TIMEOUT = 12000;
    private static final int SOCKET_TIMEOUT = 12000;
    private Bundle mCallBackBundle;
    String reqInterfaceName = null;
    public static final String HTTP_SCHEME   = "http://";
    public static final String HTTP_PROTOCOL = "http";
    String mUrl = null;
    private Pattern mJessionPattern;

    public HttpQueueCallback() {
        mIHttpOperation = HttpConnectFactory.createNetworkConnectOperation(0,
                HttpUtils.getContext());
        // Captures the shortest text after JSESSIONID= up to the next semicolon, ignoring case and
        // spaces around '='. For example, "jsessionid = ab12; Path=/" yields "ab12", while a
        // cookie with no trailing semicolon does not match.
        mJessionPattern = Pattern.compile("JSESSIONID\\s*=\\s*(.*?);",
                Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean bRet = false;
        NativeRequest nativeRequest = null;
        Bundle bundle = msg.getData();
        mCallBackBundle = new Bundle();
        // Starts at "-1", so every path that never reads a result-code header reports failure.
        mResultCode = "-1";
        mICallBack = (ICallBack) msg.obj;
        
        if (bundle != null) {
            nativeRequest = (NativeRequest) bundle.getSerializable(
                    HttpConsts.REQUEST_INFO);
        } else {
            // Without a bundle there is no request, so the method returns without calling back.
            return bRet;
        }

        @SuppressWarnings("rawtypes")
        Class kClass = nativeRequest.getClass();
        reqInterfaceName = kClass.getSimpleName();
        String temResultCode = "-1";
        // The request id and the request itself are echoed back so the caller can pair the
        // response with its request.
        mCallBackBundle.putLong("req_id", nativeRequest.getmReq_Id());
        mCallBackBundle.putSerializable(HttpConsts.REQUEST_INFO, nativeRequest);
        InputStream responseEntityStream = null;
        if (sendRequest(nativeRequest)) {
            temResultCode = mIHttpOperation
                    .getResponseHeader(HttpConsts.HEADER_RESULT_CODE);
            // The server's X-Result-Code replaces "-1" only when the header is present.
            if (temResultCode != null) {
                mResultCode = temResultCode;
            }
            String setCookies = mIHttpOperation
                    .getResponseHeader(HttpConsts.HEADER_SET_COOKIE);
            parseJsessionId(setCookies);
            String longToken = mIHttpOperation.getResponseHeader(HttpConsts.HEADER_LONG_TOKEN);
            processLongToken(longToken);
            mCallBackBundle.putString("reqInterfaceName", reqInterfaceName);
            // The body is read only for result code "0", with HTTP_RESPONSE_ENTITY_MAX_SIZE as the
            // limit. If reading throws, the bundle lacks ENTITY, but the code "0" is still
            // reported.
            if (mResultCode.equalsIgnoreCase("0")) {
                String resultStr = null;
                responseEntityStream = mIHttpOperation.getResponseEntityStream();
                try {
                    resultStr = HttpUtils.inputStream2String(responseEntityStream,
                            HttpConsts.HTTP_RESPONSE_ENTITY_MAX_SIZE);
                    mCallBackBundle.putString(HttpConsts.ENTITY, resultStr);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (responseEntityStream != null) {
                        try {
                            responseEntityStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Here mResultCode is still "-1", because it was reset above and sendRequest only ever
            // assigns "-1", so a failed send reports "-1".
            if (mResultCode != null && "".equals(mResultCode)) {
                mResultCode = temResultCode;
            } else {
                mResultCode = "-1";
            }
            HBLog.i(TAG, "resultCode is " + mResultCode + " action is " + reqInterfaceName);
        }
        // Every message that carried a bundle gets a callback, whether or not it succeeded;
        // returning false lets the Handler's own handleMessage run afterwards.
        callBackDataToService();

        return bRet;
    }

    private boolean sendRequest(NativeRequest reqInfo) {
        boolean con = false;
        Map<String, String> mRequestSpecialHeaders = reqInfo.getReqHeader();
        mIHttpOperation.setConnectTimeout(CONNECTION_TIMEOUT);
        mIHttpOperation.setSocketTimeout(SOCKET_TIMEOUT);
        if (mRequestSpecialHeaders != null) {
            mIHttpOperation.addHeaders(mRequestSpecialHeaders);
        }
        String request = reqInfo.getRequestEntity();
        HBLog.i(TAG, "sendRequest request=" + request);
        // The request path is appended to the configured service address; a null request URL
        // targets the bare address.
        mUrl = MoconNetworkConfigure.getServiceAddress() + (reqInfo.getRequestURL() == null ? "" : reqInfo.getRequestURL());
        if(request != null){
            mIHttpOperation.addHttpEntity(IHttpConnectOperation.PostEntityType.APPLICATION_JSON, request);
        }

        try {
            con = mIHttpOperation.executeRequest(mUrl ,reqInfo.getRequestType(),true);
        } catch (SocketTimeoutException e) {
            mResultCode = "-1";
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            mResultCode = "-1";
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            mResultCode = "-1";
            e.printStackTrace();
        } catch (IOException e) {
            mResultCode = "-1";
            e.printStackTrace();
        }
        return con;
    }

    enum OPERATION_TYPE {
        PARSE_BOUNDARY, PARSE_HEADS, PARSE_DATA
    }

    private boolean callBackDataToService(Bundle _bundle) {
        String _resultCode = new String(mResultCode);
        if (mICallBack != null)
            mICallBack.transferResponse("".equals(_resultCode) ? "-1" : _resultCode, null, _bundle);
        return true;
    }

    private boolean callBackDataToService() {
        // An empty result code is reported as "-1"; the second argument is always null.
        if (mICallBack != null)
            mICallBack.transferResponse("".equals(mResultCode) ? "-1" : mResultCode, null, mCallBackBundle);
        return true;
    }
    
    /**
     * set要解析的cookies
     */
    public void parseJsessionId(String content) {
        // Null or empty Set-Cookie values are skipped before matching.
        if (content != null && content.length() != 0) {
            Matcher mJessionMatcher = mJessionPattern
                    .matcher(content);
            if (mJessionMatcher.find()) {
            }
        }
    }
    
    /**
     * Deal with Long token assigned.
     * 
     * @param token token returned by server
     */
    private void processLongToken(String token){
        // The stored token is replaced only by a non-empty value that differs from it, so a
        // repeated token causes no write.
        if(token != null && token.length() != 0){
            if(!LoginManager.getLongToken().equals(token)){
                HBLog.i(TAG, "Long token is updated");
                LoginManager.setLongToken(token);
            }
        }
    }
}

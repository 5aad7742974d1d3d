/*
 * Login request. setRequestParams reads the mobile and verifyCode strings from the Bundle, and
 * getRequestEntity serializes them as a JSON object sent by POST to a fixed relative path with the
 * generalized HTTP packing type.
 */
package com.sellevo.mocon.presenter.nativerequest;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;
import com.sellevo.mocon.httpservice.util.RequestInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机登录
 *
 */
public class MobileLogin extends NativeRequest {

    private String mMobileNumber = null;

    private String mVerifyCode = null;

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        // 暂无
    }

    @Override
    public void setRequestParams(Bundle b) {
        // The Bundle must be non-null because getString is called on it directly; missing keys
        // leave the fields null.
        mMobileNumber = b.getString("mobile");
        mVerifyCode = b.getString("verifyCode");
    }

    @Override
    public String getRequestURL() {
        return "/core/v1/user/sms/login";
    }

    @Override
    public IHttpConnectOperation.HttpRequestType getRequestType() {
        return IHttpConnectOperation.HttpRequestType.HTTP_POST;
    }

    @Override
    public RequestInfoUtil.REQUEST_MSG_TYPE getRequestMsgType() {
        return RequestInfoUtil.REQUEST_MSG_TYPE.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestEntity() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mMobileNumber);
        params.put("verifyCode", mVerifyCode);
        // Key order in the JSON follows HashMap iteration, not the order of the put calls.
        return JSON.toJSONString(params);
    }
}

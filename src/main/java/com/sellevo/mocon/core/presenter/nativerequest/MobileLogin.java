/*
 * Describes an SMS-code login call: setRequestParams copies the mobile number and code from a
 * Bundle, getRequestEntity turns them into a JSON body, and the other overrides make it a POST of
 * the generalization message type.
 */
package com.sellevo.mocon.core.presenter.nativerequest;

import android.os.Bundle;

import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;
import com.sellevo.mocon.core.httpservice.util.RequestInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileLogin extends NativeRequest {

	private String mMobileNumber = null;
	private String mVerifyCode = null;

	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		return;
	}

	@Override
	public void setRequestParams(Bundle param) {
		// A key missing from the Bundle leaves its field null, so call this before
		// getRequestEntity.
		mMobileNumber = param.getString("mobile");
		mVerifyCode = param.getString("verifyCode");
	}

	@Override
	public RequestInfoUtil.REQUEST_MSG_TYPE getRequestMsgType() {

		return RequestInfoUtil.REQUEST_MSG_TYPE.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestEntity() {

		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", mMobileNumber);
		params.put("verifyCode", mVerifyCode);

		// HashMap order is not fixed, so the two keys can appear in either order in the JSON text.
		JSONObject jsonObject = new JSONObject(params);
		String jsonString = jsonObject.toString();
		return jsonString;
	}

	@Override
	public IHttpConnectOperation.HttpRequestType getRequestType() {

		return IHttpConnectOperation.HttpRequestType.HTTP_POST;
	}

	@Override
	public String getRequestURL() {

		return "/core/v1/user/sms/login";
	}

}

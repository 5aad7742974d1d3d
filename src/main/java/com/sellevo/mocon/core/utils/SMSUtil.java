package com.sellevo.mocon.core.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;

public class SMSUtil {

	private static final String TAG = "SMSUtil";

	public static void sendSmsRequest(final Context context, final SMSListener smsListener, final String phoneNumber, boolean sendCode, Object tag, String type) {
		ApiClientHelper.getApi(ApiSetting.getVerifyCode(phoneNumber, sendCode, type)
				, new TypeToken<Object>() {
				}, new Response.Listener<ApiResult<Object>>() {

					@Override
					public void onResponse(ApiResult<Object> userProfileApiResult) {
						if (!userProfileApiResult.success) {
							ToastUtil.displayShortToastMsg(context, userProfileApiResult.getMsg());
							HBLog.w(TAG, "failed to send SMS to " + phoneNumber);
						} else {
							ToastUtil.displayShortToastMsg(context, "短信已发送请查看");
							HBLog.w(TAG, "SMS is sent to " + phoneNumber);
							if (smsListener != null) {
								smsListener.success();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.displayShortToastMsg(context, "网络不给力");
						HBLog.e(TAG, "Failed to call send sms api, error: " + volleyError);
						if (smsListener != null) {
							smsListener.error();
						}
					}
				}, tag);
	}

	public interface SMSListener {

		public void success();
		public void error();
	}
}

/*
 * Fetches a live room's stream record by room identifier and, on a successful reply, either opens
 * the joined-live screen or shows a short toast. The activity stored by the constructor is the
 * context for the request, the toasts and the screen launch, and openLiveRoom is the only entry
 * point.
 */
package com.sellevo.mocon.core.application;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.live.LiveJoinedActivity;
import com.sellevo.mocon.core.model.StreamModel;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;

public class AppOpenLiveRoomHandler {
	private Activity mContext;

	/**
	 * A null activity leaves mContext null, and that null is then handed to the request, the
	 * toasts and the screen launch.
	 */
	public AppOpenLiveRoomHandler(Activity context) {
		if (context != null) {
			mContext = context;
		}
	}
    public void openLiveRoom(String liveRoom){
         // Null or empty room identifiers return early, so no request is sent.
         if(StringUtil.isNullOrEmpty(liveRoom)){
             return;
         }

        String url = ApiSetting.getLiveRoom(liveRoom);

        ApiClientHelper.getApi(url, new TypeToken<StreamModel>() {},
                new Response.Listener<ApiResult<StreamModel>>() {
                    @Override
                    public void onResponse(ApiResult<StreamModel> response) {
                        if (response.success) {

                            final StreamModel s = response.getResult();
                            if (s != null) {
                                // Only status 2 opens the joined screen; any other status shows a
                                // toast saying the live stream has ended, and a null result does
                                // nothing.
                                if (s.status == 2) {
                                    LiveJoinedActivity.join(mContext, s);
                                } else {
                                    ToastUtil.displayShortToastMsg(mContext,"直播已结束！");
                                }
                            }
                        } else {
                            // On failure the message from the reply is shown as the toast.
                            ToastUtil.displayShortToastMsg(mContext, response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, so the user sees nothing when the request fails.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, mContext);
    }





}

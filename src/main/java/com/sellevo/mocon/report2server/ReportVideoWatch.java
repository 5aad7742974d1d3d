package com.sellevo.mocon.report2server;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看统计: POST /pv/trend/upload {trendId, createTime}, 不关心结果
 */
public class ReportVideoWatch {

    private static final String TAG = "ReportVideoWatch";

    public static void report(String trendId, String createTime) {
        if (StringUtil.isNullOrEmpty(trendId)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("trendId", trendId);
            body.put("createTime", createTime == null ? JSONObject.NULL : createTime);
        } catch (JSONException e) {
            return;
        }
        ApiClientHelper.postApi(ApiSetting.reportVideoWatch(), new TypeToken<Object>() {
                }, body, new Response.Listener<ApiResult<Object>>() {
                    @Override
                    public void onResponse(ApiResult<Object> result) {
                        if (!result.success) {
                            HBLog.w(TAG, "report " + trendId + " failed: " + result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HBLog.w(TAG, "report " + trendId + " failed: " + error);
                    }
                }, TAG);
    }
}

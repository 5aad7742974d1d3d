/*
 * Keeps the gift catalogue in app global settings and serves it as a map keyed by gift id.
 * requestGiftList fetches the list from the API and, on a successful non-empty reply, stores the
 * raw response JSON under "gift_list". getGiftMap parses that JSON into a SparseArray on its first
 * call and returns the same map afterwards. A list stored later therefore reaches only an instance
 * that has not yet built its map.
 */
package com.sellevo.mocon.fragment.helper;

import android.content.Context;
import android.util.SparseArray;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

public class GiftHelper {
    private SparseArray<GiftItem> mGiftMap;

    public SparseArray<GiftItem> getGiftMap(Context context) {
        if (mGiftMap == null) {
            mGiftMap = new SparseArray<>();
            String msgJson = new AppGlobalSetting(context).getStringGlobalItem("gift_list", null);
            // With no stored list, the empty map is cached and returned, and it stays empty for
            // this instance.
            if (!StringUtil.isNullOrEmpty(msgJson)) {
                ArrayList<GiftItem> data = new Gson().fromJson(msgJson, new TypeToken<ArrayList<GiftItem>>() {}.getType());
                for (GiftItem item : data) {
                    // A duplicate id keeps the later item, since put replaces the earlier entry.
                    mGiftMap.put(item.id, item);
                }
            }
        }
        return mGiftMap;
    }

    /**
     * 礼物列表
     */
    public void requestGiftList(final Context context) {
        ApiClientHelper.getApi(ApiSetting.getGiftList(), new TypeToken<ArrayList<GiftItem>>() {}, new Response.Listener<ApiResult<ArrayList<GiftItem>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<GiftItem>> response) {
                        // A failed, null or empty result leaves the previously stored list in
                        // place, so an empty list never overwrites it.
                        if (response.success && response.getResult() != null && response.getResult().size() > 0) {
                            AppGlobalSetting setting = new AppGlobalSetting(context);
                            setting.setStringGlobalItem("gift_list", response.getMsgJson());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {}
                }, this
        );
    }

    private void cacheGiftImg(Context context, ArrayList<GiftItem> gifts) {
        if (gifts != null) {
            for (GiftItem item : gifts) {
                if (item != null) {
                    Glide.with(context).load(item.xxhImg).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
            }
        }
    }
}

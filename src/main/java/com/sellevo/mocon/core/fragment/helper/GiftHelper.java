/*
 * Keeps one shared, lazily built cache of gift definitions. requestGiftList fetches the list from
 * the server, stores its raw JSON under "gift_list" in AppGlobalSetting and drops the parsed list
 * and map. The next getGiftList or getGiftMap call then rebuilds them from the new JSON.
 * getGiftList parses that JSON, loading it from settings first when none is held in memory, and
 * getGiftMap indexes the parsed list by gift id.
 */
package com.sellevo.mocon.core.fragment.helper;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;

public class GiftHelper {
	private ArrayList<GiftItem> mGiftList;
	private SparseArray<GiftItem> mGiftMap;
	private static GiftHelper sInstance;
	private String mJsonStr;

	public static GiftHelper getInstance() {
		if (sInstance == null) {
			sInstance = new GiftHelper();
		}
		return sInstance;
	}

	private GiftHelper() {
	}

	public SparseArray<GiftItem> getGiftMap(Context context) {
		if (mGiftMap == null) {
			mGiftMap = new SparseArray<>();
			ArrayList<GiftItem> list = getGiftList(context);
			if (list != null && !list.isEmpty()) {
				for (GiftItem gift : list) {
					// Gifts sharing an id overwrite earlier ones, so the map keeps the last.
					mGiftMap.put(gift.id, gift);
				}
			}
		}
		return mGiftMap;
	}

	public ArrayList<GiftItem> getGiftList(Context context) {
		if (mGiftList == null) {
			// Starts empty, so callers get an empty list rather than null when no JSON is stored.
			mGiftList = new ArrayList<>();
			if (TextUtils.isEmpty(mJsonStr)) {
				mJsonStr = new AppGlobalSetting(context).getStringGlobalItem(
						"gift_list", null);
			}
			if (!TextUtils.isEmpty(mJsonStr)) {
				mGiftList = new Gson().fromJson(mJsonStr,
						new TypeToken<ArrayList<GiftItem>>() {
						}.getType());
			}
		}
		return mGiftList;
	}

	public void requestGiftList(final Context context) {
		ApiClientHelper.getApi(ApiSetting.getGiftList(),
				new TypeToken<ArrayList<GiftItem>>() {
				},
				new Response.Listener<ApiResult<ArrayList<GiftItem>>>() {
					@Override
					public void onResponse(
							ApiResult<ArrayList<GiftItem>> result) {
						if (result.success) {
							if (result.getResult() != null
									&& result.getResult().size() > 0) {
								mJsonStr = result.getMsgJson();
								AppGlobalSetting sp = new AppGlobalSetting(
										context);
								sp.setStringGlobalItem("gift_list", mJsonStr);
								// Nulling both caches makes the next getter call parse mJsonStr
								// again.
								mGiftList = null;
								mGiftMap = null;
							}

						} else {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}, this);
	}

	private void cacheGiftImg(Context context, ArrayList<GiftItem> list) {
		if (list != null) {
			for (GiftItem item : list) {
				if (item != null) {
					// Fetches each gift's image at its original size into Glide's cache without
					// displaying it; null entries are skipped.
					Glide.with(context).load(item.xxhImg)
							.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
				}
			}
		}
	}
}

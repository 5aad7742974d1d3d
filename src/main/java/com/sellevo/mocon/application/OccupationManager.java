/*
 * Keeps an id-to-name map of occupations in memory, in the temporary cache and on the server, and
 * hands it to a listener. Both maps are static, so every instance reads and replaces the same
 * data. getOccupation serves memory or cache unless remote refresh was asked for. update and the
 * add and delete requests end in getRemoteData, whose result rebuilds both maps, notifies the
 * listener and writes the full map back to the cache. Only a server result fills the private map.
 */
package com.sellevo.mocon.application;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.database.cache.model.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OccupationManager{
	
	// 公共标签或非用户职业
	public static String TYPE_PUBLIC = "C"; 
	// 私有标签或用户职业
	public static String TYPE_PRIVATE = "S";
	/**
	 * Holds every occupation by id string, filled by a server result, by a cached copy, or by the
	 * built-in list when the cache is empty.
	 */
	private static Map<String,String> mLocalData = new HashMap<>();

	/**
	 * Subset of the full map whose server type is the private marker; it stays empty until a
	 * server result arrives.
	 */
	private static Map<String,String> mPrivateData  = new HashMap<>();
	private OnOccupationListener mListener = null;
	private boolean mRefreshFromRemote = false;// 是否优先从网络获取
	
	public OccupationManager setListener(OnOccupationListener listener){
		mListener = listener;
		return this;
	}

	public OccupationManager setmRefreshFromRemote(boolean mRefreshFromRemote) {
		this.mRefreshFromRemote = mRefreshFromRemote;
		return this;
	}

	/**
	 * Without remote refresh, the listener is notified from memory or cache. With it, the cache is
	 * loaded silently and the listener hears only from the server call.
	 */
	public void getOccupation(){
		if (!mRefreshFromRemote) {
			getLocalData(true);
		} else {
			update();
		}
	}
	
	public void update(){
		getLocalData(false);
		getRemoteData();
	}
	
	public void addOccupation(String professionName){
		JSONObject json = new JSONObject();
		try {
			json.put("operateType", "a");
			json.put("professionName",professionName);
			json.put("type", TYPE_PRIVATE);
		} catch (JSONException e) {
			e.printStackTrace();
			// A null body skips the request, so on a JSON error the listener gets no callback at
			// all.
			json = null;
		}
		if (null != json){
			ApiClientHelper.postApi(ApiSetting.operateOccupation(),
					new TypeToken<Integer>(){},
					json,
					new Response.Listener<ApiResult<Integer>>() {

						@Override
						public void onResponse(ApiResult<Integer> result) {
							if (!result.success) {
								if (null != OccupationManager.this.mListener) {
									OccupationManager.this.mListener.onFailed(result.getMsg());
								}
							} else {
								// On success the list is fetched again, so the listener receives
								// maps that include the new entry.
								getRemoteData();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if (null != OccupationManager.this.mListener) {
								OccupationManager.this.mListener.onFailed(volleyError.getMessage());
							}
						}
					}, this);
		}
	}
	
	public void deleteOccupation(List<String> ids){
		JSONObject json = new JSONObject();
		try {
			json.put("operateType", "d");
			JSONArray ja = new JSONArray(ids);
			json.put("delProId", ja);
			json.put("type", TYPE_PRIVATE);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		if (null != json){
			ApiClientHelper.postApi(ApiSetting.operateOccupation(),
					new TypeToken<Integer>(){},
					json,
					new Response.Listener<ApiResult<Integer>>() {

						@Override
						public void onResponse(ApiResult<Integer> result) {
							if (!result.success) {
								if (null != OccupationManager.this.mListener) {
									OccupationManager.this.mListener.onFailed(result.getMsg());
								}
							} else {
								getRemoteData();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if (null != OccupationManager.this.mListener) {
								OccupationManager.this.mListener.onFailed(volleyError.getMessage());
							}
						}
					}, this);
		}
	}
	
	private void getRemoteData(){
		ApiClientHelper.getApi(ApiSetting.getOccupationList(),
				new TypeToken<ArrayList<OccupationItem>>() {
				},
				new Response.Listener<ApiResult<ArrayList<OccupationItem>>>() {

					@Override
					public void onResponse(ApiResult<ArrayList<OccupationItem>> result) {
						// A non-success answer is not reported as a failure; the listener just
						// gets the maps as they are now. Only a network error reaches onFailed.
						if (!result.success) {
							if (null != OccupationManager.this.mListener) {
								OccupationManager.this.mListener.onOccupationGetted(mLocalData,mPrivateData);
							}
						} else {
							OccupationManager.this.onRemoteDataGetted(result.getResult());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (null != OccupationManager.this.mListener) {
							OccupationManager.this.mListener.onFailed(volleyError.getMessage());
						}
					}
				}, this);
	}
	
	private void onRemoteDataGetted(ArrayList<OccupationItem> data){
		String newkey = null;
		String newValue = null;
		// Both maps are cleared first so entries removed on the server disappear. An empty list
		// leaves them empty, and that empty map is what gets cached.
		mLocalData.clear();
		mPrivateData.clear();
		for (OccupationItem item : data) {
			if (null != item) {
				newkey = String.valueOf(item.getId());
				newValue = item.getProfessionName();
				if (null != newkey && null != newValue) {
					mLocalData.put(newkey, newValue);
					// For example, an item with id 7, type S and a name lands under key "7" in
					// both maps; the same item with type C lands only in the full map.
					if (TYPE_PRIVATE.equals(item.getType())) {
						mPrivateData.put(newkey, newValue);
					}
				}
			}
		}
		if (null != mListener) {
			mListener.onOccupationGetted(mLocalData,mPrivateData);
		}
		Cache.setTmp("CACHE_OCCUPATION_MAP", mLocalData);
	}

	private void getLocalData(final boolean bNotify) {
		// Memory is used only when notifying and non-empty. Otherwise the cache is read
		// asynchronously, even when memory already holds data.
		if (null != mLocalData && !mLocalData.isEmpty() && true == bNotify) {
			if (null != mListener) {
				mListener.onOccupationGetted(mLocalData,mPrivateData);
			}
		} else {
			Cache.getTmpMap("CACHE_OCCUPATION_MAP",String.class, String.class, new Cache.CacheCallback<HashMap>() {
				
				@Override
				public void onCompleted(HashMap obj) {
					if (null != obj && !obj.isEmpty()){
						// The cached map replaces the static field as a whole; the private map is
						// left as it was.
						mLocalData = obj;
					} else {
						initLocalData();
					}
					if (true == bNotify && null != mListener) {
						mListener.onOccupationGetted(mLocalData,mPrivateData);
					}
				}
			});
		}
	}
	
	/**
	 * Fallback used when the cache is empty: sixteen fixed entries keyed "1" to "16", also written
	 * to the cache so later reads find them.
	 */
	private void initLocalData(){
		if (null == mLocalData) {
			mLocalData = new HashMap<String,String>();
		}
		mLocalData.put("1", "网红");
		mLocalData.put("2", "手工艺人");
		mLocalData.put("3", "学生");
		mLocalData.put("4", "演员");
		mLocalData.put("5", "校草");
		mLocalData.put("6", "歌手");
		mLocalData.put("7", "模特");
		mLocalData.put("8", "舞者");
		mLocalData.put("9", "摄影师");
		mLocalData.put("10", "健身达人");
		mLocalData.put("11", "心灵导师");
		mLocalData.put("12", "魔术师");
		mLocalData.put("13", "自由职业");
		mLocalData.put("14", "火星人");
		mLocalData.put("15", "设计师");
		mLocalData.put("16", "艺人");
		
		Cache.setTmp("CACHE_OCCUPATION_MAP", mLocalData);
	}
	
	/**
	 * onOccupationGetted receives the static maps themselves, so a later server refresh clears and
	 * refills what the receiver holds.
	 */
	public interface OnOccupationListener{
		public void onOccupationGetted(Map<String,String> localData,Map<String,String> privateData);
		public void onFailed(String errorMsg);
	}
}

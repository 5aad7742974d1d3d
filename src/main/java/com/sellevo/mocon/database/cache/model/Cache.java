/*
 * Pairs a plain row holder for DBManager with static helpers that store any object as Gson JSON
 * under a key and read it back as a given class, list or map. Reads and writes alike are queued on
 * one shared executor, so they run one at a time in submission order. Each read hands its callback
 * null when there is no row, the content is empty or parsing fails. The tmp variants use the
 * temporary table, which DBManager trims on every save. clear and clearTmp skip the queue and run
 * at once on the caller's thread.
 */
package com.sellevo.mocon.database.cache.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.database.cache.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 实现保存，获取等操作，数据转成JSON后在单线程池中存入数据库，
 * 读取结果在主线程通过回调返回
 */
public class Cache {
	private String id;	//id
	private String key;	//键
	private String contentId;	//内容ID
	private String content;	//内容
	/**
	 * Millisecond value given to set or setTmp; the short overloads pass
	 * System.currentTimeMillis().
	 */
	private long time;	//时间
	
	public static final String CACHE_DISCOVER_BANNER = "CACHE_DISCOVER_BANNER";//发现页面banner
	public static final String CACHE_DISCOVER_OPERATE_TAG = "CACHE_DISCOVER_OPERATE_TAG";//发现页面运营标签 
	public static final String CACHE_DISCOVER_TALENT_STAR = "chche_discover_talent_star";//发现页面才艺之星
	public static final String CACHE_DISCOVER_GIF_LIST = "CACHE_DISCOVER_GIF_LIST";//发现页面gifs
	public static final String CACHE_DISCOVER_RANK_TREND = "CACHE_DISCOVER_RANK_TREND";//发现页面排行榜趋势
	public static final String CACHE_DISCOVER_RANK_USER = "CACHE_DISCOVER_RANK_USER";//发现页面排行榜达人
	public static final String CACHE_DISCOVER_NEAR_USER = "CACHE_DISCOVER_NEAR_USER";//发现页面附近的人
	public static final String CACHE_DISCOVER_DS_USER = "CACHE_DISCOVER_DS_USER";//发现页面当日之星
	public static final String CACHE_MOCON_LIVE_BANNER = "chche_mocon_live_banner";//直播的Banner
	
	public static final String CACHE_OCCUPATION_MAP = "CACHE_OCCUPATION_MAP"; //职业Map
	
	public static final String CACHE_FOLLOWED_TREND_LIST = "CACHE_FOLLOWED_TREND_LIST";//关注的人动态列表
	public static final String CACHE_HOME_PAGE_TAG_SOLO = "CACHE_HOME_PAGE_TAG_SOLO";//首页Solo界面缓存
	public static final String CACHE_HOME_PAGE_TAG_OTHER_BASE = "CACHE_HOME_PAGE_TAG_OTHER_BASE";//首页Other界面缓存的基础
	public static final String CACHE_HOME_PAGE_TAG_TOPIC = "CACHE_HOME_PAGE_TAG_TOPIC";//首页Topic界面缓存
	public static final String CACHE_HOME_PAGE_TAG_LIVE_SHOW_ONGOING_LIST = "CACHE_HOME_PAGE_TAG_LIVE_SHOW_ONGOING_LIST";//首页直播Ongoing缓存
	public static final String CACHE_HOME_PAGE_TAG_LIVE_SHOW_LIST_FORE_NOTICE = "CACHE_HOME_PAGE_TAG_LIVE_SHOW_LIST_FORE_NOTICE";//首页直播ForeNotice缓存
	public static final String CACHE_HOME_PAGE_TAG_LATEST = "CACHE_HOME_PAGE_TAG_LATEST";//首页Latest缓存
	public static final String CACHE_USER_PAGE_TAG_SUBSCRIBED_CLLECT = "CACHE_USER_PAGE_TAG_SUBSCRIBED_CLLECT"; // 个人页收藏列表
	public static final String CACHE_USER_PAGE_TAG_SUBSCRIBED_JOIN = "CACHE_USER_PAGE_TAG_SUBSCRIBED_JOIN"; // 个人页参与列表
	
	/**
	 * Built on first use and shared by every get and set, so a get submitted after a set for the
	 * same key sees the saved value.
	 */
	private static ExecutorService sSingleThreadPool;
	private static Gson sGson;
	private static Gson getGson(){
		if (sGson == null) {
			sGson = new Gson();
		}
		return sGson;
	}
	/**
	 * 获得缓存线程池
	 */
	private static ExecutorService getExecutor() {
		if (sSingleThreadPool == null) {
			sSingleThreadPool = Executors.newSingleThreadExecutor();
		}
		return sSingleThreadPool;
	}
	
	/**
	 * Gson fills a raw ArrayList or HashMap with its own generic values, such as maps for JSON
	 * objects and doubles for numbers; writing such a value back to JSON and parsing it as cls
	 * turns it into a real cls instance.
	 */
	public static <T> T parseObj(Class<T> cls, Object obj) {
		return getGson().fromJson(getGson().toJson(obj), cls);
	}
	
	/**
	 * Parses the tmpCache content for key as a JSON object into a raw HashMap, then rebuilds each
	 * key with cls and each value with cls2 through parseObj; the callback is skipped when null.
	 */
	public static <T> void getTmpMap(final String key, final Class<T> cls, final Class<T> cls2, final CacheCallback<HashMap> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				HashMap<T, T> tmap = null;
				try {
					Cache cache = DBManager.getTmpCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						HashMap<T, T> tObj = getGson().fromJson(cache.getContent(), HashMap.class);
						tmap = new HashMap<T, T>();
						
						// Keys come out of Gson as strings, so each key passes through parseObj as
						// quoted JSON text; a cls that cannot be read from a string makes the
						// whole read fail and yield null.
						for(Map.Entry<T, T> entry : tObj.entrySet()) {
						    tmap.put(parseObj(cls, entry.getKey()), parseObj(cls2, entry.getValue()));
						}
						
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache getTmpMap", e.getMessage());
					tmap = null;
				}
				if(callback!=null){
					// Copied into a final local because tmap is reassigned and the posted Runnable
					// can only capture a final value.
					final HashMap<T, T> map = tmap;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(map);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Same steps as getTmpMap, reading the plain cache table.
	 */
	public static <T> void getMap(final String key, final Class<T> cls, final Class<T> cls2, final CacheCallback<HashMap> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				HashMap<T, T> tmap = null;
				try {
					Cache cache = DBManager.getCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						HashMap<T, T> tObj = getGson().fromJson(cache.getContent(), HashMap.class);
						tmap = new HashMap<T, T>();
						
						for(Map.Entry<T, T> entry : tObj.entrySet()) {
						    tmap.put(parseObj(cls, entry.getKey()), parseObj(cls2, entry.getValue()));
						}
						
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache getMap", e.getMessage());
					tmap = null;
				}
				if(callback!=null){
					final HashMap<T, T> map = tmap;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(map);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Parses the stored JSON array into a raw ArrayList and rebuilds each element as cls; for
	 * example content [{"a":1},{"a":2}] gives two generic maps, each parsed again into cls, so the
	 * callback receives a list of two.
	 */
	public static <T> void getTmpList(final String key, final Class<T> cls, final CacheCallback<ArrayList> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<T> tlist = null;
				try {
					Cache cache = DBManager.getTmpCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						ArrayList<T> tObj = getGson().fromJson(cache.getContent(), ArrayList.class);
						tlist = new ArrayList<T>();
						for (T t : tObj) {
							tlist.add(parseObj(cls, t));
						}
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache getTmpList", e.getMessage());
					tlist = null;
				}
				if(callback!=null){
					final ArrayList<T> list = tlist;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(list);
						}
					});
				}
			}
		});
	}
	
	/**
	 * As getTmpList, but reading the plain cache table.
	 */
	public static <T> void getList(final String key, final Class<T> cls, final CacheCallback<ArrayList> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<T> tlist = null;
				try {
					Cache cache = DBManager.getCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						ArrayList<T> tObj = getGson().fromJson(cache.getContent(), ArrayList.class);
						tlist = new ArrayList<T>();
						for (T t : tObj) {
							tlist.add(parseObj(cls, t));
						}
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache getList", e.getMessage());
					tlist = null;
				}
				if(callback!=null){
					final ArrayList<T> list = tlist;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(list);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Parses the whole stored text straight into cls, so unlike the list and map readers there is
	 * no per-element pass through parseObj.
	 */
	public static <T> void getTmp(final String key, final Class<T> cls, final CacheCallback<T> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				T tobj = null;
				try {
					Cache cache = DBManager.getTmpCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						tobj = getGson().fromJson(cache.getContent(), cls);
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache getTmp", e.getMessage());
					tobj = null;
				}
				if(callback!=null){
					final T obj = tobj;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(obj);
						}
					});
				}
			}
		});
	}
	
	public static void setTmp(final String key, final Object obj) {
		setTmp(key, obj, System.currentTimeMillis());
	}
	public static void setTmp(final String key, final Object obj, final long time) {
		// The JSON text is built on the caller's thread before queuing, so later changes to obj do
		// not alter what is stored; an exception from toJson reaches the caller, since only
		// execute is inside the try.
		final String str = getGson().toJson(obj);
		try {
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// saveTmpCache also trims the temporary table to its newest 10000 rows.
					DBManager.saveTmpCache(key, str, time);
				}
			});
		} catch (Exception e) { 
			HBLog.e("try catch Cache setTmp", e.getMessage());
		}
	}
	
	/**
	 * Reads the plain cache table and parses its content into cls as getTmp does.
	 */
	public static <T> void get(final String key, final Class<T> cls, final CacheCallback<T> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				T tobj = null;
				try {
					Cache cache = DBManager.getCache(key);
					if (cache != null && !StringUtil.isNullOrEmpty(cache.getContent())) {
						tobj = getGson().fromJson(cache.getContent(), cls);
					}
				} catch (Exception e) {
					HBLog.e("try catch Cache get", e.getMessage());
					tobj = null;
				}
				if(callback!=null){
					final T obj = tobj;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(obj);
						}
					});
				}
			}
		});
	}
	
	public static void set(final String key, final Object obj) {
		set(key, obj, System.currentTimeMillis());
	}
	public static void set(final String key, final Object obj, final long time) {
		try {
			// Here toJson is inside the try, so a serialization failure is logged and nothing is
			// queued.
			final String str = getGson().toJson(obj);
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					DBManager.saveCache(key, str, time);
				}
			});
		} catch (Exception e) { 
			HBLog.e("try catch Cache set", e.getMessage());
		}
	}
	
	public static void clearTmp(){
		// Runs at once rather than on the executor, so saves still waiting in the queue are
		// written after the clear.
		DBManager.clearTmpCache();
	}
	
	public static void clear(){
		// Empties the plain cache table on the caller's thread, outside the executor's order.
		DBManager.clearCache();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Receives the converted value, or null when nothing could be read.
	 */
	public static interface CacheCallback<T> {
		public void onCompleted(T result);
	}
}

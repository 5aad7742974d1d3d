/*
 * Stores string cache entries in SQLite, in two tables of the same shape: the plain cache and a
 * temporary cache trimmed to its newest 10000 rows after each temporary save. init must run before
 * any read or write, because the lazily built helper takes the context and name that init records.
 * The key-only public methods pick a table and call the table-taking saveCache, getCacheList and
 * clearCache, which run the SQL. getCache takes the first row of getCacheList.
 */
package com.sellevo.mocon.database.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellevo.mocon.database.cache.model.Cache;

import java.util.ArrayList;

public class DBManager {
	/**
	 * Built on first use and then kept, so a later init does not move an existing helper to a new
	 * database name.
	 */
	private static DataBaseHelper mOpenHelper;
	private static Context mContext = null;
	private static String DB_NAME = null;
	private static final int maxCaches = 10000;
	
	public static void init(Context context, String db_Name) {
		mContext = context;
		DB_NAME = db_Name;
	}
	
	private static DataBaseHelper getOpenHelper(){
		if (mOpenHelper == null) {
			mOpenHelper = new DataBaseHelper(mContext, DB_NAME);
		}
		return mOpenHelper;
	}
	
	/**
	 * Deletes the database file named by the last init, through the given context; any exception
	 * is swallowed.
	 */
	public static void delDB(Context context) {
		try {
			context.deleteDatabase(DB_NAME);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保留max条缓存，超出范围的删掉
	 */
	private static void deleExtra(String table, int max){
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		try {
			db.beginTransaction();
			// Keeps the max rows with the highest _id: the subquery orders by _id descending and
			// skips the first max, so with 10003 rows and max 10000 the three lowest _ids are
			// deleted, and with max rows or fewer nothing is.
			db.execSQL(String.format("delete from %s where (select count(_id) from %s )> %d and _id in (select _id from %s order by _id desc limit (select count(_id) from %s) offset %d )", 
					table, table, max, table, table, max));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; after an
			// exception the work is rolled back.
			db.endTransaction();
		}
	}
	
	/**
	 * 保存缓存，contentId为空，time为当前时间
	 */
	public static synchronized void saveCache(String key, String content){
		saveCache(DataBaseHelper.TABLE_CACHE, key, null, content, System.currentTimeMillis());
	}
	
	/**
	 * 保存缓存，除了key和content和time，其它都为空
	 */
	public static synchronized void saveCache(String key, String content, long time){
		saveCache(DataBaseHelper.TABLE_CACHE, key, null, content, time);
	}
	
	/**
	 * 根据key获取缓存，返回最新的一条，内容包括key、contentId、content
	 */
	public static synchronized Cache getCache(String key){
		return getCache(DataBaseHelper.TABLE_CACHE, key);
	}
	
	/**
	 * 根据key获取所有缓存，内容包括key、contentId、content
	 */
	public static synchronized ArrayList<Cache> getCacheList(String key){
		return getCacheList(DataBaseHelper.TABLE_CACHE, key);
	}
	
	
	/**
	 * 清空缓存
	 */
	public static synchronized void clearCache(){
		clearCache(DataBaseHelper.TABLE_CACHE);
	}
	
	/**
	 * 保存暂时的缓存，contentId为空，time为当前时间
	 */
	public static synchronized void saveTmpCache(String key, String content){
		saveCache(DataBaseHelper.TABLE_TMP_CACHE, key, null, content, System.currentTimeMillis());
		// Trimming after the insert keeps the row just written, which has the highest _id.
		deleExtra(DataBaseHelper.TABLE_TMP_CACHE, maxCaches);
	}
	
	/**
	 * 保存暂时的缓存，除了key和content和time，其它都为空
	 */
	public static synchronized void saveTmpCache(String key, String content, long time){
		saveCache(DataBaseHelper.TABLE_TMP_CACHE, key, null, content, time);
		deleExtra(DataBaseHelper.TABLE_TMP_CACHE, maxCaches);
	}
	
	/**
	 * 根据key获取暂时的缓存，返回最新的一条，内容包括key、contentId、content
	 */
	public static synchronized Cache getTmpCache(String key){
		return getCache(DataBaseHelper.TABLE_TMP_CACHE, key);
	}
	
	/**
	 * 根据key获取所有暂时的缓存，内容包括key、contentId、content
	 */
	public static synchronized ArrayList<Cache> getTmpCacheList(String key){
		return getCacheList(DataBaseHelper.TABLE_TMP_CACHE, key);
	}
	
	
	/**
	 * 清空缓存
	 */
	public static synchronized void clearTmpCache(){
		clearCache(DataBaseHelper.TABLE_TMP_CACHE);
	}
	

	/**
	 * 保存缓存
	 */
	public static synchronized void saveCache(String table, String key, String contentId, String content, long time){
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		try {
			db.beginTransaction();
			MyContentValues cv = new MyContentValues();
			cv.put(DataBaseHelper.CacheColumns.KEY, key);
			cv.put(DataBaseHelper.CacheColumns.CONTENT_ID, contentId);
			cv.put(DataBaseHelper.CacheColumns.CONTENT, content);
			// TIME is declared TEXT, so SQLite stores this long as text; getCacheList reads it
			// back with getLong.
			cv.put(DataBaseHelper.CacheColumns.TIME, time);
			// key is UNIQUE in both tables, so CONFLICT_REPLACE first deletes any earlier row with
			// this key and each key holds at most one row; a null contentId or content, which
			// MyContentValues leaves out, becomes NULL instead of keeping the old value.
			db.insertWithOnConflict(table, null, cv.values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 根据key获取缓存，返回最新的一条，内容包括key、contentId、content
	 */
	public static synchronized Cache getCache(String table, String key){
		ArrayList<Cache> cacheList = getCacheList(table, key);
		// Each key has at most one row, so this returns that row or null.
		return (cacheList == null || cacheList.size() <= 0)?null:cacheList.get(0);
	}
	
	/**
	 * 根据key获取所有缓存，内容包括key、contentId、content
	 */
	public static synchronized ArrayList<Cache> getCacheList(String table, String key){
		Cursor cursor = null;
		// Stays null until a row arrives, so callers get null, not an empty list, when nothing
		// matches or the query fails.
		ArrayList<Cache> cacheList = null;
		try {
			SQLiteDatabase db = getOpenHelper().getWritableDatabase();
			// String.valueOf turns a null key into the text "null", which is then matched like any
			// other key.
			cursor = db.query(table, null, DataBaseHelper.CacheColumns.KEY + "=?", new String[]{String.valueOf(key)}, null, null, null);
			while(cursor.moveToNext()) {
				if (cacheList == null) {
					cacheList = new ArrayList<Cache>();
				}
				Cache cache = new Cache();
				cache.setKey(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.CacheColumns.KEY)));
				cache.setContentId(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.CacheColumns.CONTENT_ID)));
				cache.setContent(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.CacheColumns.CONTENT)));
				cache.setTime(cursor.getLong(cursor
						.getColumnIndex(DataBaseHelper.CacheColumns.TIME)));
				cacheList.add(cache);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cacheList;
	}
	
	/**
	 * 清空缓存
	 */
	public static void clearCache(String table){
		// Empties the whole table in one transaction; unlike the other table-taking methods it is
		// not synchronized.
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete(table, null, null);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Wraps ContentValues so that null strings are skipped rather than put.
	 */
	private static class MyContentValues {
		private ContentValues values;

		public MyContentValues() {
			values = new ContentValues();
		}

		public void put(String key, String value) {
			if (value != null) {
				values.put(key, value);
			}
		}

		public void put(String key, int value) {
			values.put(key, value);
		}

		public void put(String key, long value) {
			values.put(key, value);
		}
	}
}

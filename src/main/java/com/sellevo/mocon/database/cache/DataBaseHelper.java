/*
 * Opens the cache database at schema version 1 and, on first creation, builds the cache and
 * tmpCache tables with the same columns.
 */
package com.sellevo.mocon.database.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_CACHE = "cache";
	public static final String TABLE_TMP_CACHE = "tmpCache";//用来存储暂时的缓存，保存时超出上限的旧缓存会被删除
	
	public class CacheColumns{
		public static final String KEY = "key";
		public static final String CONTENT_ID = "contentId";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
	}
	
	public DataBaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder buf = new StringBuilder();
		
		buf.append("CREATE TABLE  IF NOT EXISTS ").append(TABLE_CACHE).append(" (");
		buf.append("_id").append(" INTEGER PRIMARY KEY,");
		// The UNIQUE constraint on key is what lets DBManager's replace-on-insert keep one row per
		// key.
		buf.append(CacheColumns.KEY).append(" TEXT UNIQUE,");
		buf.append(CacheColumns.CONTENT_ID).append(" TEXT,");
		buf.append(CacheColumns.CONTENT).append(" TEXT,");
		buf.append(CacheColumns.TIME).append(" TEXT");
		buf.append(");");
		
		db.execSQL(buf.toString());
		// Empties the builder so the second statement starts clean.
		buf.delete(0, buf.length());
		
		buf.append("CREATE TABLE  IF NOT EXISTS ").append(TABLE_TMP_CACHE).append(" (");
		buf.append("_id").append(" INTEGER PRIMARY KEY,");
		buf.append(CacheColumns.KEY).append(" TEXT UNIQUE,");
		buf.append(CacheColumns.CONTENT_ID).append(" TEXT,");
		buf.append(CacheColumns.CONTENT).append(" TEXT,");
		buf.append(CacheColumns.TIME).append(" TEXT");
		buf.append(");");
		
		db.execSQL(buf.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int preVersion = oldVersion;
		// Walks the version up one step at a time so each case can hold one step's change; case 1
		// is empty, so no upgrade alters the schema.
		while (preVersion != newVersion) {
			switch (preVersion) {
			case 1:
			}
			preVersion++;
		}
	}

	/**
	 * An empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so a lower
	 * version opens with its tables as they are.
	 */
	@Override  
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
	} 
}

/*
 * Lazily builds one process-wide helper for the profile database, using the application's base
 * context. Callers get a writable database from getSqliteDB, and cleanDB empties the profile
 * table.
 */
package com.sellevo.mocon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellevo.mocon.application.HuabanApplication;

public class DatabaseManager extends SQLiteOpenHelper {

    private static final  String tag = "DatabaseManager";

    private static DatabaseManager mSqliteHelper = null;

    public DatabaseManager(Context context){
        super(context,DBCommon.DATABASE_NAME, null, DBCommon.DATABASE_VERSION);
    }

    public static DatabaseManager getInstance() {
        // Double-checked creation: only the first caller that finds it null builds it while
        // holding the class lock.
        if (mSqliteHelper == null) {
            synchronized (DatabaseManager.class) {
                if (mSqliteHelper == null) {
                    mSqliteHelper = new DatabaseManager(HuabanApplication.getInstance().getBaseContext());
                }
            }
        }
        return mSqliteHelper;
    }

    public SQLiteDatabase getSqliteDB() {
        return this.getWritableDatabase();
    }

    public void cleanDB(){
        SQLiteDatabase db = getSqliteDB();
        // A null where clause deletes every row; the table itself stays.
        db.delete(DBCommon.TABLE_PROFILE,null,null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBCommon.CREATE_PROFILE_TABLE_SQL);
    }

    /**
     * Does nothing, so raising DBCommon.DATABASE_VERSION alone leaves the existing schema as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

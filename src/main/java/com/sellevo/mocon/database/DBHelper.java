/*
 * Opens its own database file holding only the follow_msg_json table. An upgrade drops and
 * recreates that table, so raising the version discards every stored message.
 */
package com.sellevo.mocon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hc_huaban.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBCommon.CREATE_FOLLOW_PUSH_MESSAGE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS follow_msg_json");
        onCreate(db);
    }
}

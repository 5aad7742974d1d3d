package com.sellevo.mocon.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.sellevo.mocon.database.DBHelper;

/**
 * The follow messages (push payloads of type T*) kept for the message center: table follow_msg_json of DBHelper,
 * at content://com.sellevo.mocon.provider/follow (Provider.NewMessageCulumns), newest first.
 */
public class FollowMessageProvider extends ContentProvider {
    private static final int FOLLOW = 1;
    private static final int FOLLOW_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(Provider.AUTHORITY, Provider.NewMessageCulumns.SEGEMENT, FOLLOW);
        MATCHER.addURI(Provider.AUTHORITY, Provider.NewMessageCulumns.SEGEMENT + "/#", FOLLOW_ID);
    }

    private DBHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case FOLLOW:
                return Provider.CONTENT_TYPE;
            case FOLLOW_ID:
                return Provider.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = where(uri, selection);
        Cursor c = mHelper.getReadableDatabase().query(Provider.NewMessageCulumns.TABLE_NAME, projection, where, selectionArgs,
                null, null, TextUtils.isEmpty(sortOrder) ? Provider.NewMessageCulumns.DEFAULT_SORT_ORDER : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != FOLLOW) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = mHelper.getWritableDatabase().insert(Provider.NewMessageCulumns.TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(Provider.NewMessageCulumns.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mHelper.getWritableDatabase().delete(Provider.NewMessageCulumns.TABLE_NAME, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.update(Provider.NewMessageCulumns.TABLE_NAME, values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case FOLLOW:
                return selection;
            case FOLLOW_ID:
                String id = Provider.NewMessageCulumns._ID + "=" + ContentUris.parseId(uri);
                return TextUtils.isEmpty(selection) ? id : id + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}

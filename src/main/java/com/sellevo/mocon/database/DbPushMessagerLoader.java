/*
 * Loads push messages in the background: it queries the provider for the msg_json column and turns
 * each row's JSON into a PushData with Gson. It returns one page chosen by offset and limit.
 * mResultList caches the last delivered list; onStartLoading replays it and reloads only if
 * content changed or nothing is cached.
 */
package com.sellevo.mocon.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.sellevo.mocon.model.PushData;
import com.sellevo.mocon.provider.Provider;

import java.util.ArrayList;

public class DbPushMessagerLoader extends AsyncTaskLoader<ArrayList<PushData>> {
    /**
     * loadInBackground appends into this same list and returns it, and deliverResult then swaps in
     * whatever list it receives.
     */
    ArrayList<PushData> mResultList = new ArrayList<PushData>();
    Context mContext;
    int offset, limit;

    public DbPushMessagerLoader(Context context, int limit, int offset) {
        super(context);
        mContext = context;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ArrayList<PushData> loadInBackground() {
        Cursor cursor = mContext.getContentResolver().query(Provider.NewMessageCulumns.CONTENT_URI, new String[] { "msg_json" }, null,
                null, null);

        // There are three paths. If limit is 1 or less, only the first row is read. If offset is
        // above 0 or there are more rows than limit, a page is read. Otherwise every row is read.
        if (limit > 1) {
            PushData mDataItem;
            if (cursor != null && (offset > 0 || cursor.getCount() > limit)) {
                boolean LoadMore = true;
                // Worked page: with offset 10 and limit 5, row 10 is added here. The loop then
                // adds rows 11–14 and stops once the list size reaches 5.
                if (cursor.moveToPosition(offset)) {
                    String json = cursor.getString(cursor.getColumnIndexOrThrow("msg_json"));
                    mDataItem = parseJson(json);
                    mResultList.add(mDataItem);
                }
                while (cursor.moveToNext() && LoadMore) {
                    String js = cursor.getString(cursor.getColumnIndexOrThrow("msg_json"));
                    mDataItem = parseJson(js);
                    mResultList.add(mDataItem);
                    if (mResultList.size() == limit)
                        LoadMore = false;
                }
            } else {
                // The cursor starts before the first row, so moveToNext walks every row.
                while (cursor != null && cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndexOrThrow("msg_json"));
                    mDataItem = parseJson(json);
                    mResultList.add(mDataItem);
                }
            }
            if (cursor != null)
                cursor.close();
        } else {
            // Reads just the first row.
            if (cursor != null && cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndexOrThrow("msg_json"));
                PushData mDataItem = parseJson(json);
                mResultList.add(mDataItem);
                cursor.close();
            }
        }

        return mResultList;
    }

    @Override
    public void deliverResult(ArrayList<PushData> data) {
        // After a reset, incoming data is emptied rather than kept.
        if (isReset()) {
            if (data != null) {
                data.clear();
            }
        }

        ArrayList<PushData> oladApps = mResultList;
        mResultList = data;
        if (isStarted()) {
            super.deliverResult(data);
        }

        // The previous list is cleared unless it is the same object being delivered.
        if (oladApps != null && oladApps != data)
            oladApps.clear();
    }

    @Override
    protected void onStartLoading() {

        // The cached list is handed back at once; a fresh load runs only if the content changed or
        // nothing is cached yet.
        if (mResultList.size() > 0) {
            deliverResult(mResultList);
        }
        if (takeContentChanged() || mResultList.size() == 0) {
            forceLoad();
        }
    }

    @Override
    public void onCanceled(ArrayList<PushData> data) {
        super.onCanceled(data);
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mResultList.size() > 0)
            mResultList = null;
    }

    private PushData parseJson(String json) {
        // A new Gson is created for each row. Malformed JSON makes fromJson throw, which ends the
        // load.
        Gson gson = new Gson();
        PushData mDataItem = gson.fromJson(json, PushData.class);
        return mDataItem;
    }
}

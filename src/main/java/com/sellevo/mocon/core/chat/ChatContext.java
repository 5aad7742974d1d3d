/*
 * Holds shared chat state in one process-wide instance: a context, its default shared preferences,
 * a RongIMClient reference and the user id.
 */
package com.sellevo.mocon.core.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.rong.imlib.RongIMClient;

public class ChatContext {

    private static ChatContext self;

    /**
     * Creates an instance on first call and reuses it afterwards.
     */
    public static ChatContext getInstance() {
        if (self == null) {
            self = new ChatContext();
        }
        return self;
    }

    public ChatContext() {

    }

    /**
     * Replaces the shared instance with this one but does not store the context; init must still
     * be called.
     */
    public ChatContext(Context context) {
        self = this;
    }

    private final static String TAG = "ChatContext";

    public Context mContext;
    private SharedPreferences sharedPreferences;
    public RongIMClient mRongIMClient;

    public String userId;


    public void init(Context context) {
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

}

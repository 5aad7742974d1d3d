/*
 * Keeps one shared instance that holds a Context and its default SharedPreferences; getInstance
 * creates the instance lazily, and those fields stay unset until init runs.
 */
package com.sellevo.mocon.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.rong.imlib.RongIMClient;

public class ChatContext {
    private static final String TAG = "ChatContext";
    public Context mContext;
    public String userId;
    private SharedPreferences sharedPreferences;
    public RongIMClient mRongIMClient;
    private static ChatContext self;

    public static ChatContext getInstance(){
        if (self == null) {
            self = new ChatContext();
        }
        return self;
    }

    public ChatContext() {

    }

    public ChatContext(Context context) {
        super();
        // Makes the new object the one that getInstance returns; the context argument is not
        // stored, so init is still needed.
        self = this;
    }

    public void init(Context context) {
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


}

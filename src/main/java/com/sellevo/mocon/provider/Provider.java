/*
 * Defines the content-provider authority, the MIME types and the single table contract used for
 * stored follow-message JSON rows.
 */
package com.sellevo.mocon.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Provider {
    public static final String AUTHORITY = "com.sellevo.mocon.provider";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.hcnm.huaban";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.hcnm.huaban";

    public static final class NewMessageCulumns implements BaseColumns {
        public static final String DEFAULT_SORT_ORDER = "_id desc";
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+NewMessageCulumns.SEGEMENT);
        public static final String TABLE_NAME = "follow_msg_json";
        public static final String SEGEMENT = "follow";
        public static final String MSG_JSON = "msg_json";
    }
}

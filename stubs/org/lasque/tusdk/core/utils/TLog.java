// Stand-in for TuSDK (org.lasque.tusdk.core.utils.TLog): formatted debug logging.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
    public static void d(String format, Object... args) {
        Log.d("TuSdk", String.format(format, args));
    }
}

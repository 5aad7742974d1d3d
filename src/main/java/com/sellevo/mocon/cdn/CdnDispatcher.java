/*
 * Maps a streaming host name to a CDN code by prefix match, ignoring case, and returns CDN_UNKNOWN
 * when neither known prefix fits.
 */
package com.sellevo.mocon.cdn;

import java.util.Locale;

public class CdnDispatcher {
    public static final int CDN_UNKNOWN = 0;
    public static final int CDN_QN = 1;
    public static final int CDN_WS = 2;

    public static int getCdnByHost(String host) {
        int cdn = CDN_UNKNOWN;
        // Locale.US makes the lowercasing independent of the device locale; a null host throws
        // NullPointerException here.
        host = host.toLowerCase(Locale.US);

        if (host.startsWith("pili-live-rtmp.media-host.example")) {
            cdn = CDN_QN;
        } else if (host.startsWith("ws-live-pull.media-host.example")) {
            cdn = CDN_WS;
        }

        return cdn;
    }
}

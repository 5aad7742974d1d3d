/*
 * Classifies a host name as one of the CDN constants by matching its lowercase form against two
 * configurable prefixes.
 */
package com.sellevo.mocon.core.cdn;

import java.util.Locale;

public class CdnDispatcher {

    public static final int CDN_UNKNOWN = 0;

    public static final int CDN_QN = 1;

    public static final int CDN_WS = 2;

    public static final int CDN_KS = 3;

    public static final int CDN_MIGU = 4;

    public static final int CDN_TECENT = 5;


    private static String mPrefixQn = null;

    private static String mPrefixWs = null;

    /**
     * Until this is called, every host maps to CDN_UNKNOWN.
     */
    public static void setCdnPrefix(String qn, String ws) {
        mPrefixQn = qn;
        mPrefixWs = ws;
    }

    public static int getCdnByHost(String host) {
        int cdn = CDN_UNKNOWN;
        // Only the host is lower-cased, so prefixes must be given in lowercase to match; a null
        // host throws NullPointerException.
        host = host.toLowerCase(Locale.US);
        // The QN prefix is tested first, so with prefixes "cdn" and "cdn-ws" the host "cdn-ws.x"
        // maps to CDN_QN.
        if (mPrefixQn != null && host.startsWith(mPrefixQn)) {
            cdn = CDN_QN;
        } else if (mPrefixWs != null && host.startsWith(mPrefixWs)) {
            cdn = CDN_WS;
        }
        return cdn;
    }
}

/*
 * Maps an integer lookup type to a new resolver: type 2 builds an NgbDnsLookup, type 1 a
 * NormalDnsLookup, and type 0 or any other value gives null.
 */
package com.sellevo.mocon.qiniu;

public class DnsLookupFactory {
    public static final int DNS_LOOKUP_TYPE_NONE = 0;
    public static final int DNS_LOOKUP_TYPE_GENERAL = 1;
    public static final int DNS_LOOKUP_TYPE_WS_NGB = 2;

    /**
     * Callers must handle null, because NONE and unlisted types leave dnsLookup unset.
     */
    public static DnsLookupInterface crateDnsLookup(int type) {
        DnsLookupInterface dnsLookup = null;
        switch (type) {
            case DNS_LOOKUP_TYPE_WS_NGB:
                dnsLookup = new NgbDnsLookup();
                break;
            case DNS_LOOKUP_TYPE_GENERAL:
                dnsLookup = new NormalDnsLookup();
                break;
            case DNS_LOOKUP_TYPE_NONE:
                break;
        }

        return dnsLookup;
    }
}

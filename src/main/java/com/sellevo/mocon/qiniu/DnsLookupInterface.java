/*
 * Resolves a domain to IP strings and gives the refresh interval in milliseconds.
 */
package com.sellevo.mocon.qiniu;

import java.util.ArrayList;

public interface DnsLookupInterface {
	ArrayList<String> dnsLookup(String domain);
	int getPollingInterval();
}

/*
 * Contract for a host-to-address resolver plus its cache refresh period in milliseconds.
 */
package com.sellevo.mocon.core.qiniu;

import java.util.ArrayList;

public interface DnsLookupInterface
{
	ArrayList<String> dnsLookup(String domain);
	
	int getPollingInterval();
}

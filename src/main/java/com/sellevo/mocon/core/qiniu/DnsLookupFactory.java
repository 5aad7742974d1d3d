/*
 * Creates a new DNS lookup implementation for the given type constant, returning null for the none
 * type or any unrecognised value.
 */
package com.sellevo.mocon.core.qiniu;

public class DnsLookupFactory
{
	public static final int DNS_LOOKUP_TYPE_NONE = 0;
	public static final int DNS_LOOKUP_TYPE_GENERAL = 1;
	public static final int DNS_LOOKUP_TYPE_WS_NGB = 2;
	
	public static DnsLookupInterface crateDnsLookup(int type)
	{
		DnsLookupInterface res = null;
		switch(type)
		{
			case DNS_LOOKUP_TYPE_WS_NGB:
				 res = new NgbDnsLookup();
				 break;
				 
			case DNS_LOOKUP_TYPE_GENERAL:
				 res = new NormalDnsLookup();
				 break;
			
			default:
				 break;
		}
		
		return res;
	}
}

/*
 * Resolves a domain through a DnsManager that holds three resolvers, then pings every returned
 * address with the system ping command and orders the list so the fastest reachable address sits
 * first. DNSCacheManager caches that list and picks an entry by index.
 */
package com.sellevo.mocon.core.qiniu;

import android.util.Log;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;

//qiniu dns and local IP ping since qiniu dns only returns the domain ip
public class NormalDnsLookup implements DnsLookupInterface
{
	private static final String TAG = "NormalDnsLookup";
	/**
	 * Overridable through the mocon.dns system property; used both as the HTTP resolver argument
	 * and as a plain DNS server address.
	 */
	private static final String DEFAULT_DNS_SERVER = System.getProperty("mocon.dns", "119.29.29.29");

	private static DnsManager mDnsManager = getDefaultDnsManager();
			
	@Override
	public ArrayList<String> dnsLookup(String domainName)
	{
		// dns analysis
		String[] ips = null;
		try {
			ips = mDnsManager.query(domainName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// ping each ip to build the ip list
		ArrayList<String> iplist = null;
		if(ips != null && ips.length > 0) {
			iplist = pingIpList(ips, 3, 10);
		}
		
		return iplist;
	}
	
	private static DnsManager getDefaultDnsManager()
	{
		DnsManager res = null;

		IResolver r0 = new DnspodFree(DEFAULT_DNS_SERVER);
		IResolver r1 = AndroidDnsServer.defaultResolver();
		IResolver r2 = null;
		try {
			// On IOException r2 stays null yet still goes into the resolver array.
			r2 = new Resolver(InetAddress.getByName(DEFAULT_DNS_SERVER));
		} catch (IOException e) {
			e.printStackTrace();
		}

		res = new DnsManager(NetworkInfo.normal,
					new IResolver[] {r0, r1, r2});

		return res;
	}

	/**
	 * Runs ping with -c count and -w deadline in seconds and returns the average round-trip time,
	 * or -1 when the exit status is nonzero, no rtt line appears or an exception occurs.
	 */
	public static float ping(String ip, int ping_count, int time_out) {
		float rtt = -1; // indicate fail
		StringBuffer echo = new StringBuffer();
		Process p = null;
		String pingcommand = null;

		try {
			pingcommand = "ping -c " + ping_count + " -w " + time_out + " "
					+ ip;
			p = Runtime.getRuntime().exec(pingcommand);
			int status = p.waitFor();

			if (status == 0) {
				InputStream input = p.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						input));
				String line = "";
				while ((line = in.readLine()) != null) {
					// android: rtt min/avg/max/mdev = 0.011/0.021/0.031/0.008 ms
					if (line != null && line.startsWith("rtt")) {
						// Example: in "rtt min/avg/max/mdev = 0.011/0.021/0.031/0.008 ms" the
						// first '/' after '=' follows 0.011 and the next one ends 0.021, so the
						// average 0.021 is parsed.
						int start = line.indexOf("=");
						start = line.indexOf("/",start);
						int end = line.indexOf("/",start+1);
						String rttStr = line.substring(start+1, end);
						
						try {
							rtt = Float.parseFloat(rttStr);
						} catch (NumberFormatException e) {
						}
					}
				}

				in.close();
				input.close();
				Thread.sleep(1000);

				p.destroy();
			} else {
				rtt = -1;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rtt;
	}

	public static ArrayList<String> pingIpList(String[] ips, int ping_count, int time_out)
	{
		ArrayList<String> iplist = null;
		
		if(ips != null && ips.length > 0)
		{
			iplist = new ArrayList<String>();
			float last_rtt = Float.MAX_VALUE;
			for(String ip : ips)
			{
				float rtt = ping(ip, ping_count, time_out);
				Log.i(TAG,"rtt for " + ip + ": " + rtt);
				
				// Example: rtts A=5, B=3, C=8, D=-1 give [B, A, C, D]; an address faster than the
				// best so far moves to the front and the others append, so only the front is
				// ordered.
				if(rtt >= 0 &&
					last_rtt > rtt)
				{
					iplist.add(0, ip);
					last_rtt = rtt;
				}
				else
				{
					iplist.add(ip);
				}
			}
		}
		
		return iplist;
	}
	
	@Override
	public int getPollingInterval() {
		return 100000; // update every 100 seconds
	}
}

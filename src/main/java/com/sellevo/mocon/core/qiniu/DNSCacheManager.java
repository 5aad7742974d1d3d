/*
 * Keeps a map from host name to resolved addresses, refreshed by one background thread, and
 * rewrites http or rtmp URIs to use a cached address. startCacheService stores the domain list,
 * registers a connectivity receiver and starts a thread that checks once a second and refreshes
 * when online and the lookup's polling interval has passed. A connectivity change empties the map
 * and zeroes the last-update time, so the next check refreshes at once. replaceDomainInPath swaps
 * the host for an address and, for the two live hosts, appends the original host as a query
 * parameter; stopCacheService ends the thread.
 */
package com.sellevo.mocon.core.qiniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.settings.AppSetting;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * DNS Cache manager used for 7niu (qiniu) and WS(cnc)
 * 
 * usage:
 * 1. DNSCacheManager.getInstance().startCacheService(applicationContext, domainList);
 * 2. replaceDomainInPath(String videopath) or replaceDomainInPath(Uri uri)
 * 3. DNSCacheManager.getInstance().stopCacheService(applicationContext);
 * 
 */
public final class DNSCacheManager {
	public static final String HOST_QN = BuildConfig.QN_LIVE_HOST;
	public static final String HOST_WS = BuildConfig.WS_LIVE_HOST;
	
	// HTTP parameter used for domain name
	public static final String PARAM_QN = "domain"; // for qiniu
	public static final String PARAM_WS = "wsHost"; // for wangsu(cnc)

	private static final String TAG = "DNSCacheManager";
	private static final DNSCacheManager mInstance = new DNSCacheManager();
	/**
	 * Built as type DNS_LOOKUP_TYPE_WS_NGB, which the factory maps to NormalDnsLookup, so
	 * refreshes follow its 100-second interval.
	 */
	private static DnsLookupInterface mDnsLookup = DnsLookupFactory.crateDnsLookup(DnsLookupFactory.DNS_LOOKUP_TYPE_WS_NGB);

	private Context mContext;
	private String[] mDomainList;
	private Thread mDNSCacheUpdateThread;
	private long mLastDNSCacheUpdateTime = 0;
	private boolean mDNSCacheUpdateExit = false;
	/**
	 * Index into a host's cached address array; reset to 0 whenever connectivity changes.
	 */
	private int mSelectedIpAddress = 0;
	
	private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				mDNSCaches.clear();
				mLastDNSCacheUpdateTime = 0;
				mSelectedIpAddress = 0;
				Log.d(TAG, "Network changed, clear caches !");
			}
		}
	};
	private Runnable mDNSCacheUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			while (!mDNSCacheUpdateExit) {
				// A last-update time of 0 makes the difference exceed any interval, so a fresh
				// start or a network change refreshes on the next pass.
				if (isNetworkConnected() && System.currentTimeMillis() - mLastDNSCacheUpdateTime > mDnsLookup.getPollingInterval()) {
					updateDNSCache();
					mLastDNSCacheUpdateTime = System.currentTimeMillis();
					Log.d(TAG, "Update dns caches !");
				}
				try {
					// An interrupt from stopCacheService ends this sleep early; the loop then sees
					// the exit flag and returns.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private HashMap<String, String[]> mDNSCaches = new HashMap<String, String[]>();

	private DNSCacheManager() {
	}

	// domainList: domain list to be cached
	public void startCacheService(Context context, String[] domainList) {
		// Runs only when no thread exists, so a second call, including its domain list, is ignored
		// until stopCacheService has run.
		if (mDNSCacheUpdateThread == null) {
			mContext = context.getApplicationContext();
			mDomainList = domainList;
			
			// network change
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.getApplicationContext().registerReceiver(mNetworkChangeReceiver, mFilter);
			
			mDNSCacheUpdateThread = new Thread(mDNSCacheUpdateRunnable);
			mLastDNSCacheUpdateTime = 0;
			mDNSCacheUpdateExit = false;
			mDNSCacheUpdateThread.start();
			Log.d(TAG, "startCacheService !");
		}
	}
	public void stopCacheService(Context context) {
		if (mDNSCacheUpdateThread != null) {
			context.getApplicationContext().unregisterReceiver(mNetworkChangeReceiver);
			mDNSCacheUpdateExit = true;
			mDNSCacheUpdateThread.interrupt();
			mDNSCacheUpdateThread = null;
			Log.d(TAG, "stopCacheService !");
		}
	}


	public static DNSCacheManager getInstance() {
		return mInstance;
	}
	
	// replace the domain name(ip) in videopath and then return the new videopath
	public String replaceDomainInPath(String videopath) {
		String new_videopath = null;
		if(videopath != null) {
			Uri uri = Uri.parse(videopath);
			new_videopath = replaceDomainInPath(uri).toString();
		}
		return new_videopath;
	}
	
	// replace the domain name(ip) in uri and then return the new uri
	public Uri replaceDomainInPath(Uri uri) {
		String domain = null;
		String path = null;
		
		// null uri, directly return null
		if(uri == null) return null;
		
		// only http and rtmp are supported
		String scheme = uri.getScheme();
		if(scheme == null ||
			!(scheme.equalsIgnoreCase("rtmp") || scheme.equalsIgnoreCase("http"))) {
			Log.w(TAG, "uri must start with scheme rtmp or http");
			return uri;
		}
		
		// replace with cache ip
		domain = uri.getHost();
		// A host that got no addresses in the last refresh is absent from the map, which leaves
		// the URI unchanged.
		String[] ips = mDNSCaches.get(domain);
		if(ips != null && ips.length > 0) {
			for(int i = 0; i < ips.length; i++) {
				Log.i(TAG,""+i+") ip(s) cached for host "+domain+": "+ips[i]);
			}
			
			path = uri.toString();
			path = path.replace(domain, ips[mSelectedIpAddress]);
			String param = null;
			if(domain.equalsIgnoreCase(HOST_QN)) {
				param = PARAM_QN+"="+domain;
			}else if (domain.equalsIgnoreCase(HOST_WS)) {
				param = PARAM_WS+"="+domain;
			}
			
			if(param != null) {
				// Joins with & when a query already exists, otherwise starts one with ?.
				if(path.contains("?")) {
					path = path+"&"+param;
				}else {
					path = path+"?"+param;
				}
			}
			
			uri = Uri.parse(path);
		}else {
			Log.i(TAG,"no IP found for host: " + domain);
		}

		return uri;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
		if (activeInfo != null) {
			return activeInfo.isAvailable();
		} else {
			return false;
		}
	}

	// return the domain name(ip) list
	public static HashMap<String, String[]> updateDNSCache(String[] domainList) {
		// Builds a new map rather than editing the live one; domains whose lookup returns null or
		// nothing are left out.
		HashMap<String, String[]> dnsCaches = new HashMap<String, String[]>();

		for (String domain : domainList) {
			ArrayList<String> iplist = mDnsLookup.dnsLookup(domain);
			if (iplist != null && iplist.size() > 0) {
				String[] ipTempList = new String[iplist.size()];
				iplist.toArray(ipTempList);
				dnsCaches.put(domain, ipTempList);
			}
		}

		return dnsCaches;
	}
	
	// update mDNSCaches
	private void updateDNSCache() {
		mDNSCaches = updateDNSCache(mDomainList);
	}

	public static boolean DnsPreQueryEnabled() {
		boolean ret = true;

		// Enabled unless the setting equals "false" in any letter case; a missing setting counts
		// as enabled.
		String value = AppSetting.getInstance().getSetting("app.android.live.dns.query");
		if (value != null && value.equalsIgnoreCase("false")) {
			ret = false;
		}

		return ret;
	}
}

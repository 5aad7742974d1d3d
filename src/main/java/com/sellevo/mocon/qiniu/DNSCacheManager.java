/*
 * Keeps a host-to-IP cache for a fixed list of domains and rewrites rtmp and http URLs to use a
 * cached IP. startCacheService registers a connectivity receiver and starts a thread. Once a
 * second, that thread refreshes the whole cache if the network is up and the lookup's polling
 * interval has passed. A network change clears the cache and forces a refresh on the next tick.
 * replaceDomainInPath reads whatever map the thread last installed.
 */
package com.sellevo.mocon.qiniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.sellevo.mocon.settings.AppSetting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * domain Name ip Server Dns
 * 
 */
public final class DNSCacheManager {
	public static final String HOST_QN = "rtmp.stream-one.example";
	public static final String PARAM_QN = "domain";
	public static final String HOST_WS = "pull.stream-two.example";
	public static final String PARAM_WS = "wsHost";

	private static final String TAG = "DNSCacheManager";
	private static final DNSCacheManager mInstance = new DNSCacheManager();
	/**
	 * Created once at class load from the WS_NGB type, which the factory maps to NormalDnsLookup.
	 */
	private static DnsLookupInterface mDnsLookup = DnsLookupFactory.crateDnsLookup(DnsLookupFactory.DNS_LOOKUP_TYPE_WS_NGB);

	private Context mContext;
	private Thread mDNSCacheUpdateThread;
	/**
	 * 0 means never updated, so the first tick with a connected network always refreshes.
	 */
	private long mLastDNSCacheUpdateTime = 0;
	private boolean mDNSCacheUpdateExit = false;
	private String[] mDomainList;
	/**
	 * Index into a host's IP list used for rewriting. It is only ever reset to 0, so the first IP
	 * of each list is used.
	 */
	private int mSelectedIpAddress = 0;

	private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听网络连接
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Clearing the map and zeroing the timestamp makes the thread re-resolve within
				// about a second once connected.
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
				// Example: with a 100000 ms interval and a refresh that finished at time t, the
				// next refresh runs on the first tick after t + 100000 ms.
				if (isNetworkConnected() && System.currentTimeMillis() - mLastDNSCacheUpdateTime >
					mDnsLookup.getPollingInterval())
				{
					updateDNSCache();
					// The timestamp is taken after the lookup, so slow lookups (such as pinging
					// each IP) push the next refresh back.
					mLastDNSCacheUpdateTime = System.currentTimeMillis();
					Log.d(TAG, "Update dns caches !");
				}

				try {
					// stopCacheService interrupts this sleep; the exception is printed and the
					// loop then sees the exit flag.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The update thread swaps in a newly built map instead of filling this one; the network
	 * receiver clears it in place.
	 */
	private HashMap<String, String[]> mDNSCaches = new HashMap<String, String[]>();


	/**
	 * 构造函数
	 */
	private DNSCacheManager() { }

	/**
	 * Runs only when no thread exists, so repeated calls keep the first domain list. The
	 * application context is stored for isNetworkConnected, which runs on the thread.
	 */
	public void startCacheService(Context context, String[] domainList) {
		if (mDNSCacheUpdateThread == null)
		{
			mContext = context.getApplicationContext();

			mDomainList = domainList;

			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
			context.getApplicationContext()
					.registerReceiver(mNetworkChangeReceiver, mFilter);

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
			// The flag plus the interrupt end the loop within one tick; the thread is not joined.
			mDNSCacheUpdateExit = true;
			mDNSCacheUpdateThread.interrupt();
			mDNSCacheUpdateThread = null;

			Log.d(TAG, "stopCacheService !");
		}
	}


	public static DNSCacheManager getInstance() {
		return mInstance;
	}

	public String replaceDomainInPath(String videopath) {
		// A null path gives null.
		return videopath == null ? null : replaceDomainInPath(Uri.parse(videopath)).toString();
	}

	public Uri replaceDomainInPath(Uri uri) {
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme != null &&
				(scheme.equalsIgnoreCase("rtmp") || scheme.equalsIgnoreCase("http")))
			{
				String HOST = uri.getHost();
				String[] ips = mDNSCaches.get(HOST);
				if (ips != null && ips.length > 0) {
					for (int i = 0; i < ips.length; i++)
					{
						Log.i(TAG, i + ") ip(s) cached for host " + HOST + ": " + ips[i]);
					}

					String str = uri.toString();
					str = str.replace(HOST, ips[mSelectedIpAddress]);

					// original domain
					String param = null;
					// A null host finds nothing in the HashMap and takes the "no IP" branch.
					if (HOST.equalsIgnoreCase(HOST_QN)) {
						param = PARAM_QN + "=" + HOST;
					}
					else if (HOST.equalsIgnoreCase(HOST_WS)) {
						param = PARAM_WS + "=" + HOST;
					}
					if (param != null) {
						if (str.contains("?")) {
							str += "&" + param;
						}
						else {
							str += "?" + param;
						}
					}

					uri = Uri.parse(str);
				}
				else {
					Log.i(TAG, "no IP found for host: " + HOST);
				}
			}
			else {
				Log.w(TAG, "uri must start with scheme rtmp or http");
			}
		}
		return uri;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A missing active network counts as offline.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * Domains whose lookup returns null or an empty list get no entry, so URLs for them are left
	 * unchanged.
	 */
	public static HashMap<String, String[]> updateDNSCache(String[] domainList)
	{
		final HashMap<String, String[]> dnsCaches = new HashMap<String, String[]>();

		String[] list;
		ArrayList<String> result;
		for (String dn : domainList)
		{
			result = mDnsLookup.dnsLookup(dn);
			if (result != null && result.size() > 0) {
				list = result.toArray(new String[result.size()]);
				dnsCaches.put(dn, list);
			}
		}

		return dnsCaches;
	}

	private void updateDNSCache() {
		mDNSCaches = updateDNSCache(mDomainList);
	}

	/**
	 * Pre-query is on unless the setting equals "false", ignoring case; an absent setting counts
	 * as enabled.
	 */
	public static boolean DnsPreQueryEnabled() {
		String flag = AppSetting.getInstance().getSetting("app.android.live.dns.query");
		if (flag != null && flag.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}
}

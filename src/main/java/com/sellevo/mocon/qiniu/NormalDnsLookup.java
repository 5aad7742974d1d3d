/*
 * Resolves a domain through a DnsManager built from three resolvers, then pings every returned IP.
 * The list is ordered so that each IP setting a new lowest round-trip time moves to the front.
 * DNSCacheManager uses the first entry for rewriting.
 */
package com.sellevo.mocon.qiniu;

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

public class NormalDnsLookup implements DnsLookupInterface {
    private static final String TAG = "NormalDnsLookup";
    /**
     * The mocon.dns system property overrides the server address.
     */
    private static final String DEFAULT_DNS_SERVER = System.getProperty("mocon.dns", "119.29.29.29");

    /**
     * Built once when the class loads and shared by all instances.
     */
    private static DnsManager mDnsManager = getDefaultDnsManager();

    @Override
    public ArrayList<String> dnsLookup(String domain)
    {
        ArrayList<String> ips = null;

        String[] _ips = null;
        try {
            // Query failures are printed and treated as no result, so null is returned.
            _ips = mDnsManager.query(domain);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (_ips != null && _ips.length > 0) {
            // Each IP is pinged 3 times with a 10-second deadline, plus a one-second sleep after
            // each successful ping, so a lookup can take seconds per IP.
            ips = pingIpList(_ips, 3, 10);
        }

        return ips;
    }

    private static DnsManager getDefaultDnsManager() {
        IResolver dnspodResolver = new DnspodFree(DEFAULT_DNS_SERVER);
        IResolver androidResolver = AndroidDnsServer.defaultResolver();
        IResolver defaultResolver = null;
        try {
            // If the address cannot be resolved, the third resolver slot stays null.
            defaultResolver = new Resolver(InetAddress.getByName(DEFAULT_DNS_SERVER));
        } catch (IOException e) {
            e.printStackTrace();
        }
        DnsManager r = new DnsManager(NetworkInfo.normal, new IResolver[] {
                dnspodResolver,
                androidResolver,
                defaultResolver
		});

        return r;
    }

    public static float ping(String ipAddress, int pingTimes, int timeOut) {
        BufferedReader in = null;
        float avgRtt = -1;
        Runtime r = Runtime.getRuntime();
        StringBuffer sbCom = new StringBuffer();

        // Builds a command such as "ping -c 3 -w 10 <ip>", which is run through Runtime.exec.
        sbCom.append("ping -c ").append(pingTimes).append(" -w ").append(timeOut).append(" ").append(ipAddress);

        try {
            Process p = r.exec(sbCom.toString());
            // Blocks until the process exits; only exit status 0 has its output parsed, and any
            // other status returns -1.
            int status = p.waitFor();

            if (status == 0) {
                InputStream ins = p.getInputStream();
                in = new BufferedReader(new InputStreamReader(ins));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Takes the value between the first and second "/" after "="; for "rtt
                    // min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" that is 2.2, the average.
                    if (null != line && line.startsWith("rtt")) {
                        int startIndex = line.indexOf("=");
                        startIndex = line.indexOf("/", startIndex);
                        int endIndex = line.indexOf("/", startIndex + 1);
                        String sRttVal = line.substring(startIndex + 1, endIndex);
                        try {
                            // An unparsable value leaves avgRtt at -1.
                            avgRtt = Float.parseFloat(sRttVal);
                        } catch (NumberFormatException e) {

                        }

                    }
                }
                in.close();
                ins.close();

                // 线程睡眠1s，实际ping时间为timeOut指定的时长
                Thread.sleep(1000);

                p.destroy();
            }
            else {
                avgRtt = -1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // -1 means failure, including when exec or waitFor throws.
        return avgRtt;
    }

    public static ArrayList<String> pingIpList(String[] ipList, int pingTimes, int timeOut) {
        ArrayList<String> ips = null;
        if (ipList != null && ipList.length > 0) {
            ips = new ArrayList<String>();
            float minTime = Float.MAX_VALUE;
            float rtt;
            for (String ip : ipList)
            {
                rtt = ping(ip, pingTimes, timeOut);
                Log.i(TAG, "rtt for " + ip + ": " + rtt);

                // Example with round-trip times A=5, B=3, C=-1, D=4: A goes first, B goes in front
                // of it, C is appended, and D is appended because 4 is not below 3, giving [B, A,
                // C, D]. If any ping succeeded, the first entry is the lowest success.
                if (rtt >= 0 && minTime > rtt) {
                    minTime = rtt;
                    ips.add(0, ip);
                } else {
                    ips.add(ip);
                }
            }
        }

        return ips;
    }

    @Override
    public int getPollingInterval() {
        // 100 * 1000 ms, that is 100 seconds.
        return 100 * 1000;
    }
}

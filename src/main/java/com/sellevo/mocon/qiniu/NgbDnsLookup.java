/*
 * Resolves a domain by sending an HTTP GET to an edge endpoint, with the domain passed in request
 * headers, and reads the response body back as one address. dnsLookup creates a new client on each
 * call, accepts only a 200 reply and returns the body as a one-element list; getPollingInterval
 * returns a fixed value.
 */
package com.sellevo.mocon.qiniu;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NgbDnsLookup implements DnsLookupInterface {
    private static final String TAG = "NgbDnsLookup";
    /**
     * The endpoint can be replaced by setting the mocon.ngb system property before this class
     * loads.
     */
    private static final String NGB_URL = System.getProperty("mocon.ngb", "http://sdkoptedge.chinanetcenter.com/");

    private static final String HEADER_URL = "WS_URL";
    private static final String HEADER_RETIP = "WS_RETIP_NUM";
    private static final String HEADER_URL_TYPE = "WS_URL_TYPE";

    private static final String PATH = "/";

    @Override
    public ArrayList<String> dnsLookup(String domain) {
        ArrayList<String> ips = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(NGB_URL);
        // A slash is appended to the domain, so example.com is sent as example.com/.
        httpGet.setHeader(HEADER_URL, domain + PATH);
        httpGet.setHeader(HEADER_RETIP, "1");
        httpGet.setHeader(HEADER_URL_TYPE, "1");

        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获取相应的实体内容
                HttpEntity reponseEntity = response.getEntity();
                long length = reponseEntity.getContentLength();
                InputStream is = reponseEntity.getContent();
                if (is != null) {
                    byte[] buffer = new byte[(int)length];
                    is.read(buffer);
                    String ipaddr = new String(buffer);
                    Log.i(TAG, "domain/ip: " + domain + "/" + ipaddr);
                    // Bodies shorter than seven characters are ignored, which leaves ips null.
                    if (null != ipaddr && ipaddr.length() >= 7) {
                        ips = new ArrayList<String>();
                        // Drops the body's last character, so a 10-character body gives a
                        // 9-character entry.
                        ips.add(ipaddr.substring(0, ipaddr.length() - 1));
                    }

                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned for a non-200 status, a caught exception, a null stream or a body that
        // is too short.
        return ips;
    }

    @Override
    public int getPollingInterval() {
        // 300 × 1000 = 300000.
        return 300 * 1000;
    }
}

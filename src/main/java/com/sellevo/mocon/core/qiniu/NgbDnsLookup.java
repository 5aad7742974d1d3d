/*
 * Resolves a domain to one address by sending it in request headers to an HTTP service whose
 * plain-text reply body is the address. dnsLookup returns a one-element list, or null on a non-200
 * status, a missing, oversized or short body, or any exception.
 */
package com.sellevo.mocon.core.qiniu;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// cnc ngb dns
public class NgbDnsLookup implements DnsLookupInterface
{
	private static final String TAG = "NgbDnsLookup";
	
	/**
	 * The service URL can be overridden with the mocon.ngb system property, which is read once
	 * when the class loads.
	 */
	private static final String NGB_URL = System.getProperty("mocon.ngb", "http://sdkoptedge.chinanetcenter.com/");
	private static final String PATH = "/";
	private static final String HEADER_URL = "WS_URL";
	private static final String HEADER_RETIP = "WS_RETIP_NUM";
	private static final String HEADER_URL_TYPE = "WS_URL_TYPE";
	// the body holds a single address line (IPv6 text is at most 45 characters)
	private static final int MAX_RESPONSE_LENGTH = 64;
	

	@Override
	public ArrayList<String> dnsLookup(String domain) {
		ArrayList<String> iplist = null;
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(NGB_URL);
		httpget.setHeader(HEADER_URL, domain+PATH);
		httpget.setHeader(HEADER_RETIP, "1"); // only one
		httpget.setHeader(HEADER_URL_TYPE, "1");
		
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// the body is the plain ip text
				HttpEntity entity = response.getEntity();
				long contentLength = entity.getContentLength();
				
				InputStream instream = entity.getContent();
				if (instream != null) {
					// An unknown (-1) length or one above the cap returns null before the buffer
					// is allocated.
					if (contentLength < 0 || contentLength > MAX_RESPONSE_LENGTH) {
						instream.close();
						return iplist;
					}
					byte[] b = new byte[(int)contentLength];
					int len = 0;
					int n;
					// read may return fewer bytes than requested, so keep reading until the buffer
					// is full or the stream ends.
					while (len < b.length && (n = instream.read(b, len, b.length - len)) > 0) {
						len += n;
					}
					
					String ip = new String(b, 0, len);
					Log.i(TAG, "domain/ip: "+domain+"/"+ip);
					
					if(ip != null && ip.length() >= 7) {
						iplist = new ArrayList<String>();
						iplist.add(ip.substring(0, ip.length()-1)); // remove one '\n'
					}
					instream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iplist;
	}

	
	@Override
	public int getPollingInterval() {
		return 300000; // update every 300 seconds
	}

}

/*
 * Static helpers used by the HTTP service: one builds a cache file path from a request name and an
 * optional catalog id, one opens the "mocon" preferences of package com.sellevo.mocon through the
 * context HttpUtils holds, one reads a stream fully into a string, and one filters repeated clicks
 * using a timestamp shared across calls.
 */
package com.sellevo.mocon.httpservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.PhysicalStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReaderUtil {

	private static final String TAG = "ReaderUtil";
	private static long mLastClickTime = 0;

	public static String getCachedFileName(String requestName, String catalogId) {
		String cachedFilePath = PhysicalStorage.getCachedFilePath();
		String cachedFilename;
		// For example, requestName "list" with catalogId "12" gives the cache path plus "list_12";
		// an empty catalogId gives the cache path plus "list".
		if("".equals(catalogId)) {
			cachedFilename = cachedFilePath + requestName;
		} else {
			cachedFilename = cachedFilePath + requestName + "_" + catalogId;
		}
		HBLog.i(TAG, "ReaderUtil cachedFilename=" + cachedFilename);
		return cachedFilename;
	}

	// 获取客户端的sharedpreference
	public static SharedPreferences getClientSharedPreferences() {
		SharedPreferences sp = null;
		try {
			// Returns null when that package is not installed, so callers must check the result.
			sp = HttpUtils.getContext()
					.createPackageContext("com.sellevo.mocon", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("mocon", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return sp;
	}

	public static String parseBookContentToGetJson(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[5*1024];
		int len;
		try {
			// Reads in 5 KB chunks until end of stream; on an IOException the bytes read so far
			// are still returned.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes with the platform default charset.
		String jsonString = baos.toString();
		HBLog.i(TAG, "ReaderUtil jsonString=" + jsonString);
		return jsonString;
	}

	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// For example, with the last accepted click at 1000 ms, a click at 1300 returns true and
		// keeps 1000, while one at 1600 returns false and stores 1600; rejected clicks never
		// extend the window.
		if (time - mLastClickTime < 500) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}
	
}

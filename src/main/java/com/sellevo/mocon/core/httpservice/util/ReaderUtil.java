/*
 * Static helpers for the reader client: they build a cache file path from a book id and an
 * optional fascicle id, open the client package's "mocon" shared preferences through the context
 * held by HttpUtils, read a stream fully into a string, and throttle clicks to one accepted click
 * per 500 ms.
 */
package com.sellevo.mocon.core.httpservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.PhysicalStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReaderUtil
{
	private static final String TAG = "ReaderUtil";

	private static long mLastClickTime;

    public static String getCachedFileName(String bookId, String fascicleId)
    {
    	String cachedFilePath = PhysicalStorage.getCachedFilePath();
        String cachedFilename;

        // An empty fascicleId gives the path plus bookId; otherwise an underscore joins them, so
        // book 12 with fascicle 3 ends in "12_3", and a null fascicleId ends in "12_null".
        if("".equals(fascicleId))
        {
        	cachedFilename = cachedFilePath + bookId;
        }
        else
        {
        	cachedFilename = cachedFilePath + bookId + "_" + fascicleId;
        }
        HBLog.i(TAG, "ReaderUtil cachedFilename=" + cachedFilename);
        return cachedFilename;
    }

    public static SharedPreferences getClientSharedPreferences()
    {
    	SharedPreferences clientSharedPreferences = null;
    	Context clientContext;

		try
		{
			// Needs HttpUtils to hold a context first; if the package is not found, the exception
			// is swallowed and null is returned, so callers must check for null.
			clientContext = HttpUtils.getContext().createPackageContext("com.sellevo.mocon", Context.CONTEXT_IGNORE_SECURITY);
			clientSharedPreferences = clientContext.getSharedPreferences("mocon", Context.MODE_PRIVATE);
    	}
		catch (PackageManager.NameNotFoundException e)
		{
		}
    	return clientSharedPreferences;
    }

    public static String parseBookContentToGetJson(InputStream is)
    {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024 * 5];//缓冲数组
		int bytesRead = 0;
		try
		{
			// Reads 5 KB chunks until end of stream; after an IOException, the bytes already read
			// are still returned. The stream is not closed here.
			while ((bytesRead = is.read(b)) != -1)
			{
				bos.write(b, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		String jsonString = bos.toString();
		HBLog.i(TAG, "ReaderUtil jsonString=" + jsonString);

		return jsonString;
    }

	public synchronized static boolean isFastClick()
	{
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		// mLastClickTime starts at 0, so the first call returns false; a call 300 ms after an
		// accepted one returns true and leaves the time unchanged, while one 500 ms or more later
		// returns false and resets it.
		if ((currentClickTime - mLastClickTime) >= 500)
		{
			flag = false;
			mLastClickTime = currentClickTime;
		}
		return flag;
	}
}

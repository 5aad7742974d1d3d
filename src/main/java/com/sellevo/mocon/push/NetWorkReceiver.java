/*
 * On each broadcast it fetches the ConnectivityManager and queries mobile, Wi-Fi and active
 * network info. The returned objects are not stored, so no app state changes.
 */
package com.sellevo.mocon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetWorkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        ConnectivityManager manger = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  

        manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
        manger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
        manger.getActiveNetworkInfo();  
	}
}

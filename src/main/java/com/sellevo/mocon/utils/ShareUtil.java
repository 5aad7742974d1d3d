/*
 * Stores the Activity given to the constructor and does nothing else with it.
 */
package com.sellevo.mocon.utils;

import android.app.Activity;

public class ShareUtil {

	private Activity mActivity;

	public ShareUtil(Activity activity) {
		this.mActivity=activity;
	}
}

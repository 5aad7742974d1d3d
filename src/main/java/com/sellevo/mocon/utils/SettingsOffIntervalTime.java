/*
 * Reads and changes the system screen-off timeout, and remembers whether it raised the value so
 * the earlier one is restored only once.
 */
package com.sellevo.mocon.utils;

import android.content.Context;
import android.provider.Settings;

public class SettingsOffIntervalTime {

	protected Context mContext;

	private boolean mIsPersonalTime = false;

	public SettingsOffIntervalTime(Context context) {
		this.mContext = context;
	}

	/**
	 * 获得当前的休眠时间
	 */
	public int getOffIntervalTime() {
		// Stays 0 if the setting cannot be read.
		int personalTime = 0;
		try {
			personalTime = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return personalTime;
	}

	/**
	 * 
	 * 设置屏幕休眠时间
	 * 
	 * @param personalTime
	 *            当前设置的时间
	 * @param systemTime
	 *            系统之前设置的时间
	 */
	public void setOffIntervalTime(int personalTime, int systemTime) {

		// Writes only when the previous value is known (not -1) and shorter. For example, 60000
		// over a system value of 30000 is written, but 15000 is not.
		if (systemTime != -1 && personalTime > systemTime) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, personalTime);

			mIsPersonalTime = true;
		}
	}

	/**
	 * 设置为手机默认的屏幕休眠时间
	 */
	public void setBackSystemTime(int systemTime) {
		if (mIsPersonalTime) {
			mIsPersonalTime = false;
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, systemTime);

		}
	}
}

/*
 * Base for tracking classes. It holds the switches `CAN_TRACK` (static, shared) and
 * `CAN_TRACK_LOG` (per instance), once-only flags for `init` and `onError`, the last context and
 * the current user id. Most methods are gated on either switch being on and then only log through
 * `HBLog`. `quit` resets both once-only flags, so `init` and `onError` can act again.
 */
package com.sellevo.mocon.utils;

import android.content.Context;
import com.sellevo.mocon.core.utils.HBLog;

public abstract class CMTrackBase {

	private final String Tag = "CMTrackBase";

	/**
	 * Static, so one assignment turns tracking on or off for every subclass instance.
	 */
	public static boolean CAN_TRACK = false;// 这几个为true就输出log了
	public boolean CAN_TRACK_LOG = false;// 这个是输出log标识

	protected boolean mHasInit = false;
	protected boolean mHasOnError = false;
	protected Context mContext = null;

	protected String mUserID;

	public CMTrackBase() {
		super();
	}

	public void init(Context context) {

		HBLog.d(Tag, "init !mHasInit = " + !mHasInit);
		// Stored before the guard, so even a disabled or repeated `init` replaces the context,
		// possibly with null.
		mContext = context;
		if ((!CAN_TRACK && !CAN_TRACK_LOG) || mHasInit || context == null) {
			return;
		}
		try {
			// Also set in the catch, so a failed `init` is not retried until `quit`.
			mHasInit = true;

			HBLog.d(Tag, "after init");
		} catch (Exception e) {
			HBLog.d(Tag, "init exception");
			e.printStackTrace();
			mHasInit = true;
		}
	}

	public void onError(Context context) {

		if ((!CAN_TRACK && !CAN_TRACK_LOG) || mHasOnError || context == null) {
			return;
		}
		try {
			// Marks the error as handled; later calls return at the guard until `quit` resets the
			// flag.
			mHasOnError = true;

			HBLog.d(Tag, "after onError");
		} catch (Exception e) {
			HBLog.d(Tag, "onError exception");
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		if (!CAN_TRACK && !CAN_TRACK_LOG) {
			return;
		}
		// When both switches are off the id is ignored and the previous value stays.
		mUserID = userId;

		try {
			HBLog.d(Tag, "after setUserId mUserID:" + mUserID);
		} catch (Exception e) {
			HBLog.d(Tag, "setUserId exception");
			e.printStackTrace();
		}
	}

	/**
	 * 清除用户id
	 */
	public void clearUserId() {
		if (!CAN_TRACK && !CAN_TRACK_LOG) {
			return;
		}
		mUserID = null;

		try {
			HBLog.d(Tag, "after clearUserId");
		} catch (Exception e) {
			HBLog.d(Tag, "clearUserId exception");
			e.printStackTrace();
		}
	}

	public void OffLineSend(Context context) {
		if ((!CAN_TRACK && !CAN_TRACK_LOG) || context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after OffLineSend");
		} catch (Exception e) {
			HBLog.d(Tag, "OffLineSend exception");
			e.printStackTrace();
		}
	}

	/**
	 * APP关闭
	 */
	public void onAppDestroy() {
		if (!CAN_TRACK && !CAN_TRACK_LOG) {
			return;
		}
		// Clears the user id just as `clearUserId` does, under the same switch check.
		mUserID = null;

		try {
			HBLog.d(Tag, "after onAppDestroy");
		} catch (Exception e) {
			HBLog.d(Tag, "onAppDestroy exception");
			e.printStackTrace();
		}
	}

	/**
	 * Runs without checking the switches and resets only the two flags; `mContext` and `mUserID`
	 * are left as they are.
	 */
	public void quit() {
		mHasInit = false;
		mHasOnError = false;
	}
}

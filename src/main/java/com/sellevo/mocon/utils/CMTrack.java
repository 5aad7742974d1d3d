/*
 * Lazily created singleton that exposes event, page and key-value tracking calls. Each call
 * returns at once when the static `CAN_TRACK` switch is off or the context is null. Otherwise it
 * only writes debug lines through `HBLog` inside a try/catch. Apart from `onEvent`, which logs its
 * event and value, the event ids, serial numbers and maps are received but not used.
 */
package com.sellevo.mocon.utils;

import android.content.Context;

import java.util.Map;
import com.sellevo.mocon.core.utils.HBLog;

public class CMTrack extends CMTrackBase {
	private final String Tag = "CMTrack";
	/**
	 * Created on the first `getInstance` call and reused after that.
	 */
	private static CMTrack instance = null;

	private CMTrack() {
		super();
	}

	public static CMTrack getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads racing through the first call from building two instances.
		if (instance == null) {
			synchronized (CMTrack.class) {
				if (instance == null) {
					instance = new CMTrack();
				}
			}
		}
		return instance;
	}

	public void onKVEvent(Context context, String eventID,
			Map<String, String> map) {
		// `CAN_TRACK` is static and starts false, so by default every method here returns at this
		// point.
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onKVEvent");
		} catch (Exception e) {
			HBLog.d(Tag, "onKVEvent exception");
			e.printStackTrace();
		}
	}

	public void onKVEventStart(Context context, String EventId,
			String Serialnumber, Map<String, String> map) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onKVEventStart");
		} catch (Exception e) {
			HBLog.d(Tag, "onKVEventStart exception");
			e.printStackTrace();
		}
	}

	public void onKVEventEnd(Context context, String EventId,
			String Serialnumber) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onKVEventEnd");
		} catch (Exception e) {
			HBLog.d(Tag, "onKVEventEnd exception");
			e.printStackTrace();
		}
	}

	public void onKVEventForLoginFailed(Context context, String EventId,
			String eventValue, Map<String, String> map) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onKVEventForLoginFailed");
		} catch (Exception e) {
			HBLog.d(Tag, "onKVEventForLoginFailed exception");
			e.printStackTrace();
		}
	}

	public void onEvent(Context context, final String event, String value) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "event = " + event + ",value = " + value);
			// The branch runs only for an empty string; a null value skips it, despite what the
			// log text says.
			if (value != null && value.equals("")) {
				HBLog.d(Tag, "onEvent value is null");
			}
			HBLog.d(Tag, "after onEvent");
		} catch (Exception e) {
			HBLog.d(Tag, "onEvent exception");
			e.printStackTrace();
		}
	}

	public void onResume(Context context) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onResume");
		} catch (Exception e) {
			HBLog.d(Tag, "onResume exception");
			e.printStackTrace();
		}
	}

	public void onPause(Context context) {
		if (!CAN_TRACK) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			HBLog.d(Tag, "after onPause");
		} catch (Exception e) {
			HBLog.d(Tag, "onPause exception");
			e.printStackTrace();
		}
	}

}

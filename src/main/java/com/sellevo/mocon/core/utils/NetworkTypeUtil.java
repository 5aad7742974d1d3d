package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sellevo.mocon.core.application.BaseApplication;

public class NetworkTypeUtil {
	public static String getNetworkType() {
		String netType = null;
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			netType = "none";
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
						.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int mobiletype = telephonyManager.getNetworkType();
				netType = getTelephonyNetworkTypeName(mobiletype);
			} else {
				netType = getConnectivityNetworkTypeName(nType);
			}
		}
		return netType;
	}
	
	/** Get the name of the given connectivity network type */
	public static String getConnectivityNetworkTypeName(int type) {
		switch (type) {
		case ConnectivityManager.TYPE_BLUETOOTH:
			return "BLUETOOTH";
		case ConnectivityManager.TYPE_DUMMY:
			return "DUMMY";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		case 12: // hidden TYPE_MOBILE_CBS
			return "MOBILE_CBS";
		case ConnectivityManager.TYPE_MOBILE_DUN:
			return "MOBILE_DUN";
		case 15: // hidden TYPE_MOBILE_EMERGENCY
			return "MOBILE_EMERGENCY";
		case 10: // hidden TYPE_MOBILE_FOTA
			return "MOBILE_FOTA";
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			return "MOBILE_HIPRI";
		case 14: // hidden TYPE_MOBILE_IA
			return "MOBILE_IA";
		case 11: // hidden TYPE_MOBILE_IMS
			return "MOBILE_IMS";
		case ConnectivityManager.TYPE_MOBILE_MMS:
			return "MOBILE_MMS";
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return "MOBILE_SUPL";
		case 16: // hidden TYPE_PROXY
			return "PROXY";
		case ConnectivityManager.TYPE_VPN:
			return "VPN";
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_WIMAX:
			return "WIMAX";
		case 13: // hidden TYPE_WIFI_P2P
			return "WIFI_P2P";
		default:
			return Integer.toString(type);
		}
	}

	/** Get the name of the given telephony network type */
	public static String getTelephonyNetworkTypeName(int type) {
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "CDMA - 1xRTT";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "CDMA - eHRPD";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "CDMA - EvDo rev. 0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "CDMA - EvDo rev. A";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "CDMA - EvDo rev. B";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "GSM";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "HSPA+";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "iDEN";
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return "IWLAN";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "LTE";
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "TD_SCDMA";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOWN";
		default:
			return "UNKNOWN";
		}
	}
}

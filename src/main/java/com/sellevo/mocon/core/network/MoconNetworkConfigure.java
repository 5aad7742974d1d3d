/*
 * Static configuration and device helper for the whole process. Client version, server address and
 * password are filled together by initClientVersion the first time a getter finds its field null.
 * The application context is pulled lazily from BaseApplication. Token, timestamp, cookie string
 * and a once-built user-agent are held in static fields. initHuabanApp stores the start-up
 * context, stamps the time and creates the database, network and phone singletons. The remaining
 * methods are stand-alone queries over permissions, running services and processes, network type,
 * screen metrics, assets and file extensions.
 */
package com.sellevo.mocon.core.network;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.database.DatabaseManager;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.httpservice.netstate.PhoneState;
import com.sellevo.mocon.settings.DeviceMatchSetting;
import com.sellevo.mocon.core.utils.AppUpdate;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.application.HuabanActivityLifecycle;

public class MoconNetworkConfigure {
	/**
	 * 1024*1024*5 is 5 MiB, or 5,242,880 bytes; the next constant is 20 MiB, or 20,971,520 bytes.
	 */
	public final static long MAX_FREE_PHONESPACE = 1024 * 1024 * 5;
	public final static long MAX_FREE_SDCRADSPACE = 1024 * 1024 * 20;

	/**
	 * mClientVersion, mServerAddress and mPassword are set as a group by initClientVersion
	 * whenever one of their getters sees a null.
	 */
	public static String mClientVersion = null;
	public static String mServerAddress = null;
	public static String mPassword = "YOUR_PASSWORD";
	private static Context mContext = null;
	private static String mTokenId = null;
	private static String mTimeStamp = null;
	public static boolean mWeekSignal = false;

	private static boolean isFirstStartApp = false;

	private static final String TAG = "HuabanApp";

	private static final boolean DEBUG = true;

	private static Context mAppContext;

	public static Context getAppContext() {
		// Caches the BaseApplication context on first use, so later calls skip the singleton
		// lookup.
		if (mAppContext == null) {
			mAppContext = BaseApplication.getInstance()
					.getApplicationContext();
		}
		return mAppContext;
	}

	public static void setAppContext(Context mContext) {
		MoconNetworkConfigure.mAppContext = mContext;
		// A null argument falls back to the BaseApplication context, so the field is non-null
		// afterwards as long as that singleton exists.
		if (mAppContext == null) {
			mAppContext = BaseApplication.getInstance().getApplicationContext();
		}

	}

	public static boolean hasLocationPermission() {
		// 获取是否有定位权限
		PackageManager pm = getAppContext().getPackageManager();
		// Both coarse and fine location must be granted, or the result is false. The check runs
		// against the fixed package name passed here, not the package of getAppContext.
		boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission(permission.ACCESS_COARSE_LOCATION,
						"com.ophone.reader.ui"));
		boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission(permission.ACCESS_FINE_LOCATION,
						"com.ophone.reader.ui"));
		if (DEBUG)
			HBLog.d("xr", "[" + TAG
					+ "] isHasLocationPermission() hasCoarsePermission = "
					+ permission1 + " , hasFinePermission = " + permission2);
		return permission1 && permission2;
	}

	public static void initHuabanApp(Context context) {
		// This context goes only into mContext; getAppContext and getWebUserAgent read the
		// separate mAppContext field.
		mContext = context;
		updateTimeStamp();

		// These calls only force the singletons to be created at start-up; their results are
		// discarded.
		DatabaseManager.getInstance();
		NetState.getInstance();
		PhoneState.Instance();

	}

	public static void exitApp() {
		// Exceptions are printed and swallowed, so exit never throws to the caller. If
		// finishAllActivity throws, setIsLaunch is skipped.
		try {
			BaseActivity.finishAllActivity();
			HuabanActivityLifecycle.getIntance().setIsLaunch(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setClientVersion(String clientVersion) {
		mClientVersion = clientVersion;
	}

	public static String getClientVersion() {
		if (mClientVersion == null) {
			// A null version triggers initClientVersion, which also overwrites the server address
			// and the password.
			initClientVersion();
		}
		return mClientVersion;
	}

	public static void initClientVersion() {
		// Sets all three fields in one step and replaces any value set earlier through
		// setClientVersion or a direct assignment.
		mClientVersion = "1.0.0";
		mServerAddress = "https://api.server.example";
		mPassword = "YOUR_PASSWORD";
	}

	public static String getPassword() {
		// mPassword starts non-null, so this branch runs only after some code sets it to null.
		if (mPassword == null) {
			initClientVersion();
		}
		return mPassword;
	}

	public static String getServiceAddress() {
		if (mServerAddress == null) {
			initClientVersion();
		}
		return mServerAddress;
	}

	/**
	 * 以图书流地址的hashCode作为key
	 * */
	public static String getBookName(String url) {
		// The key is the decimal String.hashCode of the URL; for example "a" gives "97". A null
		// url returns null.
		String booknameStr = null;
		if (url != null) {
			booknameStr = String.valueOf(url.hashCode());
		}
		return booknameStr;
	}

	/**
	 * 储存空间不足，弹出提示Toast
	 */
	public static void showSpaceNotEnoughToast(String messageStr, Context ctx) {
		// With a null context nothing is shown and no error is raised.
		if (ctx != null) {
			Toast.makeText(ctx, messageStr, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Stays empty until the first getWebUserAgent call builds it. After that every call returns
	 * this cached string, so the device values read once stay fixed for the process.
	 */
	private static String sUserAgent = "";

	public static String getWebUserAgent() {
		String useragent = "";
		if (TextUtils.isEmpty(sUserAgent)) {
			// Reads mAppContext directly rather than through getAppContext, so setAppContext or
			// getAppContext must run before the first call. getDeviceId needs the phone-state
			// permission.
			String imei = ((TelephonyManager) mAppContext
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			StringBuilder ua = new StringBuilder();
			// Fields are joined by underscores in this order: fixed prefix, platform, screen
			// height 'x' width, version name, version code, manufacturer, model, OS release,
			// device id, CPU name, CPU count, total memory and device type. Note that height comes
			// before width.
			ua.append("HUABAN").append('_').append("Android").append('_')
					.append(DisplayUtil.getScreenHeight(mAppContext))
					.append('x')
					.append(DisplayUtil.getScreenWidth(mAppContext))
					.append('_')
					.append(AppUpdate.getAppVersionName(getAppContext()))
					.append('_')
					.append(AppUpdate.getAppVersionCode(getAppContext()))
					.append('_').append(Build.MANUFACTURER).append('_')
					.append(Build.MODEL).append('_')
					.append(Build.VERSION.RELEASE).append('_').append(imei)
					.append('_').append(SystemUtil.getCpuName()).append('_')
					.append(SystemUtil.getCpuCount()).append('_')
					.append(SystemUtil.getTotalMemSize()).append('_')
					.append(DeviceMatchSetting.getDeviceType());
			sUserAgent = useragent = ua.toString();
		} else {
			useragent = sUserAgent;
		}
		return useragent;
	}

	/**
	 * 获得平台版本号
	 * 
	 * @return
	 */
	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得设备型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 获得客户端版本号
	 * 
	 * @return
	 */
	public static String getWebUserAgentClientVersion() {
		// A fixed literal that depends on neither mClientVersion nor the installed package
		// version.
		return "V5.60";
	}

	public static void setTokenId(String tokenId) {
		mTokenId = tokenId;
	}

	public static String GetTokenId() {
		return mTokenId;
	}

	public static void updateTimeStamp() {
		// Stores epoch milliseconds as a decimal string.
		mTimeStamp = String.valueOf(new Date().getTime());

		if (DEBUG)
			HBLog.i(TAG, "update time stamp: " + mTimeStamp);
	}

	public static String getTimeStamp() {
		// Stamps the current time lazily if neither initHuabanApp nor updateTimeStamp has run, so
		// callers always get a non-null value.
		if (mTimeStamp == null) {
			HBLog.e(TAG, "update time stamp because it's null !");
			updateTimeStamp();
		}
		return mTimeStamp;
	}

	/**
	 * 获取assets中指定文件的html字符串
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String getDefaultPageData(Context context, String filename) {
		StringBuilder data = new StringBuilder("");

		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(filename);
			// The buffer is sized from available() and filled by a single read. The bytes are
			// decoded with the platform default charset.
			int len = is.available();
			byte[] retBuf = new byte[len];

			is.read(retBuf);

			data.append(new String(retBuf));
			is.close();

		} catch (IOException e) {
			// On IOException the error is printed and an empty string is returned, because nothing
			// was appended.
			e.printStackTrace();
		}

		return data.toString();
	}

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Matches the full service class name exactly and case-sensitively.
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static boolean isAppRunning(Context mContext, String processName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> serviceList = activityManager
				.getRunningAppProcesses();
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Matches the process name exactly; an empty process list has already returned false.
			if (serviceList.get(i).processName.equals(processName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static Button initButtonOperationParams(Button buttonOperation,
			int buttonMarginLeft, int buttonWidth) {
		// The cast needs LinearLayout.LayoutParams, so a button with any other layout params
		// throws ClassCastException.
		LinearLayout.LayoutParams mbuttonParam = (LinearLayout.LayoutParams) buttonOperation
				.getLayoutParams();
		// Both int arguments are dimension resource ids. getDimension returns pixels, which are
		// truncated to int. The HttpUtils context must already be set, which
		// AbsPresenter.initConnection does.
		mbuttonParam.setMargins((int) HttpUtils.getContext().getResources()
				.getDimension(buttonMarginLeft), 0, 0, 0);
		buttonOperation.setLayoutParams(mbuttonParam);
		buttonOperation.getLayoutParams().width = (int) HttpUtils.getContext()
				.getResources().getDimension(buttonWidth);
		return buttonOperation;

	}

	public static String getFileType(String filePath) {
		String fileType = null;
		// Splits on the last dot: "photo.jpg" gives "JPG", "archive.tar.gz" gives "GZ", "file."
		// gives "" and a name with no dot gives null. A dot in a folder also counts, so
		// "dir.v2/readme" gives "V2/README". filePath must be non-null.
		int lastIndex = filePath.lastIndexOf(".");
		if (lastIndex < 0) {
			return null;
		}
		fileType = filePath.substring(lastIndex + 1).toUpperCase();
		return fileType;
	}

	public static String getVersionCode() {
		if (mClientVersion == null) {
			initClientVersion();
		}
		// Takes the fourth underscore-separated field, so "a_b_c_42" gives "42". With fewer than
		// four fields, such as the "1.0.0" set by initClientVersion, the result is "".
		String[] t1 = mClientVersion.split("_");
		String versionCode = t1.length > 3 ? t1[3] : null;
		if (versionCode == null) {
			versionCode = "";
		}
		return versionCode;
	}

	/** cookies缓存 **/
	private static String mCookiesString = "";

	/**
	 * The cookie string lives only in this static field, in memory. It starts as "", and neither
	 * the getter nor the setter touches storage.
	 */
	public static String getCookiesFromPreference() {
		return mCookiesString;
	}

	public static void setCookiesToPreference(String cookiesString) {
		mCookiesString = cookiesString;
	}

	/**
	 * 获取保存的cookie
	 * 
	 * @return
	 */
	public static String getBcookies() {
		// Returns the stored string unchanged: "" if nothing was set, or null if null was set.
		String cookieStr = getCookiesFromPreference();

		if (cookieStr != null && !"".equals(cookieStr)) {
		}
		return cookieStr;
	}

	/**
	 * 获取app像素
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		// Pixel sizes come from the app context's current display metrics, so they follow the
		// current orientation.
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 是否第一次启动此版本的app
	 * 
	 * @return
	 */
	public static boolean isFirstStartApp() {
		return isFirstStartApp;
	}

	/**
	 * 检测是否第一次启动此版本的app
	 */
	public static void checkIsFirstStartApp() {
		// Resets the flag to false and makes sure the client version fields are initialized.
		isFirstStartApp = false;
		getClientVersion();
	}

	// 判断是否是Wifi网络，是：true，否：false;
	public static boolean isNetWorkWifi(Context context) {
		boolean nIsWifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo(); // 是否至少有一个网络是可用的
		// No active network, or one that is not yet connected, gives false.
		if (activeInfo != null && activeInfo.isConnected()) {
			// Compares the network type name while ignoring case, so "WIFI" and "wifi" both match.
			if (activeInfo.getTypeName().equalsIgnoreCase("wifi")) {
				nIsWifi = true;
			}
		}
		return nIsWifi;
	}

	// 判断是否连接wifi或移动网络
	public static boolean isNetWorkConnected(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		// Wi-Fi, mobile or any other active network counts, as long as it is connected.
		return activeInfo != null && activeInfo.isConnected();
	}
}

/*
 * Holds process-wide static state and small helpers for the app: the application context, client
 * version and service address, a session token, a request timestamp, cookies and a cached
 * user-agent string. initHuabanApp stores the context, sets the timestamp and touches the database
 * and network/phone state singletons. The getters for version, address and password call
 * initClientVersion whenever their own field is null, so they can be called in any order.
 * getAppContext falls back to the application singleton when setAppContext was never called. The
 * remaining methods are stateless checks on permissions, running services or processes, network
 * type, file names and screen size.
 */
package com.sellevo.mocon.utils;

import android.Manifest;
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

import com.sellevo.mocon.application.HuabanActivityLifecycle;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.httpservice.netstate.NetState;
import com.sellevo.mocon.core.httpservice.netstate.PhoneState;
import com.sellevo.mocon.core.utils.AppUpdate;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SystemUtil;
import com.sellevo.mocon.database.DatabaseManager;
import com.sellevo.mocon.settings.DeviceMatchSetting;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class HuabanApp {
    private static final boolean DEBUG = true;
    private static final String TAG = "HuabanApp";
    /**
     * Filled by initClientVersion together with mServerAddress and mPassword; each getter re-runs
     * that method when its own field is null.
     */
    public static String mClientVersion = null;
    public static String mServerAddress = null;
    public static String mPassword="YOUR_PASSWORD";
    private static String mTokenId = null;
    private static String mTimeStamp = null;
    public static boolean mWeekSignal = false;
    private static Context mContext;
    private static Context mAppContext = null;
    private static String  mCookiesString = "";
    /**
     * 20 MiB, that is 1024 * 1024 * 20 = 20,971,520 bytes; the phone limit below is 5 MiB =
     * 5,242,880 bytes.
     */
    public static final long MAX_FREE_SDCRADSPACE = 1024 * 1024 * 20;
    public static final long MAX_FREE_PHONESPACE = 1024 * 1024 * 5;
    /**
     * An empty value means the user-agent has not been built yet; getWebUserAgent fills it once
     * and then reuses it.
     */
    private static String sUserAgent = "";

    /**
     * Lazily reads the application context from the HuabanApplication singleton on first use,
     * unless setAppContext already supplied one.
     */
    public static Context getAppContext() {
        if (null == mAppContext) {
            mAppContext = HuabanApplication.getInstance().getApplicationContext();
        }
        return mAppContext;
    }

    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Get the Location permission which was granted to the specified application.
     */
    public static boolean hasLocationPermission() {
        // Starts true and is cleared below if either check fails, so the result is true only when
        // both coarse and fine location are granted to the package named in the two
        // checkPermission calls.
        boolean isHasLocationPermission = true;
        boolean hasCoarsePermission;
        boolean hasFinePermission;

        PackageManager packageManager = getAppContext().getPackageManager();

        // COARSE
        if (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                                                                                "com.ophone.reader.ui")) {
            hasCoarsePermission = true;
        }
        else {
            hasCoarsePermission = false;
        }

        // FINE
        if (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                                                                                "com.ophone.reader.ui")) {
            hasFinePermission = true;
        }
        else {
            hasFinePermission = false;
        }
        if (DEBUG) {
            HBLog.d("xr", "[HuabanApp] isHasLocationPermission() hasCoarsePermission = " + hasCoarsePermission +
                    " , hasFinePermission = " + hasFinePermission);
        }

        if (!hasCoarsePermission || !hasFinePermission) {
            isHasLocationPermission = false;
        }

        return isHasLocationPermission;    //完成判断
    }

    /**
     * Stores the context and refreshes the timestamp first, then calls the three singleton
     * accessors only for the side effect of creating them.
     */
    public static void initHuabanApp(Context context) {
        mContext = context;
        updateTimeStamp();
        //初始化数据库
        DatabaseManager.getInstance();
        //初始化系统网络连接监听的广播接收器
        NetState.getInstance();
        PhoneState.Instance();
    }

    public static String getClientVersion() {
        if(mClientVersion == null){
            initClientVersion();
        }
        return mClientVersion;
    }
    /**
     * Overwrites all three fields on every call, including any token-independent value set
     * directly on mPassword.
     */
    public static void initClientVersion(){
        mClientVersion = "2.3.1";
        mServerAddress = "https://api.server.example";
        mPassword="YOUR_PASSWORD";
    }
    public static String getPassword() {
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
     * Any exception is printed and swallowed; if finishAllActivity throws, setIsLaunch(false) is
     * skipped.
     */
    public static void exitApp() {
        try {
            BaseActivity.finishAllActivity();
            HuabanActivityLifecycle.getIntance().setIsLaunch(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the decimal form of the id's hashCode, which can be negative; for example "a" gives
     * "97". A null id returns null.
     */
    public static String getBookName(String bookid){
        String bookName = null;
        if(bookid != null){
            bookName = String.valueOf(bookid.hashCode());
        }
        return bookName;
    }
    
    public static void showSpaceNotEnoughToast(String messageStr,Context context) {
        if (null != context) {
            Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * Built once and cached in sUserAgent. It reads mAppContext directly, so getAppContext or
     * setAppContext must have run before the first call, and getDeviceId needs the phone-state
     * permission. Fields are joined with '_', except height and width, which are joined with 'x'
     * (height first), e.g. "HUABAN_Android_1920x1080_...".
     */
    public static String getWebUserAgent() {
        if (TextUtils.isEmpty(sUserAgent)) {
            TelephonyManager tm = (TelephonyManager) mAppContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String mtyb = Build.MANUFACTURER; //手机制造商
            String mtybo = Build.MODEL;     //手机型号
            String dv = tm.getDeviceId();   //手机imei串号
            sUserAgent= "HUABAN_Android_"+DisplayUtil.getScreenHeight(mAppContext)+'x'+ DisplayUtil.getScreenWidth(mAppContext)+'_'+AppUpdate.getAppVersionName(getAppContext())+'_'+
                    AppUpdate.getAppVersionCode(getAppContext()) + '_' + mtyb +'_' + mtybo +'_' + Build.VERSION.RELEASE+'_'+dv+'_' + SystemUtil.getCpuName()+'_'  +SystemUtil.getCpuCount()+ '_'+ SystemUtil.getTotalMemSize()+'_'+ DeviceMatchSetting.getDeviceType();
        }
        return sUserAgent;
    }
    
    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getDeviceModel() {
        return Build.MODEL;
    }
    
    /**
     * Fixed text, independent of getClientVersion.
     */
    public static String getWebUserAgentClientVersion() {
        return "V5.60";
    }
    
    public static void setTokenId(String token) {
        mTokenId= token;
    }
    
    public static String GetTokenId() {
        return mTokenId;
    }

    /**
     * Stores the current time as milliseconds since the epoch, in decimal.
     */
    public static void updateTimeStamp() {
        mTimeStamp = String.valueOf( new Date().getTime());
        HBLog.i(TAG, "update time stamp: " + mTimeStamp);
    }

    /**
     * Creates the timestamp on demand when initHuabanApp has not run yet.
     */
    public static String getTimeStamp() {
        if (mTimeStamp == null) {
            HBLog.e(TAG, "update time stamp because it's null !");
            updateTimeStamp();
        }
        return  mTimeStamp;
    }
    
    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it with the
     * platform default charset. On IOException it returns an empty string. The stream is closed in
     * finally whether or not the read succeeded.
     */
    public static String getDefaultPageData(Context context, String strExternalPath) {
        String strData = "";
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(strExternalPath);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            strData = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strData;
    }
    // 判断服务是否开启
    public static boolean isServiceRunning(Context mContext,String className) {
        // Looks only at the first 30 running services the system returns and compares the service
        // class name exactly. An empty list returns false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }    
    /**
     * 判断应用是否以及启动
     */
    public static boolean isAppRunning(Context context, String packageName) {
        // Compares each running process name exactly with the given package name and stops at the
        // first match.
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
    
     /**
      * The width argument is a dimension resource id used as the left margin, and the height
      * argument is a dimension resource id used as the button width. The button must already have
      * LinearLayout.LayoutParams, or the cast throws ClassCastException.
      */
     public static Button initButtonOperationParams(Button button , int width , int height) {
        LinearLayout.LayoutParams mbuttonParam = (LinearLayout.LayoutParams)button.getLayoutParams();
        mbuttonParam.setMargins((int)(HttpUtils.getContext().getResources().getDimension(width)), 0, 0, 0);
        button.setLayoutParams(mbuttonParam);
        button.getLayoutParams().width = (int)(HttpUtils.getContext().getResources().getDimension(height));
        return button;
    }
     
      /**
       * Takes the text after the last dot and upper-cases it: "photo.jpg" gives "JPG". A name
       * without a dot gives null.
       */
      public static String getFileType(String strPathName) {
          String str = strPathName;
          int pos = str.lastIndexOf(".");
          if (pos < 0) return null;
          return  str.substring(pos+1).toUpperCase();
      }

      /**
       * Returns the fourth '_'-separated part of the client version, or "" when there are fewer
       * than four parts. With "2.3.1" from initClientVersion there is no underscore, so the split
       * gives one part and the result is "".
       */
      public static String getVersionCode() {
          if(mClientVersion == null){
        	  initClientVersion();
          }
          String[] versionParts = mClientVersion.split("_");
          String versionCode = versionParts.length > 3 ? versionParts[3] : null;
          if (versionCode == null) {
              versionCode = "";
          }
          return versionCode;
      }
      
      /**
       * The cookies are held in a static field, so they last only as long as the process.
       */
      public static String getCookiesFromPreference()
      {
          return  mCookiesString;
      }
      public static void setCookiesToPreference(String encodeCookies)
      {
          mCookiesString=encodeCookies;
      }
    
      public static String getBcookies(){  
          String cookies= getCookiesFromPreference();  
          if(cookies!= null && !"".equals(cookies)){  
              
          }
          return cookies;  
      }
      
      /**
    *  获取屏幕的宽度
    */
   public static int getScreenWidth()
   {
       // Pixel width of the current display metrics from the application context. The value
       // reflects the current orientation.
       DisplayMetrics dm = HuabanApp.getAppContext().getResources().getDisplayMetrics();
       int width = dm.widthPixels;
       return width;
   }

   /**
    *  获取屏幕的高度
    */
   public static int getScreenHeight()
   {
       DisplayMetrics dm = HuabanApp.getAppContext().getResources().getDisplayMetrics();
       int height = dm.heightPixels;
       return height;
   }

   /**
    * 检测是否是用户第一次启动app
    */
   private static boolean isFirstStartApp = false;
   public static boolean isFirstStartApp() {
       return isFirstStartApp;
   }

   /**
    * Resets the flag to false and makes sure the client version fields are initialised.
    */
   public static void checkIsFirstStartApp() {
       isFirstStartApp = false;
       HuabanApp.getClientVersion();
   }
       
    /**
     * 判断WIFI状态
     */
    public static boolean isNetWorkWifi(Context context) {
        // True only when an active network exists, is connected and its type name equals "wifi",
        // ignoring case. With no active network the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("wifi")) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * 判断手机的网络状态
     */
    public static boolean isNetWorkConnected(Context context) {
        // True for any connected active network, whatever its type.
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        if ((netInfo != null) && netInfo.isConnected())
            result = true;

        return result;
    }
}

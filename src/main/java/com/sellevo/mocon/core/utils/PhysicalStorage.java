package com.sellevo.mocon.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.sellevo.mocon.core.httpservice.constant.ServiceConst;
import com.sellevo.mocon.settings.AppGlobalSetting;

import java.io.File;

public class PhysicalStorage {
	private static final String TAG = "PhysicalStorage";
	private static final Boolean DEBUG = ServiceConst.BOOl_DEBUG;

	public static final String DB_PHONE_PATH_FILENAME = "/data/data/com.ophone.reader.ui/databases/reader.db";
	public static final String DB_SDCARD_PATH_FILENAME = "/sdcard/Reader/reader.db";

	private static final String DATABASE_NAME = "reader.db";
	public static final long MAX_TEMP_CACHE_SPACE = 5 * 1024 * 1024;
	public static final String SDCARD_PATH = "/sdcard/";
	public static final String PHONE_PATH = "/data/data/com.ophone.reader.ui/";
	public static final String BOOK_PATH = "Reader/Books/";
	public static final String APK_PATH = "Reader/APK/";
	public static final String IMAGE_PATH = "Reader/.Images/";
	public static final String HTML_PATH = "Reader/html";
	private static final String SDCARD_PATH_LEVEL1 = "Reader/";

	public static final String STORAGE_PHONE = "phone";
	public static final String STORAGE_SDCARD = "sdcard";

	private static Context mContext;

	private static BroadcastReceiver mUnmountReceiver = null;
	private static boolean mIsReadOnSdcard = false;

	private static AppGlobalSetting mPrefSettings = null;

	/**
	 * @return 根据存储路径读取剩余空间大小
	 */
	public static long getFreeSpace() {
		if (DEBUG) {
			HBLog.e(TAG, "into CM_Utility getFreeSpace mehtod");
		}
		long free_byte = 0;
		File test = new File(getStoragePath());
		if (test.exists() && test.isDirectory()) {
			StatFs sf = new StatFs(PhysicalStorage.getStoragePath());
			long blockSize = sf.getBlockSize(); // one sector size
			long freeBlocks = sf.getAvailableBlocks(); // get available space
			free_byte = freeBlocks * blockSize; // in byte
		}
		return free_byte;
	}

	public static String getExternalSdcardPath() {
		File pathFile = Environment.getExternalStorageDirectory();
		String path = pathFile.getPath();
		return path;
	}

	public static boolean isSDCardStorage() {
		String temp = mPrefSettings.getStringGlobalItem("sys_storage_location",
				"");
		if (temp.equals("")) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				temp = STORAGE_SDCARD;
			} else {
				temp = STORAGE_PHONE;
			}
			mPrefSettings.setStringGlobalItem("sys_storage_location", temp);
		} else if (temp.equalsIgnoreCase(STORAGE_SDCARD)) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				temp = STORAGE_PHONE;
				mPrefSettings.setStringGlobalItem("sys_storage_location", temp);
			}
		}

		if (temp.equalsIgnoreCase(STORAGE_SDCARD)) {
			return true;
		}
		return false;
	}
	public static String getStoragePath (){
	    String path = PHONE_PATH;
	    try {
	        if (isSDCardStorage ()){
	            path = SDCARD_PATH;
	        } else {
	            path = PHONE_PATH;
	        }
	    } catch (Exception e) {
	    }
	    return path;
	}
	public static boolean isPhoneStorage() {
		try {
			if (isSDCardStorage()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Get the path of SDCard/USB storage
	 * 
	 * @return SDCard's path or null if not mounted yet
	 */
	public static String getExternalStorageRootPath() {
		File storageFilePath;
		String rootPath = null;
		if (isExternalStorageMounted()) {
			storageFilePath = Environment.getExternalStorageDirectory();
			rootPath = storageFilePath.getPath();
		}
		return rootPath;
	}

	/**
	 * Is the SDCard mounted
	 * 
	 * @return true if the SDCard mounted, false otherwise
	 */
	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * Is the SDCard shared
	 * 
	 * @return true if the SDCard shared, false otherwise
	 */
	public static boolean isExternalStorageShared() {
		boolean shared = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_SHARED.equals(state)) {
			shared = true;
		}
		return shared;
	}

	/**
	 * 判断制定类型的文件是否存在
	 * 
	 * @param action
	 *            文件的类型
	 * @param id
	 *            文件的ID号
	 * @return true存在;false不存在
	 */
	public static boolean isFileExist(String action, String id) {
		boolean dir_is_exist = false;
		boolean file_is_exist = false;
		String file_path = getCachedFilePath();
		File file = new File(file_path);
		if (file.exists()) {
			dir_is_exist = true;
		}
		String filename = file_path + action + "_" + id;
		file = new File(filename);
		if (file.exists()) {
			file_is_exist = true;
		}
		return (dir_is_exist && file_is_exist);
	}

	/**
	 * 清除cache中的临时数据,如果剩余空间不够,则将目录中时间最早的5条数据删除,直到剩余空间够为止
	 */
	public static void clearCacheFile() {
		String cache_file_path = getCachedFilePath();
		while (getFreeSpace() <= MAX_TEMP_CACHE_SPACE
				&& clearCacheFileByTime(cache_file_path)) {
		}

	}

	/**
	 * 将cache目录中的文件按照最后修改时间排序,将最早的5个文件删除
	 * 
	 * @param delFilePath
	 * @return true成功;false失败
	 */
	private static boolean clearCacheFileByTime(String delFilePath) {
		// 实例删除的文件list
		File[] fileList;
		boolean flag = false;

		File delFile = new File(delFilePath);
		if (delFile.exists() && delFile.isDirectory()) {
			try {
				fileList = delFile.listFiles();
				if (fileList == null || fileList.length == 0) {
					return flag;
				}
				// 按照最后修改时间进行排序
				for (int i = 0; i < fileList.length; i++) {
					for (int j = 0 + i; j < fileList.length; j++) {
						if (fileList[i].lastModified() > fileList[j]
								.lastModified()) {
							File temp = fileList[j];
							fileList[j] = fileList[i];
							fileList[i] = temp;
						}
					}
				}

				for (int i = 0; (i < fileList.length && (i < 5)); i++) {
					// 删除文件
					if (DEBUG) {
						HBLog.e("jdoe", "delete file name == "
								+ fileList[i].getName());
					}
					if (fileList[i].delete()) {
						flag = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 获取电子书本地存储路径，不存在会自动创建
	 * 
	 * @return 书籍存放地址
	 */
	public static String getBookPath() {
		String path = null;
		try {
			if (isSDCardStorage()) {
				path = getExternalSdcardPath() + "/" + BOOK_PATH;
			} else {
				path = PHONE_PATH + BOOK_PATH;
			}
		} catch (Exception e) {
			path = PHONE_PATH + BOOK_PATH;
		}
		buildDir(path);
		return path;
	}

	/**
	 * 获取APK缓存地址，默认存储到SDCard上
	 * 
	 * @return APK存放地址
	 */
	public static String getApkPath() {
		String path = null;
		try {
			if (isSDCardStorage()) {
				path = getExternalSdcardPath() + "/" + APK_PATH;
			}
		} catch (Exception e) {
			path = null;
		}
		if (path != null) {
			buildDir(path);
		}
		return path;
	}

	public static String getImagePath() {
		String path = null;
		try {
			if (isSDCardStorage()) {
				path = SDCARD_PATH + IMAGE_PATH;
			} else {
				path = PHONE_PATH + IMAGE_PATH;
			}
		} catch (Exception e) {
			path = PHONE_PATH + IMAGE_PATH;
		}

		// 旧的可见图片目录存在时改名为隐藏目录
		String oldpath = SDCARD_PATH + "/" + SDCARD_PATH_LEVEL1 + "Images";
		File imageDir = new File(oldpath);
		if (imageDir.exists()) {
			imageDir.renameTo(new File(SDCARD_PATH + IMAGE_PATH));
		} else {
			buildDir(path);
		}
		return path;
	}

	public static String getHTMLPath() {
		String path = null;
		try {
			if (isSDCardStorage()) {
				path = getExternalSdcardPath() + "/" + HTML_PATH;
			} else {
				path = PHONE_PATH + HTML_PATH;
			}
		} catch (Exception e) {
			path = PHONE_PATH + HTML_PATH;
		}
		buildDir(path);
		return path;
	}

	private static void buildDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getImageName(String url) {
		String path = null;
		if (url == null) {
			return path;
		}
		int i = url.lastIndexOf(".");
		if (i != -1) {
			String filename = url.substring(i);
			if (".png".equalsIgnoreCase(filename)
					|| ".jpg".equalsIgnoreCase(filename)
					|| ".jpeg".equalsIgnoreCase(filename)
					|| ".gif".equalsIgnoreCase(filename)
					|| ".bmp".equalsIgnoreCase(filename)) {
				path = String.valueOf(url.hashCode()) + filename;
			} else {
				path = String.valueOf(url.hashCode()) + ".null";
			}
		} else {
			path = String.valueOf(url.hashCode()) + ".null";
		}

		return path;
	}

	public static String getCachedFilePath() {
		String dir = "/data/data/com.huacenewmedia.httpframeworktest/cache/response/";
		buildDir(dir);
		return dir;
	}
	private static void prosessSdcardChange() {
		if (mPrefSettings == null) {
			mPrefSettings = new AppGlobalSetting(mContext);
		}
		mPrefSettings.getStringGlobalItem("sys_storage_location",
				"");
	}

	public static void setReadOnSdcard(boolean readOnSdcard) {
		mIsReadOnSdcard = readOnSdcard;
	}

	private static boolean hasRegisterExternalStorageListener = false;

	public static void registerExternalStorageListener(Context context) {
		if (hasRegisterExternalStorageListener) {
			return;
		}
		mContext = context;
		if (mUnmountReceiver == null) {
			mUnmountReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					HBLog.e(TAG, "enter onReceive action=" + intent.getAction());
					String action = intent.getAction();
					if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
						prosessSdcardChange();
					} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					} else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
					}
				}

			};

			// Register for external storage
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
			iFilter.addDataScheme("file");
			context.registerReceiver(mUnmountReceiver, iFilter);
			hasRegisterExternalStorageListener = true;
		}
	}

	public static void unregisterExternalStorageListener(Context context) {
		if (mUnmountReceiver != null && hasRegisterExternalStorageListener) {
			try {
				context.unregisterReceiver(mUnmountReceiver);
				hasRegisterExternalStorageListener = false;
				mUnmountReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void initContext(Context context) {
		mContext = context;
		mPrefSettings = new AppGlobalSetting(context);
	}

	public static void clearCachedResponseFiles() {
		String path = "/data/data/com.huacenewmedia.httpframeworktest/cache/response/";
		File root = new File(path);
		if(root.isDirectory() && root.exists()){
			File[] files = root.listFiles();
			if(files!=null){
				for(File f:files){
					if(f.isFile()&&f.exists()){
						try{
							f.delete();
						} catch (Exception e){
							
						}
					}
				}
			}
		}
	}
}

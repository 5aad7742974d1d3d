/*
 * Keeps static main and remote contexts with their Resources for drawable and color lookups. Run
 * the setters first; until then the lookups return null or 0.
 */
package com.sellevo.mocon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesUtil {

	private static Resources mMainResources;
	private static Resources mRemoteResources;
	
	private static Context mMainContext;
	private static Context mRemoteContext;
	
	private static String mRemotePackageName;

	public static void setMainApplicationContext(Context context){
		mMainContext = context;
		if(mMainContext != null)
			mMainResources = mMainContext.getResources();
	}
	
	public static Context getMainApplicationContext(){
		return mMainContext;
	}
	
	public static void setRemoteApplicationContext(Context context){
		mRemoteContext = context;
		if(mRemoteContext != null)
			mRemoteResources = mRemoteContext.getResources();
		else
			mRemoteResources = null;
	}
	
	public static Drawable getDrawable(int id) {

		
		// Drawables come only from the main resources, and an id they lack gives null instead of
		// an exception.
		if (mRemoteResources != null || mMainResources != null) {
			
			try {
				return mMainResources.getDrawable(id);
			} catch (Resources.NotFoundException e) {
				// 找到默认包没有该资源,则使用null来代替
			}
		}
		
		return null;
	}
	
	public static int getColor(int id) {
		
		int colorid = -1;
		
		// Matches by entry name: main id title_color is looked up as a color named title_color in
		// the remote package. An identifier of 0 means there is none, so the main color is used.
		if (mRemoteResources != null) {
			String resName = mMainResources.getResourceEntryName(id);
			colorid = mRemoteResources.getIdentifier(resName, "color", mRemoteContext.getPackageName());
			if (colorid == 0){
				// 找不到对应的color  使用原有的 color
				return mMainResources.getColor(id);
			}
			return mRemoteResources.getColor(colorid);
		} else if (mMainResources != null) {
			return mMainResources.getColor(id);
		} else {
			return 0;
		}
	}

}

/*
 * Offers two ways to get a profile photo through TuSDK. The one-argument showSimple launches
 * TuSDK's avatar component, which reports to the delegate held in mDelegate. The two-argument
 * overload first replaces mDelegate and then opens a plain camera with filters off. mDelegate is
 * shared: the constructor's delegate is used until a two-argument call swaps it, and later avatar
 * launches report to the new one.
 */
package com.sellevo.mocon.utils;

import android.app.Activity;

import com.sellevo.mocon.R;
import com.sellevo.mocon.tu.SimpleBase;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/***
 * 创建头像
 *
 *
 */
public class EditAvatarComponent extends SimpleBase implements TuCameraFragment.TuCameraFragmentDelegate
{
	
	private TuSdkComponent.TuSdkComponentDelegate mDelegate;
	
	public EditAvatarComponent(TuSdkComponent.TuSdkComponentDelegate delegate)
	{
		// Group 2 and the title resource are passed up to SimpleBase.
		super(2, R.string.simple_EditAvatarComponent);
		mDelegate = delegate;
	}
	
	public void showSimple(Activity activity,TuSdkComponent.TuSdkComponentDelegate delegate)
	{
		if (activity == null) return;
		
		// The delegate is swapped only after both checks pass, so a call that stops early keeps
		// the earlier delegate.
		if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;
		
		mDelegate = delegate;
		
		TuCameraOption option = new TuCameraOption();
	
		
		// Filters are switched off for this camera, yet the filter history, online-filter and
		// last-filter options are still set.
		option.setDisplayAlbumPoster(true);
		option.setSaveToAlbum(true);
		option.setEnableFilters(false);
		option.setShowFilterDefault(false);
		option.setEnableFilterConfig(false);
		option.setSaveLastFilter(true);
		option.setAutoSelectGroupDefaultFilter(true);
		option.setEnableFiltersHistory(true);
		option.setEnableOnlineFilter(true);
		option.setDisplayFiltersSubtitles(true);
		option.setEnableLongTouchCapture(true);
		option.enableFaceDetection = true;
		
		
		TuCameraFragment fragment = option.fragment();
		// Captures from this camera go to this object's callback methods.
		fragment.setDelegate(this);
		
		componentHelper = new TuSdkHelperComponent(activity);
		componentHelper.presentModalNavigationActivity(fragment, true);
	}
	
	/** 显示组件 */
	@Override
	public void showSimple(Activity activity)
	{
		if (activity == null) return;
		
		
		
		// The result goes to mDelegate, which is null if the constructor received null and no
		// two-argument call has replaced it.
		TuAvatarComponent divComponent = TuSdkGeeV1.avatarCommponent(activity, mDelegate);
		
		// Only the embedded camera's filters are turned off, and the component closes itself once
		// it has a result.
		divComponent.componentOption().cameraOption().setEnableFilters(false);
		divComponent.componentOption().cameraOption().setShowFilterDefault(false);
		
		divComponent.setAutoDismissWhenCompleted(true).showComponent();
		
	    
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment,
			TuSdkResult tuSdkResult) {
		
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(
			TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
		return false;
	}

	@Override
	public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {
		
	
	}

	@Override
	public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult,
			Error error) {
		
	}

}

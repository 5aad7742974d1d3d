/*
 * Opens the TuSDK camera as a modal screen and, after a shot, passes the image to TuSDK's
 * multi-edit component with the sticker and wipe-filter modules turned off. showSimple builds or
 * accepts a TuCameraOption, registers this object as the camera delegate and stores a
 * TuSdkHelperComponent in the inherited componentHelper. The capture callback later launches the
 * editor from that helper's activity, so showSimple must run first. When editing finishes, the
 * camera's hub and activity are closed and the edited result is stored in the TuSDKInitUtil
 * singleton.
 */
package com.sellevo.mocon.utils;

import android.app.Activity;

import com.sellevo.mocon.R;
import com.sellevo.mocon.fragment.CustomTuCameraFragment;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class CameraComponent extends ComponentBase implements TuCameraFragment.TuCameraFragmentDelegate{
	
	Activity context;
	
	public CameraComponent() {
		// Registers as component group 1 with its title string resource.
		super(1, R.string.simple_CameraComponent);
	}

	@Override
	public void showSimple(Activity activity) {
		// A null activity stops here; an unsupported camera stops at the next check after showing
		// an alert.
		if (activity == null) return;
		context = activity;
		
		if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;
		
		TuCameraOption option = new TuCameraOption();
		// Photos are saved to the album and to a temp file, the custom fragment class and layout
		// replace the stock camera screen, filters are off, and long-press capture and face
		// detection are on.
		option.setSaveToAlbum(true);
		option.setRootViewLayoutId(R.layout.custom_impl_component_camera_fragment);
		option.setComponentClazz(CustomTuCameraFragment.class);
		option.setDisplayAlbumPoster(true);
		option.setEnableFilters(false);
		option.setEnableFilterConfig(false);
		option.setEnableLongTouchCapture(true);
		option.enableFaceDetection = true;
		option.setSaveToTemp(true);
		TuCameraFragment fragment = option.fragment();
		// This delegate sends each capture to onTuCameraFragmentCaptured and from there into the
		// editor.
		fragment.setDelegate(this);
		
		componentHelper = new TuSdkHelperComponent(activity);
		componentHelper.presentModalNavigationActivity(fragment, true);
	}
	
	
	/**
	 * Uses the caller's option as given but still sets this object as the delegate, so captures
	 * always go through the editor flow below.
	 */
	public void showSimple(Activity activity, TuCameraOption cameraOption) 
	{
		if (activity == null) return;
		context = activity;
		
		if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;
		
		TuCameraFragment fragment = cameraOption.fragment();
		fragment.setDelegate(this);
		
		componentHelper = new TuSdkHelperComponent(activity);
		componentHelper.presentModalNavigationActivity(fragment, true);
	}

	
	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			TuSdkResult result) {
		// A null lastFragment makes the editor launch from componentHelper's activity.
		openEditMultiple(result, null, null, fragment);
	}
	
	/** 打开编辑控制器 */
	@SuppressWarnings("deprecation")
	private void openEditMultiple(TuSdkResult result, Error error, TuFragment lastFragment,final TuCameraFragment fragment) {
		
		// With no result or with an error the editor is not opened, and nothing is dismissed here.
		if (result == null || error != null) return;
		
		//编辑完成回调
		TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate()
		{

			@Override
			public void onComponentFinished(TuSdkResult result,Error error, TuFragment lastFragment) 
			{
				TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
				// Dismisses the hub, then the camera activity, then stores the result in the
				// singleton field, overwriting any earlier result.
				fragment.hubDismissRightNow(); // 处理完成立即关闭 Hub / Process finish immediately close the Hub
				
				fragment.dismissActivityWithAnim();
				TuSDKInitUtil.getInstance().result = result;
				
			}
		};
		
		TuEditMultipleComponent component = null;
		if (lastFragment == null) 
		{
			component = TuSdkGeeV1.editMultipleCommponent(componentHelper.activity(), delegate);
		}
		else 
		{
			component = TuSdkGeeV1.editMultipleCommponent(lastFragment, delegate);
		} 
		
		//设置不显示这两个功能
		component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSticker);
		component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeWipeFilter);		
		
		// The editor takes the captured image, its metadata and its temp file, and closes itself
		// when done, so the delegate above only has to close the camera.
		component.setImage(result.image)
		.setImageSqlInfo(result.imageSqlInfo)
		.setTempFilePath(result.imageFile)
		.setAutoDismissWhenCompleted(true)
		.showComponent();
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
			TuSdkResult result) {
		TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
		return false;
	}

	@Override
	public void onTuAlbumDemand(TuCameraFragment fragment) {
	}

	
	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,
			Error error) {
		TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
	}
}

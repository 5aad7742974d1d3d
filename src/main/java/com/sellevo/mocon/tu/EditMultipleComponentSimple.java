/*
 * Opens the SDK album picker and handles the picked photo. In no-filter mode it passes the photo's
 * path to OnPictureGetListener and closes the picker. Otherwise openEditMultiple opens the
 * multi-edit component on it; CameraComponentSimple also calls this method for captured photos.
 * The editor class depends on the mode: the plain TuEditMultipleFragment with a bare layout, or
 * CustomEditMultipleFragment with its postcard button. Without a caller delegate, a finished edit
 * opens PublishPhotoActivity with the edited file.
 */
package com.sellevo.mocon.tu;

import android.app.Activity;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.PublishPhotoActivity;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * 示例 : 图片编辑组件可选择图片
 * 支持图片重复编辑功能
 */
public class EditMultipleComponentSimple extends SimpleBase
{
	private boolean mNofilters=false;
	/**
	 * Delegate given to the editor when the picked photo is edited; null selects the default
	 * publish delegate.
	 */
	private TuSdkComponent.TuSdkComponentDelegate mDelete;

	public EditMultipleComponentSimple()
	{
        super(2, R.string.simple_EditMultipleComponent);

    }


	/**
	 * Must run before the album picker returns; unlike the camera version it returns nothing, so
	 * it cannot be chained.
	 */
	public   void   setmNofilters(boolean nofilters,OnPictureGetListener listener){
		this.mNofilters=nofilters;
		this.mListener=listener;
	}
	private OnPictureGetListener mListener;

    public void showSimple(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate)
    {
		// Saved before the null check, so even an ignored call replaces the stored delegate.
		this.mDelete=delegate;
        if (activity == null) return;

        // openEditMultiple reads componentHelper only when lastFragment is null, which needs
        // showSimple to have run on this instance first.
        componentHelper = new TuSdkHelperComponent(activity);

        TuAlbumComponent albumCommponent = TuSdkGeeV1.albumCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate()
        {
            /**
             * 组件执行结果
             *
             * @param result       相册返回数据
             * @param resultError  错误
             * @param lastFragment 最后一个有效的Fragment
             */
            @Override
            public void onComponentFinished(TuSdkResult result, Error resultError, TuFragment lastFragment)
            {
				if (true == mNofilters) {
					if(mListener !=null){
						String abpath = result.imageSqlInfo.path;
						mListener.onPictureGetted(abpath);
					}
					// In listener mode the picker is closed here; in editor mode lastFragment is
					// passed on so the editor can launch from it.
					lastFragment.hubDismissRightNow();
					lastFragment.dismissActivityWithAnim();
				}else {
					openEditMultiple(result,resultError,lastFragment,mDelete);
				}
            }
        });
        albumCommponent.componentOption().albumListOption().setDisableAutoSkipToPhotoList(true);
        albumCommponent.showComponent();
    }
    
    @Override
    public void showSimple(Activity activity)
    {
        showSimple(activity, null);
    }
    
    /**
     * 打开编辑器视图控制器
     * 
     * @param result
     *            图片组件结果
     * @param resultError
     *            错误
     * @param lastFragment
     *            上一个有效的Fragment
     * @param delegate
     *            编辑组件完成委托
     */
    protected void openEditMultiple(final TuSdkResult result,
    		Error resultError, 
    		TuFragment lastFragment, 
    		TuSdkComponent.TuSdkComponentDelegate delegate)
    {
        // A null result or any error ends the flow silently; the delegate is not called.
        if (result == null || resultError != null) return;

		if(delegate == null)
			delegate = new TuSdkComponent.TuSdkComponentDelegate()
			{
				@Override
				public void onComponentFinished(TuSdkResult result, Error resultError, TuFragment lastFragment)
				{
					// Edits that produced no file are dropped without opening the publish screen.
					if (result == null || result.imageFile == null) return;
					String filePath = result.imageFile.getPath();
					TLog.d("onEditMultipleComponentReaded: %s | %s", result, resultError);
					Activity activity = lastFragment.getActivity();
					PublishPhotoActivity.showPublishPhotoActivity(activity, filePath);
				}
			};

		TuEditMultipleComponent componentCommponent = null;
		// The editor launches from the helper's activity when there is no previous fragment,
		// otherwise from that fragment.
		if (lastFragment == null)
			componentCommponent = TuSdkGeeV1.editMultipleCommponent(componentHelper.activity(), delegate);
		else
			componentCommponent = TuSdkGeeV1.editMultipleCommponent(lastFragment, delegate);

		Class clazz;
		// No-filter mode swaps in the SDK's own fragment with a bare layout, so the postcard
		// button is absent.
		if (true == mNofilters){
			clazz = TuEditMultipleFragment.class;
			componentCommponent.componentOption().editMultipleOption().setRootViewLayoutId(R.layout.tusdk_naked_component_edit_multiple_fragment);
		}else
			clazz = CustomEditMultipleFragment.class;

		componentCommponent.componentOption().editMultipleOption().setComponentClazz(clazz);
		// 保存临时图片
		componentCommponent.componentOption().editMultipleOption().setSaveToTemp(true);
		// 禁用清晰度模块
		componentCommponent.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSharpness);
		// 禁用暗角模块
		componentCommponent.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeVignette);
		// 禁用圣光模块
		componentCommponent.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeHolyLight);
		// 禁用分屏效果模块
		componentCommponent.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeWipeFilter);


		// Image, album record and temp file all come from the picker or camera result, and the
		// component closes itself on completion.
		componentCommponent.setImage(result.image)
				.setImageSqlInfo(result.imageSqlInfo)
				.setTempFilePath(result.imageFile)
				.setAutoDismissWhenCompleted(true)
				.showComponent();
    }
}

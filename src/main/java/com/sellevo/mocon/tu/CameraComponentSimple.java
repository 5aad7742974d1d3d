/*
 * Opens the SDK camera as a modal screen and acts as its delegate. A capture closes the camera,
 * then either hands the photo path to the OnPictureGetListener (no-filter mode) or gives the
 * result to a new EditMultipleComponentSimple for editing. The editing step receives the delegate
 * saved in showSimple. An album request closes the camera and opens the album flow instead,
 * carrying the no-filter mode and listener along. Mode and listener are read when these callbacks
 * run, so setmNofilters must be called before the user captures or opens the album.
 */
package com.sellevo.mocon.tu;

import android.app.Activity;

import com.sellevo.mocon.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * 示例 : 相机组件
 */
public class CameraComponentSimple extends SimpleBase implements TuCameraFragment.TuCameraFragmentDelegate
{
    private boolean mNofilters = false;
    private OnPictureGetListener mListener;
    /**
     * Saved by showSimple for the capture and album callbacks; it is null when
     * showSimple(activity) is used, and openEditMultiple then substitutes its own default delegate
     * that opens the publish screen.
     */
    private TuSdkComponent.TuSdkComponentDelegate mDelegate;
    public CameraComponentSimple() 
    {
        super(1, R.string.simple_CameraComponent);
    }

    /**
     * Returns this for chaining, e.g. new CameraComponentSimple().setmNofilters(true,
     * listener).showSimple(activity).
     */
    public CameraComponentSimple setmNofilters(boolean nofilters,OnPictureGetListener listener) {
        mNofilters = nofilters;
        this.mListener = listener;
        return this;
    }

    public void showSimple(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate)
    {
    	// Front-camera mirroring stays enabled by default.
    	showSimple(activity, delegate, false);
    }
    /**
     * 启动组件
     * 
     * @param activity
     *            页面启动来源
     * @param delegate
     *            組件委托
     */
    public void showSimple(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate, boolean disableMirrorFrontFacing)
    {
        this.mDelegate = delegate;

        // Nothing opens when activity is null or the camera check returns true.
        if (activity != null && !CameraHelper.showAlertIfNotSupportCamera(activity))
        {
            TuCameraOption cameraOption = new TuCameraOption();
            // 开启显示保存到相册的Flag
            cameraOption.setDisplayAlbumPoster(true);
            // 开启直接保存到相册的Flag
            cameraOption.setSaveToAlbum(true);
            // 关闭滤镜功能
            cameraOption.setEnableFilters(false);
            // 隐藏滤镜视图的默认色彩滤镜
            cameraOption.setShowFilterDefault(false);
            // 关闭滤镜参数调节功能
            cameraOption.setEnableFilterConfig(false);
            // 开启保存最近一次滤镜功能
            cameraOption.setSaveLastFilter(true);
            // 开启默认展示分组第一个滤镜
            cameraOption.setAutoSelectGroupDefaultFilter(true);
            // 开启滤镜历史纪录功能
            cameraOption.setEnableFiltersHistory(true);
            // 开启在线滤镜功能
            cameraOption.setEnableOnlineFilter(true);
            // 开启滤镜分组与滤镜的副标题功能
            cameraOption.setDisplayFiltersSubtitles(true);
            // 开启长按拍摄功能
            cameraOption.setEnableLongTouchCapture(true);
            // 设置前置镜头时拍摄的照片与预览一致，不反转
            cameraOption.setDisableMirrorFrontFacing(disableMirrorFrontFacing);
            // 开启人脸检测功能
            cameraOption.enableFaceDetection = true;

            TuCameraFragment fragment = cameraOption.fragment();

            // Routing the fragment's callbacks here is what makes the capture, album and error
            // methods below run.
            fragment.setDelegate(this);
            // Stored in the inherited componentHelper field, which then presents the camera
            // fragment modally.
            componentHelper = new TuSdkHelperComponent(activity);
            componentHelper.presentModalNavigationActivity(fragment, true);
        }
    }
    
    @Override
    public void showSimple(Activity activity)
    {
        showSimple(activity, null);
    }

    /**
     * 相机组件完成处理委托
     * 
     * @param fragment
     *            组件视图控制器
     * @param result
     *            相机组件数据结果
     */
    @Override
    public void onTuCameraFragmentCaptured(final TuCameraFragment fragment, TuSdkResult result)
    {
        // The camera screen is closed before branching, so both routes below start with it gone.
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();
        // 获取拍摄结果
        TLog.d("onTuCameraFragmentCaptured: %s", result);
        if (true == mNofilters) {
            if (mListener != null) {
                String abpath = result.imageSqlInfo.path;
                mListener.onPictureGetted(abpath);
            }
        } else {
            // A fresh edit helper per capture; the camera fragment becomes lastFragment, so the
            // editor is launched from it rather than from componentHelper.
            EditMultipleComponentSimple multipleComponentSimple=new EditMultipleComponentSimple();
            multipleComponentSimple.openEditMultiple(result,null,fragment,mDelegate);
        }
    }

    /**
     * 相机组件完成处理异步委托
     * 
     * @param fragment
     *            组件视图控制器
     * @param result
     *            相机组件数据结果
     */
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result)
    {
        TLog.d("onTuCameraFragmentCapturedAsync: %s", result);

        return false;
    }

    /**
     * 用户请求打开相册
     * 
     * @param cameraFragment
     *            组件视图控制器
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment cameraFragment)
    {
        cameraFragment.hubDismissRightNow();
        cameraFragment.dismissActivityWithAnim();

        EditMultipleComponentSimple multipleComponentSimple=new EditMultipleComponentSimple();
        // Without no-filter mode the new helper keeps its default false, so an album pick leads
        // into the editor.
        if (true == mNofilters) {
            multipleComponentSimple.setmNofilters(true,mListener);
        }
        multipleComponentSimple.showSimple(cameraFragment.getActivity(), mDelegate);
    }

    /**
     * 获取组件错误信息
     * 
     * @param fragment
     *            使用组件的Fragment
     * @param result
     *            组件返回结果
     * @param error
     *            错误信息
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error)
    {
        // Errors are logged only; neither the listener nor the delegate is told.
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }
}

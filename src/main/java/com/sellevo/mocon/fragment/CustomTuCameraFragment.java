/*
 * Camera screen built on the TuSDK camera fragment that supplies its own layout resource and
 * leaves the parent's view loading unchanged.
 */
package com.sellevo.mocon.fragment;

import android.view.ViewGroup;

import com.sellevo.mocon.R;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

/**
 * 拍摄界面
 * Snapshot interface
 */
public class CustomTuCameraFragment extends TuCameraFragment {
    public static int getLayoutId() {
        return R.layout.custom_impl_component_camera_fragment;
    }

    @Override
    protected void loadView(final ViewGroup view) {
        super.loadView(view);
    }
}

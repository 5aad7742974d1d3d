// Stand-in for TuSDK (org.lasque.tusdk.impl.components.camera.TuCameraFragment): its 拍照 button takes a picture with the system camera and hands it to the delegate; 相册 asks for the album.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
    public static final int REQUEST_CAPTURE = 0x7c01;

    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /** True when the delegate has taken the result, so onTuCameraFragmentCaptured is not called. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    private TuCameraFragmentDelegate delegate;

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public TuCameraFragmentDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void loadView(ViewGroup view) {
        LinearLayout bar = addActionBar(view, "拍照", "相册", "关闭");
        bar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        bar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onTuAlbumDemand(TuCameraFragment.this);
            }
        });
        bar.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActivityWithAnim();
            }
        });
    }

    /** Asks the system camera for a picture. */
    public void capture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            if (delegate != null) delegate.onComponentError(this, null, new Error("no camera app", e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || delegate == null) return;
        TuSdkResult result = pictureResult(data);
        if (result == null) {
            delegate.onComponentError(this, null, new Error("the camera returned no picture"));
        } else if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }
}

// Stand-in for TuSDK (org.lasque.tusdk.impl.components.TuAvatarComponent): takes (or picks from the album) a picture for an avatar and hands it on unchanged.
package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.album.TuAlbumFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAvatarComponent extends TuSdkComponent {
    public static class ComponentOption {
        private final TuCameraOption cameraOption = new TuCameraOption();

        public TuCameraOption cameraOption() {
            return cameraOption;
        }
    }

    private final ComponentOption option = new ComponentOption();

    public TuAvatarComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, null, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    @Override
    public void showComponent() {
        final TuSdkComponentDelegate finish = finisher();
        TuCameraFragment camera = option.cameraOption().fragment();
        camera.setDelegate(new TuCameraFragment.TuCameraFragmentDelegate() {
            @Override
            public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
                finish.onComponentFinished(result, null, fragment);
            }

            @Override
            public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
                return false;
            }

            @Override
            public void onTuAlbumDemand(TuCameraFragment fragment) {
                TuAlbumFragment album = new TuAlbumFragment();
                album.setDelegate(finish);
                album.setPreviousFragment(fragment);
                present(album);
            }

            @Override
            public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
                if (delegate != null) delegate.onComponentFinished(result, error, fragment);
            }
        });
        present(camera);
    }
}
